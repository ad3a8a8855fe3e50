package util;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Digests and codecs, plus two small roles shared under the same name: an instance is a progress
 * callback (start, progress, finish; nothing by default), and applyProgressDrawable puts a
 * spinning progress circle into an ImageView.
 */
public class HashUtils<T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public HashUtils() {
    }

    public void onStart() {
    }

    public void onProgress(long... values) {
    }

    public void onFinish(int code, String msg, T data) {
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits; a value not set yet (null, e.g.
     * ActionLauncher's trace before any app was opened) hashes as the empty text.
     */
    public static String hash(String s) {
        return encode(md5().digest((s == null ? "" : s).getBytes(UTF_8)));
    }

    /**
     * Lower-case hex digits of the bytes.
     */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Reversible text encoding (Base64 of the UTF-8 bytes) for stored keys and values;
     * decode(encode(s)) is s.
     */
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * The inverse of encode(String).
     */
    public static String decode(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP), UTF_8);
    }

    /**
     * URL-encodes a signature for an order string.
     */
    public static String encodeSign(String sign) {
        try {
            return URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return sign;
        }
    }

    /**
     * MD5 of the file's content as lower-case hex, or null when it cannot be read.
     */
    public static String computeMd5(File file) {
        MessageDigest digest = md5();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return encode(digest.digest());
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean checkMd5(String path, String md5) {
        String actual = computeMd5(new File(path));
        return actual != null && actual.equalsIgnoreCase(md5);
    }

    /**
     * A new random id of 32 hex digits.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Appends "key=value" to the url's query.
     */
    public static String appendQuery(String url, String keyValue) {
        return url + (url.contains("?") ? "&" : "?") + keyValue;
    }

    /**
     * Shows a spinning progress circle of the color in the view; mode 1 is the large one.
     */
    public static void applyProgressDrawable(ImageView view, int color, int mode) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(mode == 1 ? CircularProgressDrawable.LARGE : CircularProgressDrawable.DEFAULT);
        drawable.setColorSchemeColors(color);
        view.setImageDrawable(drawable);
        drawable.start();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
