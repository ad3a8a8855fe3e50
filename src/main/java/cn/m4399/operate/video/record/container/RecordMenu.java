/*
 * Main screen-recording menu and its entry point. showRecordMenu sets RecordManager's state to 1,
 * then shows the help dialog while the first-enter flag is set, or MainMenuDialog otherwise. The
 * menu shows how many saved recordings still have files, puts the configured duration on the edit
 * entrance and the settings row, and stacks its entrances by orientation. Its handlers open help,
 * a quit confirmation, recording or editing after a storage check, the video list, and the
 * settings dialog. initViews runs again each time the menu regains focus, so values changed
 * elsewhere are refreshed.
 */
package cn.m4399.operate.video.record.container;

import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import app.operate.Result;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;

import demo.storage.StorageChecker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.video.record.sus.SuspensionController;
import cn.m4399.operate.video.record.videolist.MyVideoFragment;

import event.ClickEventTracker;

import video.share.VideoRecord;

/* 录屏主菜单 */
final class RecordMenu {
    static void showRecordMenu(Activity activity) {
        RecordManager.getInstance().state = 1;
        // 首次进入，显示帮助说明对话框
        if (RecordHelpDialog.consumeFirstEnter(false)) {
            RecordHelpDialog.showHelpDialog(activity);
        } else {
            // 显示主菜单
            new MainMenuDialog(activity, new DialogParams()).show();
        }
    }

    /** 录屏主菜单：主入口 */
    static final class MainMenuDialog extends AbsDialog {
        public MainMenuDialog(Context context, DialogParams params) {
            super(context, withMenuLayout(params));
            // The cast means context must be an Activity; every handler below opens its dialogs
            // and screens on this owner activity.
            this.setOwnerActivity((Activity) context);
        }

        // 布局和宽度需在父类构造前设置
        private static DialogParams withMenuLayout(DialogParams params) {
            params.setMessageRes(LayoutIds.m4399_record_menu_main_dialog);
            params.setWidthRes(DimenRes.m4399_dialog_width_medium);
            return params;
        }

        /**
         * Fills one menu row: the title from a string resource, the prompt text made visible, and
         * the arrow made visible.
         */
        private static void setMenuItem(ViewGroup view, int title, String prompt) {
            ((TextView) view.findViewById(IdRes.m4399_record_id_menu_item_tv)).setText(title);
            TextView tvPrompt = ((TextView) view.findViewById(IdRes.m4399_record_id_menu_prompt));
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(prompt);
            view.findViewById(IdRes.m4399_record_id_menu_arrow).setVisibility(View.VISIBLE);
        }

