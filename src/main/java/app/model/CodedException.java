/*
 * Keeps an integer code with the message; toString yields, for example, "app.model.CodedException:
 * 404: Not found".
 */
package app.model;

/**
 * Exception carrying an error code.
 */
final public class CodedException extends Exception {
    private final int code;

    public CodedException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String toString() {
        return CodedException.class.getName() + ": " + code + ": " + getLocalizedMessage();
    }
}
