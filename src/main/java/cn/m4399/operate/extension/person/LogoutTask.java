/*
 * Logs the user out, then sends the close-user-center broadcast to the current activity;
 * CancelAccountHtmlDialog runs it on the UI thread.
 */
package cn.m4399.operate.extension.person;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;

final class LogoutTask implements Runnable {

  @Override
  public final void run() {
    AccountFlow.logout(true);
    UserCenterHelper.sendCloseUserCenter(
        OperateSdk.getInstance().getCurrentActivity());
  }
}
