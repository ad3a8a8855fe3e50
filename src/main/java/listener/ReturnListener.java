package listener;

import android.app.Activity;
import android.view.View;

/**
 * Return button of a demo screen's navigation bar: closes the screen.
 */
public final class ReturnListener implements View.OnClickListener {
    public final int type;
    public final Activity activity;

    public ReturnListener(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
