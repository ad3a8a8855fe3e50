/*
 * Posts a system notification about whether a recharge order's goods were delivered, attached to
 * the SDK's current activity. The order's status picks the success or failure title, ticker and
 * text, with status 0 treated as success, and its commodity fills the text. Below API 26 it uses
 * the support-library builder with default alerts and the app icon as large icon. From API 26 it
 * first registers a notification channel keyed by the package name. A static counter numbers each
 * notification and also serves as its notification id.
 */
package cn.m4399.operate.recharge.order.history;

import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.res.DrawableIds;
import app.res.ResourceIds;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.m4399.operate.provider.OperateSdk;

final class OrderNotifier {
    /**
     * Only ever incremented and never reset, so each notification gets a new id and appears as a
     * separate entry rather than replacing an earlier one.
     */
    private static int notificationCount;

    private static String buildContent(String commodity, boolean succeed) {
        // Every "+" in the commodity is replaced by the localized connector word, so "gems+coupon"
        // becomes gems, the connector, then coupon. The result is then formatted into the success
        // or failure text.
        return ResourceUtils.getStringFormat(succeed ? ResourceIds.m4399_ope_pay_ntf_content_success_text : ResourceIds.m4399_ope_pay_ntf_content_failed_text, commodity.replace("+", ResourceUtils.getString(ResourceIds.m4399_ope_pay_ntf_content_and)));
    }

    private static String buildTicker(boolean succeed) {
        // Formats the game name from the SDK config into the success or failure ticker.
        return ResourceUtils.getStringFormat(succeed ? ResourceIds.m4399_ope_pay_ntf_ticker_text_success : ResourceIds.m4399_ope_pay_ntf_ticker_text_failed, OperateSdk.getInstance().getConfig().basic.name);
    }

    /**
     * Notify the player with a system notification about the purchased things.
     *
     * @param co The info to be notified with
     */
    static void deliverNotification(OrderDbModel co) {
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        // If the activity is no longer alive, nothing is posted and the failure is logged.
        if (AppChecks.isActivityAlive(activity)) {
            boolean succeed = (co.status == 0);
            Notification notification;
            if (Build.VERSION.SDK_INT < 26) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                        .setTicker(buildTicker(succeed))
                        .setSmallIcon(DrawableIds.m4399_ope_pay_small_ftnn_logo);
                Resources res = activity.getResources();
                int icon = 0;
                try {
                    // If the package lookup fails, the error is printed and the icon id stays 0.
                    icon = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0).icon;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                notification = builder.setLargeIcon(BitmapFactory.decodeResource(res, icon))
                        .setContentTitle(ResourceUtils.getString(succeed ? ResourceIds.m4399_ope_pay_ntf_content_title_success : ResourceIds.m4399_ope_pay_ntf_content_title_failed))
                        .setContentText(buildContent(co.commodity, succeed))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setNumber(++notificationCount)
                        .build();
            } else {
                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = activity.getPackageName();
                // Create a Channel on Android 8.0 +。
                NotificationChannel channel = new NotificationChannel(channelId, buildTicker(succeed), NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
                notification = new Notification.Builder(activity, channelId)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setSmallIcon(DrawableIds.m4399_ope_pay_small_ftnn_logo)
                        .setContentTitle(ResourceUtils.getString(succeed ? ResourceIds.m4399_ope_pay_ntf_content_title_success : ResourceIds.m4399_ope_pay_ntf_content_title_failed))
                        .setContentText(buildContent(co.commodity, succeed))
                        .setWhen(System.currentTimeMillis())
                        .setNumber(++notificationCount)
                        .build();
            }

            if (null != notification) {
                try {
                    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != manager) {
                        // The counter value stored in notification.number doubles as the
                        // notification id.
                        manager.notify(notification.number, notification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.logWtf("Notify delivering goods failed: Activity not valid");
        }
    }
}
