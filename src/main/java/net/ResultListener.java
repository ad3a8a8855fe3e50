package net;

/**
 * Receives the code and message that ends a face verification.
 */
public interface ResultListener {
    void onResult(int code, String msg);
}
