/*
 * Builds the WindowManager layout params for the floating button: an application-type,
 * non-focusable, wrap-content window anchored top-left that lets touches outside it pass through.
 * Brand-specific branches add flags and pick the window title, and for one brand they also set an
 * extra field by reflection. Cutout flags are applied last.
 */
package cn.m4399.operate.video.record.sus;

import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import app.cutout.CutoutHelper;

import java.lang.reflect.Field;

public final class LayoutParamsFactory {

    @SuppressWarnings("deprecation")
    public static WindowManager.LayoutParams createParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        String brand = Build.BRAND;
        // Mixes a BRAND check and a MANUFACTURER check, so a device that matches only by
        // manufacturer also gets the flag.
        if (Build.VERSION.SDK_INT >= 19
                && ("blackshark".equals(brand) || "HUAWEI".equals(Build.MANUFACTURER))) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = 1;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Brands not listed in the switch keep this empty title.
        String name = "";
        if (brand != null) {
            // Matching is case-sensitive, and only one brand is listed in two spellings.
            switch (brand) {
                case "xiaomi":
                case "Xiaomi":
                case "blackshark":
                    params.flags = params.flags | 4096 | 32 | 8;
                    name = "com.miui.screenrecorder";
                    break;
                case "OPPO":
                    name = "com.coloros.screenrecorder.FloatView";
                    break;
                case "vivo":
                    name = "screen_record_menu";
                    break;
                case "HONOR":
                case "HUAWEI":
                    name = "ScreenRecoderTimer";
                    break;
                case "Meizu":
                    // Fills a vendor field of the params by reflection. On any failure the trace
                    // is printed and only the title is set.
                    try {
                        Class cls = Class.forName("android.view.MeizuLayoutParams");
                        Field declaredField = cls.getDeclaredField("flags");
                        declaredField.setAccessible(true);
                        Object obj = cls.newInstance();
                        declaredField.setInt(obj, 8192);
                        params.getClass()
                                .getField("meizuParams")
                                .set(params, obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    name = "SysScreenRecorder";
                    break;
                default:
                    break;
            }
        }
        params.setTitle(name);
        // Applied after the brand branches, so every device gets the cutout flags.
        CutoutHelper.applyCutoutFlags(params);
        return params;
    }
}
