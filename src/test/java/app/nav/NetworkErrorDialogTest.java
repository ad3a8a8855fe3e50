/*
 * Robolectric tests that click the network error dialog's two buttons and check which activity
 * intent, if any, the application records as started. Each test gets its own activity and an
 * already shown dialog from setUp, and reads started intents from the application's shadow queue.
 */
package app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import app.operate.AppHelper;
import app.operate.SdkContext;
import app.res.IdRes;
import app.res.ResourceIds;

import cn.m4399.operate.support.app.AbsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * U7: the network error dialog leads to the Wi-Fi settings and to the permission help page.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorDialogTest {
    private FragmentActivity activity;
    private NetworkErrorDialog dialog;

    /**
     * SdkContext is set up with the test application and the sdk name before the dialog is
     * constructed.
     */
    @Before
    public void setUp() {
        SdkContext.Options options = new SdkContext.Options(RuntimeEnvironment.getApplication());
        options.sdkName = "operate";
        SdkContext.init(options);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = new NetworkErrorDialog(activity, new AbsDialog.DialogParams());
        dialog.show();
    }

    @Test
    public void checkNetworkOpensTheWifiSettingsWhereTheDeviceHasThem() {
        // First confirms that the dialog shows the network error title string.
        assertEquals(activity.getString(ResourceIds.m4399_ope_network_error_dialog_title),
                ((TextView) dialog.findViewById(IdRes.m4399_id_tv_dialog_title)).getText().toString());

        // Without a settings app nothing is started.
        dialog.findViewById(IdRes.m4399_id_btn_check_network).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A device's settings app handles the Wi-Fi settings.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.WifiSettings");
        // The filter carries CATEGORY_DEFAULT because implicit intents passed to startActivity
        // only resolve to activities that declare it.
        IntentFilter filter = new IntentFilter("android.settings.WIFI_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the component and then its filter, so the shadow package manager can now
        // resolve the Wi-Fi settings action.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(settings, filter);
        dialog.findViewById(IdRes.m4399_id_btn_check_network).performClick();
        // getNextStartedActivity removes the intent from the queue; after the earlier null, this
        // is the intent from the second click.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.WIFI_SETTINGS", started.getAction());
    }

    @Test
    public void enablePermissionOpensTheCommonHelpPageNamingTheApp() {
        dialog.findViewById(IdRes.m4399_id_btn_enable_permission).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The help page opens as a VIEW of a URI whose query carries from=sdk and the app's label
        // as name.
        assertEquals("/help/guide_common.html", started.getData().getPath());
        assertEquals("sdk", started.getData().getQueryParameter("from"));
        assertEquals(AppHelper.getAppLabel(), started.getData().getQueryParameter("name"));
        // Opening the help page leaves the dialog showing.
        assertTrue(dialog.isShowing());
    }
}
