/*
 * Opens the system internal-storage settings screen from the low-space dialog's button. The dialog
 * is not dismissed here; LowStorageDialog closes it when the user returns with enough space.
 */
package demo.storage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.operate.ActivityHelper;

final class StorageSettingsClickListener implements DialogInterface.OnClickListener {
  final Activity activity;

  StorageSettingsClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent i = new Intent();
    i.setAction(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
    ActivityHelper.startActivityWithTransition(activity, i);
  }
}
