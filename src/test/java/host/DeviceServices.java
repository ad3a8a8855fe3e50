/*
 * The host's part for what the system does around services, screen capture and downloads: it
 * starts the services the app asks for (and stops them when the app or the service asks), answers
 * the system's screen-capture consent screen as a user who allows it, handing back a projection of
 * the device's screen, downloads what the app hands the download manager, and has the video
 * encoder a device records with and the storage it saves to. It supplies nothing of the app.
 */
package host;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class DeviceServices {
    /** The running services by class. */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    /** The running service of this class, or null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        return controller == null ? null : controller.get();
    }

    /** The device's H.264 encoder, up to 1920 x 1920 at 30 frames a second. */
    static void addEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{avcLevel()})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build()).build());
    }

    /** The device's storage: 32 GB, 16 GB of it free. */
    static void addStorage() {
        int blocks = (int) (32L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/", blocks, blocks / 2, blocks / 2);
    }

    /** The device's gravity sensor, which tells face up from face down. */
    static void addGravitySensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_GRAVITY) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        }
    }

    /** The device's own apps that the app hands work to: the system's settings (its Wi-Fi page) and the dialer. */
    static void addSystemApps() {
        IntentFilter wifi = new IntentFilter("android.settings.WIFI_SETTINGS");
        wifi.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        addActivity(new ComponentName("com.android.settings", "com.android.settings.WifiSettings"), wifi);
        addActivity(new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"), dial);
    }

    /** An activity of another app on the device, which takes the intents of that filter. */
    static void addActivity(ComponentName component, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** H.264 High profile at level 5.1: the sizes and rates the encoder takes. */
    private static MediaCodecInfo.CodecProfileLevel avcLevel() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        return level;
    }

    /** True when the intent opens the system's screen-capture consent. */
    static boolean isCaptureConsent(Intent intent) {
        ComponentName consent = ((MediaProjectionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent().getComponent();
        return consent != null && consent.equals(intent.getComponent());
    }

    /** What the consent screen hands back when the user allows capture: the projection token. */
    static Intent captureGranted() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ScreenProjection());
        return new Intent().putExtras(extras);
    }

    /**
     * Starts what the app asked to start, stops what was stopped. Its controllers idle the main
     * looper: the host holds the app's work back meanwhile (DemoHost.heldBack).
     */
    void follow() {
        DemoHost.heldBack(this::followNow);
    }

    private void followNow() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (name == null) {
                continue;
            }
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    continue;
                }
                running.put(name, controller);
            }
            // As the system does: onStartCommand on the main thread, with no wait for the work it posts.
            controller.get().onStartCommand(intent, 0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent() != null) {
                ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                }
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = running.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> controller = it.next();
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                it.remove();
                controller.destroy();
            }
        }
    }

    /**
     * The system's download manager at work, while the device has a network: each waiting request
     * is fetched through the operate.server setting, stored where it asks, marked done (or failed)
     * and its completion broadcast, as a device's is.
     */
    static void download() {
        if (!online()) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor rows = manager.query(new DownloadManager.Query())) {
            while (rows.moveToNext()) {
                long id = rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID));
                ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
                if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                    continue;
                }
                Map<String, String> headers = new HashMap<>();
                for (Pair<String, String> header : request.getRequestHeaders()) {
                    headers.put(header.first, header.second);
                }
                File file = new File(request.getDestination().getPath());
                try {
                    HttpURLConnection connection = DeviceWebView.connect(request.getUri().toString(), null, headers);
                    if (connection.getResponseCode() >= 400) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    request.setTotalSize(file.length());
                    request.setBytesSoFar(file.length());
                    request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                } catch (IOException e) {
                    request.setStatus(DownloadManager.STATUS_FAILED);
                }
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
    }

    /** Whether the device has a network (DemoHost.network turns it off and on). */
    static boolean online() {
        NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The system's projection of the device's screen, as the consent screen grants it. */
    static final class ScreenProjection extends IMediaProjection.Stub {
        private boolean valid = true;

        @Override
        public void start(IMediaProjectionCallback callback) {
        }

        @Override
        public void stop() {
            valid = false;
        }

        @Override
        public boolean canProjectAudio() {
            return true;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        @Override
        public boolean isValid() {
            return valid;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }

    /**
     * The system takes the service intent as it is when the app starts the service, as a device
     * parcels it: a change the app makes to its intent afterwards (the recorder's next action)
     * does not reach the start before.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Starter extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            return super.startService(new Intent(service));
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent service) {
            return super.startForegroundService(new Intent(service));
        }
    }
}
