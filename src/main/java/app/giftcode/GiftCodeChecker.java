package app.giftcode;

import app.event.EventTracker;
import app.res.OperateErrorListener;

/**
 * Account calls of the exclusive (dujia) edition: checkGiftCode verifies an account's password.
 */
public final class GiftCodeChecker {

    public static void checkGiftCode(String account, String password, OperateErrorListener listener) {
        EventTracker.post("https://api.example/openapiv2/dujia-verify.html", account, password, listener);
    }
}
