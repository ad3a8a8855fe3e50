/*
 * Receives a one-tap login's outcome as a code, message and account info.
 */
package R;

public interface LoginCallback {
    /**
     * Success comes as code 0 with info; SdkFacade.notifyFailure passes its code with null info.
     */
    void onLoginResult(long code, String message, PrivacyInfo info);
}
