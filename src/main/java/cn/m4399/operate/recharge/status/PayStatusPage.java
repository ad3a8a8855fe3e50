/*
 * Fills a payment status page from the shared PayStatus and status tracker held by
 * RechargeManager. setupView builds the navigation bar and then lets the subclass set the title
 * through setupTitle. It also labels and wires the confirm button. Both the return arrow and the
 * confirm button lead back through the activity.
 */
package cn.m4399.operate.recharge.status;

import app.operate.ResourceUtils;
import app.recharge.RechargeManager;
import app.res.IdRes;
import app.res.ResourceIds;
import payment.PayHost;
import payment.PayStatus;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.NavigationBar;

import java.util.IllegalFormatException;
import java.util.Locale;

abstract class PayStatusPage {
    int statusCode;

    protected static void bindStatus(View rootView) {
        PayStatus status = RechargeManager.getInstance().getPayResult();
        final ImageView image = rootView.findViewById(IdRes.m4399_ope_pay_status_ic);
        image.setImageResource(status.icon);
        final TextView tvSubject = rootView.findViewById(IdRes.m4399_ope_pay_status_subject);
        tvSubject.setTextColor(ResourceUtils.getColor(status.color));
        tvSubject.setText(status.subject);
        final TextView details = rootView.findViewById(IdRes.m4399_ope_pay_status_details);
        String tips = RechargeManager.getInstance().getStatusTracker().getDetail();
        PayStatus payStatus = RechargeManager.getInstance().getPayResult();
        // When the status is 2 or lower and the tracker has tips, those tips are formatted and
        // rendered as HTML. A higher status, or empty tips, shows the plain details text that was
        // stored from the status query.
        if (payStatus.status <= 2 && !android.text.TextUtils.isEmpty(tips)) {
            details.setText(Html.fromHtml(formatTips(tips)));
        } else {
            details.setText(payStatus.details);
        }
    }

    /**
     * The tracker's tips are a format string with no arguments: "%%" becomes "%", and text that
     * is not a valid format is shown as it is.
     */
    static String formatTips(String tips) {
        // For example, "100%% 到账" becomes "100% 到账", while text with a bare "%" specifier has no
        // argument to consume, throws an IllegalFormatException and is returned unchanged.
        try {
            return String.format(Locale.CHINA, tips);
        } catch (IllegalFormatException e) {
            return tips;
        }
    }

    void setupView(final AbsActivity pay, View rootView, PayHost detail) {
        NavigationBar navigationBar = new NavigationBar(rootView);
        navigationBar.setTitle(ResourceIds.m4399_ope_pay_status);
        navigationBar.setOnReturnClick(new BackClickListener(pay));
        // Called after the default title is set, so a subclass may replace it.
        setupTitle(pay, navigationBar);
        // 确定按钮
        final TextView confirm = rootView.findViewById(IdRes.m4399_ope_pay_view_confirm_text);
        // The layout may not contain a confirm button, in which case only the navigation bar is
        // set up.
        if (confirm != null) {
            int code = RechargeManager.getInstance().getPayResult().status;
            // 设置文字：返回游戏 或 重试
            boolean royal = code == 0 || code == 41;
            confirm.setText(royal ? ResourceIds.m4399_ope_pay_return_game : ResourceIds
                    .m4399_ope_pay_retry);
            // 处理点击事件
            confirm.setOnClickListener(new BackClickListener2(pay));
        }
    }

    /**
     * Subclass hook that sets the page title on the navigation bar.
     */
    abstract void setupTitle(AbsActivity pay, NavigationBar navigationBar);
}
