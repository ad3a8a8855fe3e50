/*
 * Builds and refreshes the channel payment panel: the list of payment channels, the order summary
 * with original price, discount and payable amount, the coupon row, and the coupon tip strip.
 * bindView wires the navigation bar, the channel list with its adapter and listeners, and the
 * expander. It then calls bindOrderInfo and the tip methods. bindOrderInfo runs again from
 * onChannelSelected, the coupon selector callback and OrderRefreshCallback, so it sets every view
 * it touches rather than relying on a fresh layout. The listeners read and write the package
 * fields channelListExpanded, couponChosen and moreCouponTipShown directly.
 */
package app.payment.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ItemAdapter;
import app.order.OrderModel;
import app.operate.ResourceUtils;
import app.pay.vip.PayInfoResponse;
import app.pay.vip.VipViewBinder;
import app.recharge.RechargeManager;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.pay.params.PayParams;
import cn.m4399.operate.recharge.channel.ChannelFragment;
import cn.m4399.operate.recharge.coupon.Coupon;
import cn.m4399.operate.recharge.coupon.CouponSelectorDialog;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.NavigationBar;

public final class ChannelPayPanel extends PayPanelBase {
  /**
   * Created by CouponSelectorClickListener; ChannelItemClickListener dismisses it if it is still
   * showing when the channel changes.
   */
  CouponSelectorDialog couponDialog;
  /**
   * Set by bindView and by ExpanderClickListener, and passed with every channel change reported to
   * the params.
   */
  boolean channelListExpanded;

  /**
   * The coupon listeners cast this to ChannelFragment to report coupon changes.
   */
  ChannelRequest presenter;
  /**
   * True once showMoreCouponTip has made the tip strip a clickable invite; showAutoSelectedTip
   * clears it. After a manual coupon choice, the strip is hidden only while this is false.
   */
  boolean moreCouponTipShown;
  /**
   * Whether the user picked a coupon. While false, OrderRefreshCallback replaces the order's
   * coupon with the code for its channel, and the auto-selected notice may show.
   */
  boolean couponChosen;
  /** Layout text size of the payable confirm figure, in pixels, captured before any enlarging. */
  private float payableConfirmTextSizePx;

  /**
   * currentOrder() must be set before this runs, because the channel list, summary and tips all
   * read it without a null check. The listeners created here all hold this panel instance and the
   * panel view, so later clicks update the same state.
   */
  @Override
  public final void bindView(
      AbsActivity activity,
      View panel,
      boolean channelListExpanded,
      boolean couponChosen,
      PayParams params,
      ChannelRequest presenter) {
    this.channelListExpanded = channelListExpanded;
    this.couponChosen = couponChosen;
    this.presenter = presenter;

    NavigationBar bar = new NavigationBar(panel);
    bar.setOnReturnClick(new BackClickListener(activity));
    bar.setTitle(ResourceIds.m4399_ope_pay_action_4399);
    bar.addTool(LayoutIds.m4399_ope_pay_faq_entry_short, new FaqClickListener(activity));

    // getChannels returns the rows for the current expanded state, and others holds the rows the
    // expander appends later.
    ChannelRankList channels = new ChannelRankList(currentOrder().getChannelId());
    final ListView listView = panel.findViewById(IdRes.m4399_ope_pay_channel_list);
    final ItemAdapter adapter =
        new ItemAdapter(
            listView,
            channels.getChannels(channelListExpanded),
            ChannelViewHolder.class,
            LayoutIds.m4399_ope_pay_channel_item);

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(
        new ChannelItemClickListener(this, adapter, activity, panel, params));
    adapter.setSelectedTester(new ChannelStateRenderer());
    adapter.setEnableTester(new ChannelFilter());

    View expander = panel.findViewById(IdRes.m4399_ope_pay_channel_expander);
    // The expander is wired only when the list is collapsed and hidden channels exist. Otherwise
    // it is hidden, and the list gets the same 6 dp bottom padding that ExpanderClickListener
    // applies after expanding.
    if (!channelListExpanded && !channels.others.isEmpty()) {
      // Click view to expand all channels.
      View.OnClickListener expanderListener =
          new ExpanderClickListener(this, listView, adapter, channels);
      View clickTarget = panel.findViewById(IdRes.m4399_ope_pay_channel_expander);
      if (clickTarget != null) {
        clickTarget.setClickable(true);
        clickTarget.setFocusable(true);
        clickTarget.setOnClickListener(expanderListener);
      }
    } else {
      // Tips will be invisible when expanded.
      expander.setVisibility(View.GONE);
      listView.setPadding(0, 0, 0, ResourceUtils.dpToPx(6));
    }

    // Show order information
    bindOrderInfo(activity, panel);

    // Handy-pay channels get no coupon tips. The auto-selected notice is bound first, and
    // showMoreCouponTip then overwrites the same strip when pay info has a coupon.
    if (!currentOrder().getChannel().isHandyPay()) {
      // Show pre-selected coupon.
      if (!couponChosen) showAutoSelectedTip(panel);

      // Show more coupon
      if (RechargeManager.getInstance().getPayInfo().hasCoupon()) showMoreCouponTip(activity, panel);
    }
  }

