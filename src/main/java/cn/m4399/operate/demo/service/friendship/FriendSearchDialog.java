/*
 * Runs a cancelable friend search dialog. The search button sends the typed key through
 * FriendService with a type-0 ListLoadCallback. That callback comes back through
 * handleFriendsLoaded to showFriends, which shows an error message or fills the result list with a
 * FriendListAdapter. DialogItemHolder binds each result's avatar and nickname.
 */
package cn.m4399.operate.demo.service.friendship;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.operate.ResourceUtils;
import cn.m4399.operate.api.ResponseData;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.NetworkImageView;

import adapter.ItemHolder;

import java.util.ArrayList;

final class FriendSearchDialog extends AbsDialog {
    FriendSearchDialog(FragmentActivity activity) {
        // The params must exist before the superclass constructor runs, hence the static builder.
        // The owner activity set next is what adapters and listeners later read through
        // getOwnerActivity.
        super(activity, createParams());
        setOwnerActivity(activity);
    }

    private static DialogParams createParams() {
        DialogParams params = new DialogParams();
        params.setMessageRes(R.layout.ea_dialog_friend_search);
        params.setCancelable(true);
        params.setWidthRes(R.dimen.ea_dialog_width);
        return params;
    }

    @Override
    protected void initViews() {
        // do nothing.
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        EditText edit = (EditText) findViewById(R.id.search_input);
        DialogTouchListener listener = new DialogTouchListener(this);
        edit.setOnTouchListener(listener);
        ListView listView = (ListView) findViewById(R.id.search_result_list);
        setClickListener(R.id.search, new SearchClickListener(this, edit, listView));
    }

    public static void onTouchRelease(FriendSearchDialog dialog, MotionEvent event) {
        // Only ACTION_UP reaches setViewInvisible for the placeholder; down, move and cancel
        // events change nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.setViewInvisible(R.id.placeholder, true);
        }
    }

    public static void handleFriendsLoaded(FriendSearchDialog dialog, ListView listView, int code,
                                           String msg, ResponseData data) {
        dialog.showFriends(listView, code, msg, data);
    }

    private void showFriends(ListView listView, int code, String msg, ResponseData data) {
        findViewById(R.id.placeholder).setVisibility(View.GONE);
        // Request failed
        if (data == null || code != 0) {
            // Show error or tip message
            listView.setVisibility(View.GONE);
            setViewInvisible(R.id.error, true);
            setText(R.id.error, msg);
            return;
        }

        // An empty rewards list changes nothing more: the error view and the list keep whatever
        // state they had before.
        ArrayList<ResponseData.IntItem> users = data.rewards;
        if (users.size() > 0) {
            // Now resize ListView height
            findViewById(R.id.error).setVisibility(View.GONE);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // More than two users fix the height at 258dp converted to pixels, so three results
            // get a bounded list while one or two wrap their content.
            params.height = users.size() > 2 ? ResourceUtils.dpToPx(258.0F) :
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(params);
            listView.setVisibility(View.VISIBLE);
            // The same list goes to both adapter parameters, so the rows drawn and the entries the
            // click listeners read line up.
            listView.setAdapter(new FriendListAdapter(this, listView, users, users));
        }
    }

    static final class DialogItemHolder extends ItemHolder {
        private NetworkImageView avatar;
        private TextView nameView;

        private DialogItemHolder() {}

        @Override
        @SuppressWarnings("rawtypes")
        protected void bindData(int holderId, Object data) {
            // The avatar URL comes from value and the nickname from label; bindViews must have set
            // both views first.
            ResponseData.IntItem user = (ResponseData.IntItem) data;
            AvatarLoader.loadAvatar(user.value, avatar);
            nameView.setText(user.label);
        }

        @Override
        protected void bindViews(View contentView) {
            avatar = (NetworkImageView) contentView.findViewById(R.id.result_avatar);
            nameView = (TextView) contentView.findViewById(R.id.nick_name);
        }
    }
}
