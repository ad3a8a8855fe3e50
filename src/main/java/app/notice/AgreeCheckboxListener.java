/*
 * Click listener that flips the selected state of the NoticeDialog check icon;
 * NoticeDismissListener reads that state when the dialog closes.
 */
package app.notice;

import android.view.View;
import android.widget.ImageView;

final class AgreeCheckboxListener implements View.OnClickListener {
    final ImageView checkbox;

    AgreeCheckboxListener(ImageView checkIcon) {
        checkbox = checkIcon;
    }

    public final void onClick(View v) {
        checkbox.setSelected(!checkbox.isSelected());
    }
}