        @Override
        protected void initViews() {
            // 录屏菜单：我的录屏
            ViewGroup layoutVideo = (ViewGroup) findViewById(IdRes.m4399_ope_id_record_menu_my_video);
            // 显示拥有的录像数量，过滤不存在的录像
            int videoCount = 0;
            VideoRecord[] videos = RecordManager.getInstance().fileStore.getDraftRecords();
            // Only drafts whose file still exists are counted; for example, three drafts with one
            // file deleted show 2. Every draft is logged at debug level.
            for (VideoRecord video : videos) {
                Logger.debug(video);
                if (RecordManager.getInstance().fileStore.fileExists(video)) {
                    ++videoCount;
                }
            }

            // 录屏菜单：录制-裁剪入口
            View entranceEdit = (findViewById(IdRes.m4399_record_id_entrance_edit));
            // The title is built as HTML so the duration from RecordSettings.getDuration(), for
            // example 30 shown as 30s, is drawn in a green font inside the formatted string.
            entranceEdit.findViewById(IdRes.m4399_id_record_menu_entrance_iv)
                    .setBackgroundResource(DrawableIds.m4399_record_menu_edit);
            ((TextView) entranceEdit.findViewById(IdRes.m4399_id_record_menu_entrance_tv_title))
                    .setText(Html.fromHtml(ResourceUtils.getStringFormat(
                            ResourceIds.m4399_record_menu_cut_title,
                            "<font color='#27c089'>" + RecordSettings.getDuration() + "s</font>")));
            ((TextView) entranceEdit.findViewById(IdRes.m4399_id_record_menu_entrance_tv_desc))
                    .setText(ResourceIds.m4399_record_menu_cut_desc);

            // 录屏菜单：我的录屏
            setMenuItem(layoutVideo, ResourceIds.m4399_record_menu_my_video, String.valueOf(videoCount));

            // 录屏菜单：设置
            ViewGroup layoutSet = (ViewGroup) findViewById(IdRes.m4399_ope_id_record_menu_set);
            // The settings prompt shows the same duration through its own format string.
            setMenuItem(layoutSet, ResourceIds.m4399_record_menu_set,
                    ResourceUtils.getStringFormat(ResourceIds.m4399_record_menu_set_time,
                            RecordSettings.getDuration()));
            layoutSet.setBackgroundResource(
                    DrawableIds.m4399_ope_support_dialog_btn_single_bg);

            // 录屏菜单-横竖屏切换
            ((LinearLayout) findViewById(IdRes.m4399_record_id_ll_entrance))
                    .setOrientation(PaySdk.getInstance().getConfig().isPortrait()
                            ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

            // 背景变暗
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        @Override
        protected void initData() {
            setClickListener(IdRes.m4399_id_record_menu_help,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainMenuDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            // 显示录屏帮助说明
                            RecordHelpDialog.showHelpDialog(MainMenuDialog.this.getOwnerActivity());
                        }
                    });

            setClickListener(IdRes.m4399_id_record_menu_quit,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainMenuDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            // The confirmation is shown on the menu's owner activity. Its negative
                            // button only dismisses the confirmation and leaves the menu open.
                            final Activity activity = MainMenuDialog.this.getOwnerActivity();
                            DialogParams params = new DialogParams();
                            params.setIconRes(ResourceIds.m4399_record_menu_quit_title);
                            params.setWidthRes(DimenRes.m4399_dialog_width_304);
                            params.setNegativeButton(ResourceIds.m4399_record_menu_quit_btn_postive, new DismissClickListener());
                            params.setPositiveButton(ResourceIds.m4399_record_menu_quit_btn_negative,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Quitting stops the recording first, then stops the
                                            // suspension on the current activity, then closes the
                                            // confirmation and the menu under it.
                                            SuspensionController.getInstance().stopRecording();
                                            RecordManager.getInstance().stopSuspension(OperateSdk.getInstance().getCurrentActivity(), false);
                                            dialogInterface.dismiss();
                                            MainMenuDialog.this.dismiss();
                                        }
                                    });
                            new QuitConfirmDialog(activity, params,
                                    ResourceIds.m4399_record_menu_quit_msg).show();
                        }
                    });

            setClickListener(IdRes.m4399_record_id_entrance_edit,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The storage check on the video directory gates the edit entrance. On
                            // failure nothing happens and the menu stays open. On success the
                            // suspension is prepared with true, true, event 64 is reported, and
                            // the menu closes.
                            new StorageChecker().checkStorage(MainMenuDialog.this.getOwnerActivity(), RecordManager.getInstance().fileStore.getVideoDir(), new ResultCallback<Void>() {
                                @Override
                                public void onResult(Result<Void> result) {
                                    if (!result.isSuccess())
                                        return;
                                    RecordManager.getInstance().prepareSuspension(OperateSdk.getInstance().getCurrentActivity(), true, true);
                                    ClickEventTracker.reportEventId(64);
                                    MainMenuDialog.this.dismiss();
                                }
                            });
                        }
                    });

            setClickListener(IdRes.m4399_record_id_entrance_recording,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new StorageChecker().checkStorage(MainMenuDialog.this.getOwnerActivity(), RecordManager.getInstance().fileStore.getVideoDir(), new ResultCallback<Void>() {
                                @Override
                                public void onResult(Result<Void> result) {
                                    if (!result.isSuccess())
                                        return;
                                    // State 2 is set before prepareSuspension, which gets false as
                                    // its first flag here, unlike the edit entrance; event 78 is
                                    // reported.
                                    RecordManager.getInstance().state = 2;
                                    RecordManager.getInstance().prepareSuspension(OperateSdk.getInstance().getCurrentActivity(), false, true);
                                    ClickEventTracker.reportEventId(78);
                                    MainMenuDialog.this.dismiss();
                                }
                            });

                        }
                    });

            setClickListener(IdRes.m4399_ope_id_record_menu_my_video,
                    new View.OnClickListener() {
                        // Per-listener debounce: a click launches only if more than 500 ms have
                        // passed since the previous click, and lastClickTime is updated on every
                        // click, ignored or not. Taps at 1000, 1300 and 1900 ms launch on the
                        // first and third, since 1300 - 1000 = 300 and 1900 - 1300 = 600.
                        private long lastClickTime;

                        @Override
                        public void onClick(View view) {
                            long currentTime = SystemClock.elapsedRealtime();
                            if (currentTime - lastClickTime > 500) {
                                AbsActivity.ActivityLauncher launcher =
                                        AbsActivity.launcher(MainMenuDialog.this.getOwnerActivity(), OperateActivity.class);
                                launcher.setEntryFragment(MyVideoFragment.class);
                                launcher.launch();
                            }
                            lastClickTime = currentTime;
                        }
                    });

            setClickListener(IdRes.m4399_ope_id_record_menu_set,
                    new View.OnClickListener() {
                        // Same 500 ms debounce with its own timestamp; the dim is cleared only
                        // when the settings dialog actually opens.
                        private long lastClickTime;

                        @Override
                        public void onClick(View view) {
                            long currentTime = SystemClock.elapsedRealtime();
                            if (currentTime - lastClickTime > 500) {
                                MainMenuDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                // 显示录屏设置对话框
                                new RecordSettings.RecordSettingsDialog(
                                        MainMenuDialog.this.getOwnerActivity(),
                                        new DialogParams()).show();
                            }
                            lastClickTime = currentTime;
                        }
                    });
        }

        /**
         * Reapplies the current window attributes on every focus change. On gaining focus it
         * rebuilds the views, so the video count and duration show changes made in the video list
         * or the settings dialog.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            Window window = this.getWindow();
            if (window != null) {
                window.setAttributes(window.getAttributes());
            }
            if (hasFocus) {
                initViews();
            }
        }
    }
}
