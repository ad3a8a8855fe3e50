package app.dialog;

import android.view.View;
import android.widget.ListView;

import cn.m4399.operate.support.app.AbsDialog;

/**
 * Button listener shared by both picker dialogs. Type 0 requires an AmountPickerDialog owner and
 * any other type a DialogHelper, or the cast throws.
 */
public final class ListButtonClickListener implements View.OnClickListener {
    public final int type;
    public final AbsDialog owner;
    public final ListView list;

    public ListButtonClickListener(AbsDialog owner, ListView list, int type) {
        this.type = type;
        this.owner = owner;
        this.list = list;
    }

    public final void onClick(View view) {
        int i = this.type;
        ListView list = this.list;
        AbsDialog owner = this.owner;
        switch (i) {
            case 0:
                AmountPickerDialog.loadSelected((AmountPickerDialog) owner, list);
                return;
            default:
                DialogHelper.requestCurrent((DialogHelper) owner, list);
        }
    }
}
