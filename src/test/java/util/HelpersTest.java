package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.operate.SdkContext;
import app.store2.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The codec under PrefStore and the screen checks that layouts branch on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Before
    public void setUp() {
        SdkContext.Options options = new SdkContext.Options(RuntimeEnvironment.getApplication());
        options.sdkName = "operate";
        SdkContext.init(options);
    }

    @Test
    public void prefStoreKeepsKeysAndValuesEncodedAndReadsThemBack() {
        PrefStore.saveString("local_udid", "udid-1 用户");
        assertEquals("udid-1 用户", PrefStore.getStringValue("local_udid", ""));

        SharedPreferences raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences("operate_pref", 0);
        assertFalse(raw.contains("local_udid"));
        assertEquals(HashUtils.encode("udid-1 用户"), raw.getString(HashUtils.encode("local_udid"), null));
        assertFalse(raw.getAll().containsValue("udid-1 用户"));
    }

    @Test
    public void screenChecksFollowTheConfiguration() {
        RuntimeEnvironment.setQualifiers("normal-port");
        assertTrue(StringUtils.isPortrait());
        assertFalse(StringUtils.isLandscape());
        assertTrue(StringUtils.isNarrowScreen());

        RuntimeEnvironment.setQualifiers("large-land");
        assertFalse(StringUtils.isPortrait());
        assertTrue(StringUtils.isLandscape());
        assertFalse(StringUtils.isNarrowScreen());
    }
}
