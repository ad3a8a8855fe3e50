/*
 * Parsed server response describing how the game or its picture can be shared. isSuccess accepts
 * the JSON only when code is 200. parse then fills four channel lists, non-picture ones from
 * detail and picture ones from pic, each split into an internal and an external set. It also fills
 * the picture URL, the dialog title, the tip texts and the config string. The entity and its items
 * are Serializable, so the whole object can be passed through a Bundle to the share fragment.
 */
package cn.m4399.operate.main.share;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;
import app.res.DrawableIds;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

final class ShareEntity implements JsonResultHandler, Serializable {

    /**
     * Filled by parse in the order of its parseShareItem calls, which is the order the grids show;
     * a list stays empty, never null, when its node is absent.
     */
    ArrayList<ShareItem> internalItems = new ArrayList<>();
    ArrayList<ShareItem> externalItems = new ArrayList<>();
    // Share items used only for pictures.
    ArrayList<ShareItem> internalPicItems = new ArrayList<>();
    ArrayList<ShareItem> externalPicItems = new ArrayList<>();
    /**
     * Empty when the pic node lacks url, null when there is no pic node; loadSharePicture treats
     * both as a failed load.
     */
    String imageUrl;

    // Related to the drawer's title.
    String shareTitle;

    // Tips when failure or success to save the picture.
    String saveSuccessTip;
    String saveFailTip;

    // Tips when QQ is not installed.
    String qqNotInstalledTip;
    // Tips when WeChat is not installed.
    String wechatNotInstalledTip;

    // JSON of share's content if needed.
    String config;

    /**
     * Adds one item per present JSON object and skips a null one, so a channel missing from the
     * response never appears.
     */
    private static void parseShareItem(ArrayList<ShareItem> items, JSONObject shareItem) {
        if (null != shareItem) {
            ShareItem item = new ShareItem();
            // optString returns an empty string for a missing key, so func is never null and the
            // switch below cannot throw on it.
            item.title = shareItem.optString("name");
            item.func = shareItem.optString("func");

            // Maps each known func key to its icon; an unknown or empty func keeps iconRes at 0.
            switch (item.func) {
                case "make":
                    item.iconRes = DrawableIds.m4399_ope_share_generate_icon;
                    break;
                case "wxhy":
                    item.iconRes = DrawableIds.m4399_ope_share_wechat_icon;
                    break;
                case "wxpyq":
                    item.iconRes = DrawableIds.m4399_ope_share_wzone_icon;
                    break;
                case "qq":
                    item.iconRes = DrawableIds.m4399_ope_share_qq_icon;
                    break;
                case "qzone":
                    item.iconRes = DrawableIds.m4399_ope_share_qzone_icon;
                    break;
                case "feed":
                    item.iconRes = DrawableIds.m4399_ope_share_feed_icon;
                    break;
                case "group":
                    item.iconRes = DrawableIds.m4399_ope_share_group_icon;
                    break;
                case "pm":
                    item.iconRes = DrawableIds.m4399_ope_share_pm_icon;
                    break;
                case "save":
                    item.iconRes = DrawableIds.m4399_ope_share_save_icon;
                    break;
                default:
                    break;
            }

            items.add(item);
        }
    }

    @Override
    public boolean isSuccess(int status, JSONObject json) {
        JsonRuleChecker rules = new JsonRuleChecker();
        rules.addExpectedValue(200, "code");
        rules.addOptionalPath("result");
        return rules.validate(json);
    }

    @Override
    public void parse(JSONObject json) {
        // Parse the detail to find the details about the way the user can share the game
        JSONObject detail = json.optJSONObject("detail");
        if (null != detail) {
            // Internal channels
            JSONObject internal = detail.optJSONObject("4399");
            if (null != internal) {
                parseShareItem(internalItems, internal.optJSONObject("feed"));
                parseShareItem(internalItems, internal.optJSONObject("group"));
                parseShareItem(internalItems, internal.optJSONObject("pm"));
            }

            // External channels
            JSONObject outside = detail.optJSONObject("other");
            if (outside != null) {
                // The non-picture external set offers make, which leads into the picture flow.
                parseShareItem(externalItems, outside.optJSONObject("make"));
                parseShareItem(externalItems, outside.optJSONObject("qq"));
                parseShareItem(externalItems, outside.optJSONObject("qzone"));
                parseShareItem(externalItems, outside.optJSONObject("wxhy"));
                parseShareItem(externalItems, outside.optJSONObject("wxpyq"));
            }
        }

        // Parse the pic to find the details about the way the user can share the picture
        JSONObject pic = json.optJSONObject("pic");
        if (null != pic) {
            // Internal channels
            JSONObject internal = pic.optJSONObject("4399");
            if (null != internal) {
                parseShareItem(internalPicItems, internal.optJSONObject("feed"));
                parseShareItem(internalPicItems, internal.optJSONObject("group"));
                parseShareItem(internalPicItems, internal.optJSONObject("pm"));
            }

            // External channels
            JSONObject outside = pic.optJSONObject("other");
            if (outside != null) {
                // The picture external set offers save in place of make.
                parseShareItem(externalPicItems, outside.optJSONObject("save"));
                parseShareItem(externalPicItems, outside.optJSONObject("qq"));
                parseShareItem(externalPicItems, outside.optJSONObject("qzone"));
                parseShareItem(externalPicItems, outside.optJSONObject("wxhy"));
                parseShareItem(externalPicItems, outside.optJSONObject("wxpyq"));
            }

            imageUrl = pic.optString("url");
        }

        // Parse the 'share' node with the title of the drawer and the share tips.
        JSONObject share = json.optJSONObject("share");
        if (null != share) {
            // A missing share node leaves the title and all tips null.
            shareTitle = share.optString("title");

            share.optString("not_gamebox");
            qqNotInstalledTip = share.optString("not_qq");
            share.optString("not_qq_space");
            wechatNotInstalledTip = share.optString("not_weixin");

            saveSuccessTip = share.optString("save_success");
            saveFailTip = share.optString("save_fail");
            share.optString("share_success");
        }

        // JSON object of the share's json, if there is any.
        config = json.optString("config");
    }
}
