/*
 * Asks the server for a VIP coupon dialog and shows it, or falls back to Coupons.requestCoupons
 * when the response is not a success. Each request sends device params, user state, game key and
 * the "connects" string saved from the previous response. CouponResponse.isSuccess stores any new
 * connects per user before judging success, and parse copies the title and button settings out of
 * the config object. CouponDialog builds one pager page per coupon, tracks the selected page, sets
 * up its buttons from the response and sends clicks to handleAction. handleAction opens the game
 * box or coupon center, or closes the dialog, and reports a log JSON.
 */
package cn.m4399.operate.coupon;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.StyleIds;

import app.gamebox.GameBoxLauncher;
import app.gamebox.SdkTagBuilder;

import event.ClickEventTracker;

import app.coupon.Coupons;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;

import app.store2.PrefStore;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;

import cn.m4399.operate.component.MaxHeightScrollView;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.Request;

import app.json.callback.JsonResultHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class VipCoupon {

	/**
	 * 显示专属的优惠券。
	 */
	public static void show() {
		HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
		params.put("state", OperateSdk.getInstance().getUser().state);
		params.put("game_key", PaySdk.getInstance().getConfig().getGameKey());
		// Sends back the connects value saved by an earlier response for this user; an empty
		// string is sent when none is stored yet.
		final String key = getConnectsKey();
		params.put("connects", PrefStore.getStringValue(key, ""));

		Request request = Request.post();
		request.setUrl("https://m.api.example/openapiv2/gbcoupon-vipNew.html");
		request.addBodyParams(params);
		request.enqueueAs(CouponResponse.class, new ResultCallback<CouponResponse>() {
			@Override
			public void onResult(Result<CouponResponse> result) {
				if (result.isSuccess()) {
					// The dialog opens on whichever activity is current when the response arrives.
					new CouponDialog(OperateSdk.getInstance().getCurrentActivity(), result.getData()).show();
				} else {
					// Any failed request, or a body without code 200 and a result, falls back to
					// the general coupon request.
					Coupons.requestCoupons();
				}
			}
		});
	}

	private static final class CouponDialog extends AbsDialog {

		/**
		 * Static and shared by all dialog instances, so the static handleAction can read it; each
		 * new CouponDialog overwrites it.
		 */
		private static CouponResponse couponData;
		/**
		 * Starts at 0 and changes only in onPageSelected, so without a swipe the first coupon is
		 * used.
		 */
		private int selectedIndex;
		/**
		 * 记录操作行为的日志数据：vip_month、uid，操作后追加 coupon_id 和 goto（sdk/box）。
		 */
		private String logData;

		/**
		 * Static because it must run in the super call, before the instance exists.
		 */
		private static DialogParams dialogParams() {
			DialogParams p = new DialogParams();
			p.setMessageRes(LayoutIds.m4399_ope_vip_coupon_new_dialog);
			p.setWidthRes(DimenRes.m4399_operate_vip_new_dialog_width);
			p.setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Content_Translucent);
			return p;
		}

		CouponDialog(Activity activity, CouponResponse response) {
			super(activity, dialogParams());

			couponData = response;

			setOwnerActivity(activity);
		}

		@Override
		protected void initViews() {
		}

		@Override
		public void dismiss() {
			// Every dismissal, including the close icon and the close actions in handleAction,
			// then triggers Coupons.requestCoupons.
			super.dismiss();
			Coupons.requestCoupons();
		}

		@Override
		protected void initData() {
			// Reported each time the dialog's data is initialised.
			ClickEventTracker.reportEventId(161);
			((MaxHeightScrollView) findViewById(IdRes.m4399_ope_id_dialog_max_scroll))
				.setMaxHeight(DimenRes.m4399_operate_dialog_max_height);

			// init ViewPager
			ViewPager viewpager = (ViewPager) findViewById(IdRes.m4399_ope_vip_coupon_new_viewPager);

			VipCouponPagerAdapter pageAdapter = new VipCouponPagerAdapter();
			// Pages follow array order, so a page index equals an array index; handleAction relies
			// on this when it reads the coupon id at selectedIndex.
			for (int i = 0, size = couponData.coupons.length(); i < size; i++) {
				pageAdapter.addItem(new VipCouponPagerAdapter.CouponItem(couponData.coupons.optJSONObject(i)));
			}
			viewpager.setAdapter(pageAdapter);
			viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					selectedIndex = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			// Keeps every page alive, so no page is destroyed and re-inflated while swiping.
			viewpager.setOffscreenPageLimit(pageAdapter.getCount());

			// 颜色指示条
			final UnderlinePageIndicator lineIndicator =
				(UnderlinePageIndicator) findViewById(
					IdRes.m4399_ope_vip_coupon_line_indicator);

			// With one coupon or none the indicator is hidden. Otherwise it is attached through
			// setOnPageChangeListener, which runs next to the listener added above.
			if (pageAdapter.getCount() <= 1) {
				lineIndicator.setVisibility(View.GONE);
			} else {
				lineIndicator.setViewPager(viewpager);
			}

			// 设置弹框标题
			setText(IdRes.m4399_ope_id_tv_coupon_dialog_title, Html.fromHtml(couponData.title));

			// The get button and the box button both use the ok func and url; only the cancel
			// button uses the cancel pair.
			setClickListener(IdRes.m4399_ope_id_btn_coupon_get, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAction(
						CouponDialog.this, couponData.okFunc,
						couponData.okUrl);
				}
			});
			setClickListener(IdRes.m4399_ope_id_btn_coupon_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAction(CouponDialog.this, couponData.cancelFunc,
						couponData.cancelUrl);
				}
			});
			setClickListener(IdRes.m4399_ope_id_btn_coupon_box, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAction(
						CouponDialog.this, couponData.okFunc,
						couponData.okUrl);
				}
			});
			setClickListener(IdRes.m4399_ope_id_iv_coupon_close, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// With both buttons, the two-button row is toggled and both labels are set. With only
			// ok, the single get button is toggled and labelled. With only cancel or neither,
			// nothing changes here.
			if (couponData.cancelButton == null || couponData.okButton == null) {
				if (couponData.okButton != null) {
					setViewInvisible(IdRes.m4399_ope_id_btn_coupon_get, true);
					setText(IdRes.m4399_ope_id_btn_coupon_get, couponData.okName);
				}
			} else {
				setViewInvisible(IdRes.m4399_ope_id_rl_coupon_btn_parent, true);
				setText(IdRes.m4399_ope_id_btn_coupon_cancel, couponData.cancelName);
				setText(IdRes.m4399_ope_id_btn_coupon_box, couponData.okName);
			}
			// The close icon is toggled only when the response has no btn_x object.
			if (couponData.closeButton == null) {
				setViewInvisible(IdRes.m4399_ope_id_iv_coupon_close, false);
			}
			//初始化 log 数据
			try {
				// logData starts as {"vip_month":1,"uid":...}; the coupon actions in handleAction
				// add coupon_id and goto before reporting. If a JSONException is thrown, logData
				// stays null.
				JSONStringer json = new JSONStringer().object();
				json.key("vip_month").value(1);
				json.key("uid").value(OperateSdk.getInstance().getUser().uid);
				json.endObject();
				logData = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		static void handleAction(
			CouponDialog dialog, String action,
			String param) {
			// The action is the func string from the response; any unlisted value does nothing.
			switch (action) {
				case "jump-to-game-box-activies":
					GameBoxLauncher boxLauncher = new GameBoxLauncher();
					boxLauncher.setTraceFromId(ResourceIds.m4399_ope_coupon_new_dialog_from);
					// The game id is the last URL path segment without ".html"; a path ending in
					// 123.html gives 123, and a non-numeric segment makes parseInt throw.
					int gameId =
						Integer.parseInt(
							Uri.parse(param).getLastPathSegment().replace(".html", "")
						);
					boxLauncher.openActivityDetail(gameId,
						param);
					boxLauncher.launchOnUiThread(dialog.getOwnerActivity());
					// This branch reports logData without coupon_id or goto.
					ClickEventTracker.reportEvent(37,
						dialog.logData);
					break;
				case "jump-to-post-coupon":
					try {
						JSONObject log = new JSONObject(dialog.logData);
						// The coupon id comes from the page currently shown, and goto "box" marks
						// that the user left for the box.
						log.put("coupon_id",
							couponData.coupons.optJSONObject(dialog.selectedIndex).optString("id"));
						log.put("goto", "box");
						dialog.logData = String
							.valueOf(log);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					GameBoxLauncher couponLauncher = new GameBoxLauncher();
					couponLauncher.openCouponCenter(
						couponData.coupons.optJSONObject(dialog.selectedIndex)
							.optString("id"));
					SdkTagBuilder sdkTagBuilder =
						new SdkTagBuilder();
					// The trace tag is built from two resource strings, appended in this order.
					sdkTagBuilder.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_coupon_new_dialog_from));
					sdkTagBuilder.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_coupon_new_jump_to_from));
					couponLauncher.setTraceFrom(sdkTagBuilder);
					couponLauncher.launchOnUiThread(dialog.getOwnerActivity());
					ClickEventTracker.reportEvent(36,
						dialog.logData);
					break;
				case "close_get":
					try {
						JSONObject log = new JSONObject(dialog.logData);
						log.put("coupon_id",
							couponData.coupons.optJSONObject(dialog.selectedIndex).optString("id"));
						// goto "sdk" marks that the coupon was taken inside the SDK. A success
						// toast is shown, and the dismiss below also triggers requestCoupons.
						log.put("goto", "sdk");
						dialog.logData = String
							.valueOf(log);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ActivityHelper.showToastRes(ResourceIds.m4399_ope_account_coupon_dialog_get_success);
					dialog.dismiss();
					ClickEventTracker.reportEvent(39,
						dialog.logData);
					break;
				case "close":
					dialog.dismiss();
					// Plain close reports the base logData unchanged.
					ClickEventTracker.reportEvent(38,
						dialog.logData);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The key includes the uid, so one user's connects value is never sent for another user.
	 */
	static String getConnectsKey() {
		return "key_vip_coupon_connects_" + OperateSdk.getInstance().getUser().uid;
	}

	private static final class CouponResponse implements JsonResultHandler {

		String title;
		String cancelName;
		String cancelFunc;
		String cancelUrl;
		String okName;
		String okFunc;
		String okUrl;

		JSONArray coupons;
		JSONObject config;
		JSONObject cancelButton;
		JSONObject okButton;
		JSONObject closeButton;

		@Override
		public boolean isSuccess(int code, JSONObject data) {
			// Connects are saved even when the response is judged a failure, so the next show
			// sends them back.
			JSONObject connects = data.optJSONObject("connects");
			if (connects != null) {
				PrefStore.saveString(VipCoupon.getConnectsKey(),
					String.valueOf(connects));
			}
			// Success needs code 200 in the body and a non-null "result"; anything else makes
			// show fall back.
			return data.optInt("code") == 200 &&
				!data.isNull("result");
		}

		@Override
		public void parse(JSONObject data) {
			// A missing config leaves the title and all button fields null. A missing button
			// object leaves its name, func and url null, which initData treats as an absent
			// button.
			coupons = data.optJSONArray("coupons");
			config = data.optJSONObject("config");
			if (config != null) {
				title = config.optString("title");
				cancelButton = config.optJSONObject("btn_cancel");
				if (cancelButton != null) {
					cancelName = cancelButton.optString("name");
					cancelFunc = cancelButton.optString("func");
					cancelUrl = cancelButton.optString("url");
				}
				okButton = config.optJSONObject("btn_ok");
				if (okButton != null) {
					okName = okButton.optString("name");
					okFunc = okButton.optString("func");
					okUrl = okButton.optString("url");
				}

				closeButton = config.optJSONObject("btn_x");
			}
		}
	}
}
