/*
 * Builds one Intent into the game center app for a chosen page and launches it. When the intent
 * can't be resolved, it falls back to a web dialog or a download prompt. A caller first picks a
 * target with an open method, which stores the intent and usually the fallback text, optionally
 * sets a title, HTML URL or trace, and then calls launchOnUiThread or launchOrFallback. Because
 * all this state lives in fields, the open call must come before the launch call, except for
 * openGameBoxApp, which launches by itself.
 */
package app.gamebox;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.nav.HtmlDialog;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.ResourceIds;

import cn.m4399.operate.extension.index.HtmlOrientation;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

import event.ErrorReporter;

public class GameBoxLauncher {
    /**
     * The default fallback text is read from GameBoxManager's config when the launcher is created,
     * so the config must already be parsed or construction throws a NullPointerException.
     */
    private String fallbackUrl = GameBoxManager.getConfig().downloadAskMsg;
    /**
     * Built by setTraceFrom or setTraceFromId. launchOnUiThread puts it on the intent and also
     * passes it to the download prompt.
     */
    private String trace;
    /**
     * Set by setHtmlUrl and used only as the middle fallback in launchOnUiThread.
     */
    private String htmlUrl;
    /**
     * Title for the HTML fallback dialog. openForums, openGiftAction and openStrategy overwrite
     * it, so call setTitle after them if it should win.
     */
    private CharSequence dialogTitle;

    /**
     * The target of the last open call; each later open call replaces it.
     */
    private Intent intent;
    /**
     * Set by openWebviewTool. It picks the tool orientation dialog for the HTML fallback and takes
     * precedence over htmlOrientation.
     */
    private boolean toolWebview;
    /**
     * Set by enableHtmlOrientation and considered only when toolWebview is false.
     */
    private boolean htmlOrientation;

