/*
 * Share sheet shown inside a host activity: it reads a ShareEntity from its arguments, fills an
 * internal and an external channel grid and routes taps to SharePresenter, which calls back into
 * this fragment. A channel tap builds an explicit share Intent and closes the host once that
 * activity returns. The picture flow downloads the share image under a timeout, shows it with
 * rounded corners, caches it as a file under the storage path's pictures folder and keeps the
 * bitmap in memory for saving to the gallery. The imageShare flag set by that flow decides whether
 * later shares send the picture or the config.
 */
package cn.m4399.operate.main.share;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;

import util.StringUtils;

import app.gamebox.GameBoxManager;
import app.gamebox.SdkTagBuilder;

import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;
import app.operate.SdkContext;

import app.store2.FileUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.AllowSameURLNetworkImageView;
import cn.m4399.operate.support.network.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareDialogFragment extends AbsFragment implements ShareView {
    /**
     * Request code for the share activity; onActivityResult ignores it and closes the host for any
     * result.
     */
    public static final int REQUEST_CODE = 0;

    /**
     * Created in initViews; every grid tap goes through it, and it calls back into this fragment.
     */
    private SharePresenter presenter;

    // Bitmap of the picture to be shared with the channels.
    private Bitmap shareBitmap;

    /**
     * Set from the arguments in isArgumentsValid; initViews dereferences it, so the arguments must
     * carry it under key_share_entity.
     */
    private ShareEntity shareEntity;
    /**
     * True only after a picture load has succeeded, false after a failed or empty-URL load;
     * shareToChannel uses it to choose between image and game content.
     */
    private boolean imageShare;

    /**
     * Created together with downloadCallback in loadSharePicture and cleared together in
     * dismissAndCancelDownload, so both are either set or null.
     */
    private ActiveTimeTracker downloadTask;
    private ActiveTimeTracker.AbsoluteConditionTask downloadCallback;
    /**
     * The adapters are replaced by bindChannels when the grids switch to the picture channel
     * lists.
     */
    private GridView internalGrid;
    private ShareChannelAdapter internalAdapter;
    private GridView externalGrid;
    private ShareChannelAdapter externalAdapter;

    @Override
    protected int getLayoutId() {
        return LayoutIds.m4399_ope_share_layout;
    }

    @Override
    protected boolean isArgumentsValid() {
        // Always reports valid; if there are no arguments, shareEntity stays null.
        Bundle param = getArguments();
        if (null != param) {
            shareEntity = (ShareEntity) param.getSerializable("key_share_entity");
        }

        return true;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void initViews() {
        // Drops the transition animation, applies the dialog-style window background and forces
        // portrait; onDestroy restores the configured orientation.
        Activity activity = getActivity();
        if (null != activity) {
            activity.overridePendingTransition(0, 0);
            activity.getWindow().setBackgroundDrawableResource(
                    DrawableIds.m4399_ope_share_dialog_bg);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        presenter = new SharePresenter(this);
        // Bind views
        TextView titleView = (TextView) findView(IdRes.m4399_ope_id_tv_share_title);
        titleView.setText(shareEntity.shareTitle);

        internalGrid = (GridView) findView(IdRes.m4399_ope_id_gv_share_internal);
        // Shows the non-picture channels when any exist, else the picture channels; for example,
        // zero internalItems and two internalPicItems give a grid of those two. The click
        // listeners below make the same choice, so a tap position indexes the list the grid draws.
        internalAdapter = new ShareChannelAdapter(internalGrid,
                shareEntity.internalItems.size() > 0
                        ? shareEntity.internalItems
                        : shareEntity.internalPicItems,
                LayoutIds.m4399_ope_share_channel_item);
        internalGrid.setAdapter(internalAdapter);

        externalGrid = (GridView) findView(IdRes.m4399_ope_id_gv_share_external);
        externalAdapter = new ShareChannelAdapter(externalGrid,
                shareEntity.externalItems.size() > 0
                        ? shareEntity.externalItems
                        : shareEntity.externalPicItems,
                LayoutIds.m4399_ope_share_channel_item);
        externalGrid.setAdapter(externalAdapter);

        // Show the two divide lines.
        ArrayList<ShareItem> internalPicItems = shareEntity.internalPicItems;
        ArrayList<ShareItem> externalPicItems = shareEntity.externalPicItems;
        ArrayList<ShareItem> internalItems = shareEntity.internalItems;
        ArrayList<ShareItem> externalItems = shareEntity.externalItems;
        // A divider shows when either list for its side has items, even if the grid currently
        // shows the other list.
        findView(IdRes.m4399_ope_id_share_internal_line).setVisibility(
                (internalPicItems.size() > 0 || internalItems.size() > 0)
                        ? View.VISIBLE
                        : View.GONE);
        findView(IdRes.m4399_ope_id_share_external_line).setVisibility(
                (externalPicItems.size() > 0 || externalItems.size() > 0)
                        ? View.VISIBLE
                        : View.GONE);

        // Cancel current share.
        TextView cancelView = (TextView) findView(IdRes.m4399_ope_id_tv_share_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        // Handle items' click events.
        setItemClickListeners(shareEntity,
                shareEntity.internalItems.size() > 0
                        ? shareEntity.internalItems : shareEntity.internalPicItems,
                shareEntity.externalItems.size() > 0
                        ? shareEntity.externalItems : shareEntity.externalPicItems);

        // Load the picture if only picture channels are available.
        cancelView.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        // Runs 300 ms after posting, on the view's message queue; in the
                        // picture-only case it fetches the picture with a callback that ignores
                        // the outcome, so only the bitmap, the cache file and imageShare change.
                        if (isPictureOnly(ShareDialogFragment.this)) {
                            presenter.preloadPicture(shareEntity);
                        }
                    }
                }, 300L);
    }

    // Whether only the picture channels are available.
    static boolean isPictureOnly(ShareDialogFragment fragment) {
        // True when at least one picture list has items and both non-picture lists are empty; for
        // example, sizes 0, 0, 1, 0 (internal, external, internal pic, external pic) give true,
        // while a single internalItems entry gives false.
        return (fragment.shareEntity.internalPicItems.size() > 0
                || fragment.shareEntity.externalPicItems.size() > 0)
                && (fragment.shareEntity.internalItems.size() <= 0
                && fragment.shareEntity.externalItems.size() <= 0);
    }

    @Override
    public void onHostFinish() {
        // Disables the exit animation when the host finishes.
        Activity activity = getActivity();
        if (null != activity) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Bind the picture share channels, in case of displaying pictures after requesting.
     *
     * @param shareEntity Response of fetching the share channels.
     */
    public final void bindChannels(ShareEntity shareEntity) {
        // Swaps both grids to the picture channel lists, updating only the internal divider here.
        // The caller must then call setItemClickListeners with the same two lists, or taps would
        // index the old lists.
        internalAdapter = new ShareChannelAdapter(internalGrid, shareEntity.internalPicItems,
                LayoutIds.m4399_ope_share_channel_item);
        externalAdapter = new ShareChannelAdapter(externalGrid, shareEntity.externalPicItems,
                LayoutIds.m4399_ope_share_channel_item);

        internalGrid.setAdapter(internalAdapter);
        externalGrid.setAdapter(externalAdapter);

        findView(IdRes.m4399_ope_id_share_internal_line).setVisibility(
                shareEntity.internalPicItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public final void setItemClickListeners(final ShareEntity entity,
            final ArrayList<ShareItem> internalItems,
            final ArrayList<ShareItem> externalItems) {
        // The listeners index by tap position into the lists captured here, so these must be the
        // lists the grids' adapters hold.
        internalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onChannelClick(internalItems.get(position).func, entity);
            }
        });

        externalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String externalFunction = externalItems.get(position).func;
                // make loads the picture and switches to the picture channels; save writes the
                // loaded bitmap to the gallery; every other func goes straight to shareToChannel.
                if (externalFunction.equals("make")) {
                    presenter.showWithPicture(entity);
                } else if (externalFunction.equals("save")) {
                    // Save the downloaded picture to the gallery.
                    Context context = getContext();
                    // The bitmap exists only after a successful picture load; without it the save
                    // fails with the failure tip.
                    Bitmap pictureBitmap = shareBitmap;
                    String pictureUrl = entity.imageUrl;
                    SaveResultCallback callback = new SaveResultCallback(presenter, entity);

                    if (null == pictureBitmap) {
                        callback.onResult(Result.FAILED);
                        return;
                    }

                    // Derives the same file name the picture cache used: for a URL ending in
                    // /img/a.png, substring from the last slash gives /a.png and dropping the
                    // slash leaves a.png; one ending in /img?id=7 becomes img?id=7.jpg. The URL
                    // needs a slash, since substring(-1) throws.
                    String imageName = pictureUrl.substring(pictureUrl.lastIndexOf("/")).replace("/", "");
                    if (!(pictureUrl.endsWith(".jpg")
                            || pictureUrl.endsWith(".jpeg")
                            || pictureUrl.endsWith(".png"))) {
                        imageName = StringUtils.concat(imageName, ".jpg");
                    }
                    String folder = StringUtils.concat(
                            new StringBuilder().append(SdkContext.getOptions().getStoragePath()),
                            File.separator, "pictures");
                    // The cache file written during the picture load must exist; the gallery copy
                    // is still encoded from the in-memory bitmap, not read from that file.
                    if (!new File(folder, imageName).exists()) {
                        callback.onResult(Result.FAILED);
                        return;
                    }

                    // Without the external storage write permission, the save fails before
                    // touching the content resolver.
                    if (!AppChecks.hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        callback.onResult(Result.FAILED);
                        return;
                    }

                    try {
                        // Inserts an empty row into the external images collection and writes the
                        // bitmap to the returned Uri as PNG; any exception during insert, open,
                        // encode or close ends in the catch below as a failure.
                        Uri toSave = context.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new ContentValues());
                        OutputStream outputStream = context.getContentResolver()
                                .openOutputStream(toSave, "rw");
                        boolean result = pictureBitmap.compress(
                                Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                        // compress reports whether encoding succeeded, and that decides which tip
                        // is shown.
                        callback.onResult(
                                result ? Result.SUCCESS : Result.FAILED);
                    } catch (Exception e) {
                        callback.onResult(Result.FAILED);
                        e.printStackTrace();
                    }
                } else {
                    presenter.onChannelClick(externalFunction, entity);
                }
            }
        });
    }

    /**
     * Steps run in this order: check the main app, build the intent, add image or config data plus
     * user identity, check the intent resolves, check the channel's messaging app, then start it
     * if the activity is still alive.
     */
    public final void shareToChannel(String channel, ShareEntity entity) {
        // When the main app is missing, the download flow starts with false; an unresolvable
        // intent below starts it with true.
        if (!AppChecks.isMainAppInstalled()) {
            GameBoxManager.startDownloadWithTrace(getActivity(), false,
                    ResourceIds.m4399_ope_share_trace);
            return;
        }

        String config = entity.config;

        // Explicit package, so only that app can receive the share intent.
        Intent intent = new Intent("com.m4399.gamecenter.action.SHARE");
        intent.setPackage("com.m4399.gamecenter");
        intent.putExtra("content_type", imageShare ? "image" : "game");
        intent.putExtra("to_channel", channel);
        if (imageShare) {
            String pictureUrl = shareEntity.imageUrl;
            if (!TextUtils.isEmpty(pictureUrl) && null != getActivity()) {
                // Same name derivation as the cache write, so the Uri points at the cached
                // picture.
                String imageName = pictureUrl.substring(pictureUrl.lastIndexOf("/")).replace("/",
                        "");
                if (!(pictureUrl.endsWith(".jpg")
                        || pictureUrl.endsWith(".jpeg")
                        || pictureUrl.endsWith(".png"))) {
                    imageName = StringUtils.concat(imageName, ".jpg");
                }
                String imageRealPath =
                        StringUtils.concat(
                                new StringBuilder().append(SdkContext.getOptions().getStoragePath()),
                                File.separator, "pictures")
                                + File.separator + imageName;

                Context context = getActivity();
                File imageFile = new File(imageRealPath);
                // The authority must match a FileProvider declared for this app and the file must
                // lie in one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(
                        context, context.getPackageName() + ".operate.FileProvider",
                        imageFile);

                String sharePackageName = "com.m4399.gamecenter";
                // Grants the receiving package read access to that content Uri so it can open the
                // picture.
                context.grantUriPermission(sharePackageName, imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("image_uri", imageUri.toString());
            }
        } else {
            intent.putExtra("shareData", config);
        }

        // Ensure the necessary parameters.
        intent.putExtra("shareData", config);
        // Adds the current user's uid and access token, the client id and the device id.
        OperateSdk sdk = OperateSdk.getInstance();
        intent.putExtra("uid", sdk.getUser().uid);
        intent.putExtra("client_id", sdk.getConfig().basic.clientId);
        intent.putExtra("access_token", sdk.getUser().accessToken);
        intent.putExtra("device_id", OperateSdk.getInstance().getDeviceId());

        // Attach external params used to display status from GameBox.
        SdkTagBuilder extras = new SdkTagBuilder();
        // Adds a tag built from the share trace string under intent_external_trace.
        extras.appendPart(getString(ResourceIds.m4399_ope_share_trace));
        intent.putExtra("intent_external_trace", extras.build());

        // Resolve the intent to share with GameBox.
        if (!AppChecks.canResolveIntent(intent)) {
            GameBoxManager.startDownloadWithTrace(getActivity(), true,
                    ResourceIds.m4399_ope_share_trace);
            return;
        }

        // Make sure the target messaging app is installed.
        switch (channel) {
            // Only these four channel keys need a messaging app check; a missing app shows the
            // entity's tip and nothing is started.
            case "wxhy":
            case "wxpyq":
                if (!AppChecks.isPackageInstalled("com.tencent.mm")) {
                    ActivityHelper.showToastText(entity.wechatNotInstalledTip);
                    return;
                }
                break;
            case "qq":
            case "qzone":
                if (!AppChecks.isPackageInstalled("com.tencent.mobileqq")) {
                    ActivityHelper.showToastText(entity.qqNotInstalledTip);
                    return;
                }
                break;
            default:
                break;
        }

        // The share starts only while the activity is alive; its result arrives in
        // onActivityResult, which closes the host.
        if (AppChecks.isActivityAlive(getActivity())) {
            // Only the extra keys are logged, the values contain the access token.
            Logger.log("Use GameBox Intent, action=[%s], extra=[%s]", intent.getAction(),
                    intent.getExtras().keySet());
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Downloads entity.imageUrl into the fragment's network image view under a progress dialog and
     * a timeout. The callback hears SUCCESS from the transformation, FAILED from the request
     * callback or the timeout, or FAILED at once for an empty URL.
     */
    public final void loadSharePicture(final ShareEntity entity, final ResultCallback<Void> callback) {
        // Fail when the picture URL is null or empty.
        if (TextUtils.isEmpty(entity.imageUrl)) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_share_pic_down_error);

            imageShare = false;
            callback.onResult(Result.FAILED);
            return;
        }

        final AllowSameURLNetworkImageView imageView =
                (AllowSameURLNetworkImageView) findView(IdRes.m4399_ope_id_niv);

        final ProgressDialog2 progress = ProgressDialog2.show(
                getActivity(), ResourceIds.m4399_ope_share_pic_progress);

        // Starts a tracker carrying the timeout task; dismissAndCancelDownload stops and clears it
        // on success, failure or timeout.
        downloadTask = new ActiveTimeTracker(1L);
        downloadCallback = new PictureDownloadTimeout(
                this, progress, imageView, callback);
        downloadTask.addTask(downloadCallback);
        downloadTask.start();

        ImageRequest pictureRequest = ImageRequest.create(3);
        pictureRequest.setUrl(entity.imageUrl);
        // Do pre-processes of the image
        ImageRequest.Transformation transformation = new ImageRequest.Transformation() {

            @Override
            public RoundedBitmapDrawable transform(BitmapDrawable original) {
                // Runs once the image has loaded; keeps the raw bitmap for saving and sharing, and
                // displays a rounded copy.
                shareBitmap = original.getBitmap();
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(
                        ResourceUtils.getResources(), shareBitmap);
                // Converts 8 dp to pixels: at a density of 2.0 this gives a 16 px radius.
                float radius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8,
                        ResourceUtils.getResources().getDisplayMetrics());
                rounded.setCornerRadius(radius);
                rounded.setAntiAlias(true);
                rounded.setDither(true);

                // Cache the picture so that it can be shared and saved later.
                String pictureUrl = entity.imageUrl;
                Bitmap pictureBitmap = shareBitmap;
                // Deletes the whole pictures folder first, so the cache holds only the latest
                // picture.
                FileUtils.deleteFile(
                        SdkContext.getOptions().getStoragePath()
                                + File.separator + "pictures");

                String imageName = pictureUrl.substring(pictureUrl.lastIndexOf("/")).replace("/", "");
                if (!(pictureUrl.endsWith(".jpg")
                        || pictureUrl.endsWith(".jpeg")
                        || pictureUrl.endsWith(".png"))) {
                    imageName = StringUtils.concat(imageName, ".jpg");
                }
                String folder = SdkContext.getOptions().getStoragePath()
                        + File.separator + "pictures";
                // Writes the PNG only when the folder can be ensured and the file is absent; write
                // errors are ignored, which later makes save fail at its file check.
                if (FileUtils.ensureDirectoryPath(folder)) {
                    File saveFile = new File(folder, imageName);
                    try {
                        if (!saveFile.exists()) {
                            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                            pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                    } catch (Exception ignored) {
                    }
                }

                // Order on success: set the flag, report to the caller, close the dialog and stop
                // the timeout, then hide the placeholder. In the make flow the callback rebinds
                // the grids before the dialog closes.
                imageShare = true;

                callback.onResult(Result.SUCCESS);
                dismissAndCancelDownload(progress, imageView);
                findView(IdRes.m4399_ope_id_ll_placeholder).setVisibility(View.GONE);
                return rounded;
            }
        };

        pictureRequest.setTransformations(transformation);
        // Error toast when failed.
        pictureRequest.setCallback(new ResultCallback<Void>() {

            @Override
            public void onResult(Result<Void> result) {
                // Any result reported here counts as failure: toast, clear the flag, report
                // FAILED, close the dialog and stop the timeout.
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_share_pic_down_error);

                imageShare = false;
                callback.onResult(Result.FAILED);
                dismissAndCancelDownload(progress, imageView);
            }
        });

        // Starts the load; the outcome arrives through the transformation or the callback above.
        pictureRequest.applyTo(imageView);
    }

    /**
     * Called on success, failure and timeout; the dialog and image view are handled every time,
     * but the tracker is cancelled and detached only once, because its fields are then nulled.
     */
    public final void dismissAndCancelDownload(
            Dialog progressDialog, AllowSameURLNetworkImageView imageView) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        imageView.release();

        if (null != downloadTask && null != downloadCallback) {
            downloadTask.cancel();
            downloadTask.removeTask(downloadCallback);
            downloadTask = null;
            downloadCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        closeActivity();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDestroy() {
        // Restores the orientation from the SDK config, undoing the portrait lock from initViews,
        // but only while the activity is alive.
        if (AppChecks.isActivityAlive(getActivity())) {
            getActivity().setRequestedOrientation(
                    PaySdk.getInstance().getConfig().getOrientation());
        }

        super.onDestroy();
    }
}
