/*
 * Chooses which login address the caller should use. When the first check succeeded it reports
 * value. Otherwise it probes url through requestLoginWeb and reports url if that succeeds, or an
 * error result with code 23 when both fail. Each onResult call leads to exactly one Result<String>
 * for the caller.
 */
package cn.m4399.operate.account;

import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;

/**
 * 在线验证地址有效性，失败时改用备用地址
 */
final class BackupLoginCallback implements ResultCallback<Void> {

    private final ResultCallback callback;
    private final String value;
    private final String url;
    private final AccountWebRequests webRequests;

    BackupLoginCallback(final AccountWebRequests webRequests,
                        final ResultCallback callback, final String value, final String url) {
        this.webRequests = webRequests;
        this.callback = callback;
        this.value = value;
        this.url = url;
    }

    @Override
    public final void onResult(Result<Void> result) {
        // The primary check passed, so value goes back without probing the backup address.
        if (result.isSuccess()) {
            Result<String> backUpUrl = new Result<>(Result.SUCCESS, value);
            callback.onResult(backUpUrl);
        } else {
            //尝试备用地址
            AccountWebRequests.requestLoginWeb(
                    "login.web.validate_backup", url, new ResultCallback<Void>() {
                        @Override
                        public final void onResult(Result<Void> result) {
                            if (result.isSuccess()) {
                                callback.onResult(new Result<>(Result.SUCCESS, url));
                            } else {
                                // Both addresses failed: code 23 with the URL-error message
                                // resource, marked unsuccessful.
                                Result<String> backUpUrl = new Result<>(23,
                                        ResourceIds.m4399_ope_account_url_error, false);
                                callback.onResult(backUpUrl);
                            }
                        }
                    });
        }
    }
}