    /**
     * Starts the stored intent only while the activity is alive. A dead activity shows a toast and
     * gives FAILED. A thrown exception shows a different toast, is sent to ErrorReporter, and also
     * gives FAILED.
     */
    private void startIntent(Activity context, final ResultCallback<Void> callback) {
        Result<Void> failed = Result.FAILED;

        // The intent is read here, outside the try, so both launch methods check it for null
        // before calling.
        Logger.debugFormat("Use GameBox Intent, action=[%s], extra=[%s]", intent.getAction(),
                intent.getExtras());
        try {
            if (AppChecks.isActivityAlive(context)) {
                context.startActivity(intent);
                SdkContext.Options options = SdkContext.getOptions();
                // The SDK's enter and exit animations are applied only after startActivity
                // returned without throwing.
                context.overridePendingTransition(options.enterAnim, options.exitAnim);

                callback.onResult(Result.SUCCESS);
            } else {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_game_box_start_error_activity);
                Logger.debug("page error, retry later");

                callback.onResult(failed);
            }
        } catch (Exception e) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_game_box_start_error);
            e.printStackTrace();

            // The report carries the fixed action name, the failing intent and the calling
            // activity's class name.
            ErrorReporter reporter = new ErrorReporter();
            reporter.setAction("operate.gamebox.launch_app");
            reporter.setIntent(intent);
            reporter.setException(e);
            reporter.setEntry(context.getClass().getSimpleName());
            reporter.submit();

            callback.onResult(failed);
        }
    }

    public void enableHtmlOrientation() {
        this.htmlOrientation = true;
    }

    public void setTitle(String title) {
        this.dialogTitle = title;
    }

    /**
     * Used only when the stored intent is null or can't be resolved.
     */
    public void setHtmlUrl(String url) {
        this.htmlUrl = url;
    }

    /**
     * Router intent to the detail page of the configured box id, on tab 0. No package is set, so
     * resolution depends on the action alone.
     */
    public void openGameDetail() {
        fallbackUrl = GameBoxManager.getConfig().websiteMsg;
        int gameId = OperateSdk.getInstance().getConfig().gamebox.boxId;

        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.putExtra("routerUrl", "gamedetail/activity");
        intent.putExtra("game_id", gameId);
        intent.putExtra("com.m4399.gamecenter.tab.current.item", 0);

        this.intent = intent;
    }

    /**
     * fallbackUrl is not touched, so a failed resolve prompts with whatever text the default or an
     * earlier open call left.
     */
    public void openActivityDetail(int id, String url) {
        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.putExtra("routerUrl", "activities/detail");
        intent.putExtra("intent.extra.activity.id", id);
        intent.putExtra("intent.extra.activity.url", url);

        this.intent = intent;
    }

    /**
     * Sends the current user's uid and access token plus the device and client ids with the coupon
     * id.
     */
    public void openCouponCenter(String couponId) {
        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.setPackage("com.m4399.gamecenter");
        intent.putExtra("routerUrl", "coupon/center");
        intent.putExtra("client_id", OperateSdk.getInstance().getConfig().basic.clientId);
        intent.putExtra("game_id", OperateSdk.getInstance().getConfig().gamebox.boxId);
        intent.putExtra("uid", OperateSdk.getInstance().getUser().uid);
        intent.putExtra("access_token", OperateSdk.getInstance().getUser().accessToken);
        intent.putExtra("device_id", OperateSdk.getInstance().getDeviceId());
        intent.putExtra("coupon_id", couponId);

        this.intent = intent;
        fallbackUrl = GameBoxManager.getConfig().couponTip;
    }

    /**
     * Zone topic action for the configured box id, with the forum message as fallback text.
     */
    public void openZoneTopic() {
        fallbackUrl = GameBoxManager.getConfig().forumMsg;

        Intent intent = new Intent("com.m4399.gamecenter.action.ZONE_TOPIC");
        intent.putExtra("game_id", OperateSdk.getInstance().getConfig().gamebox.boxId);

        this.intent = intent;
    }

    /**
     * Forum page of the configured circle and forum ids, sent with user, device and client ids. It
     * also replaces dialogTitle with the forum string.
     */
    public void openForums() {
        dialogTitle = ResourceUtils.getString(ResourceIds.m4399_ope_game_box_game_forum);
        fallbackUrl = GameBoxManager.getConfig().forumMsg;

        Intent forum = new Intent("com.m4399.gamecenter.action.FORUMS_DETAILS");
        forum.setPackage("com.m4399.gamecenter");
        forum.putExtra("circle_id", OperateSdk.getInstance().getConfig().gamebox.circleId);
        forum.putExtra("forums_id", OperateSdk.getInstance().getConfig().gamebox.forumsId);
        forum.putExtra("uid", OperateSdk.getInstance().getUser().uid);
        forum.putExtra("access_token", OperateSdk.getInstance().getUser().accessToken);
        forum.putExtra("game_id", OperateSdk.getInstance().getConfig().gamebox.boxId);
        forum.putExtra("device_id", OperateSdk.getInstance().getDeviceId());
        forum.putExtra("client_id", OperateSdk.getInstance().getConfig().basic.clientId);

        this.intent = forum;
    }

    /**
     * The trace becomes "sdk", then the formatted game key part, then "-" and the string of the
     * given resource id.
     */
    public void setTraceFromId(int resId) {
        SdkTagBuilder builder = new SdkTagBuilder();
        builder.appendPart(ResourceUtils.getString(resId));
        this.trace = builder.build();
    }

    public void setTraceFrom(SdkTagBuilder builder) {
        this.trace = builder.build();
    }

    /**
     * Unlike openGameDetail, game_id is put in as a String here, and fallbackUrl keeps its current
     * value.
     */
    public void openGameDetailAction() {
        String gameId = String.valueOf(OperateSdk.getInstance().getConfig().gamebox.boxId);
        Intent intent = new Intent("com.m4399.gamecenter.action.GAME_DETAILS");
        intent.putExtra("game_id", gameId);
        intent.putExtra("device_id", OperateSdk.getInstance().getDeviceId());

        this.intent = intent;
    }

    public void openGiftAction(String action) {
        // The no-gift toast appears as soon as this is called, before any launch, yet the intent
        // is still built with the same action.
        if (action.contains("GAME_DETAILS")) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_game_box_no_gift);
        }

        dialogTitle = ResourceUtils.getString(ResourceIds.m4399_ope_game_box_gift);
        fallbackUrl = GameBoxManager.getConfig().giftMsg;

        Intent giftedIntent = new Intent(action);
        giftedIntent.setPackage("com.m4399.gamecenter");
        giftedIntent.putExtra("client_id", OperateSdk.getInstance().getConfig().basic.clientId);
        giftedIntent.putExtra("game_id", OperateSdk.getInstance().getConfig().gamebox.boxId);
        giftedIntent.putExtra("uid", OperateSdk.getInstance().getUser().uid);
        giftedIntent.putExtra("access_token", OperateSdk.getInstance().getUser().accessToken);
        giftedIntent.putExtra("device_id", OperateSdk.getInstance().getDeviceId());
        this.intent = giftedIntent;
    }

    /**
     * Gift detail route for the given id, sent with user and client ids. fallbackUrl is left
     * unchanged.
     */
    public void openGiftDetail(int id) {
        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.setPackage("com.m4399.gamecenter");
        intent.putExtra("routerUrl", "gift/detail");
        intent.putExtra("intent.extra.gift.id", id);
        intent.putExtra("uid", OperateSdk.getInstance().getUser().uid);
        intent.putExtra("access_token", OperateSdk.getInstance().getUser().accessToken);
        intent.putExtra("client_id", OperateSdk.getInstance().getConfig().basic.clientId);

        this.intent = intent;
    }

    /**
     * Launches at once. getLaunchIntentForPackage returns null when the app isn't installed, so
     * launchOnUiThread then goes to the HTML or download fallback with the empty description text.
     */
    public void openGameBoxApp(Activity context) {
        fallbackUrl = GameBoxManager.getConfig().emptyDescription;
        intent = context.getPackageManager()
                .getLaunchIntentForPackage("com.m4399.gamecenter");

        launchOnUiThread(context);
    }

    /**
     * Same route as openGameDetail, but for the given game id instead of the configured box id.
     */
    public void openGameDetailById(int gameId) {
        fallbackUrl = GameBoxManager.getConfig().websiteMsg;

        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.putExtra("routerUrl", "gamedetail/activity");
        intent.putExtra("game_id", gameId);
        intent.putExtra("com.m4399.gamecenter.tab.current.item", 0);

        this.intent = intent;
    }

    public void openPostDetail(String from, int postId, int forumsId) {
        fallbackUrl = GameBoxManager.getConfig().forumMsg;

        Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
        intent.putExtra("routerUrl", "gamehub/post_detail");
        intent.putExtra("intent.extra.gamehub.post.id", postId);
        intent.putExtra("intent.extra.gamehub.forums.id", forumsId);
        // The from extra is added only when it is non-empty.
        if (ResourceUtils.allNotEmpty(from)) {
            intent.putExtra("intent.extra.gamehub.forum.from", from);
        }

        this.intent = intent;
    }

    /**
     * Everything runs on the UI thread. A resolvable intent gets the trace extra and is started
     * with a callback that ignores the result. Otherwise a non-empty htmlUrl opens a web dialog.
     * Otherwise the download prompt opens with fallbackUrl as hint and trace as its trace.
     */
    public void launchOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GameBoxLauncher.this.intent != null &&
                        AppChecks.canResolveIntent(GameBoxLauncher.this.intent)) {
                    // The trace extra is added only on this path, so launchOrFallback starts
                    // intents without it.
                    GameBoxLauncher.this.intent.putExtra("intent_external_trace", trace);
                    startIntent(activity, new ResultCallback<Void>() {
                        @Override
                        public void onResult(Result<Void> result) {

                        }
                    });
                } else if (!TextUtils.isEmpty(htmlUrl)) {
                    // toolWebview is checked first. With neither flag set, a plain HtmlDialog
                    // titled with dialogTitle is used.
                    if (toolWebview) {
                        HtmlOrientation.openWithOrientation(activity, dialogTitle, htmlUrl, "toolHtmlDialogOrientation");
                    } else if (htmlOrientation) {
                        HtmlOrientation.openWithOrientation(activity, dialogTitle, htmlUrl, "htmlDialogOrientation");
                    } else {
                        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                        params.setMessage(dialogTitle);
                        new HtmlDialog(activity, htmlUrl, 0, params).show();
                    }
                } else {
                    // The upgrade flag is always false here, so the download prompt texts are
                    // used.
                    GameBoxManager.startDownload(activity, fallbackUrl, trace, false);
                }
            }
        });
    }

    /**
     * Same resolve check as launchOnUiThread, but it runs on the caller's thread, has no HTML step
     * and adds no trace extra. callback is called only when the intent resolves; the fallback
     * never calls it.
     */
    public void launchOrFallback(Activity activity, final ResultCallback<Void> callback) {
        if (intent != null &&
                AppChecks.canResolveIntent(intent)) {
            startIntent(activity, callback);
        } else {
            // The fallback's trace comes from the fixed publish source string, not from the trace
            // field.
            GameBoxManager.startDownloadFromSource(ResourceIds.m4399_ope_game_box_from_publish,
                    activity, fallbackUrl);
        }
    }

    /**
     * Same route as openGameDetail but on tab 1, with its own title and fallback text.
     */
    public void openStrategy() {
        dialogTitle = ResourceUtils.getString(ResourceIds.m4399_ope_game_box_strategy);
        fallbackUrl = GameBoxManager.getConfig().raidersMsg;

        int gameId = OperateSdk.getInstance().getConfig().gamebox.boxId;

        Intent strategy = new Intent("com.m4399.gamecenter.action.ROUTER");
        strategy.putExtra("routerUrl", "gamedetail/activity");
        strategy.putExtra("game_id", gameId);
        strategy.putExtra("com.m4399.gamecenter.tab.current.item", 1);
        this.intent = strategy;
    }

    /**
     * An id of -1 or a null title leaves that extra out, while the url is always added. The
     * toolWebview flag matters only if the HTML fallback is reached.
     */
    public void openWebviewTool(int id, String title, String url) {
        this.toolWebview = true;

        Intent toolIntent = new Intent("com.m4399.gamecenter.action.ROUTER");
        toolIntent.setPackage("com.m4399.gamecenter");
        toolIntent.putExtra("routerUrl", "game/tool/webview");
        if (id != -1) {
            toolIntent.putExtra("intent.extra.game.tool.id", id);
        }
        if (title != null) {
            toolIntent.putExtra("intent.extra.webview.title", title);
        }
        toolIntent.putExtra("intent.extra.webview.url", url);

        this.intent = toolIntent;
    }

    /**
     * Game id, name and forum ids come from the SDK config; the caller supplies the video path,
     * cover, size and duration.
     */
    public void openVideoPublish(int videoDuration, long videoSize, String gameIcon,
                                 String videoPath, String videoCover) {
        Intent publishIntent = new Intent("com.m4399.gamecenter.action.ROUTER");
        publishIntent.setPackage("com.m4399.gamecenter");
        publishIntent.putExtra("routerUrl", "playervideo/publish");
        publishIntent.putExtra("intent.extra.game.id", OperateSdk.getInstance().getConfig().gamebox.boxId);
        publishIntent.putExtra("intent.extra.game.name", OperateSdk.getInstance().getConfig().basic.name);
        publishIntent.putExtra("intent.extra.game.icon", gameIcon);
        publishIntent.putExtra("intent.extra.gamehub.id", OperateSdk.getInstance().getConfig().gamebox.circleId);
        publishIntent.putExtra("intent.extra.game.forums.id", OperateSdk.getInstance().getConfig().gamebox.forumsId);
        publishIntent.putExtra("intent.extra.show.contribute", true);
        publishIntent.putExtra("video_path", videoPath);
        publishIntent.putExtra("video_cover", videoCover);
        publishIntent.putExtra("video_size", videoSize);
        publishIntent.putExtra("video_duration", videoDuration);
        publishIntent.putExtra("intent_open_home", 0);

        this.intent = publishIntent;
    }
}
