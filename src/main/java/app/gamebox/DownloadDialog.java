/*
 * Builds the prompt shown before downloading the game box app, with its title and button labels
 * taken from GameBoxManager's config, using either the upgrade or the download prompt. The dialog
 * is also the link callback for its text views, so a clicked link's result data is passed to
 * JumpRouter together with the owner activity. initData fills the body from the url field, falls
 * back to the download tips, and fills the logo card only when both logo and card values are set.
 * sendTrace is the shared reporter for click events and is also used by DownloadCancelListener.
 */
package app.gamebox;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.download.UrlProjection;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.network.NetworkImageView;

import event.ClickEventTracker;

import util.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadDialog extends ActionDialog implements ResultCallback<String> {
    private final String url;

    DownloadDialog(Activity context, UrlProjection projection, boolean upgrade, String trace) {
        super(context, buildParams(projection, upgrade, trace));
        // The body text is the prompt's tips. GameBoxManager.startDownload writes its hint into
        // downloadPrompt.tips before the callback builds this dialog, so in the download case the
        // dialog shows that hint.
        url = upgrade ? GameBoxManager.getConfig().upgradePrompt.tips :
                GameBoxManager.getConfig().downloadPrompt.tips;
        // The owner activity set here is the one onResult later hands to JumpRouter.
        setOwnerActivity(context);
    }

    /**
     * Constructor for callers that bring their own params and body text; it still forces the same
     * layout, medium width and cancelable setting onto the given params.
     */
    public DownloadDialog(Activity context, AbsDialog.DialogParams params, String url) {
        super(context, params.setMessageRes(LayoutIds.m4399_ope_box_download_dialog_layout)
                .setWidthRes(DimenRes.m4399_dialog_width_medium)
                .setCancelable(true));

        this.url = url;
        setOwnerActivity(context);
    }

    private static AbsDialog.DialogParams buildParams(UrlProjection projection, boolean upgrade, String trace) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_box_download_dialog_layout)
                .setWidthRes(DimenRes.m4399_dialog_width_medium)
                .setCancelable(true)
                .setMessage(upgrade ? GameBoxManager.getConfig().upgradePrompt.title :
                        GameBoxManager.getConfig().downloadPrompt.title)
                .setPositiveText(upgrade ? GameBoxManager.getConfig().upgradePrompt.firstButton :
                        GameBoxManager.getConfig().downloadPrompt.firstButton,
                        new DialogInterface.OnClickListener() {
                            // The positive button only closes the dialog and reports 197, the same
                            // code DownloadCancelListener sends.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                sendTrace(197, trace);
                            }
                        })
                .setNegativeText(upgrade ? GameBoxManager.getConfig().upgradePrompt.secondButton :
                        GameBoxManager.getConfig().downloadPrompt.secondButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The negative button is the one that starts the download. A null
                                // projection skips the start and toast, but the click is still
                                // reported.
                                if (projection != null) {
                                    projection.start();
                                    ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_running);
                                }

                                // The code tells an upgrade click (198) apart from a download
                                // click (196).
                                sendTrace(upgrade ? 198 : 196, trace);
                            }
                        });
        return params;
    }

    /**
     * Puts the hashed trace under intent_external_trace in a JSON body; if building the JSON
     * fails, the error is only printed and no event is sent.
     */
    public static void sendTrace(int code, String trace) {
        try {
            ClickEventTracker.reportEvent(code, new JSONObject()
                    .put("intent_external_trace", HashUtils.encode(trace))
                    .toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Result<String> result) {
        // Reached through the text views' link listener, with the result data used as the jump
        // target.
        JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
    }

    @Override
    protected void initData() {
        AlignTextView content = findViewById(IdRes.m4399_ope_box_download_dialog_content);
        // An empty url falls back to the download prompt tips, even when the dialog was built for
        // an upgrade.
        content.setText(!TextUtils.isEmpty(url) ? url :
                GameBoxManager.getConfig().downloadPrompt.tips,
                ColorRes.m4399_ope_color_de000000, 2f, 14);
        content.setLinkListener(this);

        // Without both logoUrl and cardUrl, the card views are left exactly as the layout defines
        // them.
        if (ResourceUtils.allNotEmpty(GameBoxManager.getConfig().logoUrl, GameBoxManager.getConfig().cardUrl)) {
            setViewInvisible(IdRes.m4399_ope_box_download_dialog_card_ll, true);

            NetworkImageView logo = findViewById(IdRes.m4399_ope_box_download_dialog_NetIv);
            logo.loadUrl(GameBoxManager.getConfig().logoUrl);

            AlignTextView ppsContent = findViewById(IdRes.m4399_ope_box_download_dialog_card_content);
            ppsContent.setText(GameBoxManager.getConfig().cardUrl,
                    ColorRes.m4399_ope_color_bind_skip, 2f, 11);
            ppsContent.setLinkListener(this);
        }
    }
}
