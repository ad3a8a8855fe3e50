/*
 * Holds one button from server JSON: display name, func, popup id and order number. Each parse
 * with a non-null object fills all four fields, using the empty string for any missing key.
 */
package ui.verify;

import org.json.JSONObject;

public final class ButtonInfo {
    public String func;

    public String name;
    public String popupId;
    public String orderNo;

    final void parseFrom(JSONObject json) {
        // A null object leaves all four fields null. Callers test them with TextUtils.isEmpty,
        // which treats null as empty.
        if (json == null) {
            return;
        }
        this.name = json.optString("name");
        this.func = json.optString("func");
        this.popupId = json.optString("popup_id", "");
        this.orderNo = json.optString("order_no", "");
    }
}
