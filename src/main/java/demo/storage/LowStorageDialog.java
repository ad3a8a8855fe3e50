/*
 * Dialog shown when free space is short, which closes itself once the user comes back to the
 * watched activity with enough space. initData registers application-wide lifecycle callbacks tied
 * to the stored activity and path. They are removed when that return happens, when the activity is
 * destroyed, or when the close button dismisses the dialog.
 */
package demo.storage;

import android.app.Activity;
import android.view.View;

import app.res.IdRes;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

import adapter.LifecycleAdapter;

final class LowStorageDialog extends ActionDialog {
  final Activity activity;
  final String path;
  final StorageChecker owner;

  /**
   * The first activity goes to the dialog base; the second is the one watched for resume and
   * destroy, and path is rechecked against the owner's threshold.
   */
  LowStorageDialog(StorageChecker owner, Activity a, AbsDialog.DialogParams params, Activity activity, String tmpPath) {
    super(a, params);
    this.owner = owner;
    this.activity = activity;
    this.path = tmpPath;
  }

  @Override
  protected final void initData() {
    // Close the dialog once the user returns with enough free space
    LifecycleAdapter callbacks = new LifecycleAdapter() {
      @Override
      public void onActivityResumed(Activity activity) {
        if (LowStorageDialog.this.activity == activity
            && owner.hasEnoughSpace(path)) {
          dismiss();
          LowStorageDialog.this.activity.getApplication()
              .unregisterActivityLifecycleCallbacks(this);
        }
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        if (LowStorageDialog.this.activity == activity) {
          LowStorageDialog.this.activity.getApplication()
              .unregisterActivityLifecycleCallbacks(this);
        }
      }
    };
    // Registered on the Application, so the callbacks stay live past this dialog until one of the
    // three paths unregisters them.
    activity.getApplication().registerActivityLifecycleCallbacks(callbacks);

    setClickListener(IdRes.m4399_ope_id_ib_close, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        activity.getApplication()
            .unregisterActivityLifecycleCallbacks(callbacks);
      }
    });
  }
}
