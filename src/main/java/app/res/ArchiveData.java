package app.res;

/**
 * An archive entry: score, key, version and value.
 */
public final class ArchiveData {
    public final int score;
    public final String key;
    public final int version;
    public final String value;

    /**
     * The argument order is key, score, version, value, which differs from the field order.
     */
    public ArchiveData(String k, int s, int v, String val) {
        score = s;
        key = k;
        version = v;
        value = val;
    }
}
