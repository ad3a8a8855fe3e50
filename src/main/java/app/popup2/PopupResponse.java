/*
 * Parses a reply that configures several popups at once. It reads the token and timing values,
 * then dispatches each pop_config entry by its numeric type to a popup class. The countdown
 * entries are grouped by moment, and an optional offline popup is read. The keyed other_popups are
 * collected into a map. Lastly the main countdown, timed and login popups are added to that map
 * under their ids, unless the key is already taken.
 */
package app.popup2;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.callback.JsonResultHandler;
import ui.verify.AlertInfo;
import ui.verify.DialogInfo;
import ui.verify.FaceVerifyInfo;

/**
 * Each popup field holds the last pop_config entry of its type, or null when none appeared.
 */
public final class PopupResponse implements JsonResultHandler {
    public CountdownPopup offlinePopup;
    public LoginPopup loginPopup;
    public CountdownGroup countdownGroup;
    public CountdownPopup popup;
    public TextPopup textPopup;
    public TimedPopup finalPopup;
    public DialogInfo bubblePopup;
    public FaceVerifyInfo faceVerifyPopup;
    public AlternatePopup alternatePopup;
    /**
     * Maps other_popups keys to parsed objects whose class depends on each entry's type. The
     * values come from unrelated classes, so readers must check the class before using them.
     */
    public HashMap otherPopups;
    public int interval;
    public int timeRemaining;
    public String token;

    /**
     * The verdict depends only on the code argument. The JSON body is not inspected.
     */
    @Override
    public final boolean isSuccess(int code, JSONObject jsonObject) {
        return code == 200;
    }

