/*
 * Carries one AmountPickerDialog selection request: the tapped position, the adapter, the list and
 * the spinner. When the result arrives it passes all of them, with the code, the message and data
 * cast to List, to AmountPickerDialog.onChoiceResult. A non-List payload throws
 * ClassCastException.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.ListView;

import java.util.List;

import adapter.ItemAdapter;
import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.support.app.ProgressDialog2;

public final class ListSelectCallback implements DataCallback {
    public final AmountPickerDialog owner;
    public final Dialog dialog;
    public final int position;
    public final ItemAdapter adapter;
    public final ListView list;

    public ListSelectCallback( AmountPickerDialog owner, ProgressDialog2 dialog, int position, ItemAdapter adapter, ListView list) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
        this.adapter = adapter;
        this.list = list;
    }

    public final void onResult(int i, String str, Object obj) {
        AmountPickerDialog.onChoiceResult(this.owner, this.dialog, this.position, this.adapter, this.list, i, str, (List) obj);
    }
}
