/*
 * Fills an archive list item from an ArchiveData: the score goes into one text view, the key into
 * another and the version, formatted as a date and time, into a third. The delete button is handed
 * to ButtonInfoBinding. setInfo and invalidateAll each set a bit and request a rebind.
 * executeBindings reads and clears the bits under the lock and rewrites all three views whenever
 * either bit was set.
 */
package app.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;
import app.binding.TextBindings;
import app.res.ArchiveData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dirty bits: 1 means info was set through setInfo, 2 means a full rebind requested by
 * invalidateAll(). The initial -1 lasts only until the constructor's invalidateAll() runs.
 */
public final class TimeInfoBinding extends ButtonInfoBinding {
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private final TextView countView;
    private long dirtyFlags = -1L;
    private final TextView nameView;
    private final TextView timeView;

    static {
        // mapBindings puts the view with id button_delete at index 4, which the constructor passes
        // up as button.
        viewIdMap.put(R.id.button_delete, 4);
    }

    public TimeInfoBinding(DataBindingComponent component, View root) {
        // Five slots: index 0 is the root LinearLayout, 1 to 3 are the text views and 4 is the
        // delete button.
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, null, viewIdMap));
    }

    // The views are mapped once, before the super constructor runs
    private TimeInfoBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, (Button) views[4]);
        ((LinearLayout) views[0]).setTag(null);
        this.countView = (TextView) views[1];
        this.countView.setTag(null);
        this.nameView = (TextView) views[2];
        this.nameView.setTag(null);
        this.timeView = (TextView) views[3];
        this.timeView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ArchiveData data = this.info;
        // seconds and the score stay 0 when info is null. The item then shows "0", a null key and
        // the time for second 0.
        int seconds = 0;
        String scoreText = null;
        long infoChanged = 3L & flags;
        String key;
        if (infoChanged != 0L) {
            int score;
            if (data != null) {
                key = data.key;
                seconds = data.version;
                score = data.score;
            } else {
                key = null;
                score = 0;
            }

            // The score is rendered as decimal text, for example 250 becomes "250".
            scoreText = String.valueOf(score);
        } else {
            key = null;
        }

        if (infoChanged != 0L) {
            TextBindings.setTextIfChanged(this.countView, scoreText);
            TextBindings.setTextIfChanged(this.nameView, key);
            TextView timeView = this.timeView;
            // The cast to long comes before the multiply, so large versions do not overflow int.
            // For example, 3,000,000 seconds becomes 3,000,000,000 ms, which is above
            // 2,147,483,647.
            Date date = new Date((long) seconds * 1000L);
            // A new formatter is built on every pass. It uses the default time zone, and the
            // locale only affects the symbols of the numeric pattern.
            timeView.setText((new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)).format(date));
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending;
            if (this.dirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void setInfo(ArchiveData info) {
        this.info = info;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        notifyPropertyChanged(1);
        requestRebind();
    }
}
