/*
 * Renders an AlternatePopup as a manual-review dialog. onCreate binds the popup's texts,
 * visibility rules and dim amount to the layout, and hands the close and switch-account clicks to
 * listeners the caller supplies. The review button, the foreign link and the feedback link open
 * full-screen web pages in onClick, while links inside the texts go through JumpRouter in
 * onResult. Both listener setters must be called before the dialog is created, because onCreate
 * reads them only once. Creating the dialog also shows the ANTI session check, and touches are
 * forwarded to it.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.aga.auth.ForeignFragment;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import floatball.FabController;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.AlternatePopup;
import app.popup2.PopupLink;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;

final class ManualCheckDialog extends SecondaryDialog implements View.OnClickListener,
		ResultCallback<String> {

	/**
	 * Set through setCloseListener and attached to the close icon in onCreate; if it is still null
	 * then, the icon gets no listener.
	 */
	private View.OnClickListener closeListener;

	/**
	 * Set through setAccountListener and attached to the whole switch-account row in onCreate.
	 */
	private View.OnClickListener accountListener;

	private final AlternatePopup popup;

	ManualCheckDialog(Activity activity, AlternatePopup popup) {
		super(activity, new DialogParams()
				.setMessageRes(LayoutIds.m4399_ope_auth_manual_check_dialog)
				.setWidthRes(PaySdk.getInstance().getConfig().isPortrait() ?
						DimenRes.m4399_ope_aga_guest_auth_w_port
						: DimenRes.m4399_ope_aga_guest_auth_w_land));
		setOwnerActivity(activity);

		this.popup = popup;
	}

	@Override
	public void onResult(Result<String> result) {
		JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
	}

	void setCloseListener(View.OnClickListener listener) {
		closeListener = listener;
	}

	void setAccountListener(View.OnClickListener listener) {
		accountListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The review button opens the action button's URL template in a ForeignFragment with
		// navigation mode 1.
		if (v.getId() == IdRes.m4399_ope_id_tv_review) {
			OperateSdk sdk = OperateSdk.getInstance();
			UserModel user = sdk.getUser();

			// The url template is formatted with uid, access token and client id, in that
			// order.
			new HtmlFullScreenFragment54.Launcher()
					.setFragmentClass(ForeignFragment.class)
					.setNavigation(1)
					.setUrl(String.format(popup.actionButton.url, user.uid, user.accessToken,
							sdk.getConfig().basic.clientId))
					.showFullscreen(getOwnerActivity());
			return;
		}
		// Same launch as the review button, but it uses the auth link's URL template with the same
		// three arguments.
		if (v.getId() == IdRes.m4399_ope_id_atv_foreign) {
			OperateSdk sdk = OperateSdk.getInstance();
			UserModel user = sdk.getUser();

			new HtmlFullScreenFragment54.Launcher()
					.setFragmentClass(ForeignFragment.class)
					.setNavigation(1)
					.setUrl(String.format(popup.autLink.url, user.uid, user.accessToken,
							sdk.getConfig().basic.clientId))
					.showFullscreen(getOwnerActivity());
			return;
		}
		// 提交反馈
		if (v.getId() == IdRes.m4399_ope_id_atv_link) {
			// Credentials are appended only to https feedback URLs on my.portal.example; a null
			// or other URL is opened unchanged.
			PopupLink link = popup.link;
			String url = link.url;
			if (null != url && isFeedbackUrl(url)) {
				url += "&udid=" + OperateSdk.getInstance().getUdid()
						+ "&uid=" + OperateSdk.getInstance().getUser().uid
						+ "&accessToken=" +
						OperateSdk.getInstance().getUser().accessToken;
			}
			// Unlike the two branches above, feedback pages open in UCFragment; a URL that fails
			// the check is passed on as it is, including null.
			new HtmlFullScreenFragment54.Launcher()
					.setFragmentClass(UCFragment.class)
					.setNavigation(1)
					.setUrl(url)
					.showFullscreen(getOwnerActivity());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside taps do not dismiss the dialog; it can be closed through the close icon when
		// that icon is shown.
		setCanceledOnTouchOutside(false);

		ImageView close = (ImageView) findViewById(IdRes.m4399_ope_id_iv_close);
		LinearLayout accountLayout = (LinearLayout) findViewById(IdRes.m4399_ope_id_ll_account);
		TextView account = (TextView) findViewById(IdRes.m4399_ope_id_tv_account);

		AlignTextView title = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_title);
		AlignTextView warn = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_warn_tip);
		AlignTextView tip = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_tip);
		AlignTextView foreign = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_foreign);
		AlignTextView link = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_link);
		TextView review = (TextView) findViewById(IdRes.m4399_ope_id_tv_review);
		AlignTextView destroy = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_destroy);

		AlternatePopup p = popup;
		// The close icon is hidden when the close button's func is null or empty.
		close.setVisibility(TextUtils.isEmpty(p.closeButton.func) ? View.GONE : View.VISIBLE);
		// INVISIBLE rather than GONE keeps the row's space in the layout when the switch-account
		// button is hidden.
		accountLayout.setVisibility(p.switchAccountButton.show ? View.VISIBLE : View.INVISIBLE);
		account.setText(p.switchAccountButton.name);
		title.setText(p.title, ColorRes.m4399_ope_color_333333, 3, 15);
		ImageView warnIcon = (ImageView) findViewById(IdRes.m4399_ope_id_iv_warn_tip);
		warn.setText(p.errTips, ColorRes.m4399_ope_color_ff5b45, 2, 12);
		warnIcon.setVisibility(p.errTipsIcon == 1 ? View.VISIBLE : View.GONE);
		// The warning row is shown if either the icon or the text is visible; this check comes
		// after warn.setText, so it reads the visibility the text ends up with.
		findViewById(IdRes.m4399_ope_id_ll_warn_tip)
				.setVisibility(warnIcon.getVisibility() == View.VISIBLE ||
						warn.getVisibility() == View.VISIBLE ?
						View.VISIBLE : View.GONE
				);
		tip.setText(p.tips, ColorRes.m4399_ope_color_bbbbbb, 2, 13);
		foreign.setText(p.autLink.name, ColorRes.m4399_ope_color_primary, 2, 13);
		link.setText(p.link.name, ColorRes.m4399_ope_color_primary, 2, 13);
		// The divider appears only when both links are visible, while their container below
		// appears when at least one is.
		findViewById(IdRes.m4399_ope_id_view_line)
				.setVisibility(foreign.getVisibility() == View.VISIBLE &&
						link.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		findViewById(IdRes.m4399_ope_id_ll_link)
				.setVisibility(foreign.getVisibility() == View.VISIBLE ||
						link.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		// An empty or null action-button name removes the review button entirely.
		if (TextUtils.isEmpty(p.actionButton.name)) {
			review.setVisibility(View.GONE);
		} else {
			review.setVisibility(View.VISIBLE);
			review.setText(p.actionButton.name);
		}
		destroy.setText(p.lawContent.content, ColorRes.m4399_ope_color_bbbbbb, 2, 11);

		// The listeners are read here once, so setting them after onCreate has no effect on these
		// views.
		close.setOnClickListener(closeListener);
		accountLayout.setOnClickListener(accountListener);
		link.setOnClickListener(this);
		review.setOnClickListener(this);
		foreign.setOnClickListener(this);

		title.setLinkListener(this);
		warn.setLinkListener(this);
		tip.setLinkListener(this);
		link.setLinkListener(this);
		foreign.setLinkListener(this);
		destroy.setLinkListener(this);

		// The popup's transparency becomes the window's dim amount, the share of darkening behind
		// the dialog from 0 to 1.
		float alpha = p.transparency;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = alpha;
		window.setAttributes(params);
		OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.ANTI);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		OperateSdk.getInstance().getSessionCheck().dispatchTouch(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Matches the scheme case-insensitively (https only), the host exactly, and a path starting
	 * with "/feedback/".
	 */
	private static boolean isFeedbackUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String path = uri.getPath();
		return "https".equalsIgnoreCase(scheme)
				&& "my.portal.example".equalsIgnoreCase(uri.getHost())
				&& path != null && path.startsWith("/feedback/");
	}
}
