/*
 * Grid adapter that lets the base ItemAdapter build each cell and then adds the edit checkbox. The
 * checkbox is shown only in edit mode, and its state comes from the fragment's selections list.
 */
package cn.m4399.operate.video.record.videolist;

import adapter.ItemAdapter;
import adapter.ItemHolder;
import app.res.IdRes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import java.util.ArrayList;

import video.share.VideoRecord;

final class VideoGridAdapter extends ItemAdapter<VideoRecord> {
    final VideoListFragment owner;

    VideoGridAdapter(VideoListFragment owner,
                     GridView gridView, ArrayList data,
                     Class<? extends ItemHolder<VideoRecord>> holderClass, int layoutId) {
        super(gridView, data, holderClass, layoutId);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        CheckBox indicator = (CheckBox) view.findViewById(IdRes.m4399_record_video_indicator);
        indicator.setVisibility(owner.editing ? View.VISIBLE : View.GONE);
        // Clearing the listener first stops setChecked on a recycled view from firing the old
        // cell's listener and changing the count.
        indicator.setOnCheckedChangeListener(null);
        // A cell shown for the first time at the end of selections (e.g. position 5 with size 5)
        // gets a false entry, so the get below has a value.
        if (position == owner.selections.size()) {
            owner.selections.add(false);
        }
        indicator.setChecked((Boolean) owner.selections.get(position));
        indicator.setOnCheckedChangeListener(new ItemCheckListener(this, position));

        return view;
    }
}
