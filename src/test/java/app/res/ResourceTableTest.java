/*
 * Checks every static int constant of a fixed set of constant classes against the running app's
 * resource table. The demo is launched and its agreement tapped until the SDK has its options, so
 * lookups run against the same resources the app uses. Each constant's id must report the paired
 * type name and an entry name equal to the field's name, and it must then load through `load`.
 * Failures are collected instead of thrown, so one run reports every mismatch, and a floor on the
 * number checked keeps the test from passing over an empty set.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.operate.SdkContext;
import host.DemoHost;

/**
 * The ids of the app/res constant classes are fixed numbers: each must name, in the aapt2 table, a
 * resource of its own name and type that loads (in the running app: the SDK's web views read its options).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {
    /**
     * Each row pairs a constants class with the resource type its ids must report; a class paired
     * with the wrong type fails on every one of its fields.
     */
    private static final Object[][] CLASSES = {
            {AnimRes.class, "anim"}, {ColorRes.class, "color"}, {DimenRes.class, "dimen"},
            {DrawableIds.class, "drawable"}, {LayoutIds.class, "layout"}, {ResourceIds.class, "string"},
            {StyleIds.class, "style"}, {WebViewErrorRes.class, "array"}, {IdRes.class, "id"},
    };

    @Test
    public void everyConstantResolvesToTheResourcePinnedForIt() throws Exception {
        DemoHost host = DemoHost.launch();
        assertTrue(host.waitFor(() -> host.find("Agree") != null, 10000));
        host.tap("Agree");
        assertTrue(host.waitFor(() -> SdkContext.getOptions() != null, 10000));
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // Confirms the application context resolves the demo's own resources before the constant
        // ids are looked up through the same `Resources`.
        assertEquals("Operate Demo", context.getString(cn.m4399.operate.demo.R.string.app_name));

        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Object[] entry : CLASSES) {
            String type = (String) entry[1];
            for (Field field : ((Class<?>) entry[0]).getDeclaredFields()) {
                // Only static int fields count; instance fields and fields of any other type are
                // skipped and not counted.
                if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                count++;
                int id = field.getInt(null);
                // Labels each failure, e.g. a field `foo` in the anim class holding 0x7f010000
                // gives "anim/foo 0x7f010000".
                String where = type + "/" + field.getName() + " 0x" + Integer.toHexString(id);
                try {
                    assertEquals(where, type, res.getResourceTypeName(id));
                    // Library styles are named with dots, which R turns into underscores.
                    assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                    load(context, type, id);
                } catch (Throwable e) {
                    failures.add(where + ": " + e);
                }
            }
        }
        assertTrue(failures.size() + " failures, first: " + failures, failures.isEmpty());
        // The floor fails the test if the loop saw too few constants, so an emptied class list or
        // renamed fields cannot pass vacuously.
        assertTrue(count > 1800);
    }

    /**
     * Loads the resource through the API for its type; an assertion here throws to the caller's
     * catch. A style passes if applying it to a new theme throws nothing, and the "id" type has no
     * load step, so only the name checks apply to it.
     */
    private static void load(Context context, String type, int id) {
        Resources res = context.getResources();
        switch (type) {
            case "anim":
                assertNotNull(AnimationUtils.loadAnimation(context, id));
                break;
            case "color":
                assertNotNull(res.getColorStateList(id, null));
                break;
            case "dimen":
                assertTrue(res.getDimension(id) >= 0);
                break;
            case "drawable":
                assertNotNull(res.getDrawable(id, null));
                break;
            case "layout":
                assertNotNull(LayoutInflater.from(context).inflate(id, null));
                break;
            case "string":
                assertTrue(res.getString(id).length() > 0);
                break;
            case "style":
                res.newTheme().applyStyle(id, true);
                break;
            case "array":
                assertTrue(res.getStringArray(id).length > 0);
                break;
            default:
                break;
        }
    }
}
