/*
 * Checkbox handler for one grid cell. It writes the new state into the fragment's selections at
 * its position, moves the shared selected count by one and refreshes the delete button.
 */
package cn.m4399.operate.video.record.videolist;

import android.widget.CompoundButton;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoGridAdapter adapter;
    final int position;

    ItemCheckListener(VideoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean selected) {
        adapter.owner.selections.set(position, selected);
        if (selected) {
            VideoListFragment.selectedCount += 1;
        } else {
            VideoListFragment.selectedCount -= 1;
        }
        adapter.owner.updateDeleteButton();
    }
}
