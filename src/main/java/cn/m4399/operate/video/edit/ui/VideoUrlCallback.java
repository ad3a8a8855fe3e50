/*
 * On a successful screenshot config load, shows the config's edit tips through the fragment when
 * ResourceUtils.allNotEmpty accepts them. A failed result shows nothing.
 */
package cn.m4399.operate.video.edit.ui;

import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import demo.storage.ScreenshotConfigLoader;

/**
 * Show the edit tips callback.
 */
final class VideoUrlCallback implements ResultCallback<ScreenshotConfigLoader.ScreenshotConfig> {

    final VideoEditFragment fragment;

    VideoUrlCallback(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Result<ScreenshotConfigLoader.ScreenshotConfig> result) {
        if (result.isSuccess()) {
            String tips = result.getData().editTips;
            if (ResourceUtils.allNotEmpty(tips)) {
                VideoEditFragment.showTips(fragment, tips);
            }
        }
    }
}
