/*
 * Chooses and builds the page shown after a payment, based on the status in the shared
 * RechargeManager's pay result. createFragment maps that status to one of several PayStatusPage
 * subclasses: a sketch page that waits for a refresh callback, a basic or coupon-rich success
 * page, or an abnormal page that adds history or FAQ navigation. The complex success page fills
 * two coupon grids through CouponItemHolder, whose buttons reach back through the static
 * currentActivity set during its setup. The abnormal pages show order details, tips and contacts,
 * and the history variant can run a manual inquiry whose listener closes a dialog and may switch
 * the page.
 */
package cn.m4399.operate.recharge.status;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import adapter.ItemAdapter;
import adapter.ItemHolder;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.support.network.NetworkImageView;
import app.inquiry.ConfiguredInquiry;
import app.inquiry.InquiryTask;
import app.inquiry.PaymentInquiry;
import app.inquiry.StatusResolver;
import app.coupon.VipNotice;
import app.order.OrderModel;
import payment.PayHost;
import payment.PayStatus;
import app.recharge.RechargeManager;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.OperateErrorListener;
import app.res.ResourceIds;
import util.HashUtils;
import app.operate.ResourceUtils;
import app.pay.vip.VipViewBinder;

import java.lang.ref.WeakReference;

final class PayStatusHelper {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Shared singleton that every page here reads for the pay result, status cache and current
     * order.
     */
    static final RechargeManager statusController = RechargeManager.getInstance();
    /**
     * Held weakly so this static field does not keep a finished activity from being collected. It
     * is assigned only in ComplexSuccessStatus.setupView and is read by CouponUseClickListener.
     */
    static WeakReference<AbsActivity> currentActivity;

    /**
     * Maps the pay result status to a page. Status 41 gives the basic success page. Status 0 gives
     * the sketch page when sketch is true, otherwise the complex page if the status cache has
     * content, else the basic one. Status 2 gives the history abnormal page, and any other value
     * gives the FAQ abnormal page. Both success branches first mark the manager as needing a
     * refresh. Example: status 0, sketch false and an empty cache return BasicSuccessStatus.
     */
    static PayStatusPage createFragment(boolean sketch) {
        int status = statusController.getPayResult().status;
        if (status == 41) {
            statusController.setNeedsRefresh(true);
            return new BasicSuccessStatus();
        }

        if (status == 0) {
            statusController.setNeedsRefresh(true);
            if (sketch) return new SuccessSketchStatus();

            if (statusController.getStatusCache().hasContent()) return new ComplexSuccessStatus();
            return new BasicSuccessStatus();
        }

        return status == 2 ? new HistoryAbnormalStatus() : new FaqAbnormalStatus();
    }

    /**
     * Success page with no title content; after the base setup it schedules VIP notices and binds
     * the common status views.
     */
    private static class BasicSuccessStatus extends PayStatusPage {
        BasicSuccessStatus() {
            // statusCode holds a layout id here; subclass constructors run after this one and
            // overwrite it with their own layout.
            statusCode = LayoutIds.m4399_ope_pay_status_success_fragment_basic;
        }

        @Override
        final void setupTitle(AbsActivity activity, NavigationBar container) {
            // No title
        }

        @Override
        void setupView(AbsActivity activity, View contentView, PayHost host) {
            super.setupView(activity, contentView, host);

            new VipNotice().scheduleNotices(activity);
            PayStatusPage.bindStatus(contentView);
        }
    }

    /**
     * Placeholder success page that skips the base setupView, builds its own navigation bar with a
     * back button, and waits for a status callback to replace it.
     */
    static final class SuccessSketchStatus extends PayStatusPage {
        public SuccessSketchStatus() {
            statusCode = LayoutIds.m4399_ope_pay_status_success_fragment_sketch;
        }

        @Override
        void setupTitle(AbsActivity activity, NavigationBar container) {
            // No title
        }

        @Override
        void setupView(AbsActivity activity, View contentView, PayHost host) {
            NavigationBar bar = new NavigationBar(contentView);
            bar.setTitle(ResourceIds.m4399_ope_pay_status);
            bar.setOnReturnClick(new BackClickListener(activity));

            new VipNotice().scheduleNotices(activity);

            // The progress circle is given a progress drawable in the progress color.
            ImageView progress = contentView.findViewById(IdRes.m4399_progress_circle);
            HashUtils.applyProgressDrawable(progress, ResourceUtils.getColor(ColorRes.m4399_color_progress), 0);

            // When the holder fires this callback, RefreshCallback calls switchToNewFragment on
            // the host, so host must be a PayStatusFragment.
            RefreshCallback callback = new RefreshCallback(host);
            RechargeStatus.holder.addCallback(callback);
        }
    }

