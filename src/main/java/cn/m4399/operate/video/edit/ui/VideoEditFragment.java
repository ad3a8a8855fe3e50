/*
 * Plays a recorded video on a SurfaceView through a MediaPlayer and lets the user trim it with a
 * seek bar, then share it or leave. Static helpers take the fragment as an argument and share its
 * state with the instance methods: the player, the playing flag, the main-thread handler with its
 * progress runnable, and the seek animator. The player is built when the surface is created and
 * released when the surface is destroyed. A trim is written only after a storage check and a
 * successful editing-session state, and the last saved ClipInfo is kept so an identical trim is
 * not redone. Two AtomicBooleans let only one user action run at a time and let teardown run just
 * once.
 */
package cn.m4399.operate.video.edit.ui;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.ffmpeg.FfmpegManager;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.store2.PrefStore;
import clip.VideoClipper;
import demo.storage.ScreenshotConfigLoader;
import demo.storage.StorageChecker;
import video.share.ShareDialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.video.record.container.RecordManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEditFragment extends AbsFullScreenFragment {

    public static final int
            placeholder = 0;

    /**
     * Created in initViews with a 500 ms decelerating timeline and AnimatorListener as its update
     * listener; animateSeekTo cancels and restarts it for each animated seek.
     */
    private ValueAnimator seekAnimator;
    /**
     * Its state is observed at setup, before each save and during teardown; a failed state
     * reported at setup releases everything and closes the screen.
     */
    FfmpegManager editSession;
    /**
     * Cancelled in releaseResources so any clipping work stops when the screen goes away.
     */
    VideoClipper editResources;
    private FrameLayout tipsLayout;
    private FrameLayout videoLayout;
    SurfaceView surfaceView;
    private ImageButton playButton;
    VideoEditSeekBarView seekBar;
    private String inputPath;
    /**
     * Destination of the trimmed clip, and the file passed to thumbnail generation after a save on
     * exit.
     */
    String outputPath;
    MediaPlayer player;
    /**
     * Stay 0 until the video size is known; adjustVideoSize does nothing while either is 0.
     */
    int videoWidth, videoHeight;
    /**
     * Bound to the main looper, so the progress runnable and the delayed control display run on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    boolean playing;
    /**
     * Playback position captured just before the player is reset and released.
     */
    int savedPosition;

    /**
     * Taken with compareAndSet by publish and confirmExit, so a second tap while a dialog or save
     * is pending is ignored; each exit path of those flows sets it back to false.
     */
    private final AtomicBoolean actionBusy = new AtomicBoolean(false);
    /**
     * Last trim that was saved successfully; null until the first save.
     */
    ClipInfo lastClip;
    /**
     * Makes releaseResources run its teardown only once, even if exit and a session failure both
     * trigger it.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    // Moves the seek bar along with playback and pauses once the clip end is reached.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            VideoEditFragment fragment = VideoEditFragment.this;
            if (fragment.player != null) {
                int endTime = fragment.seekBar.getEndTime();
                int currentPosition = fragment.player.getCurrentPosition();
                // Reschedules every 33 ms at most, about 30 updates a second, and sooner near the
                // end: with end 10000 and position 9980 the next tick comes after 20 ms, so it
                // lands on the clip end.
                if (currentPosition < endTime) {
                    fragment.seekBar.scrollToTime(currentPosition);
                    fragment.handler.postDelayed(this, Math.min(33L, endTime - currentPosition));
                } else if (endTime != fragment.player.getDuration()) {
                    pausePlayback(fragment);
                }
            }
        }
    };

    // An edited clip is saved first; an unchanged one is shared directly.
    static void publish(VideoEditFragment fragment) {
        // Ignored while another exit or publish action holds the lock.
        if (!fragment.actionBusy.compareAndSet(false, true)) {
            return;
        }
        // ClipResultCallback receives the outcome of the save.
        if (fragment.seekBar.hasStartChanged() || fragment.seekBar.hasEndChanged()) {
            fragment.saveIfNeeded(new ClipResultCallback(fragment));
        } else {
            shareVideo(fragment, fragment.inputPath);
            // FragmentRunnable is posted to run 500 ms later.
            scheduleShowControls(fragment);
        }
    }

    static void stopProgressUpdates(VideoEditFragment fragment) {
        fragment.handler.removeCallbacks(fragment.progressUpdater);
    }

    static void showPlayButton(VideoEditFragment fragment) {
        fragment.playButton.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(300L);
        fragment.playButton.startAnimation(animation);
    }

    /**
     * Shows the tips banner and pulls the video area's margins in to 16 dp above and 22 dp below;
     * resetTipsLayout restores both to 40 dp.
     */
    static void showTips(VideoEditFragment fragment, String tips) {
        fragment.setText(IdRes.m4399_ope_id_tv_tips_text, tips);
        fragment.tipsLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragment.videoLayout.getLayoutParams();
        lp.topMargin = ResourceUtils.dpToPx(16.0F);
        lp.bottomMargin = ResourceUtils.dpToPx(22.0F);
        fragment.videoLayout.setLayoutParams(lp);
    }

    static void releaseActionLock(VideoEditFragment fragment) {
        fragment.actionBusy.set(false);
    }

    static void shareVideo(VideoEditFragment fragment, String path) {
        FragmentActivity activity = fragment.requireHostActivity();
        // SuccessCallback is handed the result of the share dialog.
        SuccessCallback callback = new SuccessCallback(fragment);
        RecordManager.getInstance();
        ShareDialog.showShareDialog(activity, path, callback);
    }

    static void scheduleShowControls(VideoEditFragment fragment) {
        fragment.handler.postDelayed(new FragmentRunnable(fragment), 500L);
    }

    static void hidePlayButton(VideoEditFragment fragment) {
        fragment.playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing when there is no player or it is not playing; otherwise pauses and fades the
     * play button in over 300 ms, as showPlayButton does.
     */
    static void pausePlayback(VideoEditFragment fragment) {
        MediaPlayer player = fragment.player;
        if (player != null && player.isPlaying()) {
            fragment.player.pause();
            fragment.playing = false;
            // Stops the progress runnable so the seek bar stays where playback paused.
            fragment.handler.removeCallbacks(fragment.progressUpdater);
            fragment.playButton.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(300L);
            fragment.playButton.startAnimation(animation);
        }
    }

    // Seeking to the clip end animates over at most the last 5 seconds.
    static void animateSeekTo(VideoEditFragment fragment, int targetTimeMs) {
        ValueAnimator animator = fragment.seekAnimator;
        // Cancels a running animation first so two animated seeks never overlap.
        if (animator != null && animator.isStarted()) {
            fragment.seekAnimator.cancel();
        }
        if (fragment.player != null) {
            if (fragment.seekAnimator != null && targetTimeMs == fragment.seekBar.getEndTime()) {
                // Example: end 60000 and current position 20000 give from = max(20000, 55000) =
                // 55000, so it animates 55000 to 60000 over 500 ms; a current position of 58000
                // would animate only 58000 to 60000.
                int from = Math.max(fragment.player.getCurrentPosition(), targetTimeMs - 5000);
                fragment.seekAnimator.setIntValues(from, targetTimeMs);
                fragment.seekAnimator.start();
            } else {
                // Any other target, or no animator, seeks directly with no seek-complete listener.
                fragment.seekPlayer(targetTimeMs, null);
            }
        }
    }

    static void startPlayback(VideoEditFragment fragment) {
        MediaPlayer player = fragment.player;
        if (player != null && !player.isPlaying()) {
            // Near the clip end, start again from the clip start.
            if (Math.abs(fragment.seekBar.getCurrentTime() - fragment.seekBar.getEndTime()) <= 100) {
                int startTime = fragment.seekBar.getStartTime();
                SeekCompleteListener listener = new SeekCompleteListener(fragment);
                ValueAnimator animator = fragment.seekAnimator;
                if (animator != null && animator.isStarted()) {
                    fragment.seekAnimator.cancel();
                }
                // Here the player is not started directly; the seek goes out with
                // SeekCompleteListener attached.
                fragment.seekPlayer(startTime, listener);
            } else {
                fragment.playButton.setVisibility(View.INVISIBLE);
                fragment.player.start();
                fragment.playing = true;
            }
            // Posted in both branches, so the seek bar starts tracking at once.
            fragment.handler.post(fragment.progressUpdater);
        }
    }

    // Fits the surface into its parent while keeping the video's aspect ratio.
    static void adjustVideoSize(VideoEditFragment fragment) {
        View parent = (ViewGroup) fragment.surfaceView.getParent();
        int width = parent.getWidth();
        int height = parent.getHeight();
        // The zero checks skip sizing before layout or before the video size is known, and avoid
        // dividing by zero.
        if (fragment.videoWidth != 0 && fragment.videoHeight != 0 && width != 0 && height != 0) {
            ViewGroup.LayoutParams lp = fragment.surfaceView.getLayoutParams();
            int videoWidth = fragment.videoWidth;
            int scaledWidth = videoWidth * height;
            int videoHeight = fragment.videoHeight;
            int scaledHeight = width * videoHeight;
            // Comparing cross products compares the two aspect ratios without fractions. Example:
            // parent 1080x1500 and video 1920x1080 give 2,880,000 against 1,166,400, so the
            // surface takes the full width 1080 and a height of 1,166,400 / 1920 = 607.
            if (scaledWidth > scaledHeight) {
                lp.width = width;
                lp.height = scaledHeight / videoWidth;
            } else {
                lp.width = scaledWidth / videoHeight;
                lp.height = height;
            }
            fragment.surfaceView.setLayoutParams(lp);
        }
    }

    /**
     * Exits at once when the trim is unchanged; otherwise asks whether to save first. Discarding
     * releases and closes. Saving generates a thumbnail and closes only on success, and the lock
     * is freed either way so a failed save can be retried. The close icon just dismisses and stays
     * in the editor.
     */
    private void confirmExit() {
        if (!actionBusy.compareAndSet(false, true)) {
            return;
        }
        if (seekBar.hasStartChanged() || seekBar.hasEndChanged()) {
            AbsDialog.DialogParams dp = new AbsDialog.DialogParams();
            dp.setMessageRes(LayoutIds.m4399_ope_video_edit_exit_dialog);
            dp.setWidthRes(DimenRes.m4399_dialog_width_medium);
            dp.setIconRes(ResourceIds.m4399_ope_video_edit_exit_dialog_title);
            dp.setCancelable(false);
            dp.setNegativeButton(ResourceIds.m4399_ope_video_edit_exit_dialog_negative_text, (dialog, which) -> {
                dialog.dismiss();
                releaseResources();
                actionBusy.set(false);
            });
            dp.setPositiveButton(ResourceIds.m4399_ope_video_edit_exit_dialog_positive_text, (dialog, which) -> {
                dialog.dismiss();
                saveIfNeeded(r -> {
                    if (r.isSuccess()) {
                        RecordManager.getInstance().fileStore.generateThumbnail(1, outputPath);
                        releaseResources();
                    }
                    actionBusy.set(false);
                });
            });
            new ActionDialog(requireHostActivity(), dp) {
                @Override
                protected final void initData() {
                    ActionDialog dialog = this;
                    setClickListener(IdRes.m4399_ope_id_ib_close, v -> {
                        dialog.dismiss();

                        actionBusy.set(false);
                    });
                }
            }.show();
        } else {
            releaseResources();
            actionBusy.set(false);
        }
    }

    /**
     * Sets audio attributes for movie media on API 21 and above, or the music stream on older
     * versions. All listeners are set before prepareAsync so no callback is missed, and
     * preparation finishes later in PreparedListener. Exceptions propagate to surfaceCreated,
     * which logs them and shows the load error.
     */
    static void prepareMediaPlayer(VideoEditFragment fragment, SurfaceHolder holder) throws Exception {
        MediaPlayer player = fragment.player = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build();
            fragment.player.setAudioAttributes(attributes);
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        fragment.player.setDisplay(holder);
        fragment.player.setScreenOnWhilePlaying(true);
        fragment.player.setDataSource(fragment.inputPath);
        fragment.player.setOnVideoSizeChangedListener(new VideoSizeListener(fragment));
        fragment.player.setOnPreparedListener(new PreparedListener(fragment));
        fragment.player.setOnCompletionListener(new CompletionListener(fragment));
        fragment.player.setOnErrorListener(new ErrorListener(fragment));
        fragment.player.prepareAsync();
    }

    /**
     * Non-cancelable error dialog whose confirm button uses DismissClickListener.
     */
    static void showLoadError(VideoEditFragment fragment) {
        AbsDialog.DialogParams dp = new AbsDialog.DialogParams();
        dp.setIconRes(ResourceIds.m4399_ope_video_edit_video_error_dialog_title);
        dp.setWidthRes(DimenRes.m4399_dialog_width_medium);
        dp.setCancelable(false);
        dp.setPositiveButton(ResourceIds.m4399_action_confirm, new DismissClickListener(fragment));
        new MessageDialog(fragment.requireHostActivity(), dp, ResourceIds.m4399_ope_video_edit_video_error_dialog_message).show();
    }

    /**
     * Saves the position before reset and release, then nulls the field so every helper's null
     * check skips the released player.
     */
    static void releasePlayer(VideoEditFragment fragment) {
        MediaPlayer player = fragment.player;
        if (player != null) {
            fragment.savedPosition = player.getCurrentPosition();
            fragment.player.reset();
            fragment.player.release();
            fragment.player = null;
        }
    }

    static void seekWithoutListener(VideoEditFragment fragment, int targetTimeMs) {
        fragment.seekPlayer(targetTimeMs, null);
    }

    /**
     * Acts as the setup hook: it creates the editing session and clipper and reads the "input" and
     * "output" arguments, and it returns true unconditionally.
     */
    @Override
    protected final boolean isArgumentsValid() {
        editSession = new FfmpegManager(requireHostActivity());
        editSession.observeState(r -> {
            if (!r.isSuccess()) {
                releaseResources();
            }
        }, false);
        editResources = new VideoClipper();
        Bundle arguments = getArguments();
        inputPath = arguments.getString("input");
        outputPath = arguments.getString("output");
        return true;
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.m4399_ope_video_edit;
    }

    @Override
    protected final void initViews() {
        videoLayout = (FrameLayout) findView(IdRes.m4399_ope_id_fl_video);
        surfaceView = (SurfaceView) findView(IdRes.m4399_ope_id_sv_video);
        tipsLayout = (FrameLayout) findView(IdRes.m4399_ope_id_fl_tips);
        playButton = (ImageButton) findView(IdRes.m4399_ope_id_ibtn_play);
        seekBar = (VideoEditSeekBarView) findView(IdRes.m4399_ope_id_sb_seek_bar);
        seekAnimator = new ValueAnimator();
        seekAnimator.setDuration(500);
        seekAnimator.setInterpolator(new DecelerateInterpolator());
        seekAnimator.addUpdateListener(new AnimatorListener(this));

        bindClick(IdRes.m4399_ope_id_ibtn_back, v -> confirmExit());
        bindClick(IdRes.m4399_ope_id_btn_publish, v -> publish(this));

        resetTipsLayout();
        // The tips config is loaded only until the user has tapped OK once; that tap stores the
        // flag below.
        if (!PrefStore.getBooleanValue("video_edit_tips_okayed", false)) {
            ScreenshotConfigLoader.loadConfig(new VideoUrlCallback(this));
        }
        bindClick(IdRes.m4399_ope_id_btn_tips_ok, v -> {
            PrefStore.saveBoolean("video_edit_tips_okayed", true);
            resetTipsLayout();
        });

        seekBar.setVideoPath(inputPath);
        seekBar.setListener(new FragmentSeekListener(this));

        // Toggle playback on tap.
        videoLayout.setOnClickListener(v -> {
            if (player != null) {
                if (player.isPlaying()) {
                    pausePlayback(this);
                } else {
                    startPlayback(this);
                }
            }
        });

        // Scale video layout when its bounds change.
        surfaceView.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            // Compares the new left, top, right and bottom with the old ones, so the surface is
            // resized only when its bounds really move.
            boolean layoutChanged =
                    i != i4 || i1 != i5 || i2 != i6 || i3 != i7;
            if (layoutChanged) {
                adjustVideoSize(this);
            }
        });

        // The player lives as long as the surface: it is rebuilt on each surfaceCreated and
        // released on surfaceDestroyed.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    prepareMediaPlayer(VideoEditFragment.this, holder);
                } catch (Exception e) {
                    Logger.logErrorValue(e);
                    showLoadError(VideoEditFragment.this);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                pausePlayback(VideoEditFragment.this);
                releasePlayer(VideoEditFragment.this);
            }
        });
    }

    @Override
    public final boolean onBackIntercepted() {
        // Back goes through the same confirmation as the back button; returning true consumes the
        // event.
        confirmExit();
        return true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Locks the host to portrait as soon as the fragment attaches.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Pauses and releases the player inline, the same way pausePlayback and releasePlayer do, then
     * cancels the clipper. The activity is closed from the session's state callback whatever
     * result it reports.
     */
    final void releaseResources() {
        if (!released.compareAndSet(false, true)) {
            return;
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            playing = false;
            handler.removeCallbacks(progressUpdater);
            playButton.setVisibility(View.VISIBLE);
            final AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1.f);
            alphaAnimation.setDuration(300);
            playButton.startAnimation(alphaAnimation);
        }
        if (player != null) {
            savedPosition = player.getCurrentPosition();
            player.reset();
            player.release();
            player = null;
        }
        editResources.cancel();
        editSession.observeState(r -> {
            closeActivity();
        }, true);
    }

    private void resetTipsLayout() {
        tipsLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        lp.topMargin = lp.bottomMargin = ResourceUtils.dpToPx(40);
        videoLayout.setLayoutParams(lp);
    }

    final void saveIfNeeded(ResultCallback<Void> callback) {
        // Duration is end minus start: start 2000 and end 12000 give a 10000 ms clip.
        ClipInfo clipTo = new ClipInfo(inputPath, seekBar.getStartTime(), seekBar.getEndTime() - seekBar.getStartTime(), outputPath);
        // On the first save lastClip is null, and equals returns false for null through the
        // instanceof check.
        if (clipTo.equals(lastClip)) {
            // same clip, no need to edit.
            callback.onResult(Result.SUCCESS);
            return;
        }
        final long sourceLen = new File(inputPath).length();
        final String directory = "" + new File(outputPath).getParent();
        // Requires the source size plus 50,000,000 bytes free in the output directory; a 120 MB
        // source needs 170 MB.
        StorageChecker permissionChecker = new StorageChecker(sourceLen + 50 * 1000 * 1000 /* keep 50MB free size for write */);
        permissionChecker.checkStorage(requireHostActivity(), directory, r -> {
            if (r.isSuccess()) {
                editSession.observeState(r2 -> {
                    if (r2.isSuccess()) {
                        AbsDialog.DialogParams dp = new AbsDialog.DialogParams();
                        dp.setMessageRes(LayoutIds.m4399_ope_video_edit_progress_dialog);
                        dp.setWidthRes(DimenRes.m4399_dialog_width_medium);
                        dp.setThemeRes(StyleIds.m4399_Theme_Dialog_Base);
                        dp.setCancelable(false);
                        dp.setIconRes(ResourceIds.m4399_ope_video_edit_progress_bar_dialog_title);
                        // ClipDialog runs the trim while showing progress; only a successful
                        // result updates lastClip, so the same trim later reports success at once.
                        new ClipDialog(this, requireHostActivity(), dp, clipTo, r1 -> {
                            if (r1.isSuccess()) {
                                lastClip = clipTo;
                            }
                            callback.onResult(r1);
                        }).show();
                    } else {
                        // A failed session state or a failed storage check reports FAILED and
                        // shows no dialog.
                        callback.onResult(Result.FAILED);
                    }
                }, true);
            } else {
                callback.onResult(Result.FAILED);
            }
        });
    }

    final void seekPlayer(int targetTimeMs, MediaPlayer.OnSeekCompleteListener listener) {
        if (player == null) {
            return;
        }
        // The listener is replaced on every call, so passing null clears one left by an earlier
        // seek.
        player.setOnSeekCompleteListener(listener);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and above SEEK_CLOSEST seeks to the exact frame; seekTo(int) on older
            // versions may land on a nearby key frame.
            player.seekTo((long) targetTimeMs, MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo(targetTimeMs);
        }
    }

    /**
     * The seek bar's listener: the bar reaches this fragment through it.
     */
    static final class FragmentSeekListener implements VideoEditSeekBarView.SeekBarListener {
        final VideoEditFragment fragment;

        FragmentSeekListener(VideoEditFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Describes one trim request; equals matches all four fields, and TextUtils.equals treats two
     * null paths as equal.
     */
    final static class ClipInfo {
        public final String sourcePath;
        public final long startMs;
        public final long durationMs;
        public final String outputPath;

        public ClipInfo(String sourcePath, long startMs, long durationMs, String outputPath) {
            this.sourcePath = sourcePath;
            this.startMs = startMs;
            this.durationMs = durationMs;
            this.outputPath = outputPath;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ClipInfo)) {
                return false;
            }
            ClipInfo other = (ClipInfo) obj;
            return TextUtils.equals(sourcePath, other.sourcePath) &&
                    startMs == other.startMs &&
                    durationMs == other.durationMs &&
                    TextUtils.equals(outputPath, other.outputPath);
        }
    }


}
