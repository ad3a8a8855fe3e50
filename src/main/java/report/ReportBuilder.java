/*
 * Builder whose single value field takes one of three roles, picked by the constructor type. Type
 * 1 collects command-line style arguments, which toArgs returns as an array. Types other than 1
 * and 2 fill a JSON report with subject, result and third-party details, and toJson wraps it with
 * SDK, app and device data under kv plus a ts timestamp. createDialog stores the activity, shows a
 * banner and registers this object as the link listener, so onResult opens the link data in that
 * activity through JumpRouter. A method from another role fails with ClassCastException, or with
 * NullPointerException while type 2's value is still unset.
 */
package report;

import app.operate.AppHelper;
import app.operate.NetworkUtils;
import app.operate.ResultCallback;
import app.operate.Result;
import app.operate.SdkContext;
import app.nav.BannerNotice;
import app.nav.NavigationBars;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.cutout.CutoutHelper;
import checksum.ByteChecksum;

import account.Carrier;
import account.SdkFacade;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;

import ui.verify.DialogInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportBuilder implements ResultCallback {
    // An argument list (type 1), the activity of a dialog (type 2) or a JSON report (any other type)
    private Object value;

    /**
     * Type 2 leaves value null until createDialog sets it.
     */
    public ReportBuilder(int type) {
        switch (type) {
            case 1:
                value = new ArrayList();
                return;
            case 2:
                return;
            default:
                value = new JSONObject();
                return;

        }
    }

    /**
     * Flag and codec go in as two separate list entries, the form toArgs keeps.
     */
    public final void addAudioCodec(String codec) {
        ((List) value).add("-acodec");
        ((List) value).add(codec);
    }

    /**
     * Writes sdk, app and device into the report itself and returns {ts: millis, kv: report}, so
     * calling it twice overwrites the same keys rather than nesting them.
     */
    public final JSONObject toJson() {
        PackageInfo appPkg = AppHelper.getPackageInfo(SdkContext.getContext().getPackageName());
        JSONObject report = null;
        try {
            report = ((JSONObject) value)
                    .put("sdk", new JSONObject()
                            .put("versionName", "2.9.0")
                            .put("versionCode", 100)
                    )
                    .put("app", new JSONObject()
                            .put("clientId", SdkFacade.getInstance().getClientId())
                            .put("pkgName", appPkg.packageName)
                            .put("versionName", appPkg.versionName)
                            .put("versionCode", appPkg.versionCode)
                    );
            JSONObject device = new JSONObject()
                    .put("platform", "Android")
                    .put("model", NetworkUtils.model)
                    .put("version", NetworkUtils.version)
                    .put("apiLevel", NetworkUtils.sdkInt);
            // The detected carrier's name is lowercased and looked up in carrierAliases, and a
            // missing alias is reported as unknown.
            Object alias = Carrier.carrierAliases.get(Carrier.detect().name().toLowerCase());
            report.put("device", device
                    .put("carrier", (String) (alias != null ? alias : "unknown"))
                    .put("mnc_now", String.valueOf(ByteChecksum.compute(Carrier.getSimOperator().getBytes())))
            );
            return new JSONObject()
                    .put("ts", System.currentTimeMillis())
                    .put("kv", report);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error an empty object is returned instead of a partial report.
        return new JSONObject();
    }

    @Override
    public final void onResult(Result result) {
        // value must already hold the activity from createDialog, and the result data is used as
        // the link to open.
        JumpRouter.handleJumpUrl((Activity) value, (String) result.getData());
    }

    public final String[] toArgs() {
        // Arguments come back in the order they were added.
        return (String[]) ((List) value).toArray(new String[0]);
    }

    /**
     * The duration gets an ms suffix, so 1500 becomes the argument 1500ms.
     */
    public final void addDuration(long duration) {
        ((List) value).add("-t");
        ((List) value).add(duration + "ms");
    }

    /**
     * The expression is added as one list entry, so it needs no quoting when the array is used.
     */
    public final void addKeyFrames() {
        ((List) value).add("-force_key_frames");
        ((List) value).add("expr:gte(t,n_forced*5)");
    }

    public final void addInput(String input) {
        ((List) value).add("-i");
        ((List) value).add(input);
    }

    public final void addArg(String arg) {
        ((List) value).add(arg);
    }

    public final void addOverwrite() {
        ((List) value).add("-y");
    }

    /**
     * carrier must be non-null, since its bytes are checksummed for mnc_prev, while the carrier
     * field holds the name carrierNameOf maps it to.
     */
    public final void putThirdPartyInfo(String name, String version, String carrier, String appId) {
        try {
            ((JSONObject) value).put("p3rdInfo", new JSONObject()
                    .put("name", name)
                    .put("version", version)
                    .put("appId", appId)
                    .put("carrier", Carrier.carrierNameOf(carrier))
                    .put("mnc_prev", String.valueOf(ByteChecksum.compute(carrier.getBytes())))
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null becomes an empty string, and a JSONObject nests as is. A String is parsed, so
     * '{"code":1}' nests as an object, while 'timeout' fails to parse and the catch stores it as
     * plain text. Any other type is stored as its text.
     */
    public final void putThirdPartyError(Object thirdPartyError) {
        try {
            if (thirdPartyError == null) {
                ((JSONObject) value).put("p3rdErr", "");
            } else if (thirdPartyError instanceof JSONObject) {
                ((JSONObject) value).put("p3rdErr", thirdPartyError);
            } else if (thirdPartyError instanceof String) {
                ((JSONObject) value).put("p3rdErr", new JSONObject(String.valueOf(thirdPartyError)));
            } else {
                ((JSONObject) value).put("p3rdErr", String.valueOf(thirdPartyError));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            try {
                ((JSONObject) value).put("p3rdErr", String.valueOf(thirdPartyError));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * result must be non-null; data is stringified, so null data is sent as the text null.
     */
    public final void putResult(Result result) {
        try {
            ((JSONObject) value).put("result", new JSONObject()
                    .put("code", result.getCode())
                    .put("success", result.isSuccess())
                    .put("message", result.getMessage())
                    .put("data", String.valueOf(result.getData()))
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like addDuration, the offset is given in milliseconds, so 2000 becomes 2000ms.
     */
    public final void addSeek(long offset) {
        ((List) value).add("-ss");
        ((List) value).add(offset + "ms");
    }

    public final BannerNotice createDialog(Activity activity, DialogInfo dialogInfo) {
        // Replaces whatever value held, so any arguments or report content collected earlier is
        // lost.
        value = activity;
        BannerNotice banner = BannerNotice.create();
        View bubbleView = SdkContext.inflateLayout(LayoutIds.m4399_ope_face_verify_bubble);
        banner.setView(bubbleView);
        TextView title = (TextView) bubbleView.findViewById(IdRes.m4399_ope_id_fv_title);
        AlignTextView content = (AlignTextView) bubbleView.findViewById(IdRes.m4399_ope_id_fv_content);
        content.setLinkListener(this);
        title.setText(dialogInfo.title);
        // An empty title is hidden, so only the content shows.
        title.setVisibility(TextUtils.isEmpty(dialogInfo.title) ? View.GONE : View.VISIBLE);
        content.setText(dialogInfo.content, ColorRes.m4399_ope_color_deffffff, 2.0f, 12);
        banner.showCountdownText(0L, dialogInfo.closeInfo.name);
        banner.setWidth(activity.getResources().getDimensionPixelOffset(DimenRes.m4399_ope_banner_width));
        // The offset is the navigation bar height unless notch compatibility is on and the cutout
        // height is 0; in that case it is 0.
        banner.setX(!PaySdk.getInstance().getConfig().isCompatNotch() || CutoutHelper.getCutoutHeight() != 0 ? NavigationBars.getNavBarHeight(activity, false) : 0);
        banner.show(true);
        return banner;
    }

    public final void putSubject(String subject) {
        // An empty or null subject leaves the report unchanged.
        if (!TextUtils.isEmpty(subject)) {
            try {
                ((JSONObject) value).put("subject", subject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void addThreads() {
        ((List) value).add("-threads");
        ((List) value).add(Integer.toString(1));
    }

    public final void addVideoCodec(String codec) {
        ((List) value).add("-vcodec");
        ((List) value).add(codec);
    }

    /**
     * Appends vfr as the vsync mode.
     */
    public final void addVsync() {
        ((List) value).add("-vsync");
        ((List) value).add("vfr");
    }
}
