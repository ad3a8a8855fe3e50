/*
 * Binds one ChannelRank to a channel list row. It sets the icon from the group's URL and the group
 * name, dims unsupported groups, and has ChannelStateRenderer draw the state label. For the group
 * whose firstLeafId is "0", the name is combined with the balance from RechargeManager through a
 * formatter string. The name and the balance get separate colors and sizes.
 */
package app.payment.ui;

import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.ResourceIds;
import adapter.ItemHolder;

import android.graphics.Color;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.recharge.RechargeManager;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.support.network.NetworkImageView;

final class ChannelViewHolder extends ItemHolder {
    NetworkImageView icon;
    TextView nameView;
    FrameLayout labelContainer;
    ImageView radio;
    /**
     * Made once per holder in bindViews. renderState is static, so the instance carries no state
     * between rows.
     */
    ChannelStateRenderer stateRenderer;

    @Override
    protected final void bindViews(View itemView) {
        icon = itemView.findViewById(IdRes.m4399_ope_pay_channel_ico);
        nameView = itemView.findViewById(IdRes.m4399_ope_pay_channel_name);
        labelContainer = itemView.findViewById(IdRes.m4399_ope_pay_channel_label_container);
        radio = itemView.findViewById(IdRes.m4399_ope_pay_channel_radio);
        stateRenderer = new ChannelStateRenderer();
    }

    @Override
    protected final void bindData(int index, Object item) {
        ChannelRank channel = (ChannelRank) item;
        // Evaluated once and reused for all three alpha values; the state renderer asks
        // isSupported again on its own.
        boolean supported = channel.isSupported();

        // Dim the channel icon, name and select button of an unsupported channel.
        icon.setAlpha(supported ? 1.0F : 0.5F);
        nameView.setAlpha(supported ? 1.0F : 0.5F);
        radio.setAlpha(supported ? 1.0F : 0.5F);

        // Update channel icon.
        icon.loadUrl(channel.url, new ImageRequest.Transformation[0]);

        // Update channel name.
        CharSequence name = channel.name;
        // Only a group whose firstLeafId returns "0" gets the balance added; for a merged group
        // that depends on which member id the set yields.
        if (channel.firstLeafId().equals("0")) {
            // The balance is cast to int before the check. A result of -1 shows the plain name,
            // while 0 or more is appended.
            int ybValue = (int) RechargeManager.getInstance().getBalance();
            // The name part is sized 14sp and the balance part 12sp. Both sizes are converted to
            // pixels with the app resources' display metrics, so they follow the user's font scale
            // like other sp sizes.
            if (ybValue > -1) {
                // Append the YB value to the name.
                name =
                        ResourceUtils.getStyledText(
                                ResourceIds.m4399_ope_pay_channel_youbi_name_formatter,
                                new Pair<>(
                                        name,
                                        new CharacterStyle[] {
                                            new ForegroundColorSpan(Color.parseColor("#de000000")),
                                            new AbsoluteSizeSpan(
                                                    (int)
                                                            TypedValue.applyDimension(
                                                                    TypedValue
                                                                            .COMPLEX_UNIT_SP,
                                                                    14,
                                                                    ResourceUtils.getResources()
                                                                            .getDisplayMetrics()))
                                        }),
                                new Pair<>(
                                        ResourceUtils.getStringFormat(
                                                ResourceIds
                                                        .m4399_ope_pay_channel_youbi_value_formatter,
                                                ybValue),
                                        new CharacterStyle[] {
                                            new ForegroundColorSpan(Color.parseColor("#66000000")),
                                            new AbsoluteSizeSpan(
                                                    (int)
                                                            TypedValue.applyDimension(
                                                                    TypedValue
                                                                            .COMPLEX_UNIT_SP,
                                                                    12,
                                                                    ResourceUtils.getResources()
                                                                            .getDisplayMetrics()))
                                        }));
            }
        }
        // This is either the plain group name or the styled name-and-balance text built above.
        nameView.setText(name);

        // Update channel label.
        stateRenderer.renderState(labelContainer, channel);
    }
}
