package R;

public interface StatusListener {
    /**
     * Callback carrying a numeric status code and a message.
     */
    void onStatus(long code, String message);
}
