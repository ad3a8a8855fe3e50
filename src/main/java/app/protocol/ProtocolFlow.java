/*
 * Fetches the game protocol for the version last saved in preferences and shows it in
 * ProtocolDialog. Its buttons either submit agreement or open a reject prompt that can reopen the
 * protocol or quit. A connection error on the first fetch opens a network-error dialog. Its retry
 * button passes through ProtocolCheck and then calls fetchAndShowProtocol again with that dialog,
 * which is dismissed once the fetch succeeds. Submitting agreement saves the version at once and,
 * on connection errors, flags the request for up to three resends. The error listener sits in a
 * static field shared by all these dialogs.
 */
package app.protocol;

import android.app.Activity;
import android.content.DialogInterface;

import app.nav.NetworkErrorDialog;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.OperateConfig;
import app.res.OperateErrorListener;
import app.res.ResourceIds;
import app.store2.PrefStore;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;
import operate.init.OperateInit;

import java.util.HashMap;

public final class ProtocolFlow {
    /**
     * Replaced on every fetch and read later by dialog buttons and the retry path, so the most
     * recent listener is the one called.
     */
    static OperateErrorListener callback;
    /**
     * Resends made through retryPendingAgreement, at most 3.
     */
    private static int retryCount;
    /**
     * Set true after a submission hits a connection error and false after one succeeds;
     * retryPendingAgreement resends only while it is true.
     */
    private static boolean agreed;

    /**
     * Posts the device parameters plus version and user id, then saves the version without waiting
     * for the reply, so later fetches and resends use it even if the post fails. Auto-resend from
     * the callback starts only after retryPendingAgreement has run once: with retryCount 0, a
     * connection error just sets the flag.
     */
    private static void submitAgreement(int version) {
        HashMap<String, String> dps = OperateSdk.getInstance().getDeviceParams();
        dps.put("version", String.valueOf(version));
        dps.put("uid", OperateSdk.getInstance().getUser().uid);
        Request.post().setUrl("https://m.gameapi.example/openapiv2/gameProtocol-agree.html")
                .addBodyParams(dps)
                .enqueue(new ResultCallback<Response>() {
                    @Override
                    public void onResult(Result<Response> result) {
                        if (result.isSuccess()) {
                            agreed = false;
                        } else if (result.isConnectError()) {
                            agreed = true;
                            if (retryCount > 0) {
                                ProtocolFlow.retryPendingAgreement();
                            }
                        }
                    }
                });
        PrefStore.saveInt(version, "key_game_protocol_version");
    }

    /**
     * Example: with the flag set and count 0, an outside call sends and makes the count 1. Two
     * more connection errors chain sends that raise it to 2 and then 3, and a further error stops
     * here. The count rises right after enqueueing, before any reply.
     */
    public static void retryPendingAgreement() {
        if (!agreed || retryCount >= 3) {
            return;
        }
        int last = PrefStore.getIntValue(0, "key_game_protocol_version");
        submitAgreement(last);
        retryCount++;
    }

    public static void showProtocol(Activity activity, OperateConfig config, OperateErrorListener errorListener) {
        fetchAndShowProtocol(activity, config, errorListener, null);
    }

    /**
     * dialog is null on the first attempt and is the network-error dialog on retries. It is
     * dismissed only after a protocol dialog is shown or code 160001 is forwarded; other failures
     * leave it open.
     */
    static void fetchAndShowProtocol(final Activity activity, final OperateConfig config, OperateErrorListener errorListener,
                                     final DialogInterface dialog) {
        if (config != null) {
            OperateInit.configureSdk(activity, config);
        }
        ProtocolFlow.callback = errorListener;
        HashMap<String, String> dps = OperateSdk.getInstance().getDeviceParams();
        // This is 0 when nothing has been saved yet, the same value ProtocolInfo gives a reply
        // with no version.
        int last = PrefStore.getIntValue(0, "key_game_protocol_version");
        dps.put("version", String.valueOf(last));
        Request.post().setUrl("https://m.gameapi.example/openapiv2/gameProtocol-index.html")
                .addBodyParams(dps)
                .enqueueAs(ProtocolInfo.class, new ResultCallback<ProtocolInfo>() {
                    @Override
                    public void onResult(Result<ProtocolInfo> result) {
                        if (result.isSuccess()) {
                            new ProtocolDialog(activity, result).show();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else if (result.getCode() == 160001) {
                            ProtocolFlow.callback.onError(result.getCode(), result.getMessage());
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else if (result.isConnectError() && dialog == null) {
                            DialogParams dp = new DialogParams();
                            dp.setNegativeButton(ResourceIds.m4399_ope_retry, new RetryAgreementListener(activity, config));
                            dp.setPositiveButton(ResourceIds.m4399_ope_quit_game, new KillProcessListener(activity));
                            new NetworkErrorDialog(activity, dp).show();
                        }
                    }
                });
    }

    /**
     * Shows the protocol content with tappable links. It is built from a Result whose data must be
     * a ProtocolInfo, which is cast on each access.
     */
    static final class ProtocolDialog extends ActionDialog {
        private final String content;

        ProtocolDialog(Activity activity, Result result) {
            // createParams is static because it runs as the super-constructor argument, before any
            // instance field exists.
            super(activity, createParams(activity, result));
            content = ((ProtocolInfo) result.getData()).content;
            this.setOwnerActivity(activity);
        }

        private static DialogParams createParams(final Activity activity, final Result result) {
            DialogParams dp = new DialogParams();
            dp.setMessageRes(LayoutIds.m4399_ope_game_procotol_dialog);
            dp.setMessage(((ProtocolInfo) result.getData()).title);
            // The negative button, labelled with the popup's second button, reports code 0 with
            // that label to the listener and then submits agreement for the fetched version.
            dp.setNegativeText(((ProtocolInfo) result.getData()).cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onError(0, ((ProtocolInfo) result.getData()).cancelText);
                    // 同意
                    ProtocolFlow.submitAgreement(((ProtocolInfo) result.getData()).version);
                    dialog.dismiss();
                }
            });
            // The positive button, labelled with the popup's first button, replaces this dialog
            // with the reject prompt. The prompt's negative button reopens a ProtocolDialog from
            // the same Result without a request, and its positive button ends the process.
            dp.setPositiveText(((ProtocolInfo) result.getData()).confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DialogParams dp = new DialogParams();
                    dp.setMessage(((ProtocolInfo) result.getData()).rejectContent);
                    dp.setNegativeText(((ProtocolInfo) result.getData()).rejectCancelText, new RejectProtocolListener(activity, result));
                    dp.setPositiveText(((ProtocolInfo) result.getData()).rejectConfirmText,
                            new QuitAppListener(activity));
                    new MessageDialog(activity, dp).show();
                }
            });
            return dp;
        }

        @Override
        protected void initData() {
            // Links inside the content are routed through JumpRouter with the owner activity set
            // in the constructor.
            AlignTextView atv = (AlignTextView) findViewById(IdRes.m4399_ope_protocol_id_atv_content);
            atv.setText(content, ColorRes.m4399_ope_color_666666, 2.0F, 14);
            atv.setLinkListener(new ResultCallback<String>() {
                @Override
                public void onResult(Result<String> result) {
                    JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
                }
            });
        }
    }
}
