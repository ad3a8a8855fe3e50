/*
 * Payment configuration read from the pay object of a JSON response: currency, order lifetime,
 * support contacts, URLs and the bzTest switch. parse does not fill the channel list or permNum;
 * PayConfigFetchCallback copies them in from a second request. Callers then look up channels by
 * id, or take them sorted with the last used channel given rank 0.
 */
package pay.config;

import android.text.TextUtils;

import app.domain.JsonRuleChecker;

import app.json.callback.JsonResultHandler;

import app.operate.ResourceUtils;

import app.pay.channel.Currency;
import app.pay.channel.PayChannel;

import app.res.ResourceIds;

import app.store2.PrefStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class PayConfig implements JsonResultHandler {

    /**
     * Package-visible so PayConfigFetchCallback can swap in the parsed list.
     */
    ArrayList<PayChannel> channels = new ArrayList<>();
    public Currency currency;
    public boolean bzTestSwitched;

    public String bzTestUrl;

    public int orderLifetime;
    public String couponSelectUrl;
    public String customerQq;
    public String customerTel;
    public String gameUnion;
    public String commonProblemUrl;

    int permNum;

    /**
     * Linear scan by id that returns null when no channel matches, including before the list is
     * filled.
     */
    public final PayChannel findChannel(String str) {
        Iterator<PayChannel> it = channels.iterator();
        while (it.hasNext()) {
            PayChannel next = it.next();
            if (next.id.equals(str)) {
                return next;
            }
        }
        return null;
    }

    public final List<PayChannel> getSortedChannels() {
        // The saved channel id. When none is stored, the default null matches no channel, so every
        // rank comes from sdkRank.
        String stringValue = PrefStore.getStringValue("PayPref.KEY_LATEST_CHANNEL", null);
        Iterator<PayChannel> it = channels.iterator();
        // The most recently used channel is moved to the front
        while (it.hasNext()) {
            PayChannel next = it.next();
            if (next.id.equals(stringValue)) {
                next.rank = 0;
            } else {
                next.rank = next.sdkRank;
            }
        }
        // Sorts the shared list in place by PayChannel's own ordering and returns it, so earlier
        // references see the new order too.
        Collections.sort(channels);
        return this.channels;
    }

    public final PayChannel getChannel(String str) {
        Iterator<PayChannel> it = channels.iterator();
        while (it.hasNext()) {
            PayChannel next = it.next();
            if (next.id.equals(str)) {
                return next;
            }
        }
        return null;
    }

    public final boolean isEmpty() {
        return channels.size() == 0;
    }

    public final int getPermNum() {
        return this.permNum;
    }

    /**
     * The HTTP code is ignored; acceptance depends only on the checker's required path result,
     * pay.
     */
    public final boolean isSuccess(int i, JSONObject jSONObject) {
        JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
        jsonRuleChecker.addRequiredPath("result", "pay");
        return jsonRuleChecker.validate(jSONObject);
    }

    public final void parse(JSONObject object) {
        JSONObject optJSONObject = object.optJSONObject("pay");
        currency = new Currency(optJSONObject);
        // Defaults to 48 when pay_order_lifetime is missing. customer_qq falls back to a resource
        // string, and the other strings fall back to empty text.
        orderLifetime = optJSONObject.optInt("pay_order_lifetime", 48);
        gameUnion = optJSONObject.optString("game_union");
        customerTel = optJSONObject.optString("customer_tel");
        customerQq = optJSONObject.optString("customer_qq", ResourceUtils.getString(ResourceIds.m4399_ope_pay_help_qq_value));
        commonProblemUrl = optJSONObject.optString("common_problem_url");
        // Only the integer 1 turns the switch on; 0, a missing key or any other number leaves it
        // off.
        bzTestSwitched = optJSONObject.optInt("virtual_recharge_switch", 0) == 1;
        bzTestUrl = optJSONObject.optString("virtual_recharge_url");
        couponSelectUrl = optJSONObject.optString("coupon_select_url");
    }

    public final String toString() {
        return "PayConfig {\n\tcurrency=" + currency + "\n\torderLifetime=" + orderLifetime + "\n\tbzTestSwitched=" + bzTestSwitched + "\n\tbzTestUrl=" + bzTestUrl + "\n\tchannelList=" + TextUtils.join("\n\t", channels) + "\n\t}";
    }
}
