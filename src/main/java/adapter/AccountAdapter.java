/*
 * Binds a list of User objects to rows that show "nickname | account", an editable token field and
 * four buttons. getView inflates a row only when no recycled view is given, and wires one click
 * listener and one text watcher to it. On every bind it stamps the row's widgets with the current
 * position. The listeners read that position back to edit or remove the matching User, in the same
 * list the adapter shares with its caller, so the list is changed in place.
 */
package adapter;

import user.User;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.demo.R;

import java.util.List;

/**
 * 账号适配器
 */
public class AccountAdapter extends BaseAdapter {

    /**
     * Same list object that was passed to the constructor. Removals and token edits here change
     * the caller's list directly, and getCount reads its size on every call.
     */
    private final List<User> accounts;
    private final Context context;

    public void onItemAction(int actionId, User account) {
        throw new NullPointerException();
    }

    public AccountAdapter(FragmentActivity activity, List<User> accountInfoList) {
        context = activity;
        accounts = accountInfoList;
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder viewHolder;
        String username = accounts.get(position).getAccount();
        String nickname = accounts.get(position).getNickname();
        String uid = accounts.get(position).getToken();
        // For nickname "Tom" and account "tom01" the summary reads "Tom | tom01".
        String info = nickname + " | " + username;
        // Views and listeners are created only for a new row. A recycled row keeps its holder in
        // the view tag, so the findViewById lookups and listener wiring run once per row rather
        // than once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m4399_operate_item_account, null);
            viewHolder = new AccountViewHolder();
            viewHolder.summary = (TextView) convertView.findViewById(R.id.text_account_info);
            viewHolder.removeButton = (TextView) convertView.findViewById(R.id.text_remove);
            viewHolder.editor = (EditText) convertView.findViewById(R.id.edit_uid);
            viewHolder.actionOne = (TextView) convertView.findViewById(R.id.m4399_bt_achieve_increase);
            viewHolder.actionTwo = (TextView) convertView.findViewById(R.id.m4399_bt_achieve_increase_tv);
            viewHolder.actionThree = (TextView) convertView.findViewById(R.id.m4399_bt_achieve_add);
            // One listener serves all four buttons and tells them apart by view id in onClick.
            RemoveClickListener listener = new RemoveClickListener(viewHolder);
            viewHolder.removeButton.setOnClickListener(listener);
            viewHolder.actionOne.setOnClickListener(listener);
            viewHolder.actionTwo.setOnClickListener(listener);
            viewHolder.actionThree.setOnClickListener(listener);
            viewHolder.editor.addTextChangedListener(new AccountTextWatcher(viewHolder));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind because a recycled row may now show a different position.
        // The listeners read the position from these tags, and the click listener always reads it
        // from removeButton's tag.
        viewHolder.removeButton.setTag(position);
        viewHolder.editor.setTag(position);
        viewHolder.actionOne.setTag(position);

        // Tags must be set before this setText, because setText fires the watcher, which writes
        // the text into the account at the editor's tag; with a stale tag the token would land on
        // the previous account. Skipping setText when the text already matches avoids that write.
        if (!viewHolder.editor.getText().toString().equals(uid)) {
            viewHolder.editor.setText(uid);
        }

        viewHolder.summary.setText(info);

        return convertView;
    }

    /**
     * 账号编辑事件
     */
    public final class AccountTextWatcher implements TextWatcher {

        public final AccountViewHolder holder;

        public AccountTextWatcher(AccountViewHolder accountVH) {
            holder = accountVH;
        }

        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        /**
         * Empty text is ignored, so clearing the field keeps the account's last non-empty token
         * instead of storing an empty string.
         */
        public final void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable)) {
                accounts.get((Integer) holder.editor.getTag()).setToken(editable.toString());
            }
        }
    }

    /**
     * 账号条目按钮点击事件
     */
    public final class RemoveClickListener implements View.OnClickListener {
        public final AccountViewHolder holder;

        public RemoveClickListener(AccountViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onClick(View view) {
            AccountViewHolder holder2 = this.holder;
            AccountAdapter adapter = AccountAdapter.this;

            if (view.getId() == R.id.text_remove) {// 移除该账号
                // The position comes from the row's tag at click time. After the removal,
                // notifyDataSetChanged rebinds the rows, which updates each tag to its new
                // position.
                adapter.accounts.remove(adapter.accounts.get((Integer) holder2.removeButton.getTag()));
                adapter.notifyDataSetChanged();
            } else { // 其它按钮
                // Any other button, meaning the three action views, goes to onItemAction with its
                // view id and the row's User.
                adapter.onItemAction(view.getId(), adapter.accounts.get((Integer) holder2.removeButton.getTag()));
            }

        }
    }

    /**
     * Holds the row's widgets so that a recycled view can be rebound without lookups. It is stored
     * in the row view's tag.
     */
    public static final class AccountViewHolder {
        TextView summary;
        TextView removeButton;
        EditText editor;
        TextView actionOne;
        TextView actionTwo;
        TextView actionThree;
    }
}
