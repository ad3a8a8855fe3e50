/*
 * Turns a friendship response into screen state by checking in order. If the state code is 184, a
 * network error dialog opens. If the data is null, the empty placeholder shows. Otherwise one of
 * the response's lists goes to bindList, with the list field and the row holder class chosen by
 * the type code. bindList installs an adapter built with that holder class, and for type 1 also a
 * listener that fetches more rows. All holders share a base that loads an avatar from each item's
 * value and shows its label.
 */
package cn.m4399.operate.demo.service.friendship;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.operate2.LogoutClickListener;

import cn.m4399.operate.api.KeyValueItem;
import cn.m4399.operate.api.ResponseData;
import cn.m4399.operate.demo.R;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.network.NetworkImageView;


import app.nav.NetworkErrorDialog;

import java.util.ArrayList;

final class FriendListUi {

    /**
     * The state code is checked before the data, so state 184 opens the dialog even when data is
     * non-null, and the list and placeholder keep their current visibility. Types 0 and 2 both
     * bind data.items with QuestionHolder. A type outside 0 to 3 matches no case and changes
     * nothing.
     */
    public static void render(FriendListUi ui, Activity host, ListView list, FrameLayout empty,
                              int type, int state, ResponseData data) {
        if (state == 184) {
            DialogParams params = new DialogParams();
            // The refresh button gets the same ui, host, views and type, so it can load this same
            // list again.
            params.setNegativeButton(R.string.m4399_demo_food_network_error_refresh,
                    new ConfirmClickListener(ui, host, list, empty, type));
            params.setPositiveButton(R.string.m4399_demo_food_network_error_force_login,
                    new LogoutClickListener());
            new NetworkErrorDialog(host, params).show();
        } else if (data == null) {
            empty.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            switch (type) {
                case 0:
                    ui.bindList(host, type, data.items, list, empty,
                            QuestionHolder.class);
                    break;
                case 1:
                    ui.bindList(host, type, data.tags, list, empty,
                            ReplyHolder.class);
                    break;
                case 2:
                    ui.bindList(host, type, data.items, list, empty,
                            QuestionHolder.class);
                    break;
                case 3:
                    ui.bindList(host, type, data.extras, list, empty, BlankHolder.class);
                    break;
            }
        }
    }

    // Bindings UI
    private void bindList(Activity host,
                          int type,
                          ArrayList list,
                          ListView view,
                          FrameLayout empty,
                          Class<?> holder) {
        // With zero rows only the list view is hidden; the placeholder keeps whatever visibility
        // it already had.
        if (list.size() != 0) {
            view.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            view.setAdapter(new CouponAdapter(this, view, list, holder, type, host, list));
            // ScrollLoadListener reads the adapter back from the view in its constructor, so it
            // must be attached after setAdapter.
            if (type == 1) {
                view.setOnScrollListener(new ScrollLoadListener(view, list));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * bindViews caches the logo and title views once per row view. Subclasses call super first, so
     * these fields are set before their own.
     */
    private static class ItemHolder<T extends KeyValueItem> extends adapter.ItemHolder<T> {
        private NetworkImageView icon;
        private TextView title;

        ItemHolder(int viewType) {
        }

        @Override
        protected void bindViews(View v) {
            icon = v.findViewById(R.id.logo);
            title = v.findViewById(R.id.title);
        }

        @Override
        protected void bindData(int pos, T data) {
            AvatarLoader.loadAvatar(data.value, icon);
            title.setText(data.label);
        }
    }

    /**
     * Rows for type 3 keep the avatar and title but hide the question and answer views.
     */
    private static final class BlankHolder extends ItemHolder<KeyValueItem> {

        private BlankHolder() {
            super(0);
        }

        @Override
        protected final void bindViews(View v) {
            super.bindViews(v);
            v.findViewById(R.id.question).setVisibility(View.GONE);
            v.findViewById(R.id.answer).setVisibility(View.GONE);
        }
    }

    /**
     * Rows for types 0 and 2: the question view shows a processing text when the item is checked,
     * otherwise a proceed prompt.
     */
    private static final class QuestionHolder extends ItemHolder<ResponseData.FlagItem> {
        private TextView label;

        private QuestionHolder() {
            super(0);
        }

        @Override
        protected final void bindViews(View v) {
            super.bindViews(v);
            label = v.findViewById(R.id.question);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected final void bindData(int pos, ResponseData.FlagItem data) {
            super.bindData(pos, data);
            if (data.checked) {
                label.setText(R.string.m4399_demo_count_processing);
            } else {
                label.setText(R.string.m4399_demo_food_proceed);
            }
        }
    }

    /**
     * Rows for type 1 work like QuestionHolder, but are driven by the item's flag and show a reply
     * prompt when it is false.
     */
    private static final class ReplyHolder extends ItemHolder<ResponseData.BoolItem> {
        private TextView label;

        private ReplyHolder() {
            super(0);
        }

        @Override
        protected final void bindViews(View v) {
            super.bindViews(v);
            label = v.findViewById(R.id.question);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected final void bindData(int pos, ResponseData.BoolItem data) {
            super.bindData(pos, data);
            if (data.flag) {
                label.setText(R.string.m4399_demo_count_processing);
            } else {
                label.setText(R.string.m4399_demo_food_reply);
            }
        }
    }
}
