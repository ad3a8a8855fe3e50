/*
 * Parses the server's authentication config into a status, texts and button definitions, then
 * derives a buttonType that selects which dialog style is shown. parse maps the raw status to
 * result codes and fills the fields. parseButton turns one button object into a name, a function
 * and up to two typed links. isSuccess decides whether a response body is handed to parse at all.
 */
package cn.m4399.operate.main.authenticate;

import android.text.TextUtils;

import app.json.callback.JsonResultHandler;
import app.domain.JsonRuleChecker;

import org.json.JSONArray;
import org.json.JSONObject;

final class AuthConfig implements JsonResultHandler {
    int status;
    String title;
    String content;
    int buttonType;
    ComplexButton mainButton;
    ComplexButton otherLink;
    Button skipButton;
    Button closeButton;
    String tips;

    static class Button {
        String name;
        String func;
    }

    final static class ComplexButton extends Button {
        Link firstLink;
        Link secondLink;

        @Override
        public String toString() {
            return "BtnComplex{" +
                    "name='" + name + '\'' +
                    ", func='" + func + '\'' +
                    ", firstLink=" + firstLink +
                    ", secondLink=" + secondLink +
                    ", type='" + null + '\'' +
                    '}';
        }
    }

    final static class Link {
        String type;
        String value;

        public Link(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Returns null for a missing object. Only the first two entries of the url array are read, as
     * firstLink and secondLink; any further entries are ignored.
     */
    static ComplexButton parseButton(final JSONObject jo) {
        if (jo == null) {
            return null;
        }

        ComplexButton button = new ComplexButton();
        button.name = jo.optString("name");
        button.func = jo.optString("func");
        // 关闭按钮不处理后续的链接
        if ("close".equals(button.func)) {
            return button;
        }

        JSONArray jArr = jo.optJSONArray("url");
        if (jArr != null) {
            int urlSize = jArr.length();
            if (urlSize > 0) {
                JSONObject jo0 = jArr.optJSONObject(0);
                button.firstLink = new Link(jo0.optString("type"), jo0.optString("value"));
            }
            if (urlSize > 1) {
                JSONObject jo1 = jArr.optJSONObject(1);
                button.secondLink = new Link(jo1.optString("type"), jo1.optString("value"));
            }
        }
        return button;
    }

    /**
     * 解析认证配置，并据此确定对话框的按钮类型。
     *
     * @param jo 配置项
     */
    @Override
    public void parse(final JSONObject jo) {
        // Raw status 1 becomes 50 (passed), 2 becomes 54 (auditing), and anything else, including
        // a missing status, becomes 51.
        this.status = jo.optInt("status") == 1 ? 50
                : jo.optInt("status") == 2 ? 54
                : 51;

        // Without a config object the method returns here with buttonType 4 and mainButton not
        // assigned, so the loader reports a missing config unless the status is passed.
        this.buttonType = 4;
        final JSONObject jConf = jo.optJSONObject("config");
        if (jConf == null) {
            return;
        }

        this.title = jConf.optString("title");
        this.content = jConf.optString("content");
        this.tips = jConf.optString("tips");

        JSONObject jSkipBtn = jConf.optJSONObject("btn_skip");
        skipButton = null;
        if (jSkipBtn != null) {
            skipButton = new Button();
            skipButton.name = jSkipBtn.optString("name");
            skipButton.func = jSkipBtn.optString("func");
        }

        otherLink = parseButton(jConf.optJSONObject("other_link"));

        JSONObject jCloseBtn = jConf.optJSONObject("btn_x");
        closeButton = null;
        if (jCloseBtn != null) {
            closeButton = new Button();
            closeButton.name = jCloseBtn.optString("name");
            closeButton.func = jCloseBtn.optString("func");
        }

        JSONArray jBtns = jConf.optJSONArray("buttons");
        if (jBtns != null) {
            // 默认只使用第一个按钮
            mainButton = parseButton(jBtns.optJSONObject(0));
        }

        // Worked case: status 2 with a main button whose func is close and no other_link gives 54
        // and then buttonType 1. Close buttons are returned by parseButton before any link is
        // read, so the secondLink rule cannot override that. A main button with two links gives 3,
        // and any other_link forces 4.
        this.buttonType = 2;
        if (mainButton != null) {
            if (status == 54) {
                if (TextUtils.equals(mainButton.func, "close")) {
                    // 特殊处理客自定义审核中按钮功能
                    buttonType = 1;
                } else {
                    buttonType = 4;
                }
            }
            if (mainButton.secondLink != null) {
                buttonType = 3;
            }
        }
        if (otherLink != null) {
            buttonType = 4;
        }
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject jBase) {
        // Any HTTP status other than 200 fails before the body rules are checked.
        if (statusCode != 200) {
            return false;
        }
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addExpectedValue(200, "code");
        checker.addOptionalPath("result");
        return checker.validate(jBase);
    }
}
