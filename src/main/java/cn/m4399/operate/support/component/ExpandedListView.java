/*
 * Makes a ListView report the full height of all its rows inside a scrolling parent, by measuring
 * with a huge AT_MOST height instead of the height limit the parent passes.
 */
package cn.m4399.operate.support.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 一个ListView, 用来在ScrollView之中完全展开ListView
 */
public class ExpandedListView extends ListView {
    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the spec's 30 size bits without touching the mode bits,
        // and with AT_MOST the ListView measures its rows up to that height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
