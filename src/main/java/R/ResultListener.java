package R;

public interface ResultListener {
    /**
     * Callback carrying a numeric code, a message and a PrivacyInfo.
     */
    void onResult(long code, String message, PrivacyInfo info);
}
