/*
 * Handles the wait dialog's button by opening the game detail page in the game box from the flow's
 * activity, tagged with the activation trace id.
 */
package app.activation;

import android.content.DialogInterface;

import app.gamebox.GameBoxLauncher;
import app.res.ResourceIds;

final class GameBoxOpener implements DialogInterface.OnClickListener {
    private final ActivationFlow owner;

    GameBoxOpener(ActivationFlow activationFlow) {
        this.owner = activationFlow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final GameBoxLauncher launcher = new GameBoxLauncher();
        launcher.setTraceFromId(ResourceIds.m4399_ope_game_box_from_activation);
        launcher.openGameDetailAction();
        launcher.enableHtmlOrientation();
        launcher.launchOnUiThread(this.owner.activity);
    }
}
