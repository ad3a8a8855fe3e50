/*
 * Shows the share dialog for a finished recording and sends the video either to the game box
 * publish screen or, through an explicit ACTION_SEND intent, to another installed app. The static
 * videoPath, the dialog's record and its loadRequested flag are shared state. The click listener,
 * DelayedShareTask and ShareCheckCallback all read them, and may fill in a record that was missing
 * when the dialog opened. Results go to the PublishCallback given by showShareDialog.
 */
package video.share;

import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import adapter.ItemAdapter;
import app.gamebox.ActionLauncher;
import app.gamebox.GameBoxLauncher;
import app.operate.AppHelper;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import app.operate.NetworkUtils;
import app.store2.FileUtils;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.video.record.container.RecordManager;

import demo.storage.ScreenshotConfigLoader;

import event.ClickEventTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ShareDialog extends ActionDialog {

    /**
     * Null until a record exists for videoPath. sendToApp and publishVideo dereference it, and
     * both are reached only after a null check in DelayedShareTask or ShareCheckCallback.
     */
    VideoRecord record;
    /**
     * Receives FAILED from the close button and SUCCESS when sendToApp fires its intent.
     */
    private final ResultCallback<Void> callback;
    // 当前分享的视频路径
    static String videoPath;
    // 是否已经请求过生成当前视频的记录
    boolean loadRequested;

    ShareDialog(FragmentActivity activity, VideoRecord record, ResultCallback<Void> callback) {
        super(activity, createParams());
        this.record = record;
        this.callback = callback;

        // Needed because initData and sendToApp reach resources and the FileProvider through
        // getOwnerActivity.
        setOwnerActivity(activity);
    }

    private static AbsDialog.DialogParams createParams() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
        params.setThemeRes(StyleIds.m4399_Theme_Dialog_Base);
        params.setMessageRes(LayoutIds.m4399_record_publish_dialog);
        return params;
    }

    @Override
    protected void initData() {
        // 关闭对话框
        setClickListener(IdRes.m4399_ope_share_iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports FAILED before dismissing, so PublishCallback never deletes the
                // record on this path.
                callback.onResult(Result.FAILED);
                dismiss();
            }
        });

        GridView gridView = findViewById(IdRes.m4399_ope_share_gv_channel);
        ImageView videoPic = findViewById(IdRes.m4399_ope_share_iv_pic);
        {
            // 视频封面
            RoundedBitmapDrawable drawable = null;
            // 没有记录时直接从视频文件截取一帧
            if (record == null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Any failure while reading the file leaves drawable null, which clears the image
                // view at the end of this block.
                try {
                    retriever.setDataSource(videoPath);
                    Bitmap bitmap = retriever.getFrameAtTime(500,
                            MediaMetadataRetriever.OPTION_CLOSEST);
                    drawable = RoundedBitmapDrawableFactory.create(getOwnerActivity().getResources(), bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                drawable = RoundedBitmapDrawableFactory.create(getOwnerActivity().getResources(), record.getThumbnailPath());
            }
            // 设置圆角
            if (drawable != null) {
                drawable.setCornerRadius(ResourceUtils.dpToPx(12));
            }
            videoPic.setImageDrawable(drawable);
        }
        // 分享的目标渠道
        Activity activity = getOwnerActivity();
        {
            // ShareItemClickListener matches taps by display name, not by position, so these names
            // must stay equal to the strings it compares with.
            List<ShareChannelHolder.ShareChannel> channels = new ArrayList<>();
            channels.add(new ShareChannelHolder.ShareChannel(ResourceUtils.getString(ResourceIds.m4399_ope_share_game_store), DrawableIds.m4399_ope_share_gamebox_icon));
            channels.add(new ShareChannelHolder.ShareChannel(ResourceUtils.getString(ResourceIds.m4399_ope_share_qq), DrawableIds.m4399_ope_share_qq_icon));
            channels.add(new ShareChannelHolder.ShareChannel(ResourceUtils.getString(ResourceIds.m4399_record_publish_wechat), DrawableIds.m4399_ope_share_weixin));
            gridView.setNumColumns(channels.size());
            // 选择分享目标
            gridView.setAdapter(new ItemAdapter(gridView, channels,
                    ShareChannelHolder.class, LayoutIds.m4399_ope_share_channel_item));
            gridView.setOnItemClickListener(new ShareItemClickListener(this, activity));
        }
    }

    /**
     * Starts a share after a 500 ms delay. With no record yet, it asks the store once to build one
     * in the background as type 0; the flag keeps further taps from queuing more builds. Each call
     * still posts its own DelayedShareTask, which gives up if the record is still missing when it
     * runs.
     */
    static void shareToApp(Activity activity, ShareDialog dialog, String
            targetPackageName, String targetClassName) {
        // 视频记录可能尚未写入数据库，延迟 500ms 后再分享
        if (dialog.record == null && !dialog.loadRequested) {
            // 当 record 为 null，尝试生成记录，但只请求一次
            dialog.loadRequested = true;
            RecordManager.getInstance().fileStore.generateThumbnail(0, ShareDialog.videoPath);
        }
        RecordManager.getInstance().postDelayed(new DelayedShareTask(activity, dialog, targetPackageName, targetClassName), 500);
    }

    // 分享视频
    static void sendToApp(ShareDialog shareDialog, String targetPackageName, String targetClassName) {
        // SUCCESS is reported before the intent starts, so PublishCallback may drop the database
        // record right away; the mp4 file used below stays.
        shareDialog.callback.onResult(Result.SUCCESS);
        Uri resultUri;
        if (NetworkUtils.sdkInt >= 24) {
            String authority;
            authority = shareDialog.getOwnerActivity().getApplicationInfo().packageName + ".";
            authority += SdkContext.getOptions().authority + ".FileProvider";
            resultUri = FileProvider.getUriForFile(shareDialog.getOwnerActivity(), authority, new File(shareDialog.record.getMp4Path()));
        } else {
            resultUri = Uri.fromFile(new File(shareDialog.record.getMp4Path()));
        }
        // 组装好数据，准备跳转至分享流程
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, resultUri);
        intent.setType("video/*");
        // The explicit component sends the intent straight to the given activity, so no app
        // chooser is shown.
        intent.setComponent(new ComponentName(targetPackageName, targetClassName));
        OperateSdk.getInstance().getCurrentActivity().startActivity(intent);
        // 给 QQ 分享，上报 105，其他分享上报 106
        // 统计：录制 - 点击 QQ 分享、微信分享 入口
        ClickEventTracker.reportEventId(targetPackageName.equals("com.tencent.mobileqq") ? 105 : 106);
    }

    /**
     * Game box versions at or above "6.7.0" load the share config first. Older ones are only
     * opened, without the video.
     */
    static void checkAndPublish(ShareDialog dialog, Activity activity) {
        String gameVersionName = AppHelper.loadGameVersionName();
        if (ActionLauncher.compareVersion(gameVersionName, "6.7.0") >= 0) {
            // 读取分享配置，获取成功后发布视频
            ScreenshotConfigLoader.loadConfig(new ShareCheckCallback(dialog, activity));
        } else {
            // This path only opens the box; the dialog's callback receives nothing and no publish
            // event is reported.
            GameBoxLauncher launcher = new GameBoxLauncher();
            launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_publish);
            launcher.openGameBoxApp(activity);
        }
    }

    /**
     * Launches the game box publish screen with the video. It first makes sure an app icon file
     * exists. On API level 30 and above it then requires box version 6.8.0 or newer and swaps the
     * three paths for content URIs with read grants. Finally it measures the video and launches.
     * secs is the duration already rounded to seconds by ShareCheckCallback.
     */
    static void publishVideo(ShareDialog dialog, Activity activity, final int secs) {
        // 调起游戏盒子发布视频，视频、缩略图和应用图标路径一并传给盒子
        Context context = SdkContext.getContext();
        // 录屏默认目录
        String basicFolderPath = FileUtils.joinPath(context.getExternalFilesDir(null).getAbsolutePath(), "op_video");
        // 应用图标路径
        String iconPath = FileUtils.joinPath(basicFolderPath,
                OperateSdk.getInstance().getConfig().basic.gamePackage + "icon.jpg");
        // The icon file name is the game package followed by "icon.jpg", inside op_video.
        File icon = new File(iconPath);
        // A readable icon file is reused; only a missing or unreadable one is regenerated.
        if (!(icon.exists() && icon.canRead())) {
            // icon 图标不存在，临时生成
            try {
                // 获取当前前台应用的包名
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The icon belongs to the package that owns the top activity of the most recent
                // task, which may differ from the game package in the file name. An empty task
                // list throws here and is caught below.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                String actName = componentInfo.getPackageName();
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(actName, 0);
                Drawable appIconDrawable =
                        info.loadIcon(pm);
                Bitmap bitmap;
                // A BitmapDrawable already holds a bitmap; any other drawable is drawn onto a new
                // ARGB_8888 canvas of its intrinsic size.
                if (appIconDrawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) appIconDrawable).getBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(appIconDrawable.getIntrinsicWidth(),
                            appIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    appIconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    appIconDrawable.draw(canvas);
                }
                // 保存应用图标
                File videoFile = new File(iconPath);
                FileOutputStream fos = new FileOutputStream(videoFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // Any failure only skips the icon; publishing continues with the same iconPath
                // whether or not the file was written.
                e.printStackTrace();
            }
        }
        String gameBoxMp4Uri = dialog.record.getMp4Path();
        String gameBoxThumbnailUri = dialog.record.getThumbnailPath();
        // 版本适配
        if (NetworkUtils.sdkInt >= 30) {
            String gameBoxVersionName = AppHelper.loadGameVersionName();
            // A box older than 6.8.0 is only opened. The method returns before any callback or
            // publish event, like the older-version branch in checkAndPublish.
            if (ActionLauncher.compareVersion(gameBoxVersionName, "6.8.0") < 0) {
                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_publish);
                launcher.openGameBoxApp(activity);
                return;
            }
            // 版本为 30 及以上时，需要转换成 content 协议
            String authority;
            authority = activity.getApplicationInfo().packageName + ".";
            authority += SdkContext.getOptions().authority + ".FileProvider";
            // All three URIs use the same authority as sendToApp. getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths, and
            // nothing here catches it.
            Uri videoFile = FileProvider.getUriForFile(activity, authority, new File(gameBoxMp4Uri)),
                    iconFile = FileProvider.getUriForFile(activity, authority, new File(iconPath)),
                    thumbnailFile = FileProvider.getUriForFile(activity, authority, new File(gameBoxThumbnailUri));
            // 给盒子授权
            activity.grantUriPermission("com.m4399.gamecenter", videoFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission("com.m4399.gamecenter", iconFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission("com.m4399.gamecenter", thumbnailFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 修改 3 个路径的 uri
            gameBoxMp4Uri = String.valueOf(videoFile);
            iconPath = String.valueOf(iconFile);
            gameBoxThumbnailUri = String.valueOf(thumbnailFile);
        }
        GameBoxLauncher launcher = new GameBoxLauncher();
        launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_publish);
        long videoFileSize;
        // The size is available() on a freshly opened stream of the plain mp4 path, read before
        // any byte; any failure, such as a missing file, gives 0.
        try {
            InputStream inputStream = new FileInputStream(dialog.record.getMp4Path());
            try {
                videoFileSize = inputStream.available();
            } finally {
                inputStream.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            videoFileSize = 0;
        }
        launcher.openVideoPublish(secs, videoFileSize, iconPath, gameBoxMp4Uri, gameBoxThumbnailUri);
        // The dialog's PublishCallback goes to the launcher, so whether the record is deleted on
        // this route rests on the result it reports.
        launcher.launchOrFallback(activity, dialog.callback);
        // 统计：录屏 - 录制结束 - 分享 - 点开游戏盒子
        ClickEventTracker.reportEventId(104);
    }

    /**
     * Stores videoPath in the static field before building the dialog, because shareToApp,
     * DelayedShareTask and PublishCallback read it there. A null record marks the callback as
     * canceled, so a later successful share deletes any record made for this path in the meantime.
     */
    public static void showShareDialog(FragmentActivity activity, String videoPath, ResultCallback callback) {
        ShareDialog.videoPath = videoPath;
        VideoRecord record = RecordManager.getInstance().fileStore.findRecord(videoPath);
        ShareDialog dialog = new ShareDialog(activity, record,
                new PublishCallback(callback, record == null, record));
        dialog.show();
        // 统计：录制/截屏 - 到达录制/截屏完成分享界面
        ClickEventTracker.reportEventId(65);
    }
}
