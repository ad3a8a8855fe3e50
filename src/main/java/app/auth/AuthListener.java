package app.auth;

/**
 * Told when the flow that AuthLauncher starts has finished.
 */
public interface AuthListener {
    void onComplete();
}
