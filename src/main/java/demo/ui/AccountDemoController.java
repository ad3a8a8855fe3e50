/*
 * Wires a demo panel holding two account and password pairs and a third button. bindViews must run
 * before any click, because it fills the input fields that onClick reads. Each login button reads
 * its pair and sends it, with a toast error callback, to EaDemoActions or to AppLaunchTracker
 * depending on DemoSettings.getIntKeyR(). The third button shows the cloud archive demo fragment.
 */
package demo.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.launch.AppLaunchTracker;
import app.protocol.EaDemoActions;

import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.service.archive.CloudArchiveDemoFragment;

public final class AccountDemoController implements View.OnClickListener {
  final FragmentActivity activity;
  private final ViewGroup container;

  EditText firstAccountInput;
  EditText firstPasswordInput;
  EditText secondAccountInput;
  EditText secondPasswordInput;

  public AccountDemoController(FragmentActivity activity, View parent) {
    this.activity = activity;
    // The container is looked up once, and every later lookup in bindViews searches only inside
    // it.
    container = parent.findViewById(2131296371);
  }

  public void bindViews() {
    firstAccountInput = container.findViewById(2131296440);
    firstPasswordInput = container.findViewById(2131296439);
    secondAccountInput = container.findViewById(2131296442);
    secondPasswordInput = container.findViewById(2131296441);

    Button firstLoginButton = container.findViewById(2131296318);
    firstLoginButton.setOnClickListener(this);

    Button secondLoginButton = container.findViewById(2131296319);
    secondLoginButton.setOnClickListener(this);

    Button accountActionButton = container.findViewById(2131296317);
    accountActionButton.setOnClickListener(this);
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case 2131296318:
        String firstAccount = firstAccountInput.getText().toString();
        String firstPassword = firstPasswordInput.getText().toString();
        ToastCallbackPrimary cb1 = new ToastCallbackPrimary(this);
        // A value of 1 routes to EaDemoActions; any other value uses the AppLaunchTracker
        // singleton.
        if (DemoSettings.getIntKeyR() == 1) {
          EaDemoActions.verifyPrimary(firstAccount, firstPassword, cb1);
        } else {
          AppLaunchTracker.getInstance().verifyPrimary(firstAccount, firstPassword, cb1);
        }
        break;
      // Same flow as the first button, but it uses the second input pair and the secondary toast
      // callback.
      case 2131296319:
        String secondAccount = secondAccountInput.getText().toString();
        String secondPassword = secondPasswordInput.getText().toString();
        ToastCallbackSecondary cb2 = new ToastCallbackSecondary(this);
        if (DemoSettings.getIntKeyR() == 1) {
          EaDemoActions.verifySecondary(secondAccount, secondPassword, cb2);
        } else {
          AppLaunchTracker.getInstance().verifySecondary(secondAccount, secondPassword, cb2);
        }
        break;
      case 2131296317: {
        // 以 Fragment 方式打开云存档示例
        CloudArchiveDemoFragment fragment = new CloudArchiveDemoFragment();
        // replace swaps out whatever occupies the target container, and addToBackStack lets Back
        // undo the swap and bring back the previous content.
        activity.getSupportFragmentManager()
            .beginTransaction()
            .replace(2131296413, fragment)
            .addToBackStack(CloudArchiveDemoFragment.class.getName())
            .commit();
      }
    }
  }
}
