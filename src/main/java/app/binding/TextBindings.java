/*
 * Helpers for two-way text binding. setTextIfChanged writes text only when its characters differ
 * from what the view shows, which keeps setText from firing the attached watcher and looping back
 * through the inverse listener. setTextWatcher keeps at most one BindingTextWatcher on an EditText
 * by storing it in a view tag and swapping out the previous one.
 */
package app.binding;

import android.databinding.InverseBindingListener;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

final public class TextBindings {

    public interface Refresher {

        void onChanged();
    }

    public interface Notifier {

        void onChanged();
    }

    public interface Updater {

        void onChanged();
    }

    /**
     * A null text over an empty view counts as unchanged, so null over "" returns without calling
     * setText.
     */
    public static void setTextIfChanged(TextView view, String text) {
        CharSequence oldText = view.getText();
        if (text != oldText && (text != null || oldText.length() != 0)) {
            if (!isCharSequenceEqual(text, oldText)) view.setText(text);
        }
    }

    /**
     * Passing a null listener removes the current watcher and leaves none attached.
     */
    public static void setTextWatcher(EditText editText, InverseBindingListener listener) {
        BindingTextWatcher watcher = null;
        if (listener != null) watcher = new BindingTextWatcher(listener);
        int key = ViewKeys.defaultKey;
        // The tag holds the watcher added last time, so reading it before overwriting lets that
        // watcher be detached below.
        Object oldTag = editText.getTag(2131297086);
        editText.setTag(2131297086, watcher);
        TextWatcher oldWatcher = (TextWatcher) oldTag;
        if (oldWatcher != null) {
            editText.removeTextChangedListener(oldWatcher);
        }

        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * Spanned values compare with equals, so spans count. Other values are compared by null, then
     * length, then char by char: "abc" against "abd" fails at index 2, and two nulls are equal.
     */
    private static boolean isCharSequenceEqual(CharSequence first, CharSequence second) {
        boolean equal = true;
        if (first instanceof Spanned) return first.equals(second);
        if (first != second && (first == null || second == null || first.length() != second.length())) {
            equal = false;
        } else if (first != null) {
            int length = first.length();
            int index = 0;

            do {
                if (index >= length) return true;
                if (first.charAt(index) != second.charAt(index)) return false;
                ++index;
            } while (true);
        }

        return equal;
    }
}
