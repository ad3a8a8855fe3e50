/*
 * Turns the login exchange's JSON reply into an AuthResult: isSuccess decides whether the reply
 * counts, then parse copies its fields and collects the account list that ChannelRequest reads.
 */
package account;

import app.json.callback.JsonResultHandler;
import quickauth.AccountItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The login exchange's answer: code 100 signs in (token, refresh_token, uid, phone, operator,
 * newer); code 101 lists the phone's accounts to choose from.
 */
public final class LoginExchangeData extends AuthResult implements JsonResultHandler {
    /**
     * Only parse adds to this list, so a second parse on the same object would append after the
     * first list rather than replace it.
     */
    final ArrayList<AccountItem> accounts = new ArrayList<>();

    @Override
    public boolean isSuccess(int code, JSONObject json) {
        int answer = json.optInt("code");
        // optInt gives 0 when "code" is missing, so such a reply fails; HTTP 200 with code 101
        // passes, and HTTP 200 with code 102 does not.
        return code == 200 && (answer == 100 || answer == 101);
    }

    @Override
    public void parse(JSONObject json) {
        token = json.optString("token");
        refreshToken = json.optString("refresh_token");
        uid = json.optString("uid");
        phone = json.optString("phone");
        operator = json.optString("operator");
        newPhoneNo = json.optInt("newer") == 1;
        JSONArray list = json.optJSONArray("accounts");
        // A missing "accounts" array leaves the list empty, which ChannelRequest treats as no
        // accounts to choose from.
        for (int i = 0; list != null && i < list.length(); i++) {
            accounts.add(new AccountItem(list.optJSONObject(i)));
        }
    }
}
