/*
 * Runs the permission flow before screen recording: on creation it either asks for microphone
 * access or, if the microphone is already usable, asks the system for screen capture. Request code
 * 1 is the runtime permission request and 2 is the capture prompt; 3 is handled as a return where
 * the permission is checked again. The results either start the record service with the capture
 * grant, bring back the record menu or show a settings dialog. The fragment has no view and
 * finishes its host activity once the flow ends.
 */
package cn.m4399.operate.video.record.container;

import app.res.AnimRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.operate.AppChecks;
import app.operate.NetworkUtils;
import app.operate.SdkContext;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.video.record.sus.SuspensionController;

public class PermissionFragment extends AbsFragment {
  /**
   * Only the first entry is checked by name; grant results are judged over all entries.
   */
  final String[] permissions = new String[]{ Manifest.permission.RECORD_AUDIO };
  /**
   * True when the system would not show a rationale for the microphone permission; set in onCreate
   * and refreshed in onRequestPermissionsResult.
   */
  private boolean permanentlyDenied;
  /**
   * Milliseconds to wait before the record menu is reopened after a result other than a granted
   * capture; it starts at 0.
   */
  int delay = 0;

  @Override
  protected final void initViews() {
  }

  @Override
  protected final int getLayoutId() {
    // With no layout and a null view, the fragment works only through permission and activity
    // results.
    return 0;
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  @Override
  public final void onHostFinish() {
    if (getActivity() != null) {
      // Surface.ROTATION_270 gets the slide-left exit animation.
      if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_270) {
        getActivity().overridePendingTransition(
            AnimRes.m4399_ope_support_slide_in_left,
            AnimRes.m4399_ope_support_slide_out_left);
      }
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    final FragmentActivity activity = getActivity();
    // The host may already be gone when the result arrives; then nothing is done.
    if (activity == null) return;

    if (requestCode == 3
        && ContextCompat.checkSelfPermission(getActivity(), permissions[0])
        != PackageManager.PERMISSION_GRANTED) {
      // Re-check, the denied state in setting page
      checkOrRequestPermission(activity);
    } else {
      // A granted capture prompt (code 2 with RESULT_OK) hands its result code and data to the
      // service as action 1, which builds the media projection from them.
      if (resultCode == Activity.RESULT_OK && requestCode == 2) {
        // Capture permission
        Intent intent = new Intent(activity, RecordService.class);
        intent.putExtra("RecordService.KEY_PERMISSION_CODE", resultCode);
        intent.putExtra("RecordService.KEY_PERMISSION_DATA", data);
        intent.putExtra("RecordService.KEY_ACTION", 1);
        RecordService.startServiceCompat(activity, intent);
      } else if (!SuspensionController.getInstance().isShowing()) {
        RecordManager.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            RecordMenu.showRecordMenu(OperateSdk.getInstance().getCurrentActivity());
          }
        }, delay);
      }

      // The host is finished on every path except the code 3 recheck above.
      activity.finish();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FragmentActivity activity = getActivity();
    // Nothing runs if the host is not alive.
    if (!AppChecks.isActivityAlive(activity)) return;

    if (hasRecordPermission(activity)) {
      startScreenCapture(activity);
    } else {
      requestPermissions(permissions, 1);
    }

