package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.ItemAdapter;

/**
 * Forwards a row tap in an AmountPickerDialog list to onItemClick, along with the adapter and
 * list captured at creation.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final AmountPickerDialog owner;
    public final ItemAdapter adapter;
    public final ListView list;

    public ListItemClickListener(AmountPickerDialog owner, ItemAdapter adapter, ListView list) {
        this.owner = owner;
        this.adapter = adapter;
        this.list = list;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ItemAdapter adapter = this.adapter;
        ListView list = this.list;
        AmountPickerDialog.onItemClick(owner, adapter, list, position);
    }
}
