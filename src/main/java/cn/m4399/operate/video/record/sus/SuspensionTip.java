/*
 * Shows a bubble tip once per user, adding it directly to the current activity's window manager at
 * a fixed offset, and removes it on request. show() records the first call for each uid in
 * PrefStore, so later calls for that uid do nothing. dismiss() acts only while the shown flag is
 * set, which lets show() call it before adding and lets the close button call it again without a
 * second removal.
 */
package cn.m4399.operate.video.record.sus;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import util.StringUtils;
import app.operate.ResourceUtils;
import app.store2.PrefStore;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.video.record.container.RecordSettings;

final class SuspensionTip {
    private boolean shown;
    private final View tipView;

    SuspensionTip(Activity activity) {//提示的气泡。
        tipView = View.inflate(activity, LayoutIds.m4399_record_sus_bubble_arrow_bg, null);
    }

    final void dismiss() {
        if (shown) {
            // The current activity is looked up at dismiss time, so removal uses whichever
            // activity is current then, not the one given to the constructor.
            final Activity activity = OperateSdk.getInstance().getCurrentActivity();
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);// 窗口管理器
            if (wm != null) {
                // A failed removal is swallowed so that shown is still reset below.
                try {
                    wm.removeView(tipView);
                } catch (Exception ignored) {
                }
            }
            shown = false;
        }
    }

    final void show() {
        final String key = "key_first_enter_pop_" + OperateSdk.getInstance().getUser().uid;
        boolean firstShowTip = PrefStore.getBooleanValue(key, true);
        // The flag is cleared before the bubble is built and added, so if adding fails the tip is
        // still not tried again for this user.
        if (firstShowTip) {
            PrefStore.saveBoolean(key, false);
        }

        if (firstShowTip) {// 第一次启动的
            View imClose = tipView.findViewById(IdRes.m4399_record_fab_tip_content_click);

            // 测量气泡大小
            tipView.measure(View.MeasureSpec.makeMeasureSpec(0, 0),// 不限制宽度
                    View.MeasureSpec.makeMeasureSpec(0, 0));// 不限制高度
            // Measuring with unspecified specs gives the bubble's natural size; only the rect's
            // left and top are used for placement.
            final int tipWidth = tipView.getMeasuredWidth();
            final int tipHeight = tipView.getMeasuredHeight();
            // The offset from the top-left is 16dp by 70dp in portrait and 50dp by 50dp in
            // landscape.
            int dpTransLeft = StringUtils.isPortrait() ? ResourceUtils.dpToPx(16.0F) : ResourceUtils.dpToPx(50.0F);
            int dpTransTop = StringUtils.isPortrait() ? ResourceUtils.dpToPx(70.0F) : ResourceUtils.dpToPx(50.0F);
            final Rect rect = new Rect(dpTransLeft, dpTransTop, dpTransLeft + tipWidth, dpTransTop +
                    tipHeight);

            imClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {//点击关闭按钮关掉大气泡
                    dismiss();
                }
            });

            TextView content = (TextView) tipView.findViewById(IdRes.m4399_record_fab_pop_content);
            content.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_record_suspension_pop_content, RecordSettings.getDuration()));// 气泡处文字的设置

            // Removes any earlier instance first, so the same view is never added to the window
            // twice.
            dismiss();

            WindowManager.LayoutParams params = LayoutParamsFactory.createParams();//获得参数，然后修改位置
            params.x = rect.left;
            params.y = rect.top;
            final WindowManager wm = (WindowManager) OperateSdk.getInstance()
                    .getCurrentActivity()
                    .getSystemService(Context.WINDOW_SERVICE);// 窗口管理器
            wm.addView(tipView, params);

            // With notch compatibility on, 16dp is added to the right padding after the view has
            // been added.
            if (PaySdk.getInstance().getConfig().isCompatNotch()) {
                final int padding = ResourceUtils.dpToPx(16.0F);
                tipView.setPadding(tipView.getPaddingLeft(),
                        tipView.getPaddingTop(),
                        padding + tipView.getPaddingRight(), tipView.getPaddingBottom());
            }

            shown = true;
        }
    }
}
