/*
 * Builds the dialog shown when the player quits. showExitDialog lets one dialog through at a time
 * using the static exiting flag, which QuitDialog.dismiss clears. It either uses the cached
 * ExitInfo or fetches it first through ExitInfoCallback. showDialog picks button labels and a
 * layout from that data, and QuitDialog then fills the title and, for a non-empty list, one
 * clickable row per recognised item type. Confirming completes the callback with true after
 * cleanup; staying or closing completes it with false.
 */
package app.protocol;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.domain.JsonRuleChecker;
import event.ClickEventTracker;
import app.gamebox.ActionLauncher;
import app.json.callback.JsonResultHandler;
import app.operate.AppHelper;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.store2.FileUtils;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.video.record.container.RecordManager;

final class QuitDialogs {
    /**
     * Filled by ExitInfoCallback from a reply and reused for later exits; while it is null, each
     * exit sends the request.
     */
    static ExitInfo cachedExitInfo;

    static void showExitDialog(Activity activity, PaySdk.SimpleCallback exitCallback) {
        // A call made while a dialog is open or a request is pending is dropped without calling
        // exitCallback.
        if (exiting) {
            return;
        }
        exiting = true;
        QuitDialogs helper = new QuitDialogs();
        if (cachedExitInfo == null) {
            HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
            params.put("state", OperateSdk.getInstance().getUser().state);
            Request.post().setUrl("https://m.gameapi.example/openapiv2/exit-index.html")
                    .addBodyParams(params)
                    .enqueueAs(ExitInfo.class, new ExitInfoCallback(helper, activity, exitCallback));
        } else {
            helper.showDialog(activity, exitCallback, cachedExitInfo);
        }
    }

