/*
 * Opens a full-screen video host in a separate activity and keeps the current request in static
 * fields. showFullscreen does nothing while a fragment is active; otherwise it stores a
 * VideoRequest and launches OperateActivity with FullscreenVideoFragment as the entry fragment.
 * The fragment marks itself active in its constructor and uses the stored request to track and
 * untrack its host activity. On back press it reports success through the request callback.
 * onDestroy clears both static fields so the next call can open again.
 */
package cn.m4399.operate.extension.index;

import app.res.LayoutIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.nav.FullscreenDialog;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;

public final class FullscreenVideo {
    @SuppressLint("StaticFieldLeak")
    static VideoRequest currentRequest;
    @SuppressLint("StaticFieldLeak")
    private static FullscreenVideoFragment activeFragment;

    public static void dismissFragment() {
        if (activeFragment != null) {
            activeFragment.dismiss();
        }
    }

    public static void showFullscreen(final Activity activity,
            final WebViewLifecycleCallbacks handler, final View contentView,
            final ResultCallback<Void> callback) {
        // Only one video fragment at a time; a repeat call while one exists is dropped, and its
        // callback is never called.
        if (activeFragment != null)
            return;

        currentRequest = new VideoRequest(handler, contentView, callback);
        AbsActivity.ActivityLauncher launcher = AbsActivity.launcher(activity, OperateActivity.class);
        launcher.setEntryFragment(FullscreenVideoFragment.class);
        launcher.launch();
    }

    public static class FullscreenVideoFragment extends AbsFragment {
        private FullscreenDialog dialog;

        public FullscreenVideoFragment() {
            activeFragment = this;
        }

        @Override
        public void dismiss() {
            // Nulled, so a second dismiss skips the dialog but still closes the activity.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            closeActivity();
        }

        @Override
        protected int getLayoutId() {
            return LayoutIds.m4399_ope_fullscreen_video_fragment;
        }

        @Override
        protected void initViews() {
            dialog = new FullscreenVideoHost(requireHostActivity());
            dialog.show();
        }

        @Override
        public boolean onBackIntercepted() {
            if (currentRequest != null)
                currentRequest.callback.onResult(Result.SUCCESS);

            return true;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request can be null, for example after an earlier fragment's onDestroy cleared
            // it.
            if (currentRequest != null)
                currentRequest.handler.trackActivity(requireHostActivity());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (currentRequest != null)
                currentRequest.handler.untrackActivity(requireHostActivity());
            // Cleared after untracking, together with activeFragment, so showFullscreen accepts
            // the next request.
            currentRequest = null;
            activeFragment = null;
        }
    }

    static final class VideoRequest {
        final WebViewLifecycleCallbacks handler;
        final View anchorView;
        final ResultCallback<Void> callback;

        public VideoRequest(final WebViewLifecycleCallbacks handler, final View contentView,
                final ResultCallback<Void> callback) {
            this.handler = handler;
            // The view passed in as contentView is kept as anchorView.
            anchorView = contentView;
            this.callback = callback;
        }
    }
}
