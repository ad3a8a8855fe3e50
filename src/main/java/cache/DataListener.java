/*
 * Marks a ResultCallback as a data listener, adding no members.
 */
package cache;

public interface DataListener<T> extends ResultCallback<T> {
}
