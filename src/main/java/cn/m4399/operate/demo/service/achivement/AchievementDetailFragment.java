/*
 * Shows one achievement passed in the fragment arguments, lists the roles already set up for it,
 * and offers a footer row for entering a new role id and server. initViews fills the header from
 * the GameDetail and builds the list with DetailItemAdapter over the records list. It then posts a
 * JSON request, encrypted through CryptoSession, whose answer is parsed by AchievementListParser
 * and handed to a DemoDataCallback. onRecordsLoaded takes such a result and appends its roles on
 * the UI thread via RoleListUpdater. AchievementDetailClickListener and ActionCallback read and
 * change the package-visible inputs, records and adapter directly.
 */
package cn.m4399.operate.demo.service.achivement;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import adapter.TextWatcherAdapter;
import app.facade.CryptoSession;
import app.operate.ActivityHelper;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.protocol.EaDemoActions;
import app.res.PaySdk;
import adapter.AccountAdapter;
import cn.m4399.operate.api.GameDetail;
import cn.m4399.operate.demo.DemoDataCallback;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import user.User;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementDetailFragment extends AbsFragment {
    /**
     * Action type for the return button in AchievementDetailClickListener. The add button uses 1.
     */
    public static final int STATE_NONE = 0;

    ListView listView;
    EditText roleIdInput;
    EditText serverInput;
    /**
     * Raw list of User rows, created in initViews and handed to the adapter. RoleListUpdater and
     * ActionCallback add to it and then notify the adapter.
     */
    ArrayList records;
    AccountAdapter adapter;
    Button addButton;
    TextView totalView;
    GameDetail achievement;

    /**
     * The add button is enabled only while both the role id field and the server field are
     * non-empty. This watcher sees the role id text and reads the server field.
     */
    private final TextWatcher roleWatcher =
            new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    addButton.setEnabled(
                            !editable.toString().isEmpty()
                                    && !serverInput.getText().toString().isEmpty());
                }
            };

    /**
     * Same rule as roleWatcher, seen from the server field.
     */
    private final TextWatcher serverWatcher =
            new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    addButton.setEnabled(
                            !editable.toString().isEmpty()
                                    && !roleIdInput.getText().toString().isEmpty());
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_achievement_detail;
    }

    @Override
    protected boolean isArgumentsValid() {
        // Reads the GameDetail stored under the key that AchievementFragment.openDetail uses.
        Bundle bundle = getArguments();

        if (bundle != null) {
            achievement =
                    (GameDetail) bundle.getSerializable("AchievementDetailFragment.key_achieve");
        }

        return true;
    }

    @Override
    protected void initViews() {
        NavigationBar navigationbar = new NavigationBar(rootView);
        // STATE_NONE makes this listener navigate back.
        navigationbar.setOnReturnClick(new AchievementDetailClickListener(this, STATE_NONE));
        navigationbar.setTitle(achievement.name);

        findView(R.id.m4399_ll_achieve_base_info).setVisibility(View.VISIBLE);
        TextView title = (TextView) findView(R.id.m4399_tv_achieve_title);
        title.setText(achievement.name);
        TextView achievementId = (TextView) findView(R.id.m4399_tv_achieve_id);
        achievementId.setText(achievement.url);
        TextView gold = ((TextView) findView(R.id.m4399_tv_achieve_gold));
        gold.setText(String.valueOf(achievement.level));
        TextView serverState = (TextView) findView(R.id.m4399_tv_achieve_server_state);
        serverState.setText(getString(achievement.enabled ? R.string.m4399_created : R.string.m4399_creating));

        totalView = (TextView) findView(R.id.m4399_tv_achieve_total);
        // The total line is filled from stats.played but stays hidden on this page.
        totalView.setText(getString(R.string.m4399_personal_total,
                String.valueOf(achievement.stats.played)));
        totalView.setVisibility(View.GONE);

        listView = (ListView) findView(R.id.m4399_lv_achieve_detail);
        records = new ArrayList();
        // Each row is a User. DetailItemAdapter turns taps on a row into requests through
        // onItemAction.
        adapter = new DetailItemAdapter(this, getActivity(), records);
        listView.setAdapter(adapter);

        // create add View.
        View addView = getLayoutInflater().inflate(R.layout.m4399_foot_achive_adddetail, null);
        // The watchers are attached as the inputs are found, so every later edit updates the add
        // button.
        serverInput = (EditText) addView.findViewById(R.id.m4399_et_achive_server);
        serverInput.addTextChangedListener(serverWatcher);
        roleIdInput = (EditText) addView.findViewById(R.id.m4399_et_achive_role_id);
        roleIdInput.addTextChangedListener(roleWatcher);
        addButton = (Button) addView.findViewById(R.id.m4399_bt_add);
        // Action type 1 runs the add-a-role flow in AchievementDetailClickListener.
        addButton.setOnClickListener(new AchievementDetailClickListener(this, 1));

        // As a footer, the input row sits after the last role in the list.
        listView.addFooterView(addView);

        // The dialog travels to the callback with this fragment. If building the request fails, it
        // is dismissed in the catch block instead.
        ProgressDialog2 dialog =
                ProgressDialog2.show(getActivity(), R.string.m4399_msg_loading);
        try {

            // The body names the game key, the app signature hash and version name, and the
            // achievement (its url field). It also names the current user, whose nickname is sent
            // as uid and whose account is sent as state.
            String jsonStr =
                    new JSONObject()
                            .put("gamekey", PaySdk.getInstance().getConfig().getGameKey())
                            .put("cert_hash", AppHelper.getSignatureHash())
                            .put("version", AppHelper.getVersionName())
                            .put("achievement_id", achievement.url)
                            .put("uid", EaDemoActions.currentUser().getNickname())
                            .put("state", EaDemoActions.currentUser().getAccount())
                            .toString();
            Logger.debug(jsonStr);

            Request request = Request.post();
            request.setUrl("https://archive.example/achievement/list-role");
            // The JSON is not sent as is. CryptoSession, initialized with the game key in
            // AchievementFragment, turns it into encrypted body parameters.
            request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(jsonStr));
            // The response is parsed by AchievementListParser. Code 1 goes to DemoDataCallback
            // along with this fragment and the dialog.
            request.enqueueAs(AchievementListParser.class, new DemoDataCallback(this, dialog, 1));
        } catch (JSONException | GeneralSecurityException e) {
            dialog.dismiss();
            ActivityHelper.showToastText(e.toString());
        }
    }

    /**
     * Takes the list request's outcome. The dialog is dismissed first, whatever the result.
     */
    public static void onRecordsLoaded(
            AchievementDetailFragment fragment, Dialog dialog, Result result) {
        dialog.dismiss();

        // On success the data must be the AchievementListParser instance, whose roles hold one
        // User per list entry.
        if (result.isSuccess()) {
            // list for addDetail.
            ArrayList<User> detailList = ((AchievementListParser) result.getData()).roles;

            if (detailList != null) {
                // The append and the adapter refresh are posted to the UI thread through
                // RoleListUpdater. requireActivity throws IllegalStateException if the fragment is
                // no longer attached.
                fragment.requireActivity().runOnUiThread(
                        new RoleListUpdater(fragment, detailList));
            }
        } else {
            // On failure the result message is shown and the list is left unchanged.
            ActivityHelper.showToastText(result.getMessage());
        }
    }

    /**
     * Only navigates back through goBack. Nothing is reloaded.
     */
    public static void refresh(AchievementDetailFragment fragment) {
        fragment.goBack();
    }
}
