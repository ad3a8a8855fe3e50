/*
 * Checks free space at a path against a byte threshold. When space is short it reports failure and
 * shows a non-cancelable dialog on the main thread. hasEnoughSpace is shared with
 * LowStorageDialog, which rechecks the same path to close itself.
 */
package demo.storage;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;

import app.res.DimenRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import cn.m4399.operate.support.app.AbsDialog;

public final class StorageChecker {
  private final long minBytes;

  public StorageChecker() {
    // Default threshold is 50 * 1,000,000 = 50,000,000 bytes.
    this(50 * 1000000L);
  }

  public StorageChecker(long minBytes) {
    this.minBytes = minBytes;
  }

  public void checkStorage(final Activity activity, final String path,
                           ResultCallback<Void> callback) {
    if (hasEnoughSpace(path)) {
      callback.onResult(Result.SUCCESS);
      return;
    }
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setWidthRes(DimenRes.m4399_dialog_width_medium);
        params.setMessageRes(LayoutIds.m4399_ope_insufficient_storage_space_dialog);
        params.setCancelable(false);
        params.setNegativeButton(ResourceIds.m4399_ope_video_clean_space,
            new StorageSettingsClickListener(activity));
        LowStorageDialog dialog = new LowStorageDialog(StorageChecker.this,
            activity, params, activity, path);
        dialog.show();
      }
    });
    // FAILED is delivered right away, before the posted dialog has been shown.
    callback.onResult(Result.FAILED);
  }

  public boolean hasEnoughSpace(String path) {
    try {
      StatFs stat = new StatFs(path);
      long bytes;
      if (Build.VERSION.SDK_INT >= 18) {
        bytes = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
      } else {
        // The cast widens before multiplying: 4096-byte blocks times 1,000,000 free blocks is
        // 4,096,000,000, which is past the int range.
        bytes = (long) stat.getBlockSize() * stat.getAvailableBlocks();
      }
      return (bytes >= minBytes);
    } catch (Throwable e) {
      Logger.logErrorValue(e);
    }
    // Reached only when reading the stats threw: a path that cannot be read counts as having
    // enough space, so the check passes.
    return true;
  }
}
