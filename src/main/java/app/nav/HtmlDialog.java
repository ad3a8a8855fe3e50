/*
 * A fullscreen, cancelable web dialog owned by an activity; it loads a URL through WebDialog with
 * one URL filter plugin and applies the cutout helper once its data is set up.
 */
package app.nav;

import app.res.LayoutIds;
import app.cutout.CutoutHelper;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.WebDialog;
import cn.m4399.operate.support.component.webview.UrlFilter;

import android.app.Activity;

public class HtmlDialog extends WebDialog {
    public HtmlDialog(Activity owner, String url, int navMode, AbsDialog.DialogParams params) {
        super(owner, url, navMode, prepare(params));
        this.setOwnerActivity(owner);
    }

    /**
     * Overwrites theme, layout, width and cancelable on the caller's params object and returns
     * that same object.
     */
    private static AbsDialog.DialogParams prepare(AbsDialog.DialogParams params) {
        params.setThemeRes(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        params.setMessageRes(LayoutIds.m4399_ope_support_fragment_html);
        params.setWidthRes(-1);
        params.setCancelable(true);
        return params;
    }

    @Override  // cn.m4399.operate.support.app.WebDialog
    protected UrlFilter[] createPlugins() {
        return new UrlFilter[]{new SchemeUrlFilter()};
    }

    @Override  // cn.m4399.operate.support.app.WebDialog
    protected void initData() {
        super.initData();
        // Runs after super.initData so the helper sees the dialog as WebDialog set it up.
        CutoutHelper.applyToDialog(this);
    }
}
