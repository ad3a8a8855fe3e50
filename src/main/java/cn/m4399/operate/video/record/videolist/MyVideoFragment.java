/*
 * Main video list screen: a VideoListFragment over finished video records, with a nav bar holding
 * an edit toggle and a drafts button. The drafts button opens DraftsFragment. It is made clickable
 * only when at least one draft file still exists on disk. That check runs whenever the adapter
 * reports a data change, and again 800 ms after each resume. Back restores the configured
 * orientation and closes the activity.
 */
package cn.m4399.operate.video.record.videolist;

import adapter.ItemHolder;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;

import android.database.DataSetObserver;
import android.view.View;

import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.video.record.container.RecordManager;

import video.share.VideoRecord;

public class MyVideoFragment extends VideoListFragment {

    @Override
    public final int getItemLayout() {
        return LayoutIds.m4399_record_list_my_video_item;
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.m4399_record_list_my_video_fragment;
    }

    @Override
    public final VideoRecord[] getVideos() {
        return RecordManager.getInstance().fileStore.getVideoRecords();
    }

    @Override
    public final int getItemType() {
        // 记录类型：视频
        return 0;
    }

    @Override
    public final Class<? extends ItemHolder<VideoRecord>> getHolderClass() {
        return VideoItemHolder.class;
    }

    @Override
    protected final void initViews() {
        super.initViews();

        NavigationBar nav = new NavigationBar(rootView);
        nav.setTitle(ResourceIds.m4399_record_menu_my_video);
        nav.addTools(LayoutIds.m4399_record_list_nav_right_multiple_text,
                new NavigationBar.ToolItem(IdRes.m4399_record_id_nav_tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleEditMode(true);
                        // Read after toggleEditMode, so the drafts button hides while editing and
                        // shows again on cancel.
                        setViewVisible(IdRes.m4399_record_id_nav_tv_drafts, !editing);
                    }
                }), new NavigationBar.ToolItem(IdRes.m4399_record_id_nav_tv_drafts, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchFragment(new DraftsFragment(), true);
                    }
                }));
        nav.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackIntercepted();
            }
        });

        // Registered after super.initViews has created the adapter. Any notifyDataSetChanged, such
        // as after a delete, rechecks the drafts button.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshNavState();
            }
        });

        updateNavItem(items.size(), IdRes.m4399_record_id_nav_tv_edit);
    }

    public final void refreshNavState() {
        // The drafts button stays visible when not editing, or when the list is empty even in edit
        // mode.
        setViewVisible(IdRes.m4399_record_id_nav_tv_drafts, !editing || items.size() == 0);
        boolean hasDraft = false;

        // 存在有效草稿时，草稿箱按钮才可点击
        for (VideoRecord vr : RecordManager.getInstance().fileStore.getDraftRecords()) {
            if (RecordManager.getInstance().fileStore.fileExists(vr)) {
                hasDraft = true;
                break;
            }
        }

        // updateNavItem treats any nonzero count as enabled, so 1 or 0 is enough here and the real
        // draft count is not needed.
        updateNavItem(hasDraft ? 1 : 0, IdRes.m4399_record_id_nav_tv_drafts);
    }

    @Override
    public final boolean onBackIntercepted() {
        // Undoes the portrait lock set in initViews by applying the configured orientation before
        // the activity closes.
        setScreenOrientation(PaySdk.getInstance().getConfig().getOrientation());
        closeActivity();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 延迟刷新导航按钮状态
        RecordManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshNavState();
            }
        }, 800);
    }
}
