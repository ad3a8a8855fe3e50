package account;

import util.HashUtils;

/**
 * Signs the login exchange's fields so the server can tell they came as they were sent.
 */
public final class SignUtils {
    private SignUtils() {
    }

    /**
     * MD5 (hex) of the parts joined with "&", in the order given; a null part counts as "".
     */
    public static String sign(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                joined.append('&');
            }
            joined.append(parts[i] == null ? "" : parts[i]);
        }
        return HashUtils.hash(joined.toString());
    }
}
