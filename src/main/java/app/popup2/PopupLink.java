/*
 * Reads a link's url, name, forums_id and tid from JSON. The popup classes use it for their link
 * fields.
 */
package app.popup2;

import org.json.JSONObject;

public final class PopupLink {
    public int forumsId;
    public String name;
    public int tid;
    public String url;

    /**
     * Null input leaves url and name null and both ids at 0. A missing key gives "" for the
     * strings and 0 for the ints.
     */
    public final void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.url = jsonObject.optString("url");
        this.name = jsonObject.optString("name", "");
        this.forumsId = jsonObject.optInt("forums_id");
        this.tid = jsonObject.optInt("tid", 0);
    }
}
