/*
 * Full-screen web page fragment for submitting feedback. When the view is created it exposes a
 * script object whose success callback closes the activity. It also sets up the navigation bar:
 * the return arrow does nothing, one tool calls goBack, and the other closes the user center and
 * finishes the host activity.
 */
package cn.m4399.operate.extension.ics;

import app.res.IdRes;
import app.res.LayoutIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.operate.AppChecks;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.extension.index.ComplaintsJSHandler;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.support.app.NavigationBar;

public class FeedbackFragment extends HtmlFullScreenFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ComplaintsJSHandler jsHandler = new ComplaintsJSHandler();
		// The page's script reaches onCommitSuccess through this global name.
		webView.addJavascriptInterface(jsHandler, "CommitComplaintsSuccess");
		jsHandler.setListener(new ComplaintsJSHandler.Listener() {
			@Override
			public void onSuccess() {
				closeActivity();
			}
		});

		NavigationBar navigationBar = new NavigationBar(findView(IdRes.m4399_navigation_bar));
		navigationBar.setOnReturnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回按钮不做处理
			}
		});
		navigationBar.setTitle(getTitleText());
		navigationBar.addTools(LayoutIds.m4399_ope_extension_nav_tools_iv_text,
				new NavigationBar.ToolItem(IdRes.m4399_ope_id_iv_service, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				}), new NavigationBar.ToolItem(IdRes.m4399_ope_id_tv_to_game, new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						Activity activity = getActivity();
						// The activity may be detached or no longer alive by click time, so it is
						// checked before the close signal is sent and finish is called.
						if (AppChecks.isActivityAlive(activity)) {
							UserCenterHelper.sendCloseUserCenter(activity);
							activity.finish();
						}
					}
				}));
	}
}
