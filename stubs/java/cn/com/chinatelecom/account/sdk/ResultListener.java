/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * listener that receives the SDK's answer as JSON text.
 */
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String json);
}
