/*
 * Hosts the demo. It builds an info header and the demo fragment chosen by GameDescriptor, and
 * lets that fragment handle back presses. Pressing volume-up and then volume-down opens
 * SettingActivity. onCreate builds the content at once, unless a landscape orientation is forced
 * while the device is still portrait. In that case onConfigurationChanged builds it later, guarded
 * by contentInflated. If overlays are enabled, onCreate may also ask for overlay permission and
 * loads a MessageToaster, which onDestroy unregisters.
 */
package cn.m4399.operate.demo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import demo.ui.ActivityUtils;
import demo.ui.DefaultBusEvent;
import app.toast.MessageToaster;

import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.menu.GameDescriptor;
import cn.m4399.operate.demo.menu.SettingActivity;
import cn.m4399.operate.demo.support.AbsDemoFragment;
import cn.m4399.operate.demo.support.LogCardView;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.xbus.XEventTag;
import cn.m4399.operate.support.xbus.XBus;

public class MainActivity extends FragmentActivity {
    /**
     * Stays null unless overlays are enabled in DemoSettings; onDestroy checks for that.
     */
    private MessageToaster overlayHelper;
    private AbsDemoFragment demoFragment;
    /**
     * Set by initContent so onConfigurationChanged builds the content only once; direct calls to
     * initContent are not guarded by it.
     */
    private boolean contentInflated = false;
    public static final int FLAG_NONE = 0;
    /**
     * Event time of the last volume-up press, in the same uptime milliseconds as
     * KeyEvent.getEventTime.
     */
    long lastVolumeUpTime = 0;

    /**
     * Calling this again replaces the whole view tree and swaps in a new fragment;
     * OnlineDemoFragment.toggleOrientation relies on this.
     */
    public final void initContent() {
        setContentView(R.layout.demo_layout);

        // Show SDK version and game info.
        final GameDescriptor descriptor = GameDescriptor.load();
        final String demoInfo = getString(R.string.m4399ope_demo_appinfo,
                OperateSdk.getSdkVersion(), descriptor.key, descriptor.typeName,
                DemoSettings.getAppName(), DemoSettings.getChannel(),
                DemoSettings.getBuildType());
        ((TextView) findViewById(R.id.demo_app_info)).setText(demoInfo);

        // Add the demo fragment
        demoFragment = descriptor.createFragment();
        // replace rather than add, so a repeated call does not stack fragments in demo_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.demo_content, demoFragment)
                .commit();

        contentInflated = true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final long eventTime = event.getEventTime();
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                lastVolumeUpTime = eventTime;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Example: volume-up at 10000 and volume-down at 11500 give 1500 < 2000, so
                // settings open; volume-down at 12500 does nothing.
                if (eventTime - lastVolumeUpTime < 2000) {
                    final Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }
        // The shortcut never consumes the keys; the result is always the superclass's.
        return super.onKeyDown(keyCode, event);
    }

    public final void showMessage(final String message) {
        final String TAG = "【Demo】";
        // Shows the message three ways: a short toast with the prefix, a debug log under the
        // prefix, and a line in the log card.
        Toast.makeText(MainActivity.this, TAG + message, Toast.LENGTH_SHORT).show();
        Log.d(TAG, message);
        LogCardView logView = findViewById(R.id.cat_log_view);
        logView.appendLog(message);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            // Touches not taken by any child are passed on to the log card; any exception is
            // swallowed, and false is always returned.
            final View logcat = findViewById(R.id.cat_log_view);
            if (logcat != null) {
                logcat.onTouchEvent(event);
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // The default back action runs only when there is no fragment or the fragment declines.
        // OnlineDemoFragment.canGoBack always accepts, either popping its stack or starting the
        // exit flow.
        if (demoFragment == null || !demoFragment.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Example: landscape is forced and onCreate ran in portrait, so there is no content yet;
        // the first configuration change to landscape builds it.
        if (!contentInflated) {
            initContent();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DemoSettings.init(this);
        ActivityUtils.enableFullscreen(this);
        // The orientation is requested before deciding whether to build content, so the later
        // configuration change can arrive.
        setRequestedOrientation(DemoSettings.getScreenOrientation());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }

        // With a landscape orientation, content is created once the device is in landscape.
        final int screenOrientation = DemoSettings.getScreenOrientation();
        // Both fixed and sensor landscape count as forced landscape.
        boolean forcedLandscape = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean deviceIsLandscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Unforced: build now. Forced and already landscape: build now. Forced and still portrait:
        // wait for onConfigurationChanged.
        if (!forcedLandscape || deviceIsLandscape) {
            initContent();
        }

        // The flag is cleared before the toast, so the first-run notice shows at most once.
        if (DemoSettings.isNewHand()) {
            DemoSettings.clearNewHand();

            final String demoNotice = getString(R.string.m4399ope_demo_notice);
            final String tag = "【Demo】";
            Toast.makeText(MainActivity.this, tag + demoNotice, Toast.LENGTH_LONG).show();
        }

        // Bus events are received on the tag made of DefaultBusEvent and 1, handled by
        // MainActivityCallback.
        XBus.getDefault().register(new XEventTag(DefaultBusEvent.class, 1),
                new MainActivityCallback(this));

        if (DemoSettings.isOverlayEnabled()) {
            // Overlay permission exists only from API 23 on; request code 1 is the one
            // onActivityResult checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
            // The toaster is created and loads its events whether or not the permission screen was
            // opened.
            overlayHelper = new MessageToaster(this);
            overlayHelper.loadEvents();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(this);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        // Null when overlays were disabled at creation.
        if (overlayHelper != null) {
            overlayHelper.unregister();
        }
    }
}
