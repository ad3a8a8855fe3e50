package app.resource;

import android.content.Context;
import android.view.View;

import app.widget.WidgetStrings;

/**
 * Android 资源名称转换工具类
 *
 */
public final class ResourceNames {

    /**
     * 获取 Android 资源名称
     *
     * @param ctx 应用上下文
     * @param id  资源 ID
     */
    public static String getResourceName(Context ctx, int id) {
        String name;
        try {
            name = id != -1 ? ctx.getResources().getResourceEntryName(id) : "UNKNOWN";
        } catch (Exception ignored) {
            name = WidgetStrings.resolve("", id);
        }
        return name;
    }

    /**
     * 获取视图 ID 对应的资源名称
     *
     * @param view 视图
     */
    public static String getViewResourceName(View view) {
        String name;
        try {
            name = view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception ignored) {
            name = "UNKNOWN";
        }
        return name;
    }
}
