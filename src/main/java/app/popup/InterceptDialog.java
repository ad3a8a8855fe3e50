/*
 * Shows the intercept popup built from a PopupModel: the message text, an optional tips line, an
 * optional detail-link row and two buttons whose listeners come from the caller. The dialog is
 * also the link listener of the content text, so a link tapped there arrives in onResult and is
 * routed by JumpRouter. Tapping the detail row opens the linked topic either through
 * GameBoxLauncher or, when that path's checks fail, as a full-screen web page.
 */
package app.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gamebox.GameBoxLauncher;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.ResultCallback;
import app.operate.Result;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import cn.m4399.operate.anti.BBSFragment;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

final class InterceptDialog extends ActionDialog implements ResultCallback<String> {
    private final PopupModel model;

    InterceptDialog(Activity activity, PopupModel popupModel, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        super(activity, createParams(popupModel, positiveListener, negativeListener));
        // The owner activity is stored because onResult and the detail-row click both read it back
        // later through getOwnerActivity().
        setOwnerActivity(activity);
        this.model = popupModel;
    }

    /**
     * Runs before the superclass constructor completes, so it works only from its arguments. An
     * empty or null tips string selects the normal width and any other text the big one; for
     * example tips "" gives m4399_dialog_width_normal, tips "note" gives
     * m4399_ope_dialog_width_big.
     */
    private static AbsDialog.DialogParams createParams(PopupModel model, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_pay_index_intercept_dialog);
        boolean isLtScreenWidth = TextUtils.isEmpty(model.tips);
        params.setWidthRes(isLtScreenWidth ? DimenRes.m4399_dialog_width_normal : DimenRes.m4399_ope_dialog_width_big);
        // Both button objects always exist in PopupModel, but their names stay null when the JSON
        // listed fewer than two buttons.
        params.setPositiveText(model.firstButton.name, positiveListener);
        params.setNegativeText(model.secondButton.name, negativeListener);
        return params;
    }

    @Override
    public final void onResult(Result<String> result) {
        // Receives the link tapped inside the content text, because initData registers this dialog
        // as that view's link listener; the data string is handed to JumpRouter together with the
        // owner activity.
        JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
    }

    @Override
    protected final void initData() {
        // Each lookup relies on the layout set through setMessageRes in createParams containing
        // these ids.
        AlignTextView alignTextView = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_content);
        TextView textView = (TextView) findViewById(IdRes.m4399_ope_id_tv_tips);
        LinearLayout linearLayout = (LinearLayout) findViewById(IdRes.m4399_ope_id_ll_detail);
        TextView textView2 = (TextView) findViewById(IdRes.m4399_ope_id_tv_detail);
        PopupModel popupModel = this.model;
        alignTextView.setText(popupModel.content, ColorRes.m4399_ope_color_333333, 4.0f, 14);
        // A null or empty tips string just leaves this text view blank.
        textView.setText(popupModel.tips);
        // The detail row appears only when the link has a
        // name.
        linearLayout.setVisibility(TextUtils.isEmpty(popupModel.link.name) ? View.GONE : View.VISIBLE);
        textView2.setText(popupModel.link.name);
        // Links in the content go to onResult of this dialog.
        alignTextView.setLinkListener(this);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InterceptDialog dialog = InterceptDialog.this;
                Activity ownerActivity = dialog.getOwnerActivity();
                PopupModel.LinkInfo linkInfo = dialog.model.link;
                // Each guard logs a warning and returns, so a tap after the activity has gone, or
                // without link data, has no visible effect.
                if (!AppChecks.isActivityAlive(ownerActivity)) {
                    Logger.logErrorValue("WARNING:  error for activity is null");
                    return;
                }
                if (linkInfo == null) {
                    Logger.logErrorValue("WARNING:  error for entity is null");
                    return;
                }
                // Falls back to the in-app web page when the router check fails or the link has no
                // topic id; for example a link JSON without "tid" parses as 0 and always lands
                // here.
                if (!AppChecks.isRouterInstalled() || linkInfo.topicId == 0) {
                    String orientation = HtmlFullScreenFragment54.orientation;
                    HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
                    launcher.setFragmentClass(BBSFragment.class);
                    launcher.setTitle(linkInfo.name);
                    launcher.setNavigation(1);
                    launcher.setUrl(linkInfo.url);
                    launcher.showFullscreen(ownerActivity);
                    return;
                }
                // Otherwise the post is opened through GameBoxLauncher with the topic and forum
                // ids and the FV trace id, launched on the UI thread.
                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_fv);
                launcher.openPostDetail("extra_main_anti", linkInfo.topicId, linkInfo.forumsId);
                launcher.launchOnUiThread(ownerActivity);
            }
        });
    }
}
