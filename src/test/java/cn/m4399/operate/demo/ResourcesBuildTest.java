package cn.m4399.operate.demo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Android side of the build: aapt's resource table is what Robolectric reads back. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesBuildTest {
    @Test
    public void appStringComesFromTheAaptTable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("cn.m4399.operate.demo", context.getPackageName());
        assertEquals("Operate Demo", context.getString(R.string.app_name));
    }
}