    void showDialog(Activity activity, PaySdk.SimpleCallback exitCallback, ExitInfo exitInfo) {
        // Content counts as empty when data is missing, marked empty, or has no list items.
        // Example: a reply without isEmpty parses as 1, so the empty layout is used even when a
        // list is present.
        boolean isEmptyContent = exitInfo == null || exitInfo.isEmpty || exitInfo.list == null || exitInfo.list.length() == 0;
        // Left-button data labels the positive quit button and right-button data labels the
        // negative stay button; when that data is missing, built-in strings are used.
        DialogParams params = new DialogParams()
                .setWidthRes(DimenRes.m4399_dialog_width_304)
                .setPositiveText(exitInfo == null || exitInfo.leftButton == null ? ResourceUtils.getString(ResourceIds.m4399_ope_quit_game) : exitInfo.leftButton.optString("name"),
                        new ExitConfirmListener(activity, exitCallback, exitInfo))
                .setNegativeText(exitInfo == null || exitInfo.rightButton == null ? ResourceUtils.getString(ResourceIds.m4399_ope_quit_stay_at_game) : exitInfo.rightButton.optString("name"),
                        new StayListener(activity, exitCallback, exitInfo))
                .setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Content_Translucent)
                .setCancelable(true)
                .setMessageRes(isEmptyContent ? LayoutIds.m4399_ope_quit_dialog_empty : LayoutIds.m4399_ope_quit_dialog);
        new QuitDialog(this, activity, params, exitInfo, isEmptyContent, exitCallback, activity).show();
    }

    /**
     * Exit dialog data; like ProtocolInfo, it accepts a reply only when its code is 200.
     */
    static final class ExitInfo implements JsonResultHandler {
        String title;
        JSONArray list;
        JSONObject leftButton;
        JSONObject rightButton;
        boolean isEmpty;
        String emptyTitle;

        @Override
        public boolean isSuccess(int code, JSONObject data) {
            return new JsonRuleChecker()
                    .addExpectedValue(200, "code")
                    .addOptionalPath("result")
                    .validate(data);
        }

        @Override
        public void parse(JSONObject json) {
            title = json.optString("title");
            emptyTitle = json.optString("empty_title");
            // A missing isEmpty key counts as empty.
            isEmpty = json.optInt("isEmpty", 1) == 1;
            list = json.optJSONArray("list");
            leftButton = json.optJSONObject("left_button");
            rightButton = json.optJSONObject("right_button");
        }

        private ExitInfo() {}
    }

    /**
     * Stay button: reports event 119, closes the dialog and completes with false. When the right
     * button's func matches a fixed value, it also launches the action parsed from that button.
     */
    private static final class StayListener implements DialogInterface.OnClickListener {
        final PaySdk.SimpleCallback exitCallback;
        final ExitInfo exitInfo;
        final Activity activity;

        StayListener(Activity activity, PaySdk.SimpleCallback exitCallback, ExitInfo exitInfo) {
            this.exitCallback = exitCallback;
            this.exitInfo = exitInfo;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ClickEventTracker.reportEventId(119);
            dialog.dismiss();
            exitCallback.onComplete(false);
            if (exitInfo != null && exitInfo.rightButton != null && "4399game".equals(exitInfo.rightButton.optString("func"))) {
                ActionLauncher.ActionConfig actionInfo = new ActionLauncher.ActionConfig();
                actionInfo.parse(exitInfo.rightButton);
                ActionLauncher.startAction(activity, actionInfo);
            }
        }
    }

    /**
     * Quit button: reports event 118 and stops the anti-cheat watch before dismissing.
     */
    private static final class ExitConfirmListener implements DialogInterface.OnClickListener {
        final PaySdk.SimpleCallback exitCallback;
        final ExitInfo exitInfo;
        final Activity activity;

        ExitConfirmListener(Activity activity, PaySdk.SimpleCallback exitCallback, ExitInfo exitInfo) {
            this.exitCallback = exitCallback;
            this.exitInfo = exitInfo;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ClickEventTracker.reportEventId(118);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and up, when the recorder reports state 4, the file path it creates is
                // deleted.
                if (RecordManager.getInstance().getState() == 4) {
                    final String path = RecordManager.getInstance().fileStore.createVideoFile(false);
                    FileUtils.deleteFile(path);
                }
            }
            OperateSdk.getInstance().getAntiCheat().stopWatch();
            dialog.dismiss();
            // exitCallback gets true 600 ms after dismissal on the main thread; the process is
            // also ended only when the left button's func is kill_process.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitCallback.onComplete(true);
                    if (exitInfo != null && exitInfo.leftButton != null && "kill_process".equals(exitInfo.leftButton.optString("func"))) {
                        AppHelper.exitProcess(activity);
                    }
                }
            }, 600);
        }
    }

    /**
     * Its layout was chosen in showDialog, and empty holds that same choice so initData looks up
     * the matching views.
     */
    private static final class QuitDialog extends ActionDialog {
        final PaySdk.SimpleCallback exitCallback;
        final Activity activity;
        final boolean empty;
        final ExitInfo exitInfo;
        final QuitDialogs quitDialogs;

        QuitDialog(QuitDialogs quitDialogs, Activity context, DialogParams params, ExitInfo exitInfo, boolean empty,
                   PaySdk.SimpleCallback exitCallback, Activity activity) {
            super(context, params);
            this.quitDialogs = quitDialogs;
            this.exitInfo = exitInfo;
            this.empty = empty;
            this.exitCallback = exitCallback;
            this.activity = activity;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            exiting = false;
        }

        @Override
        protected void initData() {
            boolean empty = this.empty;
            // With no data the dialog is always empty and keeps the layout's own title; emptyTitle
            // or title is read as HTML.
            if (exitInfo != null) {
                setText(IdRes.m4399_ope_quit_dialog_title, Html.fromHtml(empty ? exitInfo.emptyTitle : exitInfo.title));
            }
            if (empty) {
                setClickListener(IdRes.m4399_ope_quit_dialog_iv_close, new CloseListener(this));
            } else {
                RelativeLayout rl = (RelativeLayout) findViewById(IdRes.m4399_ope_quit_dialog_title_bg);
                // Rounds the header background with a 10 dp outline; older versions keep square
                // corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rl.setOutlineProvider(new RoundOutlineProvider());
                    rl.setClipToOutline(true);
                }
                LinearLayout ll = (LinearLayout) findViewById(IdRes.m4399_ope_id_ll_quit);
                quitDialogs.addExitItems(activity, ll, exitInfo);
            }
        }

        /**
         * Close icon of the empty layout: reports event 124, dismisses and completes with false,
         * like the stay button but without launching any action.
         */
        private static final class CloseListener implements View.OnClickListener {
            final QuitDialog dialog;

            public CloseListener(QuitDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                ClickEventTracker.reportEventId(124);
                dialog.dismiss();
                dialog.exitCallback.onComplete(false);
            }
        }

        private static final class RoundOutlineProvider extends ViewOutlineProvider {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ResourceUtils.dpToPx(10.0F));
            }
        }
    }

    /**
     * Rows are added in list order. Example: a list with types 2, 7, 4 adds a row styled from the
     * second itemStyles entry (event 32), skips type 7, then adds one from the fourth (event 31).
     * A non-object entry ends the loop and drops every later entry.
     */
    private void addExitItems(Activity activity, LinearLayout parent, ExitInfo exitInfo) {
        int childCount = exitInfo.list.length();
        for (int i = 0; i < childCount; i++) {
            View item = SdkContext.inflateLayout(LayoutIds.m4399_ope_quit_item);
            JSONObject json = exitInfo.list.optJSONObject(i);
            if (json == null) {
                break;
            }
            // type must be 1 to 5, mapping to rows 0 to 4 of itemStyles. Entries of any other type
            // are skipped.
            int index = json.optInt("type") - 1;
            if (index < 0 || index >= itemStyles.length) {
                continue;
            }
            item.setOnClickListener(new QuitItemClickListener(index, json, activity));
            parent.addView(item);

            TextView tvTitle = item.findViewById(IdRes.m4399_ope_id_tv_quit_ic);
            tvTitle.setText(json.optString("title"));
            TextView tvDesc = item.findViewById(IdRes.m4399_ope_id_tv_quit_content);
            tvDesc.setText(json.optString("desc"));

            ImageView ivBg = item.findViewById(IdRes.m4399_ope_quit_item_iv);
            ivBg.setImageDrawable(ResourceUtils.getDrawable(itemStyles[index][0]));

            RelativeLayout rlBg = item.findViewById(IdRes.m4399_ope_quit_dialog_rl_bg);
            rlBg.setBackgroundResource(itemStyles[index][1]);

            // The first row added gets no top margin so the list starts flush; later rows keep the
            // layout's margin.
            if (parent.getChildCount() == 1) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlBg.getLayoutParams();
                lp.topMargin = 0;
                rlBg.setLayoutParams(lp);
            }
        }
    }

    /**
     * Set when an exit dialog is requested and cleared only by QuitDialog.dismiss.
     */
    static boolean exiting;
    // per item type: icon, background shape, click event id
    static final int[][] itemStyles = {
            {DrawableIds.m4399_ope_quit_dialog_item_forum, DrawableIds.m4399_ope_shape_quit_dialog_item_forum, 30},
            {DrawableIds.m4399_ope_quit_dialog_item_gift, DrawableIds.m4399_ope_shape_quit_dialog_item_gift, 32},
            {DrawableIds.m4399_ope_quit_dialog_item_coupon, DrawableIds.m4399_ope_shape_quit_dialog_item_coupon, 120},
            {DrawableIds.m4399_ope_quit_dialog_item_strategy, DrawableIds.m4399_ope_shape_quit_dialog_item_strategy, 31},
            {DrawableIds.m4399_ope_quit_dialog_item_activitys, DrawableIds.m4399_ope_shape_quit_dialog_item_activitys, 121}
    };
}
