/*
 * Clears the shared showing flag when a kickoff dialog closes, so the next one can appear.
 */
package operate.init;

import android.content.DialogInterface;

final class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        CountdownKickoffDialog.showing = false;
    }
}
