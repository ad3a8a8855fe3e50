/*
 * Reads the stroke attributes for RoundedCardView and draws them as a rounded border in the
 * foreground, matching the card radius. It then insets the content by the stroke width.
 */
package ui.card;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;

final class CardViewHelper {
  private final RoundedCardView view;
  private int strokeColor;
  private int strokeWidth;

  public CardViewHelper(RoundedCardView cardView) {
    view = cardView;
  }

  public final void applyAttributes(TypedArray attributes) {
    strokeColor = attributes.getColor(0, -1);
    strokeWidth = attributes.getDimensionPixelSize(1, 0);

    GradientDrawable border = new GradientDrawable();
    border.setCornerRadius(view.getRadius());
    // -1 is the default for a missing color; in that case the border gets no stroke but still has
    // the card's corner radius.
    if (strokeColor != -1) {
      border.setStroke(strokeWidth, strokeColor);
    }

    view.setForeground(border);
    // Grow the content padding on every side by the stroke width
    view.setContentPadding(view.getContentPaddingLeft() + strokeWidth, view.getContentPaddingTop() + strokeWidth,
        view.getContentPaddingRight() + strokeWidth, view.getContentPaddingBottom() + strokeWidth);
  }
}
