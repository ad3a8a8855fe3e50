/*
 * Single-callback listener passed to the dock with each queued message.
 */
package floatball;

interface DismissListener {
    void onDismiss();
}
