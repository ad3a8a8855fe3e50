/*
 * Checks three groups of helpers against the Robolectric application: that PrefStore stores keys
 * and values only in HashUtils-encoded form yet reads them back plain, that FileUtils writes and
 * reads a multi-buffer text file whole and opens a directory's permissions to all, and that the
 * StringUtils screen checks track the configuration qualifiers. Each test depends on SdkContext
 * being initialised first.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.operate.SdkContext;
import app.store2.FileUtils;
import app.store2.PrefStore;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The codec under PrefStore, the file helpers and the screen checks that layouts branch on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Runs before every test, so each one finds SdkContext initialised with the application and
     * the sdk name set.
     */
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

        // Reads the preferences file directly, past PrefStore, to see what is really stored.
        SharedPreferences raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences("operate_pref", 0);
        // Neither the plain key nor the plain value appears anywhere, so the pair exists only in
        // encoded form.
        assertFalse(raw.contains("local_udid"));
        assertEquals(HashUtils.encode("udid-1 用户"), raw.getString(HashUtils.encode("local_udid"), null));
        assertFalse(raw.getAll().containsValue("udid-1 用户"));
    }

    @Test
    public void filesReadBackWholeAndUpgradeDirectoryOpensToAll() throws Exception {
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        // 18000 bytes in UTF-8: a character falls across the 8192-byte edge.
        assertTrue(FileUtils.writeText(notes, String.join("", Collections.nCopies(2000, "更新说明。"))));
        // The text as the platform charset (UTF-8 on a device) decodes the whole file.
        assertEquals(new String(Files.readAllBytes(notes.toPath()), Charset.defaultCharset()), FileUtils.readText(notes));

        // The upgrade's download directory, as CheckUpgradeTask opens it; chmod runs in its own process.
        Path dir = RuntimeEnvironment.getApplication().getCacheDir().toPath().resolve("upgrade");
        Files.createDirectories(dir);
        // Starting from rwxr-xr-x, with write denied to group and others, makes any change by
        // makeWorldAccessible visible.
        Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxr-xr-x"));
        FileUtils.makeWorldAccessible(dir.toString());
        // The new mode may show up late, so the loop polls every 50 ms for up to 10 seconds, and
        // the assertion below reports whatever mode was reached.
        long end = System.currentTimeMillis() + 10000;
        while (!"rwxrwxrwx".equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(dir)))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir)));
    }

    @Test
    public void screenChecksFollowTheConfiguration() {
        RuntimeEnvironment.setQualifiers("normal-port");
        assertTrue(StringUtils.isPortrait());
        assertFalse(StringUtils.isLandscape());
        assertTrue(StringUtils.isNarrowScreen());

        // All three results flip from the portrait case, so none of the checks is a constant.
        RuntimeEnvironment.setQualifiers("large-land");
        assertFalse(StringUtils.isPortrait());
        assertTrue(StringUtils.isLandscape());
        assertFalse(StringUtils.isNarrowScreen());
    }
}
