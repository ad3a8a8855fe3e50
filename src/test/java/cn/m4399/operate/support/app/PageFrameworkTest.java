/*
 * Tests for the page framework, run under Robolectric. Before each test, `setUp` initialises
 * `SdkContext` with sdkName "operate" and builds a resumed `FragmentActivity` that serves as
 * context, launcher and dialog owner. The launcher test reads the intent the launcher recorded on
 * the host's shadow and builds `OperateActivity` from it, checking which fragment lands in the
 * container. The other tests cover a host created without an entry page, a two-button
 * `MessageDialog` that reports each click, and a `NavigationBar` whose tool position is measured
 * after real measure and layout passes.
 */
package cn.m4399.operate.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.operate.SdkContext;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import cn.m4399.operate.component.OperateActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The page framework every area's screens use: the activity host and its launcher, the
 * navigation bar, and the message dialog with its two action buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest {
    /** An entry page: the progress layout is enough to hold a text view to fill. */
    public static final class EntryPage extends AbsFragment {
        @Override
        protected int getLayoutId() {
            // The progress layout is enough here because it holds the text view that `initViews`
            // fills.
            return LayoutIds.m4399_ope_support_dialog_progress_layout;
        }

        @Override
        protected void initViews() {
            // The text comes from the "greeting" argument, so the launcher test's assertion sees
            // exactly the value `putString` passed.
            setText(IdRes.m4399_id_tv_progress_message, getArguments().getString("greeting"));
        }
    }

    /**
     * A new host is built for each test, so no state carries over between tests through it.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        SdkContext.Options options = new SdkContext.Options(RuntimeEnvironment.getApplication());
        options.sdkName = "operate";
        // The SDK context is set before the host is built, so the activity and any later resource
        // lookups start from the same application.
        SdkContext.init(options);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void launcherStartsTheHostWithItsEntryPageAndArguments() {
        AbsActivity.launcher(host, OperateActivity.class)
                .setEntryFragment(EntryPage.class)
                .putString("greeting", "hello")
                .launch();
        // `launch()` only records the intent on the host's shadow. `getNextStartedActivity` takes
        // it from there, and nothing is created until the intent is built into an activity
        // explicitly.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OperateActivity.class.getName(), started.getComponent().getClassName());

        // `setup()` runs create, start and resume, so the entry fragment has a view by the time
        // `findFragmentById` runs.
        OperateActivity page = Robolectric.buildActivity(OperateActivity.class, started).setup().get();
        Fragment entry = page.getSupportFragmentManager().findFragmentById(IdRes.m4399_ope_fragment_container);
        assertTrue(entry instanceof EntryPage);
        TextView text = entry.getView().findViewById(IdRes.m4399_id_tv_progress_message);
        assertEquals("hello", text.getText().toString());
    }

    @Test
    public void aHostStartedWithoutEntryPageClosesWithTheBrokenStateToast() {
        // Only `create()` is driven, and the activity is already finishing when it returns.
        ActivityController<OperateActivity> controller = Robolectric.buildActivity(OperateActivity.class,
                new Intent(host, OperateActivity.class)).create();
        assertTrue(controller.get().isFinishing());
        // The main looper is idled before the latest toast is read, so a toast posted to the main
        // thread during create is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(ResourceIds.m4399_error_broken_state), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageDialogShowsTitleMessageAndReportsEachButton() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        AbsDialog.DialogParams params = new AbsDialog.DialogParams()
                .setIconRes(ResourceIds.m4399_ope_loading)
                .setNegativeButton(ResourceIds.m4399_action_cancel, listener)
                .setPositiveText("go", listener);
        MessageDialog dialog = new MessageDialog(host, params, "the message");
        dialog.show();

        assertEquals(host.getString(ResourceIds.m4399_ope_loading),
                ((TextView) dialog.findViewById(IdRes.m4399_id_tv_dialog_title)).getText().toString());
        assertEquals("the message",
                ((TextView) dialog.findViewById(IdRes.m4399_component_tv_message)).getText().toString());
        TextView negative = dialog.findViewById(IdRes.m4399_id_tv_negative);
        TextView positive = dialog.findViewById(IdRes.m4399_id_tv_positive);
        assertEquals(host.getString(ResourceIds.m4399_action_cancel), negative.getText().toString());
        assertEquals("go", positive.getText().toString());
        // Two buttons: the divider stub between them has been inflated.
        assertNull(dialog.findViewById(IdRes.m4399_id_stub_vertical_divider));

        // Positive is clicked first, so `clicks` holds BUTTON_POSITIVE at index 0 and
        // BUTTON_NEGATIVE at index 1.
        positive.performClick();
        negative.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
        assertEquals(View.VISIBLE, dialog.findViewById(IdRes.m4399_id_dialog_actions_container).getVisibility());
    }

    /** A bar's tool sits at the bar's right, and left of Close once Close shows. */
    @Test
    public void aBarsToolSitsAtTheRightAndLeftOfClose() {
        // The bar is inflated with no parent and driven by hand, outside any activity.
        ViewGroup bar = (ViewGroup) LayoutInflater.from(host).inflate(LayoutIds.m4399_ope_support_nav_bar_layout, null);
        NavigationBar nav = new NavigationBar(bar);
        nav.addTool(LayoutIds.m4399_ope_pay_hitory_entry, null);
        View tool = bar.getChildAt(bar.getChildCount() - 1);
        // Measure and layout are forced at 470 x 48. Without them, `getRight()` would report 0 and
        // not a real position.
        bar.measure(View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 470, 48);
        // With Close hidden, the tool's right edge is the bar's full width, 470.
        assertEquals(470, tool.getRight());
        // After this call Close shows, so a fresh measure and layout pass is needed before the
        // positions change.
        nav.setCloseListener(null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 470, 48);
        // The tool now ends exactly where Close begins.
        assertEquals(bar.findViewById(IdRes.m4399_nav_close).getLeft(), tool.getRight());
    }
}
