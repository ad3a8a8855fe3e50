/*
 * Shows each GameDetail in the given list as a single text row with its name field, reusing
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.m4399.operate.api.GameDetail;
import cn.m4399.operate.demo.R;

import java.util.List;

/**
 * 展示名称列表
 */
public final class ApiListAdapter extends BaseAdapter {

    private final List<GameDetail> items;
    private final Context context;

    public ApiListAdapter(FragmentActivity activity, List<GameDetail> list) {
        context = activity;
        items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The item id is just the position, so ids shift when the list changes.
        return i;
    }

    /**
     * A view is inflated only when none is recycled. Either way the title is overwritten with item
     * i, so text from a reused row never stays.
     */
    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m4399_operate_item_name, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(i).name);
        return convertView;
    }

    public static final class ViewHolder {
        TextView title;
    }

}
