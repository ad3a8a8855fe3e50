/*
 * Reject-prompt button that closes the prompt and shows a new ProtocolDialog built from the same
 * fetched Result, so the protocol comes back without another request.
 */
package app.protocol;

import android.app.Activity;
import android.content.DialogInterface;

import app.operate.Result;

final class RejectProtocolListener implements DialogInterface.OnClickListener {
    final Result protocolInfo;
    final Activity activity;

    RejectProtocolListener(Activity activity, Result protocolInfo) {
        this.activity = activity;
        this.protocolInfo = protocolInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ProtocolFlow.ProtocolDialog(activity, protocolInfo).show();
    }
}
