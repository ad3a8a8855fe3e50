/*
 * Wraps the navigation bar view found inside an inflated layout and sets its title, return button,
 * close button and tool buttons. Tools come from a single ViewStub, and a ViewStub leaves its
 * parent once inflated. So addTool or addTools can inflate tools only once per bar.
 * NullNavigationBar builds a bare RelativeLayout holding only a title TextView, so callers can
 * keep a bar object when no bar is shown. Its return and close setters do nothing.
 */
package cn.m4399.operate.support.app;

import app.res.IdRes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NavigationBar {

    private final ViewGroup navBarView;

    public NavigationBar(View inflated) {
        navBarView = inflated.findViewById(IdRes.m4399_navigation_bar);
    }

    public final void setTitle(Object title) {
        final TextView tvTitle = navBarView.findViewById(IdRes.m4399_nav_title);
        // An Integer is used as a string resource id and a String as literal text. Any other type,
        // null included, leaves the title unchanged.
        if (title instanceof Integer) {
            tvTitle.setText((Integer) title);
        } else if (title instanceof String) {
            tvTitle.setText(String.valueOf(title));
        }
    }

    public NavigationBar setOnReturnClick(View.OnClickListener listener) {
        final View backward = navBarView.findViewById(IdRes.m4399_nav_return);
        backward.setOnClickListener(listener);

        // Returning this lets setCloseListener be chained after it.
        return this;
    }

    public void setCloseListener(View.OnClickListener listener) {
        final View close = navBarView.findViewById(IdRes.m4399_nav_close);
        // The close button is made visible only when a listener is bound to it.
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(listener);
    }

    public final void addTool(int layout, View.OnClickListener listener) {
        final ViewStub vs = navBarView.findViewById(IdRes.m4399_nav_tools_container);
        vs.setLayoutResource(layout);
        final View inflatedTool = vs.inflate();
        inflatedTool.setOnClickListener(listener);
    }

    public final void addTools(int layout, ToolItem... items) {
        final ViewStub vs = navBarView.findViewById(IdRes.m4399_nav_tools_container);
        vs.setLayoutResource(layout);
        final View inflatedTool = vs.inflate();
        // Ids not found in the inflated tool layout are skipped without error.
        for (ToolItem item : items) {
            final View tool = inflatedTool.findViewById(item.toolId);
            if (tool != null) {
                tool.setOnClickListener(item.clickListener);
            }
        }
    }

    public static final class ToolItem {
        final int toolId;
        final View.OnClickListener clickListener;

        public ToolItem(int id, View.OnClickListener listener) {
            this.toolId = id;
            this.clickListener = listener;
        }
    }

    final static class NullNavigationBar extends NavigationBar {
        public NullNavigationBar(Context context) {
            super(placeholderView(context));
        }

        private static View placeholderView(Context context) {
            final RelativeLayout placeholder = new RelativeLayout(context);
            // The root gets the bar id so the base constructor's findViewById matches the root
            // itself. The title gets the title id so setTitle finds it.
            placeholder.setId(IdRes.m4399_navigation_bar);
            final TextView title = new TextView(context);
            title.setId(IdRes.m4399_nav_title);
            placeholder.addView(title);

            return placeholder;
        }

        @Override
        public final NavigationBar setOnReturnClick(View.OnClickListener listener) {
            return this;
        }

        @Override
        public final void setCloseListener(View.OnClickListener listener) {
        }
    }
}
