/*
 * Stands for the click listener that the data-binding compiler generates for an app
 * (android.databinding.generated.callback.OnClickListener), written for this project, as no
 * data-binding compiler runs in this build.
 */
package callback;

import android.view.View;

/**
 * Click listener of a view bound to a listener expression: it hands the click to the binding with
 * the id of that expression.
 */
public final class ActionListener implements View.OnClickListener {
    private final ActionCallback owner;
    private final int sourceId;

    public ActionListener(ActionCallback owner, int sourceId) {
        this.owner = owner;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        owner.onAction(sourceId);
    }

    /** Implemented by a binding: runs the listener expression with the given id. */
    public interface ActionCallback {
        void onAction(int sourceId);
    }
}
