/*
 * The host's part: plays the Android device around the demo app under Robolectric. It starts
 * the app's launcher activity, runs the main looper while the app's background work finishes,
 * starts the activities the app asks for, turns the screen when the app asks for another
 * orientation, and acts as the user: taps, typing, keys, back. It supplies nothing of the app.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Reflector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ffmpeg.FfmpegLoader;
import app.store2.PrefStore;
import cn.m4399.operate.account.AccountManager;
import cn.m4399.operate.anti.AntiManager;
import cn.m4399.operate.demo.support.LogCardView;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.xbus.XBus;
import floatball.FabController;
import util.HashUtils;
import operate.init.OperateInit;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

public final class DemoHost {
    private static StandInServer server;

    /** The surface callbacks that heard their surface made. */
    private final Set<SurfaceHolder.Callback> surfaced = Collections.newSetFromMap(new WeakHashMap<>());
    /** The running activities, top last. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The services the app started, and the screen-capture consent. */
    public final DeviceServices services = new DeviceServices();
    private int toastsSeen;
    private int outsideSeen;
    /** The intents the app started that no activity of its own answers (installer, browser, other apps). */
    public final List<Intent> outside = new ArrayList<>();
    private ShadowActivity.PermissionsRequest lastAsked;
    /** The game box's answer to a paid check: 1 not logged in, 2 unpaid, 3 paid. */
    public int paidCheckResult = 2;

    /**
     * The stand-in server of this JVM, started on first use; operate.server points the SDK at it.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set unless a test points the SDK elsewhere (a server that is down).
        if (System.getProperty("operate.server") == null) {
            System.setProperty("operate.server", server.url());
        }
        return server;
    }

    /**
     * The stand-in answers this path ("/host/path") with this JSON until the route it had, which
     * this returns, is put back with {@link #putBack}.
     */
    public static Object answer(String path, JSONObject answer) throws Exception {
        Class<?> route = Class.forName("stubs.server.StandInServer$Route");
        return routes().put(path, Proxy.newProxyInstance(route.getClassLoader(), new Class<?>[]{route},
                (proxy, method, args) -> answer));
    }

    public static void putBack(String path, Object route) throws Exception {
        routes().put(path, route);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routes() throws Exception {
        Field field = StandInServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(server());
    }

    /** Starts the app as the launcher does: the activity its launcher intent names. */
    public static DemoHost launch() {
        server();
        DeviceServices.addEncoder();
        DeviceServices.addStorage();
        DeviceServices.addGravitySensor();
        DeviceServices.addSystemApps();
        newProcess();
        DemoHost host = new DemoHost();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        host.start(intent);
        host.settle();
        return host;
    }

    /**
     * Each start is a new process of the app: the support library's file provider roots are made
     * anew, and the SDK's context is this start's application.
     */
    private static void newProcess() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // A test's new device has none of the windows an earlier test's process showed: the
            // SDK's ball, kept in its singletons, is made anew.
            if (app.operate.SdkContext.context != RuntimeEnvironment.getApplication()) {
                Field ball = FabController.class.getDeclaredField("popupView");
                ball.setAccessible(true);
                ball.set(OperateSdk.getInstance().getSessionCheck(), null);
            }
            app.operate.SdkContext.context = RuntimeEnvironment.getApplication();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The SDK's init state and its session statistics are the process's: a new process starts
     * them again, and the old process's session ticks no more.
     */
    public static void freshProcess() throws Exception {
        Field state = OperateInit.class.getDeclaredField("state");
        state.setAccessible(true);
        state.setInt(null, 0);
        Field started = Class.forName("operate.init.SessionMonitor").getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(null, false);
        if (OperateSdk.getInstance().getSession() != null) {
            OperateSdk.getInstance().getSession().cancel();
        }
    }

    /**
     * The app opened again from its launcher after it ended: a new process on the same device, which
     * keeps its files and preferences (the stand-in keeps its state). The old process's windows and
     * its signed-in user, ball and anti-addiction watch are gone; the new one loads what it stored.
     */
    public static DemoHost reopen() throws Exception {
        freshProcess();
        // What the old process had the system hold dies with it: its windows, receivers, activity
        // callbacks and sensor listeners (its services go with this host).
        for (View window : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            WindowManagerGlobal.getInstance().removeView(window, true);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearRegisteredReceivers();
        // Its queued work too: what its handlers posted goes; the device's frames stay.
        Set<Handler> handlers = Collections.newSetFromMap(new IdentityHashMap<>());
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getTarget() != null && !message.getTarget().getClass().getName().startsWith("android.view.Choreographer")) {
                handlers.add(message.getTarget());
            }
        }
        for (Handler handler : handlers) {
            handler.removeCallbacksAndMessages(null);
        }
        ((List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).clear();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
            sensors.unregisterListener(listener);
        }
        // Its event-bus registrations and sticky events too.
        for (Field field : XBus.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(XBus.getDefault())).clear();
            }
        }
        OperateSdk sdk = OperateSdk.getInstance();
        sdk.getAntiCheat().destroy();
        renew(sdk, OperateSdk.class.getDeclaredConstructor());
        renew(AccountManager.getInstance(), AccountManager.class.getDeclaredConstructor());
        renew(sdk.getSessionCheck(), FabController.class.getConstructor(Observable.class), new Observable());
        renew(sdk.getAntiCheat(), AntiManager.class.getDeclaredConstructor());
        // The user store's one watcher in a new process is the ball's, which the SDK's making adds.
        AccountManager.getInstance().deleteObservers();
        AccountManager.getInstance().addObserver(sdk.getSessionCheck());
        Field log = LogCardView.class.getDeclaredField("logBuffer");
        log.setAccessible(true);
        ((StringBuffer) log.get(null)).setLength(0);
        int toasts = shadowOf(app).getShownToasts().size();
        DemoHost host = launch();
        host.toastsSeen = toasts;
        return host;
    }

    /** A singleton of the SDK as a new process makes it: its fields set as its constructor sets them. */
    private static void renew(Object singleton, Constructor<?> constructor, Object... args) throws Exception {
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance(args);
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(singleton, field.get(fresh));
            }
        }
    }

    /** The device turned face up, then face down within two seconds: its gravity sensor reports both. */
    public void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (float z : new float[]{9.75f, -9.78f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(new float[]{0, 0, z})
                    .setTimestamp(System.nanoTime()).build());
            step();
        }
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peekLast().get();
    }

    /** Lets the device run for about this long: the main looper, the clock, background work. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    public void settle() {
        settle(400);
    }

    /**
     * Runs the device until the condition holds or the time is up, on the wall clock and on the
     * device's (which runs slower on a busy machine); returns the condition.
     */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        long deviceEnd = SystemClock.uptimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end && SystemClock.uptimeMillis() > deviceEnd) {
                return false;
            }
            step();
        }
        return true;
    }

    /**
     * Lets this much device time pass at once, frame by frame, the app's work running as it falls
     * due (Robolectric's idleFor runs a task that posts itself again, such as a scroll's next
     * frame, without end).
     */
    public void pass(long millis) {
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            frame();
        }
        settle();
    }

    /** A frame, then the rest of its 20 ms on the wall clock for the app's background work: device time runs no faster than the wall's. */
    private void step() {
        long begun = System.currentTimeMillis();
        frame();
        try {
            Thread.sleep(Math.max(1, 20 - (System.currentTimeMillis() - begun)));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void frame() {
        // An orientation the app asked for comes before the work it posted after asking.
        turnScreen();
        runLooper();
        followActivities();
        services.follow();
        DeviceServices.download();
        turnScreen();
        focus();
        if (top() != null) {
            giveSurfaces(root());
            computeScrolls(root());
        }
    }

    /** What a frame's drawing moves on: a scroll view's fling runs to its end, as on a device. */
    private static void computeScrolls(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.computeScroll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                computeScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * 20 ms of device time, a millisecond at a time: time passes while the device works, so a task
     * that posts itself again (a scroll's next frame) ends when its time is up.
     */
    private void runLooper() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int ms = 0; ms < 20; ms++) {
            for (int n = 0; n < 50 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            // An activity or a service the app starts is up before device time moves on, as on a device.
            if (top() != null && shadowOf(top()).peekNextStartedActivity() != null) {
                followActivities();
            }
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
                services.follow();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** As on a device, a surface view that shows gets its surface: each callback of its holder hears it made, once. */
    private void giveSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SurfaceView && view.isAttachedToWindow()) {
            SurfaceView surface = (SurfaceView) view;
            for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder().getCallbacks()) {
                if (surfaced.add(callback)) {
                    callback.surfaceCreated(surface.getHolder());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The device holds the SDK's ffmpeg library where the SDK stores it, with the md5 it saved (a
     * wrong one when md5 is given), as a device that fetched it earlier would.
     */
    public static void storeFfmpeg(String md5) throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        File so = new File(app.operate.SdkContext.getContext().getFilesDir(), "operate/ffmpeg/ffmpeg_x86.so");
        if (!so.getParentFile().isDirectory() && !so.getParentFile().mkdirs()) {
            throw new IOException("no folder for " + so);
        }
        Files.copy(new File("target/native/libffmpeg.so").toPath(), so.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PrefStore.saveString("ffmpeg_so_path", so.getPath());
        PrefStore.saveString("ffmpeg_so_md5", md5 != null ? md5 : HashUtils.computeMd5(so));
        Field loaded = FfmpegLoader.class.getDeclaredField("soLoaded");
        loaded.setAccessible(true);
        ((AtomicBoolean) loaded.get(null)).set(false);
    }

    /**
     * As on a device, the window on top (the showing dialog, else the top activity) has the focus,
     * and one that it covers lost it; a window regains it when what covered it closes. Each window
     * is told directly: the controller's windowFocusChanged idles the main looper, where a task that
     * posts itself again (the float ball's snap) never ends, since no device time passes.
     */
    private void focus() {
        if (top() == null) {
            return;
        }
        View focused = root();
        List<View> own = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) {
            own.add(controller.get().getWindow().getDecorView());
        }
        for (Dialog dialog : shownDialogs()) {
            own.add(dialog.getWindow().getDecorView());
        }
        // The window that loses the focus hears it first.
        own.remove(focused);
        own.add(focused);
        for (View window : own) {
            if (window.getViewRootImpl() != null && window.hasWindowFocus() != (window == focused)) {
                Shadow.<ShadowViewRootImpl>extract(window.getViewRootImpl()).callWindowFocusChanged(window == focused);
            }
        }
    }

    /** Starts what the top activity asked for and drops finished activities. */
    private void followActivities() {
        Activity top = top();
        if (top == null) {
            return;
        }
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
            // The system's screen for the overlay permission: the user allows it and comes back.
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(top).receiveResult(next, Activity.RESULT_OK, null);
        } else if (next != null && DeviceServices.isCaptureConsent(next)) {
            // The system's screen-capture consent: the user allows it.
            shadowOf(top).receiveResult(next, Activity.RESULT_OK, DeviceServices.captureGranted());
        } else if (next != null && next.getAction() != null && next.getAction().endsWith(".action.CHECK_GAME_PAID")) {
            // The game box's paid check: the store stand-in answers unpaid (2); tests may set paidCheckResult.
            shadowOf(top).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("result", paidCheckResult));
        } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            // (The system's permission prompt is answered below.)
            start(next);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != lastAsked) {
            // The system's permission prompt: the user allows.
            lastAsked = asked;
            shadowOf(top.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        while (!stack.isEmpty() && stack.peekLast().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.removeLast();
            done.pause().stop().destroy();
            // A service the finished activity started comes up before the one below it resumes.
            services.follow();
            if (!stack.isEmpty()) {
                stack.peekLast().restart().resume();
            }
        }
        showTasks(top());
    }

    /** The device's task list (getRunningTasks): the app's one task, the top activity on top. */
    public static void showTasks(Activity top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top == null ? null : top.getComponentName();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(top == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList()
                : Collections.singletonList(task));
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return;
        }
        if (!stack.isEmpty()) {
            stack.peekLast().pause().stop();
        }
        // setup() without its visible(), which idles the main looper (see focus): the window is
        // added here, and its layout runs with device time passing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent)
                .create().start().postCreate(null).resume();
        Activity activity = controller.get();
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ActivityReflector window = Reflector.reflector(ActivityReflector.class, activity);
        window.setDecor(activity.getWindow().getDecorView());
        window.makeVisible();
        stack.addLast(controller.topActivityResumed(true));
        // Its first frame: the activity is laid out before anything else looks at it.
        runLooper();
    }

    /** Turns the device when the top activity asks for an orientation it is not in. */
    private void turnScreen() {
        Activity top = top();
        if (top == null) {
            return;
        }
        int requested = top.getRequestedOrientation();
        boolean wantLand = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean wantPort = requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int now = top.getResources().getConfiguration().orientation;
        if (wantLand && now != Configuration.ORIENTATION_LANDSCAPE) {
            rotate("land");
        } else if (wantPort && now != Configuration.ORIENTATION_PORTRAIT) {
            rotate("port");
        }
    }

    private void rotate(String qualifier) {
        Activity top = top();
        try {
            if ((top.getPackageManager().getActivityInfo(top.getComponentName(), 0).configChanges
                    & ActivityInfo.CONFIG_ORIENTATION) != 0) {
                // An activity that takes the turn itself has its resources turned before the work
                // it posted runs, as on a device.
                Configuration turned = new Configuration(top.getResources().getConfiguration());
                turned.orientation = "land".equals(qualifier) ? Configuration.ORIENTATION_LANDSCAPE
                        : Configuration.ORIENTATION_PORTRAIT;
                top.getResources().updateConfiguration(turned, top.getResources().getDisplayMetrics());
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Both idle the main looper (the display change; an activity made anew shows and takes the focus).
        heldBack(() -> {
            RuntimeEnvironment.setQualifiers("+" + qualifier);
            stack.peekLast().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        });
    }

    /**
     * Runs a step of Robolectric's that idles the main looper as the system would: the app's work
     * already due runs once, and what it posts meanwhile waits behind a barrier for the next frames,
     * where device time passes (an idle reruns a task that posts itself again, such as the float
     * ball's snap, without end, since no time passes in it).
     */
    static void heldBack(Runnable step) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        try {
            step.run();
        } finally {
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        }
    }

    /** The showing dialog on top, or null; an activity started over a dialog's own activity hides it. */
    public Dialog dialog() {
        List<Dialog> dialogs = shownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!underTop(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The showing dialogs, each once (Robolectric lists one each time it is shown), the last shown on top. */
    private static List<Dialog> shownDialogs() {
        Set<Dialog> shown = new LinkedHashSet<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                shown.remove(dialog);
                shown.add(dialog);
            }
        }
        return new ArrayList<>(shown);
    }

    /** Whether the dialog belongs to an activity below the top one. */
    private boolean underTop(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && context != top();
    }

    /** The texts of every toast shown so far. */
    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(toastText(toast));
        }
        return texts;
    }

    public boolean toastContains(String part) {
        for (String text : toasts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** A custom toast's texts, else the text it was made with. */
    private static String toastText(Toast toast) {
        View view = toast.getView();
        if (view != null) {
            List<String> lines = new ArrayList<>();
            collect(view, lines, "");
            return String.join(" ", lines).trim();
        }
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the screen shows: the top activity, the dialogs over it and the toasts since last time. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top == null) {
            return "(no activity)\n";
        }
        DisplayMetrics size = top.getResources().getDisplayMetrics();
        out.append("== ").append(top.getClass().getName()).append(" (").append(size.widthPixels).append('x')
                .append(size.heightPixels).append(")\n");
        List<String> lines = new ArrayList<>();
        collect(top.getWindow().getDecorView(), lines, "  ");
        for (String line : lines) {
            out.append(line).append('\n');
        }
        for (Dialog dialog : shownDialogs()) {
            if (!underTop(dialog)) {
                out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
                lines.clear();
                collect(dialog.getWindow().getDecorView(), lines, "  ");
                for (String line : lines) {
                    out.append(line).append('\n');
                }
            }
        }
        for (View window : windows()) {
            Rect frame = frame(window);
            out.append("== window ").append(window.getClass().getSimpleName()).append(" at ").append(frame.left)
                    .append(',').append(frame.top).append(" (").append(frame.width()).append('x').append(frame.height()).append(")\n");
            lines.clear();
            collect(window, lines, "  ");
            for (String line : lines) {
                out.append(line).append('\n');
            }
        }
        List<String> toasts = toasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.append("== toast: ").append(toasts.get(i)).append('\n');
        }
        toastsSeen = toasts.size();
        for (; outsideSeen < outside.size(); outsideSeen++) {
            Intent intent = outside.get(outsideSeen);
            out.append("== to another app: ").append(intent.getAction());
            if (intent.getData() != null) {
                out.append(' ').append(intent.getData());
            }
            if (intent.getType() != null) {
                out.append(" (").append(intent.getType()).append(')');
            }
            out.append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, List<String> lines, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String page = view instanceof WebView ? page((WebView) view) : null;
        if (page != null) {
            lines.add(indent + "(web page " + page + ")");
            Object shadow = Shadow.extract(view);
            for (String line : shadow instanceof DeviceWebView ? ((DeviceWebView) shadow).lines() : Collections.<String>emptyList()) {
                lines.add(indent + "| " + line);
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = idName(view);
            if (view instanceof EditText) {
                lines.add(indent + "{" + id + ": " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")") + "}");
            } else if (text.getText().length() > 0 || view instanceof Checkable) {
                String value = text.getText().toString().replace("\n", " / ");
                String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " (on)" : " (off)") : "";
                View target = tapTarget(view);
                state += target.isClickable() && !target.isEnabled() ? " (disabled)" : "";
                lines.add(indent + (value.isEmpty() ? state.trim() : (view.isClickable() ? "[" + value + "]" : value) + state));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines, indent);
            }
        } else if (drawsItself(view)) {
            Drawing drawing = new Drawing(view);
            for (String text : drawing.texts) {
                lines.add(indent + "\"" + text + "\"");
            }
            for (String dot : drawing.dots) {
                lines.add(indent + "(dot " + dot + ")");
            }
        }
    }

    /**
     * The view a tap on this one reaches: itself or the clickable view holding it; else the list row
     * holding it (its list takes the tap), or the window's root.
     */
    private static View tapTarget(View view) {
        View at = view;
        while (!at.isClickable() && at.getParent() instanceof View && !(at.getParent() instanceof AdapterView)) {
            at = (View) at.getParent();
        }
        return at;
    }

    /** A view of the app's own that draws its texts and shapes itself (the ball, a bubble, a justified text). */
    private static boolean drawsItself(View view) {
        return !(view instanceof TextView) && !(view instanceof ImageView) && !view.getClass().getName().startsWith("android.")
                && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The views under this one that draw themselves, with what they draw. */
    private static Map<View, Drawing> drawings(View view, Map<View, Drawing> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawings(((ViewGroup) view).getChildAt(i), found);
            }
        } else if (drawsItself(view)) {
            found.put(view, new Drawing(view));
        }
        return found;
    }

    /** What a view draws by itself: its texts with the points at their middles, and its dots' colours. */
    private static final class Drawing extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<PointF> points = new ArrayList<>();
        final List<String> dots = new ArrayList<>();
        /** The baseline and the left end of the last text: a text drawn right after it, a letter at a time, joins it. */
        private float lastY = Float.NaN;
        private float lastLeft;
        private float lastRight;

        Drawing(View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        private void text(String text, float x, float y, Paint paint) {
            if (text.trim().isEmpty()) {
                return;
            }
            float width = paint.measureText(text);
            float[] ends = {paint.getTextAlign() == Paint.Align.LEFT ? x : paint.getTextAlign() == Paint.Align.RIGHT
                    ? x - width : x - width / 2, y - paint.getTextSize() / 3, 0, 0};
            ends[2] = ends[0] + width;
            ends[3] = ends[1];
            getMatrix().mapPoints(ends);
            float gap = ends[0] - lastRight;
            if (ends[1] == lastY && gap > -1 && gap < paint.getTextSize()) {
                int last = texts.size() - 1;
                texts.set(last, texts.get(last) + (gap > paint.getTextSize() / 5 ? " " : "") + text.trim());
            } else {
                texts.add(text.trim());
                points.add(new PointF());
                lastLeft = ends[0];
                lastY = ends[1];
            }
            lastRight = ends[2];
            points.get(points.size() - 1).set((lastLeft + lastRight) / 2, lastY);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            text(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            text(text.substring(start, end), x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            text(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            text(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            dots.add(String.format("#%06x", paint.getColor() & 0xffffff));
        }
    }

    /**
     * The windows the app added over its activities and dialogs through the window manager (the
     * float ball, its bubbles, the record's floating button, the event toasts), bottom first.
     */
    public List<View> windows() {
        Set<View> own = new HashSet<>();
        for (ActivityController<? extends Activity> controller : stack) {
            own.add(controller.get().getWindow().peekDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null) {
                own.add(dialog.getWindow().peekDecorView());
            }
        }
        List<View> windows = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!own.contains(view) && view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0
                    && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).alpha > 0) {
                windows.add(view);
            }
        }
        return windows;
    }

    /** Where a window added through the window manager shows on the screen, by its gravity and offsets. */
    private static Rect frame(View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, frame);
        return frame;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    /** The root the user sees on top: the showing dialog, else the top activity. */
    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * The shown view whose text or id name is target: on the top window, else on the windows over
     * it (topmost first), or one of those windows by its class name; null when none. "target #n" is
     * the n-th of the views with that name, as the screen lists them (a list's rows of one button).
     */
    public View find(String target) {
        Matcher nth = Pattern.compile("(.+?)\\s+#(\\d+)").matcher(target);
        int[] count = {nth.matches() ? Integer.parseInt(nth.group(2)) : 1};
        String name = nth.matches() ? nth.group(1) : target;
        List<View> windows = windows();
        Collections.reverse(windows);
        View view = find(root(), name, count);
        for (int i = 0; view == null && i < windows.size(); i++) {
            view = windows.get(i).getClass().getSimpleName().equals(name) ? windows.get(i) : find(windows.get(i), name, count);
        }
        return view;
    }

    /** A place for a finger: a view and a point in it, given or drawn there, or else its middle. */
    private static final class Spot {
        final View view;
        final float x;
        final float y;
        final boolean point;

        Spot(View view, float x, float y, boolean point) {
            this.view = view;
            this.x = x;
            this.y = y;
            this.point = point;
        }
    }

    /**
     * Where target shows: the view with that text or id name on the top window, else on the windows
     * over it (topmost first), one of those windows by its class name, or a text that a view on
     * one of them draws. "target @x,y" is that point of the view.
     */
    private Spot spot(String target) {
        Matcher point = Pattern.compile("(.+?)\\s*@(\\d+),(\\d+)").matcher(target);
        String name = point.matches() ? point.group(1) : target;
        View view = find(name);
        if (view != null) {
            // A finger goes to the middle of the part of the view that shows (the visible rect is in
            // the view's scrolled coordinates, the finger's point from its top left).
            Rect shown = new Rect(0, 0, view.getWidth(), view.getHeight());
            view.getLocalVisibleRect(shown);
            shown.offset(-view.getScrollX(), -view.getScrollY());
            return point.matches() ? new Spot(view, Integer.parseInt(point.group(2)), Integer.parseInt(point.group(3)), true)
                    : new Spot(view, shown.exactCenterX(), shown.exactCenterY(), false);
        }
        // Drawn texts only when no view has the name: drawing every view that draws itself costs.
        List<View> windows = windows();
        Collections.reverse(windows);
        windows.add(0, root());
        for (View window : windows) {
            for (Map.Entry<View, Drawing> drawn : drawings(window, new LinkedHashMap<>()).entrySet()) {
                int at = drawn.getValue().texts.indexOf(name.trim());
                if (at >= 0) {
                    PointF middle = drawn.getValue().points.get(at);
                    return new Spot(drawn.getKey(), middle.x, middle.y, true);
                }
            }
        }
        return null;
    }

    private Spot spotOrFail(String target) {
        Spot spot = spot(target);
        if (spot == null) {
            throw new IllegalArgumentException("nothing shown named " + target);
        }
        return spot;
    }

    /**
     * A finger on the screen: down at the spot, moved by dx, dy in steps, held there, then up,
     * with device time passing between; the window under it gets the touches as the system gives them.
     */
    private void touch(Spot spot, float dx, float dy, int moves, long holdMillis) {
        View root = spot.view.getRootView();
        int[] in = new int[2];
        spot.view.getLocationInWindow(in);
        float x = in[0] + spot.x;
        float y = in[1] + spot.y;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            // A finger reaches only what shows on the screen: the user scrolls to it first.
            throw new IllegalArgumentException("off the screen at " + (int) x + "," + (int) y + ": scroll to it first");
        }
        Rect frame = windows().contains(root) ? frame(root) : new Rect();
        long down = SystemClock.uptimeMillis();
        send(root, frame, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= moves; i++) {
            step();
            send(root, frame, down, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves);
        }
        for (long until = SystemClock.uptimeMillis() + holdMillis; SystemClock.uptimeMillis() < until; ) {
            step();
        }
        send(root, frame, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    /** One touch event to a window: x, y in the window, the raw point on the screen. */
    private static void send(View root, Rect frame, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, frame.left + x, frame.top + y, 0);
        event.offsetLocation(-frame.left, -frame.top);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Whether a tap on the spot is a touch: a point in a view, or a view in a window over the activity. */
    private boolean touches(Spot spot) {
        return spot.point || windows().contains(spot.view.getRootView());
    }

    /** Drags a finger from the view with this text or id name by dx, dy pixels. */
    public void drag(String target, float dx, float dy) {
        touch(spotOrFail(target), dx, dy, 10, 0);
    }

    /**
     * Swipes a finger over the view with this text or id name, or the middle of the top window,
     * towards up, down, left or right: the list or scroll view under it scrolls the other way, by
     * half of what shows of it (no list: half the window), so no row is passed by unseen.
     */
    public void swipe(String direction, String target) {
        View root = root();
        Spot spot = target.isEmpty() ? new Spot(root, root.getWidth() / 2f, root.getHeight() / 2f, false) : spotOrFail(target);
        int sx = "left".equals(direction) ? -1 : "right".equals(direction) ? 1 : 0;
        int sy = "up".equals(direction) ? -1 : "down".equals(direction) ? 1 : 0;
        if (sx == 0 && sy == 0) {
            throw new IllegalArgumentException("no direction " + direction);
        }
        View list = spot.view;
        while (!(sy != 0 ? list.canScrollVertically(-sy) : list.canScrollHorizontally(-sx)) && list.getParent() instanceof View) {
            list = (View) list.getParent();
        }
        Rect shown = new Rect(0, 0, list.getWidth(), list.getHeight());
        list.getLocalVisibleRect(shown);
        touch(spot, sx * shown.width() / 2f, sy * shown.height() / 2f, 10, 0);
    }

    private static View find(View view, String target, int[] count) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An empty field is known by its hint.
        if ((target.equals(idName(view))
                || view instanceof TextView && target.contentEquals(((TextView) view).getText())
                || view instanceof EditText && ((EditText) view).length() == 0 && ((EditText) view).getHint() != null
                && target.contentEquals(((EditText) view).getHint())) && --count[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The address of the page a web view shows: the last it loaded, not a script run on it. */
    private static String page(WebView web) {
        Object shadow = Shadow.extract(web);
        return shadow instanceof DeviceWebView ? ((DeviceWebView) shadow).page() : web.getUrl();
    }

    /** The web view on the top window, or null. */
    public WebView web() {
        return web(root());
    }

    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = web(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The page goes to url, or follows its link with that text, or sends its form with that button
     * and the fields given as name=value, as the user does: the page's client may take an address
     * over, else the web view loads it; a form that posts is posted. No page script runs, so the
     * host plays what the page would do.
     */
    public void go(String target) {
        WebView web = web();
        if (web == null) {
            throw new IllegalArgumentException("no web page shown");
        }
        String url = target;
        Object shadow = Shadow.extract(web);
        if (!target.matches("[a-z]+:.*") && shadow instanceof DeviceWebView) {
            // A link's text, or a form's button and the fields the user fills (name=value ...).
            List<String> words = new ArrayList<>(Arrays.asList(target.trim().split("\\s+")));
            Map<String, String> values = new LinkedHashMap<>();
            while (words.size() > 1 && words.get(words.size() - 1).matches("[\\w.-]+=.*")) {
                String[] pair = words.remove(words.size() - 1).split("=", 2);
                values.put(pair[0], pair[1]);
            }
            String[] to = ((DeviceWebView) shadow).follow(String.join(" ", words), values);
            if (to == null) {
                throw new IllegalArgumentException("no link or form named " + String.join(" ", words));
            }
            if (to[1] != null) {
                web.postUrl(to[0], to[1].getBytes(StandardCharsets.UTF_8));
                settle();
                return;
            }
            url = to[0];
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        settle();
    }

    /**
     * Calls a method of a bridge object the page sees, as its script would: "name.method arg...",
     * whole-number arguments passed as int, true/false as boolean where the method takes them;
     * answers what the method returns to the page.
     */
    public Object js(String call) {
        String[] words = words(call).toArray(new String[0]);
        String[] target = words[0].split("\\.");
        WebView web = web();
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(target[0]);
        if (bridge == null) {
            throw new IllegalArgumentException("no bridge named " + target[0]);
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(target[1]) && method.getParameterTypes().length == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    args[i] = type == int.class ? (Object) Integer.parseInt(words[i + 1])
                            : type == boolean.class ? (Object) Boolean.parseBoolean(words[i + 1]) : words[i + 1];
                }
                Object answer;
                try {
                    // The page reaches the bridge's methods whatever its class's access.
                    method.setAccessible(true);
                    answer = method.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                settle();
                return answer;
            }
        }
        throw new IllegalArgumentException("no method " + words[0]);
    }

    /**
     * The words of a bridge call, split at spaces; an argument that begins with {, [ or a quote runs
     * to its end, spaces and all (a quoted one is passed without its quotes).
     */
    private static List<String> words(String call) {
        List<String> words = new ArrayList<>();
        String rest = call.trim();
        while (!rest.isEmpty()) {
            char first = rest.charAt(0);
            boolean quoted = first == '"' || first == '\'';
            int end = quoted || first == '{' || first == '[' ? end(rest) : rest.split("\\s", 2)[0].length();
            words.add(quoted ? rest.substring(1, end - 1) : rest.substring(0, end));
            rest = rest.substring(end).trim();
        }
        return words;
    }

    /** Where the bracketed or quoted text that text begins with ends: past its closing mark. */
    private static int end(String text) {
        Deque<Character> open = new ArrayDeque<>();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character quote = open.peek();
            if (quote != null && (quote == '"' || quote == '\'')) {
                if (c == '\\') {
                    i++;
                } else if (c == quote) {
                    open.pop();
                }
            } else if (c == '"' || c == '\'' || c == '{' || c == '[') {
                open.push(c);
            } else if (c == '}' || c == ']') {
                open.pop();
            }
            if (open.isEmpty()) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("no end to " + text);
    }

    /** Taps the view with this text or id name: the view itself, or the list row holding it. */
    public void tap(String target) {
        Spot spot = spotOrFail(target);
        if (touches(spot)) {
            touch(spot, 0, 0, 0, 0);
            return;
        }
        View clicked = tapTarget(spot.view);
        if (!clicked.isClickable() && clicked.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) clicked.getParent();
            int position = list.getPositionForView(clicked);
            list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
        } else if (clicked.isEnabled()) {
            // (A disabled view takes no tap, as on a device.)
            clicked.performClick();
        }
        settle();
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field named " + idName);
        }
        // As a device's keyboard, it puts in only what the field's input type and key listener take.
        Editable field = ((EditText) view).getText();
        field.replace(0, field.length(), text);
        settle();
    }

    /** The back key. */
    public void back() {
        key("BACK");
    }

    /**
     * Presses and releases a key, by its name without KEYCODE_ (VOLUME_UP, MENU...): the key events
     * go to the window on top, the showing dialog else the top activity, as the system sends them.
     */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no key " + name);
        }
        long now = SystemClock.uptimeMillis();
        View window = root();
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** Draws the top activity, its showing dialogs and the windows over them into a PNG file. */
    public void png(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            if (!underTop(dialog)) {
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        for (View window : windows()) {
            Rect frame = frame(window);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The system's installer puts a package on the device once the user agrees to it: the package
     * is there, with its version and its launcher activity, which also opens the pages asked for
     * by its own actions (the game box's ROUTER, ZONE_TOPIC, FORUMS_DETAILS and GAME_DETAILS), and
     * its broadcast is sent.
     */
    public void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter pages = new IntentFilter();
        for (String page : new String[]{"ROUTER", "ZONE_TOPIC", "FORUMS_DETAILS", "GAME_DETAILS"}) {
            pages.addAction(packageName + ".action." + page);
        }
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        DeviceServices.addActivity(main, launcher);
        DeviceServices.addActivity(main, pages);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        settle();
    }

    /** Turns the device's network off or on (its Wi-Fi), with the system's connectivity broadcast. */
    public void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /**
     * Puts a SIM of this operator (its MCC and MNC, 46001 a Unicom one) with this phone number in the
     * device, and the user allows the app to read the phone's state.
     */
    public void sim(String operator, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator(operator);
        shadowOf(phone).setLine1Number(number);
        settle();
    }

    /** Holds a finger on the view with this text or id name: its long click, a context menu if it has one. */
    public void longPress(String target) {
        Spot spot = spotOrFail(target);
        if (touches(spot)) {
            touch(spot, 0, 0, 0, 800);
            return;
        }
        spot.view.performLongClick();
        settle();
    }
}
