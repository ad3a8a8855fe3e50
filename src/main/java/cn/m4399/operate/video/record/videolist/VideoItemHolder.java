/*
 * Base grid cell holder that binds a thumbnail and a duration label for a VideoRecord. Thumbnails
 * are loaded through the fragment's shared static bitmap cache. DraftItemHolder extends it.
 */
package cn.m4399.operate.video.record.videolist;

import adapter.ItemHolder;
import app.res.IdRes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.video.record.container.RecordManager;

import video.share.VideoRecord;

class VideoItemHolder extends ItemHolder<VideoRecord> {
    private ImageView thumbnail;
    private TextView durationText;

    @Override
    protected void bindViews(View view) {
        thumbnail = (ImageView) view.findViewById(IdRes.m4399_record_video_thumbnail);
        durationText = (TextView) view.findViewById(IdRes.m4399_record_video_item_duration);
    }

    @Override
    protected void bindData(int position, VideoRecord vr) {
        // onDestroy nulls the cache, so it is rebuilt here if a cell binds after that. For
        // example, 262144 KB of max memory gives a 65536 KB budget.
        if (VideoListFragment.thumbnailCache == null) {
            // 获取当前进程可用内存的最大值
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // 使用最大可用内存值的 1/4 作为缓存的存储容量
            VideoListFragment.thumbnailCache = new BitmapCache(maxMemory / 4);
        }

        Bitmap bitmap;
        // On a miss the file is decoded with the shared options. If the decode returns null,
        // setImageBitmap is skipped and a recycled view keeps its previous image.
        if (VideoListFragment.thumbnailCache.get(vr.getThumbnailPath()) == null) {
            bitmap = BitmapFactory.decodeFile(vr.getThumbnailPath(), VideoListFragment.decodeOptions);
        } else {
            bitmap = VideoListFragment.thumbnailCache.get(vr.getThumbnailPath());
        }

        if (bitmap != null) {
            VideoListFragment.thumbnailCache.put(vr.getThumbnailPath(), bitmap);
            this.thumbnail.setImageBitmap(bitmap);
        }

        durationText.setText(RecordManager.getInstance().fileStore.formatDuration(vr.getDuration()));
    }
}
