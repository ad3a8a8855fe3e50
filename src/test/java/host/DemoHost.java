/*
 * The host's part: plays the Android device around the demo app under Robolectric. It starts
 * the app's launcher activity, runs the main looper while the app's background work finishes,
 * starts the activities the app asks for, turns the screen when the app asks for another
 * orientation, and acts as the user: taps, typing, keys, back. It supplies nothing of the app.
 */
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import cn.m4399.operate.provider.OperateSdk;
import operate.init.OperateInit;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

public final class DemoHost {
    private static StandInServer server;

    /** The running activities, top last. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The services the app started, and the screen-capture consent. */
    public final DeviceServices services = new DeviceServices();
    private int toastsSeen;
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

    /** Starts the app as the launcher does: the activity its launcher intent names. */
    public static DemoHost launch() {
        server();
        DeviceServices.addEncoder();
        DeviceServices.addStorage();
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

    private void step() {
        // An orientation the app asked for comes before the work it posted after asking.
        turnScreen();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 20 ms of device time, a millisecond at a time: time passes while the device works, so a
        // task that posts itself again (a scroll's next frame) ends when its time is up.
        for (int ms = 0; ms < 20; ms++) {
            for (int n = 0; n < 50 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        followActivities();
        services.follow();
        turnScreen();
        focus();
    }

    /** As on a device, the top activity's window has the focus while no dialog shows over it. */
    private void focus() {
        Activity top = top();
        boolean free = dialog() == null;
        if (top != null && top.hasWindowFocus() != free) {
            stack.peekLast().windowFocusChanged(free);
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
        } else if (next != null) {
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
        if (intent.getComponent() == null) {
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
        stack.addLast(Robolectric.buildActivity(type, intent).setup());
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
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        RuntimeEnvironment.setQualifiers("+" + qualifier);
        stack.peekLast().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /** The showing dialog on top, or null; an activity started over a dialog's own activity hides it. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !underTop(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        return null;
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
        out.append("== ").append(top.getClass().getName()).append('\n');
        List<String> lines = new ArrayList<>();
        collect(top.getWindow().getDecorView(), lines, "  ");
        for (String line : lines) {
            out.append(line).append('\n');
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
                lines.clear();
                collect(dialog.getWindow().getDecorView(), lines, "  ");
                for (String line : lines) {
                    out.append(line).append('\n');
                }
            }
        }
        List<String> toasts = toasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.append("== toast: ").append(toasts.get(i)).append('\n');
        }
        toastsSeen = toasts.size();
        return out.toString();
    }

    private static void collect(View view, List<String> lines, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            lines.add(indent + "(web page " + ((WebView) view).getUrl() + ")");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = idName(view);
            if (view instanceof EditText) {
                lines.add(indent + "{" + id + ": " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")") + "}");
            } else if (text.getText().length() > 0) {
                String value = text.getText().toString().replace("\n", " / ");
                String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " (on)" : " (off)") : "";
                lines.add(indent + (view.isClickable() ? "[" + value + "]" : value) + state);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines, indent);
            }
        }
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

    /** The shown view whose text or id name is target, on the top window; null when none. */
    public View find(String target) {
        return find(root(), target);
    }

    private static View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An empty field is known by its hint.
        if (target.equals(idName(view))
                || view instanceof TextView && target.contentEquals(((TextView) view).getText())
                || view instanceof EditText && ((EditText) view).length() == 0 && ((EditText) view).getHint() != null
                && target.contentEquals(((EditText) view).getHint())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
     * The page goes to url, as a link or a form the user follows does: the page's client may take
     * the address over, else the web view loads it. Robolectric runs no page script, so the host
     * plays what the page would do.
     */
    public void go(String url) {
        WebView web = web();
        if (web == null) {
            throw new IllegalArgumentException("no web page shown");
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        settle();
    }

    /**
     * Calls a method of a bridge object the page sees, as its script would: "name.method arg...",
     * whole-number arguments passed as int, true/false as boolean where the method takes them.
     */
    public void js(String call) {
        String[] words = call.trim().split("\\s+");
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
                try {
                    // The page reaches the bridge's methods whatever its class's access.
                    method.setAccessible(true);
                    method.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + words[0]);
    }

    /** Taps the view with this text or id name: the view itself, or the list row holding it. */
    public void tap(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing shown named " + target);
        }
        View clicked = view;
        while (!clicked.isClickable() && clicked.getParent() instanceof View) {
            View parent = (View) clicked.getParent();
            if (parent instanceof AdapterView && !(parent instanceof AbsListView && clicked.isClickable())) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(clicked);
                list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            clicked = parent;
        }
        clicked.performClick();
        settle();
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field named " + idName);
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** The back key: to the dialog on top if one shows, else to the top activity. */
    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    /** Presses and releases a key, by its name without KEYCODE_ (VOLUME_UP, MENU...). */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no key " + name);
        }
        long now = SystemClock.uptimeMillis();
        top().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        top().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** Draws the top activity and its showing dialogs into a PNG file. */
    public void png(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Holds a finger on the view with this text or id name: its long click, a context menu if it has one. */
    public void longPress(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing shown named " + target);
        }
        view.performLongClick();
        settle();
    }
}
