package app.operate;

/**
 * A ResultCallback under the name some request callers use.
 */
public interface ResultListener<T> extends ResultCallback<T> {
}
