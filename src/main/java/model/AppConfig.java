package model;

/**
 * The app that asks for face verification: the game key the face-verify server knows it by.
 */
public final class AppConfig {
    public final String appId;

    public AppConfig(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "AppConfig{appId='" + appId + "'}";
    }
}
