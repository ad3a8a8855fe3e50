/*
 * Parses the second pay config response. Each entry under pay_config whose key passes
 * ChannelCodes.isSpecialCode and whose value is an object becomes a PayChannel, and the list is
 * sorted by rank. perm_num is read with a default of 3.
 */
package pay.config;

import app.json.callback.JsonResultHandler;

import app.pay.channel.ChannelCodes;
import app.pay.channel.PayChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

public final class PayConfigParser implements JsonResultHandler {

    final ArrayList<PayChannel> channels = new ArrayList<>();
    int permNum;

    public final boolean isSuccess(int i, JSONObject jSONObject) {
        // Needs HTTP 200 and a pay_config object; any other code fails even when a body is
        // present.
        return i == 200 && jSONObject.optJSONObject("pay_config") != null;
    }

    public final void parse(JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject("pay_config");
        if (optJSONObject != null) {
            Iterator<String> keys = optJSONObject.keys();
            while (keys.hasNext()) {
                String str = keys.next();
                JSONObject optJSONObject2 = optJSONObject.optJSONObject(str);
                if (ChannelCodes.isSpecialCode(str) && optJSONObject2 != null) {
                    channels.add(new PayChannel(optJSONObject2, str));
                }
            }
            // Channels are ordered by ascending rank
            Collections.sort(channels, new ChannelOrder());
        }
        permNum = jSONObject.optInt("perm_num", 3);
    }

    static final class ChannelOrder implements Comparator<PayChannel> {
        public final int compare(PayChannel payChannel, PayChannel payChannel2) {
            // Negative when the first rank is lower: ranks 5 and 2 give 3, so the rank-2 channel
            // sorts first. Equal ranks keep key iteration order, since the sort is stable.
            return payChannel.rank - payChannel2.rank;
        }
    }
}
