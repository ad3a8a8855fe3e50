/*
 * Fills the retain dialog's content area in one of two modes chosen by couponMode. Coupon mode
 * shows a title and a coupon card built from OrderModel's coupon. The other mode shows the
 * interrupt text, or a VIP card from VipViewBinder when the reply carried one, plus a link that
 * can open CouponWebDialog. In both modes it logs a show event whose id depends on the mode.
 */
package app.pay.vip;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.operate.ResourceUtils;
import app.operate.SdkContext;

import app.order.OrderModel;

import cn.m4399.operate.recharge.coupon.Coupon;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

import event.ClickEventTracker;

import java.util.Locale;

final class RetainDialog extends ActionDialog {
  final PayRetainHelper owner;
  final boolean couponMode;
  final OrderModel payManager;
  final PayInfoResponse.VipDetail payInfo;
  final Activity activity;

  /**
   * activity goes to the base dialog, and activity1 is kept as the owner of any web dialog the
   * link opens; PayRetainHelper passes the same activity for both.
   */
  RetainDialog(PayRetainHelper owner, FragmentActivity activity, AbsDialog.DialogParams config,
      boolean couponMode, OrderModel payManager, PayInfoResponse.VipDetail payInfo, FragmentActivity activity1) {
    super(activity, config);
    this.owner = owner;
    this.couponMode = couponMode;
    this.payManager = payManager;
    this.payInfo = payInfo;
    this.activity = activity1;
  }

  @Override
  protected void initData() {
    LinearLayout mLlRetainContent =
        (LinearLayout) findViewById(IdRes.m4399_ope_pay_retain_content_ll);
    if (couponMode) {
      Coupon coupon = payManager.getCoupon();
      // The title resource is formatted with the quota and parsed as HTML, so markup in either is
      // rendered.
      setText(IdRes.m4399_id_tv_dialog_title, Html.fromHtml(
          String.format(Locale.CHINA, ResourceUtils.getResources()
              .getString(ResourceIds.m4399_ope_pay_retain_coupon_title), coupon.quota)));

      View couponView = SdkContext.inflateLayout(LayoutIds.m4399_ope_pay_retain_coupon_content);
      mLlRetainContent.addView(couponView);

      ViewGroup couponViewGroup = (ViewGroup) couponView;
      TextView tvIcon = (TextView) couponViewGroup.findViewById(
          IdRes.m4399_ope_pay_retain_coupon_tv_icon);
      TextView tvMoney =
          (TextView) couponViewGroup.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_money);
      TextView tvMinRecharge = (TextView) couponViewGroup.findViewById(
          IdRes.m4399_ope_pay_retain_coupon_tv_min_recharge);
      TextView tvCouponName =
          (TextView) couponViewGroup.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_name);
      TextView tvPeriod =
          (TextView) couponViewGroup.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_period);

      int iconType = coupon.iconType;
      // iconType 0 hides the badge; 1 picks the exclusive background, and any other non-zero value
      // picks the VIP one.
      tvIcon.setVisibility(iconType == 0 ? View.GONE : View.VISIBLE);
      tvIcon.setText(coupon.iconTitle);
      tvIcon.setBackgroundResource(
          iconType == 1 ? DrawableIds.m4399_ope_coupon_shape_icon_available_exclusive
              : DrawableIds.m4399_ope_coupon_shape_icon_available_vip);
      tvMoney.setText(String.valueOf(coupon.quota));
      int minRecharge = coupon.minRecharge;
      // A minimum of 0 shows the no-threshold text; for example, 50 formats the condition string
      // with 50.
      if (minRecharge == 0) {
        tvMinRecharge.setText(
            ResourceUtils.getString(ResourceIds.m4399_ope_pay_retain_coupon_no_threshold));
      } else {
        tvMinRecharge.setText(ResourceUtils.getStringFormat(
            ResourceIds.m4399_ope_message_pay_success_condition, minRecharge));
      }
      // The coupon name is parsed as HTML, as the title is.
      tvCouponName.setText(Html.fromHtml(coupon.name));
      tvPeriod.setText(
          ResourceUtils.getStringFormat(ResourceIds.m4399_ope_message_coupon_period, coupon.period));
    } else {
      owner.getClass();
      PayInfoResponse.VipDetail current = payInfo;
      // A null card means the interrupt content was not a JSON object, so plain text is shown
      // instead.
      if (current.interruptCard == null) {
        View contentView = SdkContext.inflateLayout(LayoutIds.m4399_ope_pay_retain_dialog_content);
        mLlRetainContent.addView(contentView);

        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Moves the text up by 4 dp and keeps the other margins.
        params.setMargins(params.leftMargin, ResourceUtils.dpToPx(-4), params.rightMargin,
            params.bottomMargin);

        TextView mContentTv =
            (TextView) contentView.findViewById(IdRes.m4399_ope_pay_retain_content);
        mContentTv.setText(current.interruptContent);
      } else {
        View contentView = SdkContext.inflateLayout(LayoutIds.m4399_ope_pay_vip_card);
        mLlRetainContent.addView(contentView);

        // false selects the compact card styling in bindVipCard.
        VipViewBinder.bindVipCard((ViewGroup) contentView, current.interruptCard, false);
      }

      setViewInvisible(IdRes.m4399_ope_pay_retain_know, true);
      setViewInvisible(IdRes.m4399_ope_pay_retain_know_arrow, true);
      // linkName is null when the reply had no link object.
      setText(IdRes.m4399_ope_pay_retain_know, current.linkName);
      setClickListener(IdRes.m4399_ope_pay_retain_know, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The URL is read from payInfo at click time, not when the dialog is built.
          String url = payInfo.linkUrl;
          // Open the vip rule page in a web dialog when a link is given
          if (!TextUtils.isEmpty(url)) {
            AbsDialog.DialogParams config = new AbsDialog.DialogParams();
            config.setMessageRes(LayoutIds.m4399_ope_uc_vice_dialog);
            config.setWidthRes(-1);
            config.setCancelable(true);
            config.setThemeRes(StyleIds.m4399_Operate_Pay_PelnoTo_Theme);
            config.setAnimationRes(StyleIds.m4399_Operate_Anim_New_UserCenterDialog);
            new CouponWebDialog(activity, url, config).show();
          }
          // The click is logged even when no URL is set and nothing opens.
          ClickEventTracker.reportEventId(139);
        }
      });
    }

    // Logged after the content is built, in both modes.
    ClickEventTracker.reportEventId(couponMode ? 136 : 135);
  }
}