  /**
   * Rebinds the VIP banner, order summary, confirm figures and coupon row from currentOrder()
   * after each channel or coupon change, so each branch sets visibility, text and size explicitly.
   */
  final void bindOrderInfo(Activity activity, View panel) {
    PayInfoResponse.VipDetail vipDetail = RechargeManager.getInstance().getPayInfo().getVipDetail();
    VipViewBinder.bindVipBanner((ViewGroup) panel, vipDetail);

    final OrderModel order = currentOrder();
    int payable = order.computeAssign();
    ((TextView) panel.findViewById(IdRes.m4399_ope_pay_order_commodity))
        .setText(order.getCommodity().getDisplayText());
    ((TextView) panel.findViewById(IdRes.m4399_ope_pay_order_payable))
        .setText(String.valueOf(payable));

    // Update discount if any
    int origin = order.origin.getMoney();
    // Example: origin 100 and computeAssign() 80 give a discount of 20, which shows the
    // struck-through original and the discount rows. If computeAssign() is not below origin, the
    // discount is zero or negative and those rows are hidden.
    int discount = origin - order.computeAssign();
    boolean hasDiscount = discount > 0;
    if (hasDiscount) {
      TextView tv = panel.findViewById(IdRes.m4399_ope_pay_order_origin);
      // Whether or not the user has selected a coupon, the amount of the original order of the UI does not change.
      tv.setText(
          ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_order_payable_short, origin));
      Paint tvPaint = tv.getPaint();
      tvPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      tvPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

      tv = panel.findViewById(IdRes.m4399_ope_pay_order_discount);
      tv.setText(
          ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_order_discount_short, discount));
    }
    panel.findViewById(IdRes.m4399_ope_pay_order_money_container)
        .setVisibility(hasDiscount ? View.VISIBLE : View.GONE);

    TextView txt = panel.findViewById(IdRes.m4399_ope_pay_order_payable_confirm);
    txt.setText(String.valueOf(order.computeAssign()));
    // The layout size is captured once, on the first bind, before the no-discount branch can
    // enlarge the figure; a later bind with a discount restores this size.
    if (payableConfirmTextSizePx == 0) payableConfirmTextSizePx = txt.getTextSize();

    txt = panel.findViewById(IdRes.m4399_ope_pay_order_discount_confirm);
    if (hasDiscount) {
      ((TextView) panel.findViewById(IdRes.m4399_ope_pay_order_payable_confirm))
          .setTextSize(TypedValue.COMPLEX_UNIT_PX, payableConfirmTextSizePx);
      txt.setVisibility(View.VISIBLE);
      txt.setText(
          ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_order_discount_short, discount));
    } else {
      txt.setVisibility(View.GONE);
      txt = panel.findViewById(IdRes.m4399_ope_pay_order_payable_confirm);
      // setTextSize(float) takes sp, so without a discount the figure is shown at 24 sp.
      txt.setTextSize(24);
    }

    // Coupons are disabled in this mode; the coupon row is then not clickable.
    final OrderModel couponOrder = currentOrder();
    // bindCouponRow state codes: 1 is a selected coupon with icon, 2 is selected without icon, 3
    // is coupons available, 4 is none available, and 5 is a disabled, non-clickable row.
    if (RechargeManager.getInstance().isCouponRequired()) {
      String disabledString = ResourceUtils.getString(ResourceIds.m4399_ope_pay_coupon_disabled_bz_mode);
      bindCouponRow(5, null, panel, disabledString);
    } else {
      if (couponOrder.getChannel().isHandyPay()) {
        String noAvailable = ResourceUtils.getString(ResourceIds.m4399_ope_pay_coupon_money_unavailable);
        bindCouponRow(5, null, panel, noAvailable);
      } else if (RechargeManager.getInstance().getCouponStore().data.coupons.size() > 0) {
        if (couponOrder.hasCoupon()) {
          Coupon coupon = couponOrder.getCoupon();
          // A coupon with an empty iconTitle is shown without the icon badge.
          int state = TextUtils.isEmpty(coupon.iconTitle) ? 2 : 1;
          String content = ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_coupon_selected, coupon.quota);
          bindCouponRow(state, coupon, panel, content);
        } else {
          int available = RechargeManager.getInstance().getCoupons().size();
          boolean hasAvailable = available > 0;
          String tip =
              hasAvailable
                  ? ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_coupon_available_fmt, available)
                  : ResourceUtils.getString(ResourceIds.m4399_ope_pay_coupon_none_available);
          bindCouponRow(hasAvailable ? 3 : 4, null, panel, tip);
        }
      } else {
        String disabledString = ResourceUtils.getString(ResourceIds.m4399_ope_pay_coupon_none_available);
        bindCouponRow(4, null, panel, disabledString);
      }
      // 优惠券
      panel
          .findViewById(IdRes.m4399_ope_pay_success_coupon_ll_container)
          .setOnClickListener(new CouponSelectorClickListener(this, activity, panel));
    }
  }

  /**
   * Each case resets the enabled flag, text color, background, arrow and icon, so no earlier state
   * lingers. Only state 1 reads coupon, so the other states accept null. An unknown type changes
   * only the text.
   */
  private static void bindCouponRow(int type, Coupon coupon, View panel, String title) {
    View container = panel.findViewById(IdRes.m4399_ope_pay_success_coupon_ll_container);
    TextView tvIcon = panel.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_icon);
    TextView tvState = panel.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_desc);
    TextView arrow = panel.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_arrow);
    tvState.setText(title);
    switch (type) {
        // Disabled text color with arrow, no icon
      case 4:
        container.setEnabled(true);
        tvState.setTextColor(ResourceUtils.getColor(ColorRes.m4399_rec_color_disabled));
        tvState.setBackground(null);
        arrow.setVisibility(View.VISIBLE);
        tvIcon.setVisibility(View.GONE);
        break;
      case 2:
        // Orange text with arrow, no icon.
        container.setEnabled(true);
        tvState.setTextColor(ResourceUtils.getColor(ColorRes.m4399_ope_color_ffa92d));
        tvState.setBackground(null);
        arrow.setVisibility(View.VISIBLE);
        tvIcon.setVisibility(View.GONE);
        break;
      case 1:
        // Orange text with coupon icon and arrow
        container.setEnabled(true);
        tvState.setTextColor(ResourceUtils.getColor(ColorRes.m4399_ope_color_ffa92d));
        tvState.setBackground(null);
        tvIcon.setVisibility(View.VISIBLE);
        tvIcon.setText(coupon.iconTitle);
        tvIcon.setBackgroundResource(
            coupon.iconType == 1
                ? DrawableIds.m4399_ope_pay_coupon_shape_icon
                : DrawableIds.m4399_ope_pay_coupon_shape_icon_vip);
        arrow.setVisibility(View.VISIBLE);
        break;
      case 5:
        // Not clickable: disabled text, no arrow, no icon
        container.setEnabled(false);
        tvState.setTextColor(ResourceUtils.getColor(ColorRes.m4399_rec_color_disabled));
        tvState.setBackground(null);
        arrow.setVisibility(View.GONE);
        tvIcon.setVisibility(View.GONE);
        break;
      case 3:
        // Available coupons: white text on tip background with arrow, no icon
        container.setEnabled(true);
        tvState.setTextColor(ResourceUtils.getColor(ColorRes.m4399_ope_color_ffffff));
        tvState.setBackgroundResource(DrawableIds.m4399_ope_pay_coupon_tip_shape_icon);
        arrow.setVisibility(View.VISIBLE);
        tvIcon.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * In coupon-required mode this only hides the strip. Otherwise it turns the strip into a
   * clickable invite that names the delayed coupon from pay info.
   */
  final void showMoreCouponTip(Activity activity, View panel) {
    // No coupon tip while coupons are disabled.
    if (RechargeManager.getInstance().isCouponRequired()) {
      showTipLayout(View.GONE, panel);
      return;
    }
    LinearLayout container = showTipLayout(View.VISIBLE, panel);
    moreCouponTipShown = true;

    // Tapping the invite opens the receive dialog; once that dialog is dismissed, its dismiss
    // listener reloads the coupons.
    container.setOnClickListener(new CouponButtonClickListener(this, activity, panel));
    container.setEnabled(true);
    TextView tipsTxt = (TextView) panel.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_tip);
    ImageView tipsIcon = (ImageView) panel.findViewById(IdRes.m4399_ope_pay_success_coupon_iv_tip);
    String tips =
        ResourceUtils.getStringFormat(
            ResourceIds.m4399_ope_coupon_more_receiver,
            RechargeManager.getInstance().getPayInfo().getCoupons().delayed.name);
    tipsTxt.setText(tips);
    tipsTxt.setTextColor(ResourceUtils.getColor(ColorRes.m4399_ope_color_ff5b45));
    Drawable icon = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pay_finger_1);
    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
    tipsTxt.setCompoundDrawables(icon, null, null, null);
    tipsIcon.setVisibility(View.VISIBLE);
  }

  /**
   * Acts only when the order already holds a coupon. It makes the shared strip a non-clickable
   * notice and clears moreCouponTipShown, so a later manual choice hides the strip.
   */
  final void showAutoSelectedTip(View panel) {
    if (currentOrder().hasCoupon()) {
      LinearLayout container = showTipLayout(View.VISIBLE, panel);
      TextView tipsTxt = (TextView) panel.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_tip);
      ImageView tipsIcon =
          (ImageView) panel.findViewById(IdRes.m4399_ope_pay_success_coupon_iv_tip);
      String tips = ResourceUtils.getString(ResourceIds.m4399_ope_coupon_auto_selected);
      tipsTxt.setText(tips);
      tipsTxt.setTextColor(ResourceUtils.getColor(ColorRes.m4399_ope_pay_orange_ffa92d));
      Drawable icon = ResourceUtils.getDrawable(DrawableIds.m4399_ope_pay_finger_2);
      icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
      tipsTxt.setCompoundDrawables(icon, null, null, null);
      tipsIcon.setVisibility(View.GONE);
      container.setEnabled(false);
      moreCouponTipShown = false;
    }
  }

  /**
   * Both tips share this strip; it is returned so callers can set its text and clicks.
   */
  static LinearLayout showTipLayout(int visibility, View panel) {
    LinearLayout container =
        (LinearLayout) panel.findViewById(IdRes.m4399_ope_pay_success_coupon_ll_tip);
    container.setVisibility(visibility);
    return container;
  }

  /**
   * params must be a ChannelFragment; it receives the new channel code and the expanded state
   * before the order views are rebound.
   */
  static void onChannelSelected(ChannelPayPanel self, Activity activity, View panel, String channelCode, PayParams params) {
    ((ChannelFragment) params).onChannelChanged(channelCode, self.channelListExpanded);
    self.bindOrderInfo(activity, panel);
    if (currentOrder().getChannel().isHandyPay()) {
      showTipLayout(View.GONE, panel);
    } else if (RechargeManager.getInstance().getPayInfo().hasCoupon()) {
      self.showMoreCouponTip(activity, panel);
    } else if (!self.couponChosen) {
      self.showAutoSelectedTip(panel);
    }
  }

  /**
   * Reloads coupon info for the original order money and continues in OrderRefreshCallback. If
   * there is no order or no origin, it returns without loading. Example: origin money 600 is
   * passed both as the load amount and as the callback's sourceId.
   */
  static void refreshCoupons(ChannelPayPanel self, Activity activity, View panel) {
    final RechargeManager manager = RechargeManager.getInstance();
    if (currentOrder() == null || currentOrder().origin == null) return;

    int originPrice = currentOrder().origin.getMoney();
    manager
        .getCouponInfo()
        .load(originPrice, new OrderRefreshCallback(self, activity, panel, manager, originPrice));
  }
}
