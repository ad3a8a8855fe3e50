/*
 * Runs one recharge screen through a PayChannelModel chosen from its arguments: ListModel for the
 * channel list, CardModel for a card channel's form. The model supplies the layout, the panel that
 * binds the views, the confirm text and the action run on confirm. Both routes end in the static
 * pay, whose callback is a PayResultCallback. The order and its pay result live in
 * RechargeManager's singleton, and channelListExpanded and couponChosen are passed back to each
 * bind.
 */
package cn.m4399.operate.recharge.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.order.OrderModel;
import app.pay.BasePayChannel;
import app.pay.CouponPayChannel;
import app.pay.channel.ChannelCodes;
import app.pay.channel.PayChannelModel;
import app.pay.params.PayParams;
import app.pay.vip.PayRetainHelper;
import app.payment.ui.CardPayPanel;
import app.payment.ui.ChannelPayPanel;
import app.payment.ui.ChannelRequest;
import app.recharge.RechargeManager;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.OperateErrorListener;
import app.res.ResourceIds;
import payment.PayHost;
import payment.PayStatus;
import util.HashUtils;

import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;

/**
 * The recharge page: the channels, the order's amounts and coupon, and the confirm button that
 * pays. A card channel's confirm leads to its card page (this page again, with KEY_CARD), where
 * the card is entered. Leaving cancels the payment; a payment ends on the pay status page.
 */
public final class ChannelFragment extends OperateFragment implements PayParams, ChannelRequest, PayHost {
    /**
     * Read in isArgumentsValid. ListModel sets it when a card channel's confirm is pressed.
     */
    static final String KEY_CARD = "ChannelFragment.KEY_CARD";

    private PayChannelModel model;
    private boolean cardPage;
    private boolean channelListExpanded;
    private boolean couponChosen;

    @Override
    protected boolean isArgumentsValid() {
        // When RechargeManager reports a broken state for this activity, the page is not built.
        if (RechargeManager.getInstance().handleBrokenState(getActivity())) {
            return false;
        }
        // Missing arguments and a missing flag both mean the list page.
        cardPage = getArguments() != null && getArguments().getBoolean(KEY_CARD);
        // The channel id comes from the shared pay model, so a card page opened from the list
        // works on the channel the list had selected.
        String channelId = RechargeManager.getInstance().getPayModel().getChannelId();
        model = cardPage ? new CardModel(channelId) : new ListModel(channelId);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return model.getLayoutId();
    }

