package compat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Starts a service that goes to the foreground itself (startForeground in its onStartCommand).
 */
public final class ServiceStarter {
    public static void start(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
