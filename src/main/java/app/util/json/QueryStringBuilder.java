/*
 * Turns a JSON object string into a key=value query string with keys in sorted order, joined by
 * '&', and applies no URL encoding. For example, {"b":2,"a":"x"} gives a=x&b=2.
 */
package app.util.json;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class QueryStringBuilder {
    /**
     * 将 JSON 字符串转换成按键排序的查询字符串（key1=value1&key2=value2）
     *
     * @param jsonObject JSON 字符串
     * @return 查询字符串，解析失败时返回已拼接的部分
     */
    public static String toQueryString(String jsonObject) {

        // Only what has been appended here is returned, so malformed JSON reaching the outer catch
        // yields an empty string.
        StringBuffer sb = new StringBuffer();
        try {
            JSONObject json = new JSONObject(jsonObject);
            String jsonString = json.toString();
            // TreeMap orders keys by natural String order, which is case-sensitive, so "B" sorts
            // before "a".
            Map<String, String> result = new TreeMap<>();

            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                Iterator iterator = jsonObj.keys();
                String key;
                String value;

                while (iterator.hasNext()) {
                    key = iterator.next().toString();
                    value = jsonObj.getString(key);
                    result.put(key, value);
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            Iterator iter = result.entrySet().iterator();
            boolean isAppend = true;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // isAppend is true only for the first pair, so '&' goes before each later pair and
                // never leads the string.
                sb.append(isAppend ? "" : "&");
                sb.append(entry.getKey());
                sb.append("=").append(entry.getValue() == null ? "" : entry.getValue());
                isAppend = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
