/*
 * A corner dialog that shows a web page under a native navigation bar with a title, a return
 * button and a close tool. initData builds that bar after the base setup. The return button goes
 * through onBackPressed, and the tool broadcasts a user-center close to the owner activity.
 * createPlugins supplies one URL filter that turns game-detail links into a native game-box
 * launch, but only when the title differs from the information-center string and the router app is
 * installed. dismiss runs the base dismissal and then destroys the embedded WebView.
 */
package cn.m4399.operate.extension.index;

import app.operate.AppChecks;
import app.operate.ResourceUtils;
import app.gamebox.GameBoxLauncher;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.webview.UrlFilter;

public final class InformationCenterDialog extends BaseCornerDialog {
    private final String title;

    public InformationCenterDialog(Activity activity,
                                   String title,
                                   String entryUrl) {
        super(activity, entryUrl);
        this.title = title;
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // The WebView is looked up by id inside the webView field and destroyed only if found, so
        // a missing child view is tolerated.
        WebView view = (WebView) webView.findViewById(IdRes.m4399_native_webview);
        if (view != null) view.destroy();
    }

    @Override
    protected final void initData() {
        super.initData();

        View container = findViewById(
                IdRes.m4399_ope_id_ll_container);
        String informationCenter = ResourceUtils.getString(
                ResourceIds.m4399_ope_uc_information_center);
        // Software layering is applied only when the title equals the localized information-center
        // string; any other title keeps the default layer type.
        if (title.equals(informationCenter)) {
            container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The bar wraps the same container view that was looked up above, so it is built inside
        // the dialog's own layout.
        NavigationBar actionBar = new NavigationBar(container);
        actionBar.setTitle(title);
        actionBar.setOnReturnClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Return goes through onBackPressed, so the dialog's normal back handling
                        // applies rather than a direct dismiss.
                        onBackPressed();
                    }
                });
        actionBar.addTool(
                LayoutIds.m4399_ope_extension_nav_tools_single_text,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tool closes the whole user center through the owner activity, not
                        // only this dialog.
                        UserCenterHelper.sendCloseUserCenter(getOwnerActivity());
                    }
                });
    }

    @Override
    protected final UrlFilter[] createPlugins() {
        // The title check uses the same localized string as initData, so both methods treat the
        // same titles as the information center.
        String informationCenter = ResourceUtils.getString(
                ResourceIds.m4399_ope_uc_information_center);

        /**
         * Only open game detail when the title is not "Information Center" and
         * the router app is installed.
         */
        if (title.equals(informationCenter) || !AppChecks.isRouterInstalled()) {
            // Null means no URL filters are supplied for this dialog.
            return null;
        }

        return new UrlFilter[]{
                new UrlFilter() {
                    @Override
                    public boolean test(String url) {
                        try {
                        // Accepts a URL only if the main app is installed, the URL contains the
                        // game-box mobile path, and its last path segment with .html removed is
                        // all digits and parses to a positive int. For example, 123.html gives 123
                        // and passes, while 0.html fails the > 0 check. An empty segment or a
                        // digit string too long for int makes parseInt throw
                        // NumberFormatException, which the catch turns into a rejection.
                        return AppChecks.isMainAppInstalled()
                                && TextUtils.indexOf(url, "http://a.gamebox.example/mobile") != -1
                                // Ensure a positive gid is contained in url.
                                && TextUtils.isDigitsOnly(Uri.parse(url)
                                .getLastPathSegment()
                                .replace(".html", ""))
                                && Integer.parseInt(Uri.parse(url)
                                .getLastPathSegment()
                                .replace(".html", "")) > 0;
                        } catch (NumberFormatException e) {
                            return false;
                        }
                    }

                    @Override
                    public boolean matches(String url) {
                        // The game id is extracted exactly as in test, so a URL that passed test
                        // parses here.
                        String gid = Uri.parse(url)
                                .getLastPathSegment()
                                .replace(".html", "");
                        // Open the game detail page with gid.
                        GameBoxLauncher launcher = new GameBoxLauncher();
                        // The launch is tagged with the from-index trace resource and then run on
                        // the owner activity's UI thread.
                        launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_index);
                        launcher.openGameDetailById(Integer.parseInt(gid));
                        launcher.launchOnUiThread(getOwnerActivity());

                        // Block default behavior
                        return false;
                    }
                }
        };
    }
}
