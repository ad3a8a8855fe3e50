/*
 * Receives a named message together with its message text.
 */
package cn.m4399.operate.support.component.webview;

public interface JsMessageCallback {
    void onMessage(String name, String message);
}
