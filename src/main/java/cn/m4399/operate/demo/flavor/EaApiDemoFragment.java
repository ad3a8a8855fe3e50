/*
 * Demo screen with two pairs of account and password fields and three buttons. Register reads the
 * new-account pair and observe reads the existing pair. Each forwards the text, along with a
 * toast-showing error listener, to either EaDemoActions or the AppLaunchTracker singleton, chosen
 * by DemoSettings.getIntKeyR() at click time. The cloud-archive button swaps in
 * CloudArchiveDemoFragment on the back stack. The fields are assigned in createContentView, so
 * clicks are expected only after that has run.
 */
package cn.m4399.operate.demo.flavor;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.launch.AppLaunchTracker;
import app.protocol.EaDemoActions;
import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.service.archive.CloudArchiveDemoFragment;
import cn.m4399.operate.demo.support.AbsDemoFragment;

public class EaApiDemoFragment extends AbsDemoFragment implements View.OnClickListener {
    /**
     * These four are reassigned on each createContentView call, so onClick reads the views of the
     * most recently inflated layout.
     */
    EditText newAccountField;
    EditText newPasswordField;
    EditText accountField;
    EditText passwordField;

    @Override
    protected final void init() {
    }

    @SuppressLint("InflateParams")
    @Override
    public final View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.m4399_demo_ea_api, null);

        accountField = (EditText) view.findViewById(R.id.edt_account);
        passwordField = (EditText) view.findViewById(R.id.edt_password);
        newAccountField = (EditText) view.findViewById(R.id.edt_new_account);
        newPasswordField = (EditText) view.findViewById(R.id.edt_new_password);

        ((Button) view.findViewById(R.id.btn_observe)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_register)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_cloud_archive)).setOnClickListener(this);

        return view;
    }

    @Override
    public final void onClick(View v) {
        // Only the three buttons wired in createContentView register this listener; any other id
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_register: {
                // The text is passed on as typed, so empty fields arrive as empty strings.
                String email = newAccountField.getText().toString();
                String password = newPasswordField.getText().toString();

                ApiResultToastB listener = new ApiResultToastB(this);
                // A value of 1 routes the call to EaDemoActions; any other value uses the
                // AppLaunchTracker singleton instead.
                if (DemoSettings.getIntKeyR() == 1) {
                    EaDemoActions.register(email, password, listener);
                } else {
                    AppLaunchTracker.getInstance().register(email, password, listener);
                }
                break;
            }
            case R.id.btn_observe: {
                String email = accountField.getText().toString();
                String password = passwordField.getText().toString();

                // Observe reports errors through ApiResultToastA, while register above uses
                // ApiResultToastB.
                ApiResultToastA listener = new ApiResultToastA(this);
                if (DemoSettings.getIntKeyR() == 1) {
                    EaDemoActions.observe(email, password, listener);
                } else {
                    AppLaunchTracker.getInstance().observe(email, password, listener);
                }
                break;
            }
            case R.id.btn_cloud_archive: {
                CloudArchiveDemoFragment fragment = new CloudArchiveDemoFragment();
                // replace swaps out whatever fills demo_content, and the back-stack entry named
                // after the class lets the back key return to this screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.demo_content, fragment)
                        .addToBackStack(CloudArchiveDemoFragment.class.getName())
                        .commit();
                break;
            }
            default:
                break;
        }
    }
}
