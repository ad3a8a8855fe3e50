/*
 * An EditText whose long press reads the clipboard and, when the text passes the activation-key
 * check, shows a tap-to-paste tip floating above the field. The nested popup class adds the tip as
 * its own window through WindowManager. It measures the tip, centres it over the field and
 * registers a global layout listener that keeps it placed. A click writes the stored key into the
 * field. A touch outside the tip, a new show, or the field leaving its window removes the tip. The
 * showing flag decides whether dismiss and the layout listener do anything.
 */
package cn.m4399.operate.component;

import app.activation.CdKeyActivation;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class InputCdkView extends EditText {

    private final PasteTipPopup popup;

    public InputCdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new PasteTipPopup(context, this);
    }

    /**
     * Neither super.performLongClick nor the default EditText long-press handling runs. The paste
     * tip is the only response to a long press.
     */
    @Override
    public final boolean performLongClick() {
        String cdk = null;

        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // cdk stays null when there is no clipboard service, no primary clip, no items, or the
        // first item has no text.
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                // Only the first clip item is looked at; any further items are ignored.
                CharSequence clipText = clipData.getItemAt(0).getText();
                cdk = clipText != null ? clipText.toString() : null;
            }
        }

        // The tip appears only when CdKeyActivation.isValidCdKey accepts the text. Otherwise the
        // long press has no visible effect.
        if (CdKeyActivation.isValidCdKey(cdk)) {
            popup.show(cdk);
        }

        // Returning true marks the long click as consumed whether or not the tip was shown.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the tip window before detaching, so it does not stay on screen once this field
        // is gone.
        popup.dismiss();
        super.onDetachedFromWindow();
    }

    /**
     * Owns one tip view and its window parameters for the lifetime of the edit text; the same view
     * is added and removed each time.
     */
    private static final class PasteTipPopup {
        private final Context context;
        private final EditText editText;
        private final View tipView;
        private final WindowManager.LayoutParams layoutParams;
        /**
         * Key written into the edit text on click; replaced on each show.
         */
        private String pendingText = "";

        /**
         * Screen rectangle of the tip, recomputed by updateBounds. It feeds both the window
         * position and the outside-touch test.
         */
        private Rect bounds = new Rect();
        private boolean showing = false;

        public PasteTipPopup(Context context, EditText editText) {
            this.context = context;
            this.editText = editText;
            tipView = View.inflate(context, LayoutIds.m4399_ea_activation_view_paste_cdk_tool_tip, null);

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // With START|TOP gravity and FLAG_LAYOUT_IN_SCREEN, layoutParams.x and y are screen
            // offsets. These match the coordinates that getLocationOnScreen gives in updateBounds.
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            //noinspection deprecation
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            tipView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = Math.round(event.getRawX()),
                            y = Math.round(event.getRawY());
                    // Raw screen coordinates are compared with bounds. Any touch that falls
                    // outside the tip's rectangle dismisses it.
                    if (!bounds.contains(x, y)) {
                        dismiss();
                    }
                    // Returning false leaves the event to the view's own handling, so a tap inside
                    // the tip still reaches the click listener.
                    return false;
                }
            });

            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces any existing text with the whole key. The following setSelection
                    // puts the cursor after its last character.
                    editText.setText(pendingText);
                    editText.setSelection(pendingText.length());
                    dismiss();
                }
            });
        }

        /**
         * Runs whenever the tip's layout changes, for example after new text changes its size.
         * While showing, it recomputes bounds and moves the window to match. Registered in show
         * and removed in dismiss.
         */
        private final ViewTreeObserver.OnGlobalLayoutListener layoutListener
                = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (showing) {
                    updateBounds();
                    updateLayoutParams();
                    try {
                        WindowManager windowManager = (WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE);
                        windowManager.updateViewLayout(tipView, layoutParams);
                    } catch (Exception ignored) {
                    }
                }
            }
        };

        // Places the tip centred above the edit text
        private void updateBounds() {
            // An UNSPECIFIED spec lets the tip take its natural size, which sets the window's
            // width and height.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tipView.measure(measureSpec, measureSpec);
            int w = tipView.getMeasuredWidth(),
                    h = tipView.getMeasuredHeight();
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            // Example: field at screen (100, 500) and 400 wide, tip 200×60, gives x = 100 + (400 −
            // 200) / 2 = 200 and y = 500 − 60 = 440. A tip wider than the field gets a smaller x,
            // so it overhangs both sides evenly.
            int x = location[0] + (editText.getWidth() - w) / 2,
                    y = location[1] - h;
            bounds = new Rect(x, y, w + x, h + y);
        }

        public void show(String text) {
            // Dismissing first stops the same view from being added to the WindowManager twice
            // when the user long-presses again while a tip is shown.
            dismiss();

            pendingText = text;
            TextView textView = tipView.findViewById(IdRes.m4399_ea_id_paste_cdk_text);
            // The label is the localized prefix string followed directly by the key.
            textView.setText(context.getString(ResourceIds.m4399_ea_activation_paste_cdk) + text);

            updateBounds();
            // updateBounds must run before updateLayoutParams, which only copies the rectangle it
            // produced.
            updateLayoutParams();
            try {
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(tipView, layoutParams);
                tipView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } catch (Exception ignored) {
            }
            showing = true;
        }

        /**
         * Does nothing unless showing. Window and listener removal failures are swallowed, and
         * showing is cleared in either case.
         */
        private void dismiss() {
            View view = tipView;
            if (showing) {
                try {
                    WindowManager windowManager = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(view);
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                } catch (Exception ignored) {
                }
                showing = false;
            }
        }

        /**
         * Copies bounds into the window parameters; size and position always come from the latest
         * updateBounds call.
         */
        private void updateLayoutParams() {
            layoutParams.width = bounds.width();
            layoutParams.height = bounds.height();
            layoutParams.x = bounds.left;
            layoutParams.y = bounds.top;
        }
    }
}
