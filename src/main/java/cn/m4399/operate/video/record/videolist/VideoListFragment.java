/*
 * Shared base for the video and drafts lists. It shows a grid of VideoRecords whose file still
 * exists and runs an edit mode with per-item checkboxes, select-all and a delete button. items and
 * selections are parallel lists that must keep the same length and order. selectedCount and
 * validCount are static, so all instances share them. initViews fills the lists and wires the
 * listeners, and later resumes clear out records whose files have vanished.
 */
package cn.m4399.operate.video.record.videolist;

import adapter.ItemAdapter;
import adapter.ItemHolder;
import app.cutout.CutoutHelper;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.ResourceIds;
import app.operate.AppChecks;
import app.operate.ResourceUtils;
import videoedit.VideoEditLauncher;
import video.share.VideoRecord;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.video.record.container.RecordManager;

import java.util.ArrayList;
import java.util.Iterator;

abstract class VideoListFragment extends AbsFullScreenFragment {
    /**
     * Static so the holders can reach them. initViews rebuilds thumbnailCache and onDestroy clears
     * it.
     */
    static LruCache<String, Bitmap> thumbnailCache;
    static BitmapFactory.Options decodeOptions;
    static int validCount = 0;
    /**
     * Number of true entries in selections. The checkbox, select-all, delete and cleanup code keep
     * it in step.
     */
    static int selectedCount = 0;
    ItemAdapter<VideoRecord> adapter;
    ArrayList items = new ArrayList();
    ArrayList selections = new ArrayList();
    boolean editing;
    private GridView gridView;
    private CheckBox selectAllBox;
    private TextView deleteButton;
    /**
     * True from initViews until the next onResume, which then skips its cleanup.
     */
    private boolean skipNextResume;

    abstract public int getItemLayout();

    abstract public VideoRecord[] getVideos();

    abstract public int getItemType();

    abstract public Class<? extends ItemHolder<VideoRecord>> getHolderClass();

    /**
     * Drops rows whose file is gone. It removes both parallel entries, deletes the record from the
     * store and decrements selectedCount if the row was checked. A row whose stored type differs
     * from getItemType is only noted here. After the loop, the last such row is taken off the list
     * without touching the store. The edit bar, empty view, nav, validCount and grid are then
     * refreshed.
     */
    static void removeDeletedItems(VideoListFragment fragment) {
        Iterator selection = fragment.selections.iterator();
        Iterator item = fragment.items.iterator();
        int res = -1;
        while (selection.hasNext() && item.hasNext()) {
            boolean isSelect = (Boolean) selection.next();
            VideoRecord vr = (VideoRecord) item.next();
            if (!RecordManager.getInstance().fileStore.fileExists(vr)) {
                if (isSelect) {
                    selectedCount -= 1;
                }

                selection.remove();
                RecordManager.getInstance().fileStore.deleteRecord(vr, true);
                item.remove();
            } else {
                // Compares the type of the record the store holds for this mp4 path with the
                // list's type, e.g. a record of type 1 found in the video list of type 0.
                if (RecordManager.getInstance().fileStore.findRecord(vr.getMp4Path()).getType() != fragment.getItemType()) {
                    res = fragment.items.indexOf(vr);
                }
            }
        }
        if (res != -1) {
            // 记录类型与当前列表不符时，只从界面列表中移除
            fragment.items.remove(res);
            if ((Boolean) fragment.selections.remove(res)) {
                selectedCount -= 1;
            }
        }

        // With no rows left the edit bar is hidden outright. Otherwise the delete button and
        // select-all state follow the new count.
        if (fragment.items.size() == 0) {
            fragment.setViewVisible(IdRes.m4399_record_video_rl_edit, false);
        } else {
            fragment.updateDeleteButton();
        }
        fragment.setViewVisible(IdRes.m4399_record_video_empty_content, fragment.items.size() == 0);
        fragment.updateNavItem(fragment.items.size(), IdRes.m4399_record_id_nav_tv_edit);
        fragment.refreshValidCount();
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Styles the delete button from selectedCount, then syncs select-all. It is checked when every
     * item is selected (e.g. 3 of 3). It is unchecked when none are, or when it is checked and the
     * count differs (e.g. 2 of 3).
     */
    final void updateDeleteButton() {
        if (selectedCount > 0) {
            deleteButton.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_record_video_delete_count, selectedCount));
            deleteButton.setBackgroundResource(DrawableIds.m4399_ope_ripple_r4_green);
            deleteButton.setTextColor(0xFFFFFFFF);
        } else {
            deleteButton.setText(ResourceIds.m4399_record_video_delete);
            deleteButton.setBackgroundResource(DrawableIds.m4399_ope_shape_r4_gray);
            deleteButton.setTextColor(0xFF000000);
        }

