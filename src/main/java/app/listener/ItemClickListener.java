package app.listener;

import app.res.OperateErrorListener;
import cn.m4399.operate.demo.flavor.EaDemoFragment;

/**
 * Result of opening an EA page from the context menu: shown as the page's log line.
 */
public final class ItemClickListener implements OperateErrorListener {
    public final EaDemoFragment fragment;
    public final String action;

    public ItemClickListener(EaDemoFragment fragment, String action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onError(int code, String message) {
        EaDemoFragment.showLogLine(fragment, action, message);
    }
}