    /**
     * View holder for one coupon cell in the success grids. operationView is package-visible
     * because CouponUseClickListener restyles it after a claim.
     */
    static final class CouponItemHolder extends ItemHolder {
        private TextView iconView;
        private TextView moneyView;
        private TextView minRechargeView;
        private TextView nameView;
        TextView operationView;
        private TextView periodView;
        private TextView rangeView;

        private CouponItemHolder() {
        }

        @Override
        protected final void bindViews(View view) {
            iconView = (TextView) view.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_icon);
            moneyView = (TextView) view.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_money);
            minRechargeView = (TextView) view.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_min_recharge);
            nameView = (TextView) view.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_name);
            operationView = (TextView) view.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_operation);
            periodView = (TextView) view.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_period);
            rangeView = (TextView) view.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_range);
        }

        /**
         * Fills one cell from a CouponInfo, and item must be one or the cast throws. An iconType
         * of 0 hides the badge, 1 uses the exclusive background, and any other value uses the VIP
         * background.
         */
        @Override
        protected final void bindData(int position, Object item) {
            PayStatusInfo.CouponInfo coupon = (PayStatusInfo.CouponInfo) item;
            int iconType = coupon.iconType;
            iconView.setVisibility(iconType == 0 ? View.GONE : View.VISIBLE);
            iconView.setText(coupon.iconTitle);
            iconView.setBackgroundResource(iconType == 1 ? DrawableIds.m4399_ope_coupon_shape_icon_available_exclusive
                    : DrawableIds.m4399_ope_coupon_shape_icon_available_vip);
            moneyView.setText(coupon.quota);
            String minRecharge = coupon.minRecharge;
            // An empty minimum leaves the view's text untouched, "0" shows the no-threshold
            // string, and any other value such as "50" is formatted into the condition string.
            if (!TextUtils.isEmpty(minRecharge)) {
                minRechargeView.setText("0".equals(minRecharge) ?
                        ResourceUtils.getString(ResourceIds.m4399_ope_pay_retain_coupon_no_threshold) :
                        ResourceUtils.getStringFormat(ResourceIds.m4399_ope_message_pay_success_condition, minRecharge));
            }
            // A missing name uses INVISIBLE rather than GONE, so the cell keeps the space of the
            // name line.
            if (TextUtils.isEmpty(coupon.name)) {
                nameView.setVisibility(View.INVISIBLE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(Html.fromHtml(coupon.name));
            }

            String buttonName = coupon.button.name;
            operationView.setText(buttonName);
            operationView.setVisibility(TextUtils.isEmpty(buttonName) ? View.GONE : View.VISIBLE);
            // Highlighted buttons get white text on the obtain ripple, others get orange text on
            // the use ripple; CouponUseClickListener switches a button to the second style after a
            // successful claim.
            boolean highlight = coupon.button.highlight;
            operationView.setTextColor(ResourceUtils.getColor(highlight ? ColorRes.m4399_ope_color_ffffff
                    : ColorRes.m4399_ope_pay_orange_ffa92d));
            operationView.setBackgroundResource(highlight ? DrawableIds.m4399_ope_ripple_pay_success_coupon_obtain
                    : DrawableIds.m4399_ope_ripple_pay_success_coupon_use);
            // A new listener is made on every bind, so it always refers to the coupon currently
            // bound to this holder.
            operationView.setOnClickListener(new CouponUseClickListener(this, coupon));

            // The period and range rows are removed entirely when their data is empty.
            if (TextUtils.isEmpty(coupon.expireTime)) {
                periodView.setVisibility(View.GONE);
            } else {
                periodView.setVisibility(View.VISIBLE);
                periodView.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_message_coupon_period, coupon.expireTime));
            }
            if (TextUtils.isEmpty(coupon.limitGames)) {
                rangeView.setVisibility(View.GONE);
            } else {
                rangeView.setVisibility(View.VISIBLE);
                rangeView.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_message_coupon_range, coupon.limitGames));
            }
        }
    }

    /**
     * Success page with coupon grids, a coupon-box offer and a recommended activity, all read from
     * the status cache; BasicSuccessStatus setup runs first.
     */
    private static final class ComplexSuccessStatus extends BasicSuccessStatus {
        public ComplexSuccessStatus() {
            statusCode = LayoutIds.m4399_ope_pay_status_success_fragment_complex;
        }

        @Override
        void setupView(AbsActivity activity, View contentView, PayHost host) {
            super.setupView(activity, contentView, host);

            new VipNotice().scheduleNotices(activity);

            // createFragment picks this page only after checking that the status cache has
            // content.
            PayStatusInfo statusInfo = statusController.getStatusCache().getInfo();

            TextView title = contentView.findViewById(
                    IdRes.m4399_ope_pay_success_coupon_tv_title_obtained);
            LinearLayout progress = contentView.findViewById(
                    IdRes.m4399_ope_pay_success_coupon_ll_progress);
            LinearLayout obtainedTitleGroup = contentView.findViewById(
                    IdRes.m4399_ope_pay_success_coupon_ll_obtained_title_container);
            LinearLayout continuedTitleGroup = contentView.findViewById(
                    IdRes.m4399_ope_pay_success_coupon_ll_continue_title_container);

            // Must be set before the adapters below create coupon buttons, because their listeners
            // read it on click.
            currentActivity = new WeakReference<AbsActivity>(activity);
            title.setText(Html.fromHtml(statusInfo.title));
            // The title text is set even when empty, and in that case the whole title group is
            // hidden.
            obtainedTitleGroup.setVisibility(TextUtils.isEmpty(statusInfo.title) ? View.GONE : View.VISIBLE);

            GridView obtainedGrid = contentView.findViewById(IdRes.m4399_ope_pay_success_coupon_gv_obtained);
            obtainedGrid.setAdapter(new ItemAdapter<>(obtainedGrid, statusInfo.coupons,
                    CouponItemHolder.class, LayoutIds.m4399_ope_pay_status_success_coupon_item));
            // The grid of obtained coupons shows only when its list has items.
            obtainedGrid.setVisibility(statusInfo.coupons.size() > 0 ? View.VISIBLE : View.GONE);
            // Top padding is 12dp only when a title sits above the grid; bottom padding is 16dp
            // only when the second grid has coupons.
            obtainedGrid.setPadding(0,
                    TextUtils.isEmpty(statusInfo.title) ? 0 : ResourceUtils.dpToPx(12.0f),
                    0,
                    statusInfo.coupons2.size() > 0 ? ResourceUtils.dpToPx(16.0f) : 0);

            TextView continuedTitle = contentView.findViewById(
                    IdRes.m4399_ope_pay_success_coupon_tv_title_continue);
            continuedTitle.setText(Html.fromHtml(statusInfo.title2));
            continuedTitleGroup.setVisibility(TextUtils.isEmpty(statusInfo.title2) ? View.GONE : View.VISIBLE);

            GridView continuedGrid = contentView.findViewById(IdRes.m4399_ope_pay_success_coupon_gv_continue);
            ItemAdapter couponsAdapter2 = new ItemAdapter<>(continuedGrid, statusInfo.coupons2,
                    CouponItemHolder.class, LayoutIds.m4399_ope_pay_status_success_coupon_item);
            // Follows the progress line's final visibility, which is set below.
            continuedGrid.setPadding(
                    statusInfo.coupons.size() == 0 || statusInfo.coupons2.size() == 0 ? 0 : ResourceUtils.dpToPx(20.0f),
                    continuedTitle.getVisibility() == View.VISIBLE ? ResourceUtils.dpToPx(12.0f) : 0,
                    0, 0);
            // The left padding is 20dp only when both lists have items, the same test that makes
            // the progress line visible below.
            continuedGrid.setAdapter(couponsAdapter2);
            continuedGrid.setVisibility(statusInfo.coupons2.size() > 0? View.VISIBLE : View.GONE);

            // The progress line shows only when both lists are non-empty; for example, 2 obtained
            // and 0 continued coupons hide it.
            progress.setVisibility(statusInfo.coupons.size() == 0
                    || statusInfo.coupons2.size() == 0 ? View.GONE : View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progress.getLayoutParams();
            // Posting delays the margin calculation until after layout, when the continued title
            // group has a measured height.
            continuedTitleGroup.post(new MarginLayoutRunnable(layoutParams, continuedTitleGroup, progress));

            View obtainCouponRoot = contentView.findViewById(IdRes.m4399_ope_pay_success_coupon_rl_obtain);
            // The offer is hidden whenever any coupon is listed or the box has no button name.
            // Otherwise it is filled in, and the obtained title view is reused for the box title.
            if (statusInfo.coupons.size() > 0 || statusInfo.coupons2.size() > 0) {
                obtainCouponRoot.setVisibility(View.GONE);
            } else {
                PayStatusInfo.CouponBoxInfo couponBoxInfo = statusInfo.couponBox;
                if (TextUtils.isEmpty(couponBoxInfo.buttonName)) {
                    obtainCouponRoot.setVisibility(View.GONE);
                } else {
                    title.setText(Html.fromHtml(couponBoxInfo.title));
                    obtainedTitleGroup.setVisibility(TextUtils.isEmpty(couponBoxInfo.title) ?
                            View.GONE : View.VISIBLE);

                    TextView tvMoney = contentView.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_money);
                    TextView tvMinRecharge = contentView.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_min_recharge);
                    TextView tvObtain = contentView.findViewById(IdRes.m4399_ope_pay_success_coupon_tv_obtain);

                    tvMoney.setText(couponBoxInfo.quota);
                    String minRecharge = couponBoxInfo.minRecharge;
                    if (!TextUtils.isEmpty(minRecharge)) {
                        tvMinRecharge.setText("0".equals(minRecharge) ?
                                ResourceUtils.getString(ResourceIds.m4399_ope_pay_retain_coupon_no_threshold) :
                                ResourceUtils.getStringFormat(ResourceIds.m4399_ope_message_pay_success_condition, minRecharge));
                    }

                    tvObtain.setText(couponBoxInfo.buttonName);

                    // A click on the offer opens the coupon center through
                    // CouponTraceClickListener.
                    obtainCouponRoot.setOnClickListener(new CouponTraceClickListener(activity));
                }
            }

            // Hide the coupon container when there is nothing to show.
            contentView.findViewById(IdRes.m4399_ope_pay_success_coupon_ll_parent).setVisibility(
                    TextUtils.isEmpty(statusInfo.couponBox.buttonName)
                            && statusInfo.coupons.size() <= 0 && statusInfo.coupons2.size() <= 0 ?
                            View.GONE : View.VISIBLE);

            VipViewBinder.refreshVipInfo((ViewGroup) contentView);

            PayStatusInfo.ActivityInfo recommend = statusController.getStatusCache().getInfo().activity;
            // The recommendation section is made visible only when it is not closed. Its image
            // loads from recommend.url with rounded corners, and a click starts the activity's
            // action.
            if (!recommend.closed) {
                contentView.findViewById(IdRes.m4399_ope_pay_recommend_activities_ll).setVisibility(View.VISIBLE);

                RadioButton tab = contentView.findViewById(IdRes.m4399_ope_pay_recommend_activities_title);
                tab.setText(Html.fromHtml(recommend.title));

                NetworkImageView recommendView = contentView.findViewById(IdRes.m4399_ope_pay_recommend_activities_iv);
                recommendView.setOnClickListener(new RecommendClickListener(recommend, activity));
                ImageRequest request = ImageRequest.getDefault();
                request.setUrl(recommend.url);
                request.setTransformations(new RoundedBitmapTransformer());
                request.applyTo(recommendView);
            }
        }
    }

    /**
     * Shared base for the failure pages: both variants use one layout, and setupView fills in the
     * order id, commodity, tips and contact rows.
     */
    private static abstract class AbnormalStatus extends PayStatusPage {
        public AbnormalStatus() {
            this.statusCode = LayoutIds.m4399_ope_pay_status_abnormal_fragment;
        }

        @Override
        void setupView(final AbsActivity activity, final View contentView, PayHost host) {
            super.setupView(activity, contentView, host);

            bindStatus(contentView);

            // Order details are skipped when there is no pay model, and an empty pay id hides its
            // whole row rather than showing a blank.
            OrderModel order = RechargeManager.getInstance().getPayModel();
            if (null != order) {
                String pid = order.getPayId();
                TextView payId = contentView.findViewById(IdRes.m4399_ope_pay_status_order_pid);
                if (!TextUtils.isEmpty(pid)) {
                    payId.setText(pid);
                } else {
                    contentView.findViewById(IdRes.m4399_ope_pay_pid_container).setVisibility(View.GONE);
                }

                TextView commodity = contentView.findViewById(IdRes.m4399_ope_pay_order_commodity);
                commodity.setText(order.getCommodity().getDisplayText());
            }

            showTips(contentView);

            // Both contact rows take their text from the manager's current order, and each has its
            // own click listener.
            TextView contactQQ = contentView.findViewById(IdRes.m4399_ope_pay_status_contact_qq);
            contactQQ.setText(statusController.getCurrentOrder().customerQq);
            contactQQ.setOnClickListener(new QqCopyClickListener(contactQQ));

            TextView contactTel = contentView.findViewById(IdRes.m4399_ope_pay_status_contact_tel);
            contactTel.setText(statusController.getCurrentOrder().customerTel);
            contactTel.setOnClickListener(new ServiceClickListener(activity));
        }

        // Shows the tracker's tips, otherwise the tip of the pay result, or hides the view.
        protected static void showTips(View contentView) {
            RechargeManager controller = RechargeManager.getInstance();
            String returnedTips = controller.getPayResult().tip;
            String bodyTips = controller.getStatusTracker().getFormattedTips();
            // Tracker tips go through formatTips and are rendered as HTML, while the pay result
            // tip is set as plain text. When both are empty the whole tips container is hidden.
            if (!TextUtils.isEmpty(bodyTips)) {
                TextView tipsView = contentView.findViewById(
                        IdRes.m4399_ope_pay_status_tips);
                tipsView.setText(Html.fromHtml(PayStatusPage.formatTips(bodyTips)));
            } else {
                if (!TextUtils.isEmpty(returnedTips)) {
                    TextView tipsView = contentView.findViewById(
                            IdRes.m4399_ope_pay_status_tips);
                    tipsView.setText(returnedTips);
                } else {
                    contentView.findViewById(IdRes.m4399_ope_pay_status_tips_container)
                            .setVisibility(View.GONE);
                }
            }
        }
    }

    /* package */ static final class FaqAbnormalStatus extends AbnormalStatus {
        @Override
        void setupTitle(AbsActivity activity, NavigationBar container) {
            // Add FAQ btn.
            container.addTool(LayoutIds.m4399_ope_pay_faq_entry_long, new FaqClickListener(activity));
        }

        /**
         * After the base setup, a PayResultCallback wrapping this listener is registered with the
         * status tracker so that later results can redraw the tips; codes other than 0 are
         * ignored.
         */
        @Override
        void setupView(final AbsActivity activity, final View contentView, PayHost host) {
            super.setupView(activity, contentView, host);

            OperateErrorListener callback = new OperateErrorListener() {
                @Override
                public void onError(int code, String message) {
                    // Refresh tips at once on code 0.
                    if (code == 0) showTips(contentView);
                }
            };

            RechargeStatus.holder.getStatusTracker().register(new PayResultCallback(callback));
        }
    }

    /**
     * Failure page offering order history and a manual inquiry. inquiring keeps inquiries from
     * overlapping and is cleared by InquiryCallback.
     */
    static final class HistoryAbnormalStatus extends AbnormalStatus {
        boolean inquiring;

        @Override
        void setupTitle(AbsActivity activity, NavigationBar container) {
            // Add history btn.
            container.addTool(LayoutIds.m4399_ope_pay_hitory_entry, new HistoryClickListener(activity));
        }

        /**
         * Starts one status inquiry. It returns at once if an inquiry is running or the manager is
         * in a broken state; otherwise it shows a progress dialog and queries with retry. The pay
         * model must be non-null here.
         */
        void inquire(FragmentActivity activity, PayHost fragment) {
            if (inquiring || statusController.isBrokenState()) {
                return;
            }
            inquiring = true;

            ProgressDialog2 dialog = ProgressDialog2.show(activity, ResourceIds.m4399_ope_pay_inquiring);

            RechargeStatus.ConfirmStatus confirmCallback = new RechargeStatus.ConfirmStatus();
            OperateErrorListener callback = new InquiryCallback(this, dialog, fragment);

            OrderModel order = RechargeManager.getInstance().getPayModel();
            String channelId = order.getChannelId();
            // pollCallback is handed both the confirm status and the InquiryCallback, which
            // dismisses the dialog and resets the flag.
            PayStatusCallback pollCallback = new PayStatusCallback(confirmCallback, callback);
            InquiryTask query;
            // Channel "55" queries by pay id through PaymentInquiry; every other channel uses the
            // pay result's inquiry URL with a resolver chosen for that channel.
            if ("55".equals(channelId)) {
                query = new PaymentInquiry(order.getPayId(), pollCallback);
            } else {
                PayStatus payResult = RechargeManager.getInstance().getPayResult();
                String url = payResult.getInquiryUrl();

                query = new ConfiguredInquiry(url, StatusResolver.resolve(channelId), pollCallback);
            }
            query.queryWithRetry();
        }
    }

}