        if (selectedCount > 0 && selectedCount == items.size() && !selectAllBox.isChecked()) {
            selectAllBox.setChecked(true);
        } else if (selectedCount <= 0 || selectedCount != items.size() && selectAllBox.isChecked()) {
            selectAllBox.setChecked(false);
        }
    }

    /**
     * explicit is true for a tap on the edit button. In that case an empty list is ignored, and
     * entering edit mode clears every visible checkbox.
     */
    final void toggleEditMode(boolean explicit) {
        if (items.size() <= 0 && explicit) {
            // 首页列表为空时，编辑无效。
            return;
        }

        // 勾选框当前隐藏时进入编辑状态，否则退出编辑状态
        editing = gridView.findViewById(IdRes.m4399_record_video_indicator) != null &&
                gridView.findViewById(IdRes.m4399_record_video_indicator).getVisibility() == View.GONE;
        setText(IdRes.m4399_record_id_nav_tv_edit,
                ResourceUtils.getString(editing
                        ? ResourceIds.m4399_action_cancel
                        : ResourceIds.m4399_record_video_edit));

        // 让每一项都同步编辑模式
        for (int i = 0; i < gridView.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) gridView.getChildAt(i).findViewById(IdRes.m4399_record_video_indicator);
            checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
            if (editing && explicit) {
                checkBox.setChecked(false);
            }
        }

        setViewVisible(IdRes.m4399_record_video_rl_edit, editing);

        if (items.size() == 0) {
            // 无视频时，删除/全选按钮不显示。
            setViewVisible(IdRes.m4399_record_video_rl_edit, false);
        }

        // 布局防止遮挡
        RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        // A 48 dp bottom margin in edit mode keeps the last grid row clear of the edit bar.
        margin.setMargins(margin.leftMargin,
                margin.topMargin,
                margin.rightMargin,
                ResourceUtils.dpToPx(editing ? 48.0F : 0.0F));
        gridView.setLayoutParams(margin);

        updateDeleteButton();
    }

    /**
     * Enables the nav text view when count is nonzero, and greys it with no background when count
     * is zero. For the edit button, the text reads cancel only while editing with items.
     */
    final void updateNavItem(int count, int id) {
        TextView item = (TextView) findView(id);
        boolean count0 = count == 0;
        item.setClickable(!count0);
        item.setTextColor(ResourceUtils.getColor(count0
                ? ColorRes.m4399_ope_color_bbbbbb : ColorRes.m4399_ope_color_333333));
        item.setBackground(count0 ? null : ResourceUtils.getDrawable(DrawableIds.m4399_ope_support_ripple_border_radius_grey));
        if (id == IdRes.m4399_record_id_nav_tv_edit) {
            item.setText(ResourceUtils.getString(!count0 && editing
                    ? ResourceIds.m4399_action_cancel
                    : ResourceIds.m4399_record_video_edit));
        }
    }

    /**
     * Counts records in getVideos whose file exists. DraftItemHolder uses this count for its
     * divider.
     */
    final void refreshValidCount() {
        validCount = 0;
        for (VideoRecord vr : getVideos()) {
            if (RecordManager.getInstance().fileStore.fileExists(vr)) {
                validCount += 1;
            }
        }

        // 有效记录多于列表项时，把第一条记录补到列表头部
        if (validCount > items.size()) {
            // For example, 4 valid files with 3 rows adds record 0 if its file exists and it is
            // not already listed. At most one row is added per call.
            VideoRecord first = getVideos()[0];
            if (RecordManager.getInstance().fileStore.fileExists(first) && !items.contains(first)) {
                items.add(0, first);
                selections.add(0, false);
            }
        }
    }

    @Override
    protected void initViews() {
        // The list is locked to portrait; MyVideoFragment's back action restores the configured
        // orientation.
        setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);

        // 刘海/水滴屏适配
        CutoutHelper.applyToFullscreen(getActivity());

        skipNextResume = true;

        // 去除无文件的资源
        items = new ArrayList();
        selections = new ArrayList();
        selectedCount = 0;
        for (VideoRecord vr : getVideos()) {
            if (RecordManager.getInstance().fileStore.fileExists(vr)) {
                items.add(vr);
                selections.add(false);
            }
        }

        // 获取当前进程可用内存的最大值
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大可用内存值的 1/4 作为缓存的存储容量
        thumbnailCache = new BitmapCache(maxMemory / 4);
        // inSampleSize 4 divides width and height by 4; for example, 1280x720 decodes as 320x180.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4; // 设置图片的缩放因子，原本的图片大小 -> 1/4

        editing = false;

        gridView = (GridView) findView(IdRes.m4399_record_video_grid_videos);
        adapter = new VideoGridAdapter(this, gridView, items,
                getHolderClass(), getItemLayout());
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private long lastClickTime;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the checkbox. That fires ItemCheckListener, which
                // updates selections and the count.
                if (editing) {
                    CheckBox checkBox = (CheckBox) view.findViewById(IdRes.m4399_record_video_indicator);
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (!AppChecks.isActivityAlive(getActivity())) {
                        return;
                    }
                    // 防抖，点击时间间隔 1s 才有效
                    long curTime = SystemClock.elapsedRealtime();
                    // lastClickTime is updated on every tap, even ignored ones, so taps kept under
                    // 1 s apart stay ignored.
                    if (curTime - lastClickTime > 1000) {
                        VideoRecord vr = (VideoRecord) items.get(position);
                        VideoEditLauncher.openVideoEdit(getActivity(),
                                vr.getMp4Path(),
                                RecordManager.getInstance().fileStore.newVideoPath());
                    }
                    lastClickTime = curTime;
                }
            }
        });


        deleteButton = (TextView) findView(IdRes.m4399_ope_record_video_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCount <= 0) {
                    return;
                }

                ItemAdapter<VideoRecord> adapter = VideoListFragment.this.adapter;
                AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                params.setIconRes(ResourceIds.m4399_record_video_is_delete_title);
                params.setPositiveButton(ResourceIds.m4399_action_cancel, new CancelDialogListener());
                params.setNegativeButton(ResourceIds.m4399_record_video_delete, new DeleteConfirmListener(VideoListFragment.this, adapter));

                new MessageDialog(getActivity(), params, ResourceIds.m4399_record_video_is_delete_content).show();
            }
        });

        selectAllBox = (CheckBox) findView(IdRes.m4399_record_video_all_select);
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            boolean isChecked;

            @Override
            public void onClick(View view) {
                // Reads the box state after the click has toggled it, then applies that state to
                // the visible checkboxes.
                isChecked = selectAllBox.isChecked();
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) gridView.getChildAt(i).findViewById(IdRes.m4399_record_video_indicator);
                    checkBox.setChecked(isChecked);
                }
                // Each setChecked above goes through ItemCheckListener and shifts the count, so
                // the count is set after the loop to overwrite that.
                if (isChecked) {
                    selectedCount = selections.size();
                } else {
                    selectedCount = 0;
                }

                updateDeleteButton();
                for (int i = 0; i < selections.size(); i++) {
                    selections.set(i, isChecked);
                }
            }
        });

        setViewVisible(IdRes.m4399_record_video_empty_content, items.size() == 0);
    }

    @Override
    public void onDestroy() {
        // Drops the cached bitmaps and nulls the static cache; VideoItemHolder rebuilds it if a
        // cell binds again.
        if (thumbnailCache != null) {
            thumbnailCache.evictAll();
            thumbnailCache = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On later resumes, records whose files vanished while the screen was away are cleared
        // after 800 ms.
        if (!skipNextResume) {
            // 非首次显示时，延迟清理已失效的记录
            RecordManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeDeletedItems(VideoListFragment.this);
                }
            }, 800);
        }
        skipNextResume = false;
    }
}
