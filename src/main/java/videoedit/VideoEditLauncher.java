/*
 * Entry points for video editing. One opens the edit screen in the host activity; the other trims
 * a file by stream copy and reports the outcome as a Result.
 */
package videoedit;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import clip.ClipListener;
import clip.VideoClipper;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.video.edit.ui.VideoEditFragment;

public final class VideoEditLauncher {

    /**
     * 打开视频编辑页面
     */
    public static void openVideoEdit(Activity activity, String videoSrc, String targetPath) {
        AbsActivity.ActivityLauncher launcher = AbsActivity.launcher(activity, OperateActivity.class);
        launcher.setThemeRes(SdkContext.getInstance().fullScreen ?
                16973834 :
                16973833
        );
        launcher.setEntryFragment(VideoEditFragment.class);
        // The edit fragment receives the source and output paths under the keys input and output.
        launcher.putString("input", videoSrc);
        launcher.putString("output", targetPath);
        launcher.launch();
    }

    /**
     * 快速裁剪
     */
    public static void clipVideo(
            String src,
            long start,
            long duration,
            String outputPath,
            final ResultCallback<Void> callback
    ) {
        // Each call gets a fresh clipper, so cancelling it in onFinish shuts down only this clip's
        // executor.
        final VideoClipper clipper = new VideoClipper();
        clipper.fastCopy(src, start, duration, outputPath, new ClipListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean result) {
                // Runs once the copy ends, whether it succeeded or failed. A null callback is
                // tolerated, and start and progress are ignored.
                clipper.cancel();
                if (callback != null) {
                    callback.onResult(
                            result ? Result.SUCCESS : Result.FAILED
                    );
                }
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
