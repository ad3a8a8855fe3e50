/*
 * Starts a friend search from the dialog's input. The typed text is sent as the key to
 * FriendService.addFriend, and a type-0 ListLoadCallback routes the reply back to the dialog's
 * result list.
 */
package cn.m4399.operate.demo.service.friendship;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.facade.FriendService;

public final class SearchClickListener implements View.OnClickListener {
    public final FriendSearchDialog mDialog;
    public final EditText mInput;
    public final ListView mListView;

    public SearchClickListener(FriendSearchDialog dialog, EditText editText, ListView listView) {
        mDialog = dialog;
        mInput = editText;
        mListView = listView;
    }

    @Override
    public void onClick(View v) {
        FriendSearchDialog dialog = mDialog;
        // String.valueOf turns the input's Editable into text; empty input is sent as is.
        String key = String.valueOf(mInput.getText());
        ListView listView = mListView;

        ListLoadCallback callback = new ListLoadCallback(0, dialog, listView);
        FriendService.getInstance().addFriend(callback, key);
    }
}
