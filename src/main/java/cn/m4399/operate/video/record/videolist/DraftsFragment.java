/*
 * Drafts list screen: a VideoListFragment filled with draft records from the file store, shown
 * with a holder that adds an edit time and a divider. initViews lets the base class build the grid
 * and lists first. It then adds a nav bar with a title, an edit toggle and a back action. Last, it
 * greys out the edit button when the list is empty and recounts the valid drafts.
 */
package cn.m4399.operate.video.record.videolist;

import adapter.ItemHolder;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.operate.ResourceUtils;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.video.record.container.RecordManager;

import video.share.VideoRecord;

public class DraftsFragment extends VideoListFragment {

    @Override
    public final int getItemLayout() {
        return LayoutIds.m4399_record_list_drafts_item;
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.m4399_record_list_drafts_fragment;
    }

    @Override
    public final VideoRecord[] getVideos() {
        return RecordManager.getInstance().fileStore.getDraftRecords();
    }

    @Override
    public final int getItemType() {
        // 记录类型：草稿
        return 1;
    }

    @Override
    public final Class<? extends ItemHolder<VideoRecord>> getHolderClass() {
        return DraftItemHolder.class;
    }

    @Override
    protected final void initViews() {
        super.initViews();

        NavigationBar nav = new NavigationBar(rootView);
        nav.setTitle(ResourceIds.m4399_record_my_video_drafts);
        nav.addTools(LayoutIds.m4399_record_list_nav_right_multiple_text,
                new NavigationBar.ToolItem(IdRes.m4399_record_id_nav_tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleEditMode(true);
                    }
                }));
        nav.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Uses the items list that super.initViews has just built, so an empty list leaves the
        // edit button unclickable.
        updateNavItem(items.size(), IdRes.m4399_record_id_nav_tv_edit);

        // Sets validCount, which DraftItemHolder reads to hide the divider on the last row.
        refreshValidCount();
    }

    private static final class DraftItemHolder extends VideoItemHolder {
        TextView timeText;
        View divider;

        @Override
        protected final void bindViews(View view) {
            super.bindViews(view);
            timeText = (TextView) view.findViewById(IdRes.m4399_record_drafts_item_edit_time);
            divider = view.findViewById(IdRes.m4399_id_divider);
        }

        @Override
        protected final void bindData(int position, VideoRecord vr) {
            super.bindData(position, vr);

            timeText.setText(ResourceUtils.formatTime(vr.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss"));
            // The divider is hidden only on the last valid row. With validCount 3, position 2 has
            // no divider while positions 0 and 1 keep theirs.
            divider.setVisibility(position == validCount - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