    @Override
    public final void parse(JSONObject result) {
        this.token = result.optString("token");
        this.interval = result.optInt("interval");
        this.timeRemaining = result.optInt("time_remaining");
        // When verify_status is 1, idcard_status is read as well. Nothing is kept from either.
        int verifyStatus = result.optInt("verify_status", 0);
        if (verifyStatus == 1) {
            result.optInt("idcard_status", 0);
        }

        JSONArray popConfig = result.optJSONArray("pop_config");
        if (popConfig != null && popConfig.length() > 0) {
            int length = popConfig.length();

            // A later entry overwrites an earlier one of the same type. Two type 1 entries leave
            // popup holding the second.
            for (int i = 0; i < length; i++) {
                JSONObject popJson = popConfig.optJSONObject(i);
                if (popJson != null) {
                    int type = popJson.optInt("type");

                    // Types 1 to 7 each map to one field. Entries with any other type or without a
                    // type (read as 0) are skipped.
                    if (type == 1) {
                        this.popup = new CountdownPopup();
                        this.popup.parseButtons(popJson);
                    } else if (type == 2) {
                        this.finalPopup = new TimedPopup();
                        this.finalPopup.parse(popJson);
                    } else if (type == 3) {
                        this.loginPopup = new LoginPopup();
                        this.loginPopup.parse(popJson);
                    } else if (type == 4) {
                        this.alternatePopup = new AlternatePopup();
                        this.alternatePopup.parse(popJson);
                    } else if (type == 5) {
                        this.textPopup = new TextPopup();
                        this.textPopup.parse(popJson);
                    } else if (type == 6) {
                        this.bubblePopup = new DialogInfo();
                        this.bubblePopup.parseFrom(popJson);
                    } else if (type == 7) {
                        this.faceVerifyPopup = new FaceVerifyInfo();
                        this.faceVerifyPopup.parseFrom(popJson);
                    }
                }
            }
        }

        JSONArray countdown = result.optJSONArray("countdown");
        if (countdown != null && countdown.length() > 0) {
            this.countdownGroup = new CountdownGroup();
            int length = countdown.length();

            for (int i = 0; i < length; i++) {
                JSONObject countdownJson = countdown.optJSONObject(i);
                // Only type 2 entries are kept. For a repeated moment, moments lists it twice
                // while map keeps only the later popup. A missing moment is stored as -1.
                if (countdownJson != null && countdownJson.optInt("type") == 2) {
                    int moment = countdownJson.optInt("moment", -1);
                    TimedPopup popup = new TimedPopup();
                    popup.parse(countdownJson);
                    this.countdownGroup.moments.add(moment);
                    this.countdownGroup.map.put(moment, popup);
                }
            }
        }

        JSONObject offline = result.optJSONObject("offline");
        if (offline != null) {
            // An offline entry of any other type ends parsing here
            if (offline.optInt("type") != 1) {
                return;
            }
            // Reached only for offline type 1, so offlinePopup stays null for other types.
            this.offlinePopup = new CountdownPopup();
            this.offlinePopup.parseButtons(offline);
        }

        JSONObject otherPopups = result.optJSONObject("other_popups");
        // Created only when the offline check above passes. After an offline entry of another
        // type, otherPopups stays null instead of empty.
        this.otherPopups = new HashMap();
        if (otherPopups != null) {
            Iterator<String> keys = otherPopups.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject otherPopup = otherPopups.optJSONObject(key);
                // Keys whose value is not a JSON object are skipped and never enter the map.
                if (otherPopup == null) {
                    continue;
                }

                int optInt = otherPopup.optInt("type");
                // This numbering differs from pop_config: type 1 is SimplePopup and 5 is
                // CountdownPopup here, and 8 (AlertInfo) exists only in this map.
                if (optInt == 1) {
                    SimplePopup par = new SimplePopup();
                    par.parseButtons(otherPopup);
                    this.otherPopups.put(key, par);
                } else if (optInt == 2) {
                    TimedPopup par = new TimedPopup();
                    par.parse(otherPopup);
                    this.otherPopups.put(key, par);
                } else if (optInt == 3) {
                    LoginPopup par = new LoginPopup();
                    par.parse(otherPopup);
                    this.otherPopups.put(key, par);
                } else if (optInt == 4) {
                    AlternatePopup par = new AlternatePopup();
                    par.parse(otherPopup);
                    this.otherPopups.put(key, par);
                } else if (optInt == 5) {
                    CountdownPopup par = new CountdownPopup();
                    par.parseButtons(otherPopup);
                    this.otherPopups.put(key, par);
                } else if (optInt == 6) {
                    DialogInfo par = new DialogInfo();
                    par.parseFrom(otherPopup);
                    this.otherPopups.put(key, par);
                } else if (optInt == 7) {
                    FaceVerifyInfo par = new FaceVerifyInfo();
                    par.parseFrom(otherPopup);
                    this.otherPopups.put(key, par);
                } else if (optInt == 8) {
                    AlertInfo par = new AlertInfo();
                    par.parseFrom(otherPopup);
                    this.otherPopups.put(key, par);
                }
            }
        }

        // other_popups entries take precedence. If popup.id is "a" and other_popups already holds
        // "a", the existing entry stays and popup is not added. Only these three popup fields are
        // registered.
        if (this.popup != null && !TextUtils.isEmpty(this.popup.id) && !this.otherPopups.containsKey(this.popup.id)) {
            this.otherPopups.put(this.popup.id, this.popup);
        }

        if (this.finalPopup != null && !TextUtils.isEmpty(this.finalPopup.id) && !this.otherPopups.containsKey(this.finalPopup.id)) {
            this.otherPopups.put(this.finalPopup.id, this.finalPopup);
        }

        if (this.loginPopup != null && !TextUtils.isEmpty(this.loginPopup.id) && !this.otherPopups.containsKey(this.loginPopup.id)) {
            this.otherPopups.put(this.loginPopup.id, this.loginPopup);
        }
    }

    /**
     * moments keeps the moments in insertion order, and map finds the TimedPopup for a moment.
     */
    public static final class CountdownGroup {
        public SparseArray<TimedPopup> map;
        public ArrayList moments;

        public CountdownGroup() {
            this.map = new SparseArray<>();
            this.moments = new ArrayList();
        }
    }
}
