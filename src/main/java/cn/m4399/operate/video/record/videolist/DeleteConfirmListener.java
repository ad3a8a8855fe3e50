/*
 * Confirm handler for the delete prompt. It removes every selected record from the store and from
 * the list, then leaves edit mode and refreshes the nav, the valid count, the empty view and the
 * grid.
 */
package cn.m4399.operate.video.record.videolist;

import adapter.ItemAdapter;
import app.res.IdRes;

import android.content.DialogInterface;
import android.view.View;

import java.util.Iterator;

import cn.m4399.operate.video.record.container.RecordManager;

import video.share.VideoRecord;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final VideoListFragment owner;
    final ItemAdapter adapter;

    DeleteConfirmListener(VideoListFragment owner, ItemAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selections and items are parallel lists. Walking both iterators in step keeps entry i of
        // one matched to entry i of the other, and removing from both keeps that pairing.
        Iterator selection = owner.selections.iterator();
        Iterator item = owner.items.iterator();

        while (selection.hasNext() && item.hasNext()) {
            boolean isSelect = (Boolean) selection.next();
            VideoRecord vr = (VideoRecord) item.next();
            if (isSelect) {
                selection.remove();
                RecordManager.getInstance().fileStore.deleteRecord(vr, true);
                item.remove();
            }
        }
        // The static count is zeroed here because every selected row has just been removed.
        VideoListFragment.selectedCount = 0;
        owner.toggleEditMode(false);
        owner.updateNavItem(owner.items.size(),
                IdRes.m4399_record_id_nav_tv_edit);
        owner.refreshValidCount();
        owner.getView().findViewById(IdRes.m4399_record_video_empty_content)
                .setVisibility(owner.items.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
