/*
 * Fills a channel row's label area with at most one state text, chosen by priority. Maintenance
 * comes first. A supported channel then shows a silent-code coupon note or its introduction. An
 * unsupported channel shows a coupon or amount note. Last comes a latest-used marker. Each shown
 * label clears the container before inflating its layout, so a recycled row drops its old label.
 * As an ItemTester it picks the group built for the default channel.
 */
package app.payment.ui;

import app.operate.ItemTester;
import app.order.OrderModel;
import app.pay.channel.ChannelCodes;
import app.recharge.RechargeManager;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.store2.PrefStore;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Encapsulate operations to render channel state. */
final class ChannelStateRenderer implements ItemTester {
    static void renderState(FrameLayout container, ChannelRank channel) {
        // Remains true only if no other label was placed; then the latest-channel check decides
        // what the row shows.
        boolean showLatest = true;
        String channelId = channel.firstLeafId();
        if (channel.inMtState) {
            // Channel in maintenance state.
            showStateText(container, ResourceIds.m4399_ope_pay_channel_state_maintained);
            showLatest = false;
        } else if (channel.isSupported()) {
            // Channel supported.
            boolean dismissCoupon = ChannelCodes.isSilentCode(channelId);
            if (dismissCoupon) {
                showStateText(
                        container, ResourceIds.m4399_ope_pay_channel_state_coupon_inapplicable);
                showLatest = false;
            }

            // The introduction appears only when no coupon note was placed, so a silent-code
            // channel never shows its introduction.
            if (showLatest && !TextUtils.isEmpty(channel.extraText)) {
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                View view =
                        View.inflate(
                                container.getContext(),
                                LayoutIds.m4399_ope_pay_channel_state_text_2,
                                container);

                TextView text = view.findViewById(IdRes.m4399_ope_pay_channel_label_text);
                text.setText(channel.extraText);

                showLatest = false;
            }
        } else {
            // For an unsupported group, the coupon note appears only when the pay model accepts
            // the leaf and either the leaf is silent or there are no coupons. When the model does
            // not accept the leaf, the amount note appears.
            RechargeManager manager = RechargeManager.getInstance();
            boolean hasCoupon =
                    !ChannelCodes.isSilentCode(channelId) && manager.getCoupons().size() > 0;
            OrderModel model = RechargeManager.getInstance().getPayModel();
            boolean amountValid = model != null && model.isChannelSupported(channelId);
            if (amountValid) {
                if (!hasCoupon) {
                    showStateText(
                            container, ResourceIds.m4399_ope_pay_channel_state_coupon_inapplicable);
                }
            } else {
                showStateText(container, ResourceIds.m4399_ope_pay_channel_state_money_inapplicable);
            }
            // Unsupported groups never fall through to the latest-used marker.
            showLatest = false;
        }

        if (showLatest) {
            // Marks the row when its leaf id equals the id saved under the latest-channel
            // preference. Otherwise INVISIBLE hides the label but keeps its space in the row
            // layout.
            if (TextUtils.equals(PrefStore.getStringValue("PayPref.KEY_LATEST_CHANNEL", ""), channelId)) {
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                View.inflate(
                        container.getContext(),
                        LayoutIds.m4399_ope_pay_channel_state_text_3,
                        container);
            } else container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by the state branches: removes old label views, shows the container and sets the
     * given string resource on a freshly inflated label.
     */
    private static void showStateText(FrameLayout container, int text) {
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        View view =
                View.inflate(
                        container.getContext(),
                        LayoutIds.m4399_ope_pay_channel_state_text_1,
                        container);

        TextView label = view.findViewById(IdRes.m4399_ope_pay_channel_label_text);
        label.setText(text);
    }

    /**
     * Picks the group created from the default channel id, which lets the adapter treat it as the
     * selected one.
     */
    @Override
    public boolean test(Object channel) {
        return ((ChannelRank) channel).defaultOne;
    }
}
