/*
 * getView reuses row views through the holder kept in each view's tag, then re-applies the
 * selection and enabled state on every bind; select, setSelectedTester, setEnableTester and
 * addItems change that state and call notifyDataSetChanged so the visible rows redraw.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.operate.ItemTester;
import app.operate.ResourceUtils;

import java.util.List;

/**
 * A list adapter that inflates one layout per row and binds it through a holder of the given
 * class. It keeps one selected position (shown as the row's selected state) and, with an enable
 * tester, enables only the items that pass it.
 */
public class ItemAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> items;
    private final Class<? extends ItemHolder> holderClass;
    private final int layoutRes;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectedPosition = -1;
    private ItemTester<T> enableTester;

    /**
     * The list is kept as given, and addItems writes into it, so it must be mutable.
     */
    public ItemAdapter(AbsListView view, List<T> items, Class<? extends ItemHolder> holderClass, int layoutRes) {
        this.inflater = LayoutInflater.from(view.getContext());
        this.items = items;
        this.holderClass = holderClass;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemHolder<T> holder;
        if (view == null) {
            view = inflater.inflate(layoutRes, parent, false);
            // The holder is built from holderClass here, and bindViews runs only once per inflated
            // view.
            holder = ResourceUtils.newInstance(holderClass);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            // A recycled view carries the holder it got when it was inflated, so only bindData
            // runs again.
            holder = (ItemHolder<T>) view.getTag();
        }
        holder.bindData(position, getItem(position));
        // Set on every bind, because a recycled view keeps the state of the row it last showed.
        view.setSelected(position == selectedPosition);
        view.setEnabled(isEnabled(position));
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // While a tester is set this is false even if every item passes, so the list asks
        // isEnabled for each position.
        return enableTester == null;
    }

    @Override
    public boolean isEnabled(int position) {
        return enableTester == null || enableTester.test(getItem(position));
    }

    public void addItems(List<T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Selects the first item that passes the tester.
     */
    public void setSelectedTester(ItemTester<T> tester) {
        // With items [a, b, c] where only b passes, this selects 1; if none passes, the selection
        // stays as it was.
        for (int i = 0; i < items.size(); i++) {
            if (tester.test(items.get(i))) {
                select(i);
                return;
            }
        }
    }

    public void setEnableTester(ItemTester<T> tester) {
        enableTester = tester;
        notifyDataSetChanged();
    }
}
