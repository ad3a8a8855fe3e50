/*
 * Stand-in for China Unicom's one-tap login SDK, written for this project from its callers: the
 * listener that receives the SDK's answer as JSON text.
 */
package com.unicom.online.account.shield;

public interface ResultListener {
    void onResult(String json);
}
