/*
 * Fetches the ad list, starts a background download for each GIF or PNG image, and shows the head
 * of the list in SpecialShapedDialog. loadAds replaces the static ads list on success and fills
 * each item's path. showAd opens the dialog only when the head has a path and has not been shown
 * yet, and the dialog removes items as it consumes them. commentProvider.checkCommentStatus runs
 * at once when no ad is shown, and otherwise on dismiss.
 */
package solvevo;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.json.callback.JsonResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.store2.FileUtils;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SolveVo {
    static final BitmapCache bitmapCache = new BitmapCache();
    /**
     * Raw list of AdItem, replaced by loadAds and consumed from index 0 by SpecialShapedDialog.
     */
    static ArrayList ads = new ArrayList();

    public static void loadAds() {
        HashMap params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        Request request = Request.post();
        request.setUrl("https://m.api.example/openapiv2/solveVo-index.html");
        request.addBodyParams(params);
        request.enqueueAs(AdListResponse.class, new ResultCallback<AdListResponse>() {
            @Override
            public void onResult(Result<AdListResponse> result) {
                if (result.isSuccess() && result.getCode() == 200) {
                    // The list is replaced wholesale, so items left unshown from an earlier load
                    // are discarded.
                    ads = result.getData().ads;
                    for (int i = 0; i < ads.size(); i++) {
                        String url = ((AdListResponse.AdItem) ads.get(i)).imageUrl;
                        // The suffix match is case-sensitive. A missing image field yields an
                        // empty string, which matches neither branch, so the item is removed.
                        if (url.endsWith("gif")) {
                            // The index counts after earlier removals: [png, jpg, gif] drops the
                            // jpg and saves the GIF as 1_shaped.gif.
                            String path = FileUtils.joinPath(FileUtils.joinPath(SdkContext.getContext().getExternalFilesDir(null).getAbsolutePath(), "special_shaped"), i + "_shaped.gif");
                            // Deleting a file left by an earlier load keeps a stale GIF from
                            // passing the dialog's exists check if this download fails.
                            new File(path).delete();
                            Request request = Request.get();
                            request.setUrl(url);
                            // The path is set before the download finishes, and the dialog checks
                            // the file itself and skips the ad while the file is still missing or
                            // empty.
                            request.enqueue(new FileSaveCallback(bitmapCache, path));
                            ((AdListResponse.AdItem) ads.get(i)).path = path;
                            continue;
                        }
                        if (url.endsWith("png")) {
                            Request request = Request.get();
                            request.setUrl(url);
                            // The URL serves as both the cache key and the item's path, which is
                            // how the dialog finds the bitmap again.
                            request.enqueue(new BitmapCallback(bitmapCache, url));
                            ((AdListResponse.AdItem) ads.get(i)).path = url;
                            continue;
                        }
                        ads.remove(i);
                        // the next item has moved into this index
                        i--;
                    }
                }
            }
        });
    }

    public static void showAd(final Activity act) {
        // Only the head is considered, and the shown flag keeps the same head from reopening the
        // dialog.
        if (ads.size() > 0 && !TextUtils.isEmpty(((AdListResponse.AdItem) ads.get(0)).path) && !((AdListResponse.AdItem) ads.get(0)).shown) {
            ((AdListResponse.AdItem) ads.get(0)).shown = true;
            AbsDialog.DialogParams params = new AbsDialog.DialogParams();
            params.setMessageRes(LayoutIds.m4399_ope_special_shaped_dialog);
            params.setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Content_Translucent);
            SpecialShapedDialog dialog = new SpecialShapedDialog(act, params);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    OperateSdk.getInstance().commentProvider.checkCommentStatus();
                }
            });
            dialog.show();
        } else {
            OperateSdk.getInstance().commentProvider.checkCommentStatus();
        }
    }

    final static class AdListResponse implements JsonResultHandler {

        ArrayList ads = new ArrayList();

        @Override
        public boolean isSuccess(int httpStatus, JSONObject body) {
            return httpStatus == 200 && body != null;
        }

        @Override
        public void parse(JSONObject body) {
            JSONArray arr = body.optJSONArray("result");
            // A missing result array leaves ads empty, and entries that are not objects are
            // skipped.
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject jb = arr.optJSONObject(i);
                if (jb == null) continue;
                String id = jb.optString("id");
                jb.optString("activity_id");
                String imageUrl = jb.optString("image");
                JSONObject enter = jb.optJSONObject("enter");
                ads.add(new AdItem(id, imageUrl, enter));
            }
        }

        final static class AdItem {
            String id;
            String imageUrl;
            JSONObject enter;
            String path;
            boolean shown;

            AdItem(String id, String imageUrl, JSONObject enter) {
                this.id = id;
                this.imageUrl = imageUrl;
                this.enter = enter;
            }
        }
    }

}
