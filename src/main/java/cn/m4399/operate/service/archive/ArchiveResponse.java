/*
 * Response handler that accepts a reply only when its JSON "code" equals 100. It keeps the
 * still-encrypted data and its signature for later verification and decryption.
 */
package cn.m4399.operate.service.archive;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

import org.json.JSONObject;

/**
 * 解析存档接口返回的数据。此接口返回已加密的数据，无法直接解析。
 */
public final class ArchiveResponse implements JsonResultHandler {
    String data = "";
    String sign = "";

    @Override
    public final boolean isSuccess(int code, JSONObject json) {
        final JsonRuleChecker checker = new JsonRuleChecker();
        // 100 表示成功
        checker.addExpectedValue(100, "code");
        return checker.validate(json);
    }

    @Override
    public final void parse(JSONObject json) {
        // optString yields "" for a missing field, so data and sign are not null after parsing.
        data = json.optString("data");
        sign = json.optString("sign");
    }
}
