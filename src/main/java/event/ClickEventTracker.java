/*
 * Reports click events to two endpoints. reportEvent first runs sendEventParams, which flattens
 * the event's JSON extras into the device parameters and fires a GET to the configured click URL.
 * It then builds a signed POST to the click-collect endpoint, with parameters sorted by
 * StringKeyComparator. The POST is skipped when preferences already hold today's date for the same
 * event id and extend string. A reply with code 200 stores that date, so later calls on the same
 * day are dropped. postEvent also broadcasts the event on the event bus when the toast preference
 * is on.
 */
package event;

import android.text.TextUtils;

import app.domain.JsonResponseParser;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.store2.PrefStore;
import app.store2.PrefValues;

import cn.m4399.operate.main.PublicEvent;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.xbus.XBus;

import util.HashUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickEventTracker {
    /**
     * Publishes only when the toast preference is on; the bus event carries stub_id as its what
     * field and the raw data string as its data.
     */
    public static void postEvent(int stub_id, String data) {
        if (PrefValues.isToastOpen()) {
            XBus.getDefault().post(PublicEvent.obtain(1).what(stub_id).data(data));
        }
    }

    // Copies all values into the map, descending into nested JSON objects
    private static void flattenInto(JSONObject jsonObject, JsonMap portraitParam) {
        if (jsonObject.length() > 0) {
            Iterator<String> paramKeys = jsonObject.keys();
            while (paramKeys.hasNext()) {
                String param = paramKeys.next();
                String value = jsonObject.optString(param);
                // A value containing a brace is tried as a JSON object, and on success its keys
                // are merged at the top level while the parent key is dropped, so {"a":{"b":1}}
                // yields b=1 and no a; if parsing fails the text is stored unchanged.
                if (value.contains("{")) {
                    try {
                        flattenInto(new JSONObject(value), portraitParam);
                    } catch (JSONException e) {
                        portraitParam.put(param, value);
                    }
                } else {
                    portraitParam.put(param, value);
                }
            }
        }
    }

    /**
     * With an empty extend, reportEvent skips parsing and sends an empty JSON object.
     */
    public static void reportEventId(int event_id) {
        reportEvent(event_id, "");
    }

    public static void reportEvent(int event_id, String jsonString) {
        // If jsonString is not valid JSON, the catch below skips both the GET and the user fields,
        // and the POST still goes out with the caller's string.
        try {
            JSONObject res = new JSONObject();
            if (!TextUtils.isEmpty(jsonString)) {
                res = new JSONObject(jsonString);
            }
            // The GET runs before the user fields are added, so it carries only the caller's
            // extras.
            sendEventParams(event_id, res);
            UserModel user = OperateSdk.getInstance().getUser();
            // With a user present, jsonString is rewritten to include vip.level and uid, and that
            // string is both sent and used in the preference key; without a user the caller's
            // string is kept.
            if (user != null) {
                JSONObject vip = new JSONObject();
                vip.put("level", user.level);
                res.put("vip", vip);
                res.put("uid", user.uid);
                jsonString = String.valueOf(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClickRecord et = new ClickRecord(event_id, jsonString);
        // The stored value has the form date#1, and the key joins event id and extend with no
        // separator.
        String date = PrefStore.getStringValue("sdk_click_event_" + et.eventId + et.extend, "");
        // Each event with the same extend is collected at most once a day
        if (TextUtils.indexOf(date, "#") != -1 ? !TextUtils.equals(date.split("#")[0], et.date)
                : true) {
            // Reached on first use, when no '#' is stored, or when the stored date part differs
            // from today's, so a value saved on an earlier day lets the event go out again.
            JsonMap map = OperateSdk.getInstance().getDeviceParams();
            map.put("event_id", event_id + "");
            map.put("extend", jsonString);
            Request request = Request.post();
            request.setUrl("https://api.example/openapiv2/collect-clickevent.html");
            // Time is in seconds and feeds the signed string; it and sign are added to the map
            // only after the parameter string is built, so neither is part of that string.
            final String time = String.valueOf(System.currentTimeMillis() / 1000L);
            TreeMap<String, String> treeMap = new TreeMap<>(new StringKeyComparator());
            treeMap.putAll(map);
            // Joins key=value pairs with & in ascending key order, so {b=2, a=1} becomes a=1&b=2.
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = treeMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                sb.append(next.getKey());
                sb.append("=");
                sb.append(next.getValue());
                if (it.hasNext()) {
                    sb.append("&");
                }
            }
            // Signature over path, time, secret and the sorted parameters
            String substring = HashUtils.hash(("/collect-clickevent.html".toLowerCase() + "&" + time + "&SIGN_SECRET_PLACEHOLDER&" + sb)).substring(10, 20);
            treeMap.put("time", time);
            treeMap.put("sign", substring);
            request.addBodyParams(treeMap);
            request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
                @Override
                public final void onResult(Result<JsonResponseParser> result) {
                    // Only success with code 200 records today's date; any other outcome leaves
                    // the key unchanged, so the next call sends again.
                    if (result.isSuccess() && result.getCode() == 200) {
                        ClickRecord saved = et;
                        PrefStore.saveString("sdk_click_event_" + saved.eventId + saved.extend, saved.date + "#1");
                    }
                }
            });
        }
    }

    /**
     * Flattens the extras into the device parameter map, publishes the event on the bus, then
     * sends the map as query parameters and ignores the reply.
     */
    private static void sendEventParams(int event_id, JSONObject jsonObject) {
        JsonMap portraitParam = OperateSdk.getInstance().getDeviceParams();
        flattenInto(jsonObject, portraitParam);
        postEvent(event_id, jsonObject.toString());
        // Put after flattening, so it replaces any extra that is also named event_id.
        portraitParam.put("event_id", String.valueOf(event_id));
        Request request = Request.get();
        request.setUrl(OperateSdk.getInstance().getConfig().statistics.clickUrl);
        request.addQueryParams(portraitParam);
        request.executeIgnoringResult();
    }

    /**
     * Captures the event id, the extend string and today's date as yyyy-MM-dd in the default
     * locale at construction; the date is compared with, and saved into, the preference value.
     */
    private static final class ClickRecord {
        int eventId;
        String extend;
        String date;

        ClickRecord(int eventId, String extend) {
            this.eventId = eventId;
            this.extend = extend;
            this.date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        }
    }
}
