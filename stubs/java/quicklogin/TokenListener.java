/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: the
 * listener that receives a pre-login or login answer.
 */
package quicklogin;

import org.json.JSONObject;

public interface TokenListener {
    void onTokenResult(int requestCode, JSONObject answer);
}
