/*
 * Gathers diagnostic details about a failed operation in a map through its setters. submit then
 * posts them, together with the device parameters, an action and a millisecond timestamp, to the
 * error-report endpoint and ignores the reply. The details go out as one JSON string in the detail
 * field, and params, when set, is nested under params inside it. Setters that share a key
 * overwrite each other: setEntry and setEntryActivity both write entry, and setException and
 * setErrorResponse both write errorResponse.
 */
package event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.operate.JsonMap;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorReporter {
    private String action;
    private final HashMap details = new HashMap();
    private Object params;

    public final void setAction(String action) {
        this.action = action;
    }

    public final void putDetail(String param, String value) {
        // Empty or null names are ignored, while a null value is stored as the text null through
        // String.valueOf.
        if (!TextUtils.isEmpty(param)) {
            details.put(param, String.valueOf(value));
        }
    }

    public final void setEntryActivity(Activity activity) {
        if (activity != null) {
            details.put("entry", activity.getClass().getSimpleName());
        }
    }

    public final void setEntry(String entry) {
        details.put("entry", entry);
    }

    public final void setException(Exception exception) {
        // Requires a non-null exception; its toString gives the class name followed by the
        // message, if there is one.
        details.put("errorResponse", exception.toString());
    }

    public final void setErrorResponse(String errorResponse) {
        details.put("errorResponse", errorResponse);
    }

    public final void setIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Extras are stored in Bundle's toString form, and the package is stored even when
                // there are no extras.
                details.put("intentExtras", intent.getExtras().toString());
            }
            details.put("package", intent.getPackage());
        }
    }

    public final void setParams(Object params) {
        this.params = params;
    }

    public final void submit() {
        JsonMap parameters = OperateSdk.getInstance().getDeviceParams();
        parameters.put("action", this.action);
        parameters.put("timestamp", String.valueOf(System.currentTimeMillis()));
        JSONObject detail = new JSONObject(details);
        try {
            // params is put as an object, so a JSONObject or JSONArray nests as structure rather
            // than as quoted text.
            if (this.params != null) {
                detail.put("params", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parameters.put("detail", detail.toString());
        Request request = Request.post();
        request.setUrl("https://sdk-stats.example/playtime/report_error.html");
        request.addBodyParams(parameters);
        request.executeIgnoringResult();
    }

    public final void setStatusCode(int statusCode) {
        // The code is stored as text, like every other detail value.
        details.put("statusCode", String.valueOf(statusCode));
    }

    public final void setUrl(String url) {
        details.put("url", url);
    }

    public final void setUserAgent(String ua) {
        details.put("ua", ua);
    }
}