    @Override
    protected void initViews() {
        // Until a payment runs, leaving the page cancels it.
        PayStatus cancelled = new PayStatus(1);
        cancelled.details = ResourceUtils.getString(ResourceIds.m4399_ope_pay_status_cancelled_details);
        RechargeManager.getInstance().setPayResult(cancelled);

        TextView confirm = findView(IdRes.m4399_ope_pay_view_confirm_text);
        confirm.setText(model.getConfirmText());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs against the shared order. For a card channel the list's action
                // only opens the card page, and the callback goes unused there.
                model.getConfirmAction().launch((AbsActivity) getActivity(),
                        RechargeManager.getInstance().getPayModel(), new PayResultCallback());
            }
        });
        // Restores the list's expansion and whether the user chose a coupon. This page is passed
        // twice, as the panel's two listener arguments.
        model.getInflator().bindView((AbsActivity) getActivity(), rootView, channelListExpanded,
                couponChosen, this, this);
    }

    /** The panel picked another channel; its amounts are bound again after this. */
    public void onChannelChanged(String channelId, boolean expanded) {
        channelListExpanded = expanded;
        model = new ListModel(channelId);
        // Unless the user picked a coupon, the order takes the new channel's coupon code. A user's
        // pick therefore stays across channel switches.
        if (!couponChosen) {
            RechargeManager.getInstance().getPayModel()
                    .setCouponId(RechargeManager.getInstance().getCouponCodeFor(channelId));
        }
        ((TextView) findView(IdRes.m4399_ope_pay_view_confirm_text)).setText(model.getConfirmText());
    }

    /** A coupon was set on the order, by the user (auto false) or for the user. */
    public void onCouponChanged(boolean auto, String couponId) {
        // Only a user's pick sets the flag, and nothing on this page clears it, so later channel
        // switches stop replacing the coupon.
        if (!auto) {
            couponChosen = true;
        }
    }

    @Override
    public boolean onBackIntercepted() {
        // The card page leaves back to the default handling. The list page consumes the press,
        // shows the retain dialog, and closes only when that dialog reports success.
        if (cardPage) {
            return false;
        }
        new PayRetainHelper().showRetainDialog(getActivity(), new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> result) {
                if (result.isSuccess()) {
                    closeActivity();
                }
            }
        });
        return true;
    }

    @Override
    public void onHostFinish() {
        RechargeManager.getInstance().finishPayment();
    }

    /**
     * Pays the order through its channel, or with its coupon alone when that covers it all.
     */
    static void pay(AbsActivity host, OrderModel order, ResultCallback<PayStatus> callback) {
        // A snapshot and a fresh mark are taken before any channel is built, so each attempt
        // carries its own mark.
        order.snapshotState();
        order.setMark(HashUtils.generateId());
        BasePayChannel channel;
        // For example, an order with a coupon whose computeAssign() returns 0 is paid by
        // CouponPayChannel, typed with the order's channel id. Otherwise the channel is created
        // from that id.
        if (order.hasCoupon() && order.computeAssign() == 0) {
            CouponPayChannel couponPay = new CouponPayChannel();
            couponPay.setPayType(order.getChannelId());
            channel = couponPay;
        } else {
            channel = BasePayChannel.create(order.getChannelId());
        }
        // When no channel can be created, the user sees a toast and the callback is never called.
        if (channel == null) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_pay_channel_create_error);
            return;
        }
        channel.pay(host, order, callback);
    }

    /** Shows the pay status page for the payment's result. */
    final class PayResultCallback implements ResultCallback<PayStatus> {
        @Override
        public void onResult(Result<PayStatus> result) {
            AbsActivity activity = (AbsActivity) getActivity();
            // The result may arrive after the page was left, in which case nothing is shown.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The status is read from RechargeManager's stored pay result, which initViews first
            // set to status 1, and not from the result passed in.
            int code = RechargeManager.getInstance().getPayResult().status;
            // Status 0 also starts an order status check, and its errors are dropped.
            if (code == 0) {
                RechargeManager.getInstance().checkOrderStatus(new OperateErrorListener() {
                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
            Bundle args = new Bundle();
            // Statuses 0 and 2 ask the status page to refresh. Status 1, the cancelled status set
            // in initViews, does not.
            args.putBoolean("PayStatusFragment.KEY_NEED_REFRESH", code == 0 || code == 2);
            activity.replaceFragment(AbsFragment.createFragment(PayStatusFragment.class, args), false);
        }
    }

    /** The channel list; a card channel's confirm opens its card page. */
    static final class ListModel extends PayChannelModel {
        ListModel(final String channelId) {
            setId(channelId);
            layoutId = LayoutIds.m4399_ope_pay_channel_fragment;
            inflator = new ChannelPayPanel();
            // Whether the channel is a card channel decides both the confirm text and the action.
            final boolean card = ChannelCodes.isSilentCode(channelId);
            confirmText = card ? ResourceIds.m4399_ope_pay_next_step : ResourceIds.m4399_ope_pay_now;
            confirmAction = new PaymentLauncher() {
                @Override
                public void launch(AbsActivity host, OrderModel order, ResultCallback<PayStatus> callback) {
                    if (card) {
                        Bundle args = new Bundle();
                        args.putBoolean(KEY_CARD, true);
                        // The card page is this fragment again with KEY_CARD set, so
                        // isArgumentsValid builds a CardModel for the same channel.
                        host.replaceFragment(AbsFragment.createFragment(ChannelFragment.class, args), true);
                    } else {
                        pay(host, order, callback);
                    }
                }
            };
        }
    }

    /** The card page: denomination, serial and password, confirmed before paying. */
    static final class CardModel extends PayChannelModel {
        CardModel(String channelId) {
            setId(channelId);
            layoutId = LayoutIds.m4399_ope_pay_card_fragment;
            CardPanel panel = new CardPanel();
            inflator = panel;
            confirmText = ResourceIds.m4399_ope_pay_confirm;
            // The same panel binds the card fields and serves as the confirm action, so the values
            // it holds are the ones submitted.
            confirmAction = panel;
        }
    }

    static final class CardPanel extends CardPayPanel {
        @Override
        protected void submitPayment(AbsActivity activity, OrderModel order, ResultCallback<PayStatus> launch) {
            // Card submission goes through the same pay as the list, including the coupon-only
            // route.
            pay(activity, order, launch);
        }
    }
}
