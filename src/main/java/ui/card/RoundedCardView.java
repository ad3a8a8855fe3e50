/*
 * Card view whose constructor resolves its styled attributes with a default style attribute and a
 * default style. It hands them to CardViewHelper for the border and padding, then recycles the
 * array.
 */
package ui.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import styleable.Styleables;
import theming.ThemedAttributes;

public class RoundedCardView extends CardView {

    public RoundedCardView(Context context, AttributeSet attrset) {
        super(context, attrset, 2130969010);

        TypedArray attrs = ThemedAttributes.obtainStyledAttributes(context, attrset, Styleables.STROKE_CARD_VIEW, 2130969010, 2131755538);

        CardViewHelper helper = new CardViewHelper(this);
        helper.applyAttributes(attrs);
        attrs.recycle();
    }
}