    // Read right after the request is sent and before the user answers; the result handler
    // compares it with a fresh read to tell a permanent denial from a plain one.
    permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(
        activity, permissions[0]);
  }

  /**
   * Reports whether the microphone can be used. Below M, or when the device brand matches the one
   * named here, a short test recording decides instead of the granted state. Any exception counts
   * as not usable.
   */
  private boolean hasRecordPermission(FragmentActivity activity) {
    try {
      if (NetworkUtils.sdkInt < Build.VERSION_CODES.M
          || Build.BRAND.equalsIgnoreCase("blackshark")) {
        // Below 6.0, or on blackshark, probe the microphone by starting a recording
        int bufferSize = AudioRecord.getMinBufferSize(44100,
            AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
            AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A failed start is only logged; the state check below then reports false.
        try {
          record.startRecording();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }

        // The answer is whether the test record reached RECORDING; the record is then stopped if
        // needed and released.
        boolean recording = (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
        if (recording) record.stop();
        record.release();
        return recording;
      } else {
        return ContextCompat.checkSelfPermission(
            activity, permissions[0]) == PackageManager.PERMISSION_GRANTED;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Starts capture if the microphone is now usable; otherwise it shows a permission settings
   * dialog built from the record permission resources.
   */
  private void checkOrRequestPermission(final FragmentActivity activity) {
    if (hasRecordPermission(activity)) {
      startScreenCapture(activity);
    } else {
      AbsDialog.DialogParams params = new AbsDialog.DialogParams();
      params.setIconRes(ResourceIds.m4399_record_permission_open_title);
      params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
      params.setMessageRes(LayoutIds.m4399_record_permission_set_dialog);
      new PermissionSettingsDialog(this, activity, params, activity).show();
    }
  }

  /**
   * The answer to this system prompt comes back to onActivityResult with code 2.
   */
  private void startScreenCapture(FragmentActivity activity) {
    MediaProjectionManager mgr = (MediaProjectionManager)
        activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    startActivityForResult(mgr.createScreenCaptureIntent(), 2);
  }

  /**
   * Inflates one permission row into layout: itemInfo holds the title, description and icon
   * resource ids in that order, and the switch is drawn on or off from a fresh microphone check.
   */
  static void addPermissionItem(
      PermissionFragment permissionFragment,
      LinearLayout layout, int[] itemInfo, String tag, View.OnClickListener listener) {
    View item = SdkContext.inflateLayout(LayoutIds.m4399_record_permission_item);
    layout.addView(item);
    TextView title = item.findViewById(IdRes.m4399_record_id_micro_title);
    title.setText(itemInfo[0]);
    TextView hint = item.findViewById(IdRes.m4399_record_id_micro_desc);
    hint.setText(itemInfo[1]);
    ImageView icon = item.findViewById(IdRes.m4399_record_permission_iv_icon);
    icon.setImageResource(itemInfo[2]);
    item.setClickable(true);
    item.setOnClickListener(listener);

    ImageView switchIv = item.findViewById(IdRes.m4399_record_id_micro_switch);
    switchIv.setVisibility(View.VISIBLE);
    switchIv.setTag(tag);
    switchIv.setBackgroundResource(
        permissionFragment.hasRecordPermission(permissionFragment.getActivity())
            ? DrawableIds.m4399_record_set_voice_switch_on
            : DrawableIds.m4399_record_sett_voice_switch_off);
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // Only code 1, the microphone request, is handled.
    if (requestCode == 1) {
      final FragmentActivity activity = getActivity();
      if (activity == null) return;

      // granted ends true only if every result is granted; an empty results array, as from a
      // cancelled request, leaves it false.
      boolean granted = false;
      for (int g : grantResults) {
        granted = (g == PackageManager.PERMISSION_GRANTED);
        if (!granted) break;
      }

      // Capture starts only when the grant result and a real microphone check both pass. Otherwise
      // the assignment inside the next condition refreshes permanentlyDenied only when it was
      // already true: true before the request and still no rationale after it means the user will
      // not be asked again, so the settings path runs.
      if (granted && hasRecordPermission(activity)) {
        // The permission has been granted, keep on.
        startScreenCapture(activity);
      } else if (permanentlyDenied &&
          (permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(
              activity, this.permissions[0]))) {
        // Permanently denied, open the setting page.
        checkOrRequestPermission(activity);
      } else {
        // Reached on a plain denial: the host closes and the record menu is shown again on the
        // current activity.
        activity.finish();

        RecordMenu.showRecordMenu(OperateSdk.getInstance().getCurrentActivity());
      }
    }
  }
}
