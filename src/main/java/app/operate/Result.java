package app.operate;

import android.content.res.Resources;

/**
 * The outcome of an operation: a code, whether it succeeded, a message and optional data.
 * Codes used across the SDK: 0 success, 1 cancelled, 3 failed, 5 broken state, 100/200 server
 * success, 181-188 network errors (181 auth, 182 client, 183 network, 184 no connection,
 * 185 parse, 186 server, 187 timeout, 188 other).
 */
public class Result<T> {
    public static final Result SUCCESS = new Result<>(0, true, "success", null);
    public static final Result OK = SUCCESS;
    public static final Result FAILED = new Result<>(3, false, "failed", null);

    private final int code;
    private final boolean success;
    private final String message;
    private final T data;

    /**
     * Copies code, success flag and message, not the data, which may be of another type.
     */
    public Result(Result<?> src) {
        this(src.code, src.success, src.message, null);
    }

    public Result(Result<?> src, T data) {
        this(src.code, src.success, src.message, data);
    }

    public Result(int code, int msgResId, boolean success) {
        this(code, success, messageOf(msgResId), null);
    }

    public Result(int code, int msgResId, T data) {
        this(code, code == 0, messageOf(msgResId), data);
    }

    public Result(String message, boolean success, int code) {
        this(code, success, message, null);
    }

    public Result(int code, boolean success, String message, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    private static String messageOf(int resId) {
        try {
            return ResourceUtils.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * True for the transport failures: 183 network, 184 no connection and 187 timeout.
     */
    public boolean isConnectError() {
        return code == 183 || code == 184 || code == 187;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", success=" + success + ", message='" + message
                + "', data=" + data + '}';
    }
}
