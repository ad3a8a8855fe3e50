/*
 * Holds the signed-in account's fields and fills them from a JSON reply through parse. It judges
 * replies successful by code and saves itself with FileUtils.saveObject. clear resets the account
 * fields and persists at once, and toUser copies uid, name, nick and state into a UserInfo.
 * isValid requires both uid and state to be non-empty.
 */
package cn.m4399.operate.provider;

import app.res.UserInfo;

import app.json.callback.JsonResultHandler;

import app.store2.FileUtils;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserModel implements Serializable, JsonResultHandler {
    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_CLOUD_EXT = "key_cloud_ext";
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    public static final long serialVersionUID = 8627285752132208436L;

    public String state = "";
    public String code = "";
    public String name = "";
    public String nick = "";
    public String uid = "";
    public String phone = "";
    /**
     * server defaults to "0", and both clear and parse set it back to "0"; setServer is the only
     * other writer.
     */
    public String server = "0";
    public String avatar = "";
    public String accessToken = "";
    public String accountType = "";
    public String greeting = "";

    public int phoneBound;
    // 是否实名
    public boolean idCheckedReal;
    public int idCardState;
    public String vipQq = "";
    public String vipQqName = "";
    // 是否可编辑实名信息
    public boolean idCardEditable;
    public int validateState;
    public String level;
    public String vipInfo = "";
    boolean idChecked;

    public UserModel() {

    }

    /**
     * Updates only the four identity-check fields and leaves the rest untouched.
     */
    public void change(int idCardState, boolean idCheckedReal, boolean idCardEditable, int validateState) {
        this.idCardState = idCardState;
        this.idCheckedReal = idCheckedReal;
        this.idCardEditable = idCardEditable;
        this.validateState = validateState;
    }

    /**
     * phoneBound, idCheckedReal and idCardState keep their values; every other field is reset,
     * mostly to its declared default, though level becomes "" instead of null.
     */
    public UserModel clear() {
        state = "";
        code = "";
        name = "";
        nick = "";
        uid = "";
        phone = "";
        server = "0";
        avatar = "";
        greeting = "";
        accessToken = "";
        accountType = "";
        idCardEditable = false;
        validateState = 0;
        vipQq = "";
        vipQqName = "";
        level = "";
        vipInfo = "";
        idChecked = false;
        // Persisting inside clear means callers need no separate persist call.
        this.persist();
        return this;
    }

    @Override
    public boolean isSuccess(int code, JSONObject data) {
        // Codes 100 and 200 count as success; the data argument is not consulted.
        switch (code) {
            case 100:
            case 200:
                return true;
            default:
                return false;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(state);
    }

    @Override
    public void parse(JSONObject json) {
        // state and code keep their current values when the keys are missing; the other string
        // fields fall back to "".
        state = json.optString("state", state);
        code = json.optString("code", code);

        // 没有 `nick` 时使用 `username` 作为昵称
        nick = json.isNull("nick") ? json.optString("username", "") :
                json.optString("nick", "");
        uid = json.optString("uid");
        phone = json.optString("bindedphone", "");
        name = json.optString("username", "");
        avatar = json.optString("avatar_middle", "");
        greeting = json.optString("hello", "");
        accessToken = json.optString("access_token", "");
        accountType = json.optString("account_type");

        // -1 when the key is absent.
        phoneBound = json.optInt("phone_bound", -1);

        // 是否已实名
        idChecked = json.optBoolean("id_checked", false);
        idCheckedReal = json.optBoolean("id_checked_real", false);

        idCardState = json.optInt("idcard_state");
        // 是否可编辑实名
        idCardEditable = json.optBoolean("idcard_editable");
        validateState = json.optInt("validateState");

        vipQq = json.optString("vip_qq", "");
        vipQqName = json.optString("vip_qq_name", "");

        server = "0";
        JSONObject vipInfoObj = json.optJSONObject("vip_info");
        // level comes from the nested vip_info object, while vipInfo stores that object's JSON
        // text, or "" when it is absent.
        level = vipInfoObj == null ? "" : vipInfoObj.optString("level");
        vipInfo = json.optString("vip_info", "");
    }

    public void persist() {
        FileUtils.saveObject(this);
    }

    public void setServer(String serv) {
        server = serv;
    }

    @Override
    public String toString() {
        // Omits vipInfo and idChecked.
        return "UserModel{" +
                "state='" + state + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", uid='" + uid + '\'' +
                ", phone='" + phone + '\'' +
                ", server='" + server + '\'' +
                ", avatar='" + avatar + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", accountType='" + accountType + '\'' +
                ", greeting='" + greeting + '\'' +
                ", phoneBound=" + phoneBound +
                ", idCheckedReal=" + idCheckedReal +
                ", idCardState=" + idCardState +
                ", vipQq='" + vipQq + '\'' +
                ", vipQqName='" + vipQqName + '\'' +
                ", idCardEditable=" + idCardEditable +
                ", validateState=" + validateState +
                ", level=" + level +
                '}';
    }

    public UserInfo toUser() {
        return new UserInfo(uid, name, nick, state);
    }
}
