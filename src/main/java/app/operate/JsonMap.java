package app.operate;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * <br/>Transform the map to json string format.
     *
     * @return json string converted by the map.
     */
    public final String toJsonString() {
        JSONStringer buff = new JSONStringer();
        try {
            buff.object();
            for (Map.Entry<K, V> entry : entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }

                String key = String.valueOf(entry.getKey());
                buff.key(key).value(entry.getValue());
            }
            buff.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buff.toString();
    }

    public final JSONObject getRawData() {
        Object rawData = get("rawData");
        if (rawData instanceof JSONObject) {
            return (JSONObject) rawData;
        }

        return new JSONObject();
    }

    /**
     * Get a String formatted by the map's members.
     * The first argument is the format applied to every entry's key and value
     * (empty if missing), the second one is the separator placed between the
     * formatted entries (", " if missing).
     *
     * @param by the format string and the separator.
     * @return the complete string at last.
     */
    public final String joinFormatted(String... by) {
        StringBuilder buff = new StringBuilder();
        String formatBy = by.length >= 1 && !TextUtils.isEmpty(by[0]) ? by[0] : "";
        String separator = by.length >= 2 ? by[1] : ", ";
        for (Map.Entry<K, V> entry : entrySet()) {
            String part = String.format(formatBy, entry.getKey(), entry.getValue());
            if (buff.length() != 0) {
                buff.append(separator).append(part);
            } else {
                buff.append(part);
            }
        }

        return buff.toString();
    }
}
