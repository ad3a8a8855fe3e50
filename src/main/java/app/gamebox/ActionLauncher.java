/*
 * Turns a server-described action into an effect on screen: launching another app, showing a toast
 * or dialog, opening an in-app or external link, or starting an APK download. An ActionConfig is
 * fetched in fetchActionConfig or passed in and kept in the static currentAction. dispatchAction
 * then switches on its type on the UI thread, and launchApp falls back to the fallback type and
 * args when its intent cannot be used. Downloads go through startDownload, which may resolve a
 * redirect on a worker thread before downloadApk chooses between a toast, an install attempt and a
 * confirm dialog. The static fields carry state between these steps, so the code handles one
 * action at a time. The jump methods at the end open social apps after registering a
 * JumpResultCallback.
 */
package app.gamebox;

import app.res.ResourceIds;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import app.download.DownloadManagerHelper;
import app.download.UrlProjection;
import app.json.callback.JsonResultHandler;
import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.OperateErrorListener;
import util.HashUtils;
import cn.m4399.operate.demo.MainActivity;
import cn.m4399.operate.demo.OnlineDemoCallback;
import cn.m4399.operate.extension.index.HtmlOrientation;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import event.ClickEventTracker;
import event.ErrorReporter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionLauncher {
    
	/**
	 * Set to false by startAction and runPendingAction and to true by startCloudAction. It decides
	 * whether a download with null args loads its config from LabelIndexLoader, and whether
	 * downloadApk prefers the url in LabelIndexLoader.cachedResult.
	 */
	private static boolean isRemoteCall;
	/**
	 * Set only by setRuntime; when true, both jump methods show a toast and return without opening
	 * anything.
	 */
	private static boolean isCloudRuntime;
	/**
	 * Last intent_external_trace read from an app action's extras; reportAction and
	 * showDownloadDialog use it when their own config lacks that key.
	 */
	private static String externalTrace;
	/**
	 * True after launchApp could not use its intent; startDownload then skips its
	 * already-installed early exit so the fallback download can run.
	 */
	private static boolean intentUnsupported;
	/**
	 * Code of the last dispatched action, returned by dispatchAction and runPendingAction.
	 * runPendingAction sets it to 37 first, which is what the caller gets when no stored action
	 * matches.
	 */
	private static int actionState;
	/**
	 * dispatchAction and launchApp read resultJson, fallbackType and fallbackArgs from here, so it
	 * must be set before any dispatch.
	 */
	private static ActionConfig currentAction;
	
	
	
	/**
	 * Parsed action response, filled through the JsonResultHandler hooks when the request in
	 * fetchActionConfig completes.
	 */
	public static final class ActionConfig implements JsonResultHandler {
		String key;
		String actionType;
		JSONObject actionArgs;
		String fallbackType;
		JSONObject fallbackArgs;
		String resultJson;

        /**
         * A response counts as successful only with code 200 and a non-null result entry; errno is
         * not consulted.
         */
        @Override
        public final boolean isSuccess(final int errno, final JSONObject json) {
            return json.optInt("code") == 200 && !json.isNull("result");
        }

        @Override
        public final void parse(final JSONObject extras) {
            // Re-wraps the object as {"result": extras}, so resultJson, which is sent with the
            // click events, keeps the response's shape.
            final JSONObject result = new JSONObject();
            try {
                result.put("result", extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultJson = result.toString();

            // Missing string keys give empty strings and missing objects give null, so actionArgs
            // and fallbackArgs may be null.
            key = extras.optString("key");
            actionType = extras.optString("action_type");
            fallbackType = extras.optString("fallback_type");
            actionArgs = extras.optJSONObject("action_args");
            fallbackArgs = extras.optJSONObject("fallback_args");
        }
	};
	
	/**
	 * Stores the config and dispatches its primary action as a local call; the returned state is
	 * dropped here.
	 */
	public static void startAction(final Activity activity, ActionConfig actionConfig) {
		currentAction = actionConfig;
		isRemoteCall = false;
		dispatchAction(activity, new Intent(), currentAction.actionType, currentAction.actionArgs);
	}
	
	/**
	 * Marks the call remote and, only when the activity is alive, loads the label index before
	 * dispatching. Dispatch runs whatever the load result is, and it reads currentAction when the
	 * load returns, so a config stored in the meantime is the one that runs.
	 */
	public static void startCloudAction(final Activity activity, ActionConfig config) {
		currentAction = config;
		isRemoteCall = true;
		if (AppChecks.isActivityAlive(activity)) {
	        activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    LabelIndexLoader.load(new ResultCallback<JSONObject>() {
                        @Override
                        public final void onResult(Result<JSONObject> result) {
                            dispatchAction(activity, new Intent(),
                                    currentAction.actionType, currentAction.actionArgs);
                        }
                    });
                }
            });
		}
	}
	
	/**
	 * Dispatches the stored action only when callerKey equals its key, on the SDK's current
	 * activity. Example: stored key "a" and callerKey "b" return 37 with nothing dispatched.
	 */
	public static int runPendingAction(String callerKey) {
		actionState = 37;
		isRemoteCall = false;
		if (null != currentAction && callerKey.equals(currentAction.key)) {
			Activity activity = OperateSdk.getInstance().getCurrentActivity();
			return dispatchAction(activity, new Intent(), currentAction.actionType, currentAction.actionArgs);
		}
		
		return actionState;
	}
	
	/**
	 * Activity.runOnUiThread runs the switch at once when called on the UI thread, so the returned
	 * actionState is the one set for this action. From another thread the runnable is only posted,
	 * and the return is the value held before. Unknown types do nothing and leave actionState
	 * unchanged.
	 */
	private static int dispatchAction(final Activity activity, Intent intent,
			final String actionType, final JSONObject args) {
		// Captured before posting, so the events carry the resultJson of the action being
		// dispatched even if currentAction changes before the runnable runs.
		final String resultJson = currentAction.resultJson;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (actionType) {
				case "app":
				case "box":
					// launchApp sets actionState and reports by itself, and may re-enter
					// dispatchAction with the fallback.
					launchApp(activity, intent, actionType, args);
					break;
				case "toast":
					actionState = 36;
					ActivityHelper.showToastText(args.optString("prompt"));
					ClickEventTracker.reportEvent(50, resultJson);
					reportAction(args, actionType);
					break;
				case "popup":
					actionState = 35;
					showPromptDialog(activity, args);
					ClickEventTracker.reportEvent(49, resultJson);
					reportAction(args, actionType);
					break;
				case "inner_link":
					actionState = 32;
					HtmlOrientation.openPage(activity, args.optString("title"), 
											args.optString("url"), 
											args.optString("orientation"));
					ClickEventTracker.reportEvent(46, resultJson);
					reportAction(args, actionType);
					break;
				case "outer_link":
					actionState = 33;
					// Reuses the passed intent; with ACTION_VIEW and the url, the system picks a
					// handler, and startActivity throws when none exists.
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(args.optString("url")));
					activity.startActivity(intent);
					ClickEventTracker.reportEvent(47, resultJson);
					reportAction(args, actionType);
					break;
				case "download":
					actionState = 34;
					// A remote download without args takes its config from the label index result,
					// passes false as isAskBefore and sends the event without resultJson. The
					// local path passes true. In the remote case reportAction below sends nothing,
					// because args is null.
					if (isRemoteCall && args == null) {
						LabelIndexLoader.load(
								new ResultCallback<JSONObject>() {
							        @Override
									public void onResult(Result<JSONObject> result) {
							        	startDownload(activity, result.getData(), false);
							            ClickEventTracker.reportEventId(48);
							        }
								}
							);
					} else {
						startDownload(activity, args, true);
						ClickEventTracker.reportEvent(48, resultJson);
					}
					reportAction(args, actionType);
					break;
				default:
					break;
				}
			}
		});
		
		return actionState;
	}
	
	/**
	 * @param activity activity
	 * @param intent intent
	 * @param actionType action type, possible values: "app", "box"
	 * @param config action config
	 */
	static void launchApp(Activity activity, Intent intent, String actionType, JSONObject config) {
		intent.setAction(config.optString("action"));

		if (!TextUtils.isEmpty(config.optString("package"))) {
			intent.setPackage(config.optString("package"));
		}

		String uri = config.optString("uri_data");
		if (!TextUtils.isEmpty(uri)) {
			intent.setData(Uri.parse(uri));
		}

		// Integer and Boolean values keep their type; every other value, including longs, doubles
		// and nested objects, is put as its string form.
		JSONObject extra = config.optJSONObject("extra");
		if (extra != null) {
			Iterator<String> keys = extra.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (extra.opt(key) instanceof Integer) {
					intent.putExtra(key, extra.optInt(key));
				} else if (extra.opt(key) instanceof Boolean) {
					intent.putExtra(key, extra.optBoolean(key));
				} else {
					intent.putExtra(key, extra.optString(key));
				}
			}

			// Remembered for later reports; extras without this key store an empty string.
			externalTrace = extra.optString("intent_external_trace");
		}

		String boxVersion = "";
		// Box launches carry the signed-in user's uid, token and client id, and need the installed
		// version for the check below.
		if ("box".equals(actionType)) {
			intent.putExtra("uid", OperateSdk.getInstance().getUser().uid);
			intent.putExtra("access_token", OperateSdk.getInstance().getUser().accessToken);
			intent.putExtra("client_id", OperateSdk.getInstance().getConfig().basic.clientId);
			boxVersion = AppHelper.loadGameVersionName();
		}

		// Launching needs a resolvable intent and, for box only, a non-empty installed version no
		// lower than min_box_version. Example: installed "3.1.0" against "3.0.9" compares to 1 and
		// launches, and an empty min_box_version also compares to 1. An empty installed version
		// always takes the fallback.
		if (AppChecks.canResolveIntent(intent)
				&& (!"box".equals(actionType)
					|| !TextUtils.isEmpty(boxVersion) && compareVersion(boxVersion, config.optString("min_box_version")) >= 0)) {
			intentUnsupported = false;
			// Starts from the SDK's current activity, not the passed one; if that activity is not
			// alive, the failure is only logged and actionState keeps its previous value.
			Activity current = OperateSdk.getInstance().getCurrentActivity();
			try {
				if (AppChecks.isActivityAlive(current)) {
					actionState = 31;
					current.startActivity(intent);
					SdkContext.Options options = SdkContext.getOptions();
	                current.overridePendingTransition(options.enterAnim, options.exitAnim);
					ClickEventTracker.reportEvent(45, currentAction.resultJson);
				} else if (null != current) {
					Logger.logErrorArgs("use Intent Failed, activity '%s' invalid", current.getClass()
							.getName());
				} else {
					Logger.logErrorValue("use Intent Failed, null activity");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any launch exception is sent through ErrorReporter with the intent and the
				// activity's simple name.
				ErrorReporter reporter = new ErrorReporter();
				reporter.setAction("operate.action.launch_app");
				reporter.setIntent(intent);
				reporter.setException(e);
				reporter.setEntry(current.getClass().getSimpleName());
				reporter.submit();
			}

			// Reports with the extras, not the whole config, so an app action without extra
			// reports nothing here.
			reportAction(extra, actionType);
		} else {
			Logger.logErrorValue("intent is not supported");
			intentUnsupported = true;
			// This reference check stops recursion: when the fallback is itself an app action that
			// fails, config is fallbackArgs and no further fallback is tried.
			if (config != currentAction.fallbackArgs) {
				dispatchAction(activity, new Intent(), currentAction.fallbackType, currentAction.fallbackArgs);
			}
		}
	}
	
	static void startDownload(final Activity activity, final JSONObject config, boolean isAskBefore) {
		// An installed main app ends the download here with a toast, unless launchApp has just
		// failed to use its intent.
		if (AppChecks.isMainAppInstalled() && !intentUnsupported) {
			ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_install_already);
			return;
		}
		
		final String url = config.optString("url");
		// URLs that contain .apk are downloaded directly. Others go to RedirectResolver on a new
		// thread, which dismisses the progress dialog and calls downloadApk back on the UI thread.
		if (url.contains(".apk")) {
			downloadApk(activity, config, isAskBefore);
		} else {
			final String refer = url;
			final ProgressDialog2 progress = new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
			progress.show();
			new Thread(new RedirectResolver(refer, config, activity, progress, isAskBefore)).start();
		}
	}
	
	static void downloadApk(final Activity activity, final JSONObject config,
			final boolean isAskBefore) {
		// The helper is started with the projection url of the cached label-index url when the
		// call is remote and that url is non-empty, and with config's url otherwise.
		// handleProjection then branches on the stored status of that url.
		new DownloadManagerHelper() {
			@Override
			protected final void handleProjection(UrlProjection proj) {
				// The state of an earlier download decides between a toast and a confirm dialog.
				int status = DownloadManagerHelper.getProjection(proj.getUrl()).getStatus();
				// Statuses 0 and 2 only toast, and 8 tries to install the stored file and toasts
				// the outcome. Any other status asks the user first.
				if (status == 0) {
					ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_install_already);
				} else if (status == 2) {
					ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_running);
				} else if (status == 8) {
					if (AppHelper.installApk(proj.getFilePath())) {
						ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_success);
					} else {
						ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_open_file);
					}
				} else {
					// A missing package falls back to the default string, so it also gets the
					// download dialog; any other package gets the HTML dialog.
					boolean isGameCenter = config.optString("package", "com.m4399.gamecenter")
							.equals("com.m4399.gamecenter");
					if (isGameCenter) {
						showDownloadDialog(activity, proj, config, isAskBefore);
					} else {
						showHtmlDialog(activity, proj, config);
					}
				}
			}
		}.startDownload(DownloadManagerHelper.getProjection(isRemoteCall && !TextUtils.isEmpty(LabelIndexLoader.cachedResult.optString("url"))
				? LabelIndexLoader.cachedResult.optString("url") : config.optString("url")).getUrl());
	}
	
	static void showDownloadDialog(Activity activity, UrlProjection proj,
			JSONObject config, boolean isRemoteCall) {
		// Uses the config's trace when it has one, else the one kept from the last app action's
		// extras. The last parameter only picks the event number in DialogConfirmListener; callers
		// pass their isAskBefore flag there.
		String trace = TextUtils.isEmpty(config.optString("intent_external_trace")) 
				? externalTrace : config.optString("intent_external_trace");

		AbsDialog.DialogParams params = new AbsDialog.DialogParams();
		params.setMessage(config.optString("title"));
		params.setPositiveText(config.optString("negative_text"), new DownloadCancelListener(trace));
		params.setNegativeText(config.optString("positive_text"), new DialogConfirmListener(proj, isRemoteCall, trace));

		final String prompt = config.optString("prompt");
		
		new DownloadDialog(activity, params, prompt).show();
	}
	
	/**
	 * compare version string
	 * 
	 * @param baseVersion base version
	 * @param otherVersion compare version
	 * @return int, 0 for equality, positive for bigger, negative for smaller.
	 */
	public static int compareVersion(String baseVersion, String otherVersion) {
		// Equal strings give 0 at once, and an empty other version counts as lower, so a missing
		// minimum always passes.
		if (baseVersion.equals(otherVersion)) {
			return 0;
		} else if (TextUtils.isEmpty(otherVersion)) {
			return 1;
		}
		
		// Parts compare as numbers, and the first differing part decides: "1.2.10" against "1.2.9"
		// gives 10 - 9 > 0, so 1.
		String[] baseParts = baseVersion.split("\\.");
		String[] otherParts = otherVersion.split("\\.");

		int length = Math.min(baseParts.length, otherParts.length);
		int i = 0;
		for (; i < length; i++) {
			final int value = parseVersionPart(baseParts[i]) - parseVersionPart(otherParts[i]);
			if (value != 0) {
				return value > 0 ? 1 : -1;
			}
		}

		// Extra trailing parts count only if one is above zero: "1.2" against "1.2.0" gives 0,
		// while "1.2" against "1.2.1" gives -1.
		if (baseParts.length > otherParts.length) {
			for (int j = i; j < baseParts.length; j++) {
				if (parseVersionPart(baseParts[j]) > 0) {
					return 1;
				}
			}
		} else if (baseParts.length < otherParts.length) {
			for (int j = i; j < otherParts.length; j++) {
				if (parseVersionPart(otherParts[j]) > 0) {
					return -1;
				}
			}
		} else {
			return 0;
		}

		return 0;
	}
	
	/**
	 * Reads only the leading digits of a part: "3beta" gives 3, and "beta" or "" gives 0. A digit
	 * run beyond int range makes Integer.parseInt throw.
	 */
	private static int parseVersionPart(String part) {
		int end = 0;
		while (end < part.length() && part.charAt(end) >= '0' && part.charAt(end) <= '9') {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}
	
	public static void setRuntime(final JSONObject data) {
		// Only the exact value "yun" sets the cloud flag; any other value, or a missing key,
		// clears it.
		isCloudRuntime = "yun".equals(data.optString("runtime"));
	}
	
	/**
	 * Sends event 199 with the action type and the hashed trace and location, with the trace
	 * falling back to externalTrace. A null config sends nothing, and a JSONException is only
	 * printed.
	 */
	private static void reportAction(final JSONObject config, final String actionType) {
		if (null == config) {
			return;
		}
		
		try {
			String trace = config.optString("intent_external_trace");
			if (TextUtils.isEmpty(trace)) {
				trace = externalTrace;
			}
			
			ClickEventTracker.reportEvent(199,
					new JSONObject()
					.put("type", actionType)
					.put("intent_external_trace", HashUtils.hash(trace))
					.put("location", HashUtils.hash(config.optString("location"))).toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The prompt is rendered from HTML in a cancelable dialog. The button labelled by
	 * negative_text only dismisses, and the one labelled by positive_text also starts the
	 * projection and toasts when proj is non-null.
	 */
	private static void showHtmlDialog(Activity activity, final UrlProjection proj, JSONObject config) {
		AbsDialog.DialogParams params = new AbsDialog.DialogParams();
		params.setCancelable(true);
		params.setMessage(config.optString("title"));
		params.setPositiveText(config.optString("negative_text"), 
				new DialogInterface.OnClickListener() {
			        @Override
					public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			        }
				}
			);
		params.setNegativeText(config.optString("positive_text"), 
				new DialogInterface.OnClickListener() {
			        @Override
					public void onClick(DialogInterface dialog, int which) {
        				dialog.dismiss();
        				if (proj == null) {
        					return;
        				}
        				
        				proj.start();
        				ActivityHelper.showToastRes(ResourceIds.m4399_download_toast_running);
			        }
				}
			);

		final Spanned prompt = Html.fromHtml(config.optString("prompt"));
		
		new MessageDialog(activity, params, prompt).show();
	}
	
	/**
	 * Popups reuse the HTML dialog with no projection, so both buttons only dismiss it.
	 */
	static void showPromptDialog(final Activity activity, final JSONObject config) {
		showHtmlDialog(activity, null, config);
	}

	/**
	 * Posts the device params plus the key and stores the parsed ActionConfig as currentAction on
	 * success. The listener hears about both outcomes through onError: 0 on success and 3 on
	 * failure, with a toast only for connection errors. The progress dialog is dismissed first
	 * either way.
	 */
	public static void fetchActionConfig(String key, final OperateErrorListener listener) {
		Activity activity = OperateSdk.getInstance().getCurrentActivity();
		final ProgressDialog2 progress = ProgressDialog2.show(activity, ResourceIds.m4399_ope_loading);
		HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
		params.put("key", key);
		final Request request = Request.post();
		request.setUrl("https://m.gameapi.example/openapiv2/enter-index.html");
		request.addBodyParams(params);
		
		request.enqueueAs(ActionConfig.class, new ResultCallback<ActionConfig>() {
			@Override
			public void onResult(Result<ActionConfig> result) {
				progress.dismiss();
				if (result.isSuccess()) {
					currentAction = result.getData();
					listener.onError(0, result.getMessage());
				} else {
					if (result.isConnectError()) {
						ActivityHelper.showToastText(result.getMessage());
					}

					listener.onError(3, result.getMessage());
				}
			}
		});
	}
	
	/**
	 * Refused in the cloud runtime. When the app is installed, the method copies a search text,
	 * shows a hint and opens the app one second later through ChannelRequest; otherwise the
	 * callback gets code 3 and the map is marked failed. Event 203 is sent right away, so on
	 * success its map has no jumpResult.
	 */
	public static void jumpToWechat(final MainActivity activity, final OnlineDemoCallback callback) {
		if (isCloudRuntime) {
			ActivityHelper.showToastRes(ResourceIds.m4399_ope_action_toast_cloud_not_support);
			return;
		}
		
		JSONObject map = new JSONObject();
		try {
			map.put("jumpPlatform", ResourceUtils.getString(ResourceIds.m4399_record_publish_wechat));
			if (AppChecks.isPackageInstalled("com.tencent.mm")) {
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("人民网");
				Toast.makeText(activity, ResourceIds.m4399_ope_action_toast_copy_search, Toast.LENGTH_LONG).show();
				new Handler(Looper.getMainLooper()).postDelayed(new ChannelRequest(activity, callback, map), 1000);
			} else {
				ActivityHelper.showToastRes(ResourceIds.m4399_ope_action_toast_wechat_install);
				callback.onError(3, "wechat not installed");
				map.put("jumpResult", "failed");
			}

			ClickEventTracker.reportEvent(203, map.toString());
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(3, e.getMessage());
		}
	}
	
	/**
	 * Opens WeChat after the search text was copied; the jump result is reported once the game
	 * stops, as for weibo.
	 */
	private static final class ChannelRequest implements Runnable {
		private final MainActivity activity;
		private final OnlineDemoCallback callback;
		private final JSONObject map;

		ChannelRequest(MainActivity activity, OnlineDemoCallback callback, JSONObject map) {
			this.activity = activity;
			this.callback = callback;
			this.map = map;
		}

		@Override
		public void run() {
			// getLaunchIntentForPackage gives null when the package has no launchable activity;
			// then only the callback is told.
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			if (intent == null) {
				callback.onError(3, "wechat not installed");
				return;
			}
			// Registered before startActivity, so it is in place for the lifecycle changes that
			// the launch causes.
			activity.getApplication().registerActivityLifecycleCallbacks(new JumpResultCallback(activity, callback, map));
			activity.startActivity(intent);
		}
	}

	/**
	 * Jump to weibo, through starting activity, not waiting its callback.
	 * 
	 * @param activity
	 *            activity
	 * @param callback
	 *            callback
	 */
	public static void jumpToWeibo(FragmentActivity activity, OnlineDemoCallback callback) {
		// Same flow as jumpToWechat, but without the clipboard step or the delay: the result
		// callback is registered, then a view intent opens the profile uri directly.
		if (isCloudRuntime) {
			ActivityHelper.showToastRes(ResourceIds.m4399_ope_action_toast_cloud_not_support);
			return;
		}
		
		JSONObject map = new JSONObject();
		try {
			map.put("jumpPlatform", ResourceUtils.getString(ResourceIds.m4399_ope_action_name_weibo));
			if (AppChecks.isPackageInstalled("com.sina.weibo")) {
				JumpResultCallback jumpResult = new JumpResultCallback(activity, callback, map);
				activity.getApplication().registerActivityLifecycleCallbacks(jumpResult);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("sinaweibo://userinfo?uid=1000000000");
				intent.setData(uri);
				activity.startActivity(intent);
			} else {
				ActivityHelper.showToastRes(ResourceIds.m4399_ope_action_toast_weibo_install);
				callback.onError(3, "weibo client not installed");
				map.put("jumpResult", "failed");
			}

			// An exception thrown above, for example by startActivity, goes to the callback with
			// code 3 and skips this event.
			ClickEventTracker.reportEvent(203, map.toString());
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(3, e.getMessage());
		}
	}
	
}
