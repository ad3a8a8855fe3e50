/*
 * Mutable holder for one string, null until setValue is called.
 */
package R;

public final class ValueHolder {
    private String value;

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String str) {
        this.value = str;
    }
}
