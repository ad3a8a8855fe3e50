package app.widget;

/** Names for resource ids that the resources do not name. */
public final class WidgetStrings {

    /** The id in hex after the given prefix, e.g. "0x7f0a0012". */
    public static String resolve(String prefix, int id) {
        return prefix + "0x" + Integer.toHexString(id);
    }
}
