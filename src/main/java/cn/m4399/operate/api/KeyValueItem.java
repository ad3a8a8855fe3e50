/*
 * Immutable triple of key, label and value strings. It is the base of ResponseData's item types.
 */
package cn.m4399.operate.api;

public class KeyValueItem {
    public final String key;

    public final String value;

    public final String label;

    /**
     * The no-argument form sets all three fields to empty strings rather than null.
     */
    public KeyValueItem() {
        this("", "", "");
    }

    /**
     * The argument order is key, label, value, which differs from the field order.
     */
    public KeyValueItem(String key, String label, String value) {
        this.key = key;
        this.value = value;
        this.label = label;
    }
}
