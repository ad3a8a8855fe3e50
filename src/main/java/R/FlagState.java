/*
 * Boolean flag that starts false, which disable sets back to false.
 */
package R;

public final class FlagState {
    private boolean enabled;

    public final void disable() {
        this.enabled = false;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
