/*
 * Draws a rounded message bubble with an arrow, an optional accent title, wrapped body lines, a
 * delete icon at the top right, an optional inline look link and an optional next counter, and
 * turns presses on those parts into callbacks. Builder converts density-independent sizes into
 * pixels for a Style. layoutLines wraps a PanelConfig's activeText and stores the lines and two
 * sizes that computeHeight later adds up. onMeasure sizes the view from that result, onDraw paints
 * and records the hit rectangles, and onTouchEvent tests presses against them. Several methods
 * cast this to MessageToast, so the view works only as that type.
 */
package floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.res.DrawableIds;
import app.res.ResourceIds;
import util.StringUtils;
import app.operate.ResourceUtils;

@SuppressLint({"ViewConstructor"})
class FloatBallView extends View {
    // Shared by all instances and overwritten by each constructor; the static layoutLines reads
    // clickLookText, so a view must be built before that method runs with hasIcon.
    private static String clickLookText;
    private static String nextText;
    PanelConfig content;
    // Running text baseline during onDraw; lookRect and nextRect take their top edge from it.
    private int drawY;
    private DismissListener dismissListener;
    private final RectF paintRect = new RectF();
    private final Path arrowPath = new Path();
    private final Rect iconRect = new Rect();
    private final Rect lookRect = new Rect();
    private final Rect nextRect = new Rect();
    final Style style;
    // Read by onDraw and computeHeight; this class never assigns its fields.
    final Metrics metrics;
    final Paint paint;

    static final class Builder {
        private final Style style = new Style();

        Builder(Activity activity) {
            // Types 1 and 2 are TypedValue.COMPLEX_UNIT_DIP and COMPLEX_UNIT_SP, so dip and sp are
            // pixels per unit; at density 2.0 with font scale 1.0, both are 2.
            float dip = TypedValue.applyDimension(1, 1.0f, activity.getResources().getDisplayMetrics());
            float sp = TypedValue.applyDimension(2, 1.0f, activity.getResources().getDisplayMetrics());
            int _16 = (int) (16.0f * dip);
            Style.Dimens dimens = this.style.dimens;
            dimens.padding = _16;
            dimens.margin = (int) (10.0f * sp);
            int _8 = (int) (8.0f * dip);
            dimens.lineGap = _8;
            dimens.inset = _8;
            dimens.rightMargin = (int) (22.0f * dip);
            dimens.lookTextSize = (int) (14.0f * sp);
            dimens.textSize = (int) (12.0f * sp);
            dimens.radius = _8;
            // The arrow base is the diagonal of an 8dp square: at density 2, 16 × 1.4142135
            // truncates to 22 px.
            dimens.arrowSize = (int) (_8 * 1.4142135f);
            dimens.height = (int) (85.0f * dip);
            int _200 = (int) (200.0f * dip);
            dimens.width = _200;
            // Text gets the bubble width minus padding on both sides and one lineGap: at density
            // 2, that is 400 − 64 − 16 = 320 px.
            dimens.textWidth = (_200 - (_16 * 2)) - _8;
            dimens.touchSlop = (int) (10.0f * dip);
            int parseColor = Color.parseColor("#ff9515");
            Style.Colors colors = this.style.colors;
            colors.accentColor = parseColor;
            colors.backgroundColor = -16777216;
            colors.textColor = -16777216;
            Drawable drawable = ResourceUtils.getDrawable(DrawableIds.m4399_ope_ball_pop_delete);
            this.style.icon.drawable = drawable;
        }

        final Style getStyle() {
            return this.style;
        }
    }

    static final class Style {
        final Colors colors;

        final Dimens dimens;

        final Icon icon;

        static final class Icon {
            Drawable drawable;
        }

        Style() {
            this.colors = new Colors();
            this.dimens = new Dimens();
            this.icon = new Icon();
        }

        static final class Colors {
            int accentColor;

            int backgroundColor;

            int textColor;
        }

        static final class Dimens {

            int arrowSize;

            int height;
            int inset;
            int lineGap;
            int lookTextSize;
            int margin;
            int padding;
            int radius;
            int rightMargin;

            int textSize;

            int textWidth;
            int touchSlop;
            int width;
        }
    }

    // Bubble insets inside the view plus arrow placement: arrowSide picks the edge, and the two
    // ratios place the tip as fractions of the view's width and height.
    static final class Metrics {
        int left;
        int right;
        int top;
        int bottom;
        int arrowSide;
        float arrowRatioX;
        float arrowRatioY;
    }

    FloatBallView(Activity context, Style style) {
        super(context);
        this.style = style;
        this.metrics = new Metrics();
        // Flags 5 combine Paint.ANTI_ALIAS_FLAG (1) and Paint.DITHER_FLAG (4).
        this.paint = new Paint(5);
        nextText = ResourceUtils.getString(ResourceIds.m4399_ope_fab_next);
        clickLookText = ResourceUtils.getString(ResourceIds.m4399_ope_fab_click_look);
    }

    // Comparisons are strict, so a point on the border misses, and an empty rect contains nothing.
    private static boolean contains(Rect rect, float x, float y) {
        return x > ((float) rect.left) && x < ((float) rect.right) && y > ((float) rect.top) && y < ((float) rect.bottom);
    }

    // Writes the wrapped lines into panel.lines. With hasIcon, clickLookText joins the last line
    // when the joined text is narrower than textWidth; otherwise it becomes a line of its own.
    // Empty text yields no lines and gets no link.
    static void layoutLines(PanelConfig panel, Paint paint, Style.Dimens dimens) {
        String[] resultLines;
        if (panel.hasIcon) {
            int textWidth = dimens.textWidth;
            String[] lines = splitLines(panel, paint, textWidth);
            if (lines.length != 0) {
                String lastLine = lines[lines.length - 1];
                if (paint.measureText(StringUtils.newBuilder(lastLine).append(clickLookText).toString()) < textWidth) {
                    lines[lines.length - 1] = StringUtils.newBuilder(lastLine).append(clickLookText).toString();
                    resultLines = lines;
                } else {
                    String[] temp = new String[lines.length + 1];
                    System.arraycopy(lines, 0, temp, 0, lines.length);
                    temp[lines.length] = clickLookText;
                    resultLines = temp;
                }
            } else {
                resultLines = lines;
            }
        } else {
            resultLines = splitLines(panel, paint, dimens.textWidth);
        }
        panel.lines = resultLines;
        int count = resultLines.length;
        int measure = dimens.textSize;
        int measure1 = dimens.lineGap;
        // With textSize 24 and lineGap 16, cornerRadius is 40; with three lines, marginX is 72 +
        // 32 = 104, and with no lines it is −16.
        panel.cornerRadius = measure + measure1;
        panel.marginX = (measure * count) + (measure1 * (count - 1));
    }

    // Greedy wrap: from each start, the end shrinks one character at a time until the measured
    // slice fits textWidth. That slice becomes a line, and the search restarts from where it
    // ended.
    private static String[] splitLines(PanelConfig panel, Paint paint, int textWidth) {
        ArrayList<String> lines = new ArrayList<>();
        String text = panel.activeText;
        int length = text.length();
        for (int start = 0; start < length; length--) {
            if (paint.measureText(text, start, length) <= textWidth) {
                lines.add(text.substring(start, length));
                start = length;
                // Set one past the text length because the loop's length-- runs next. For example,
                // with 10 characters and the first 6 fitting, the next search tests [6, 10). If
                // even one character is wider than textWidth, the loop ends and the rest of the
                // text is left out.
                length = text.length() + 1;
            }
        }
        String[] result = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            result[i] = lines.get(i);
        }
        lines.clear();
        return result;
    }

    // Body text uses the backgroundColor value at alpha 128 of 255.
    final void applyTextPaint() {
        this.paint.setColor(this.style.colors.backgroundColor);
        this.paint.setAlpha(128);
        this.paint.setTextSize(this.style.dimens.textSize);
    }

    final void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    // Returns 0 without content, and onMeasure then sizes the view to 0.
    final int computeHeight() {
        if (this.content == null) {
            return 0;
        }
        // padding is 0 only when the next row will be drawn; then cornerRadius (textSize +
        // lineGap) is added to make room for it.
        int padding = ((MessageToast) this).content.hasActiveIcon && (((MessageToast) this).getCount() > 0) ? 0 : 1;
        // Example at density 2 with marginX 104, marginY 0 and no next row: 104 + 0 + 0 + 64 =
        // 168, which is below the 170 minimum.
        int contentHeight = (int) (this.content.marginX + this.content.marginY + (padding != 0 ? 0 : this.content.cornerRadius) + (this.style.dimens.padding * 2));
        // Below the minimum height, a title raises the result to the minimum, while without a
        // title only one more padding is added. In the example a title gives 170.
        if (contentHeight < this.style.dimens.height) {
            if (!ResourceUtils.allNotEmpty(this.content.text)) {
                contentHeight += this.style.dimens.padding;
            } else {
                contentHeight = this.style.dimens.height;
            }
        }
        // Top and bottom arrows (3 and 4) need radius more height, matching onDraw, where the
        // arrow base lies radius inside that edge.
        if (this.metrics.arrowSide == 3 || this.metrics.arrowSide == 4) {
            contentHeight += this.style.dimens.radius;
        }
        return contentHeight;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (this.content == null) {
            return;
        }
        // The bubble and arrow share one opaque fill colour.
        this.paint.setColor(-1);
        this.paint.setAlpha(255);
        RectF rect = this.paintRect;
        // The rounded body is inset from the view bounds by the four metrics values, which leaves
        // room for the arrow outside it.
        rect.set(this.metrics.left, this.metrics.top, getWidth() - this.metrics.right, getHeight() - this.metrics.bottom);
        canvas.drawRoundRect(rect, this.style.dimens.radius, this.style.dimens.radius, this.paint);
        // The tip starts at the ratio point; each branch then moves one coordinate onto the chosen
        // edge.
        float x = this.metrics.arrowRatioX * getWidth();
        float y = this.metrics.arrowRatioY * getHeight();
        float side1X;
        float side1Y;
        float side2X;
        float side2Y;
        // Arrow tip sits on the side given by arrowSide: 1 left, 2 right, 3 top, otherwise bottom
        if (this.metrics.arrowSide == 2) {
            x = getWidth();
            side1X = x - this.style.dimens.radius;
            // With arrowSize 22, halfArrow is 11, so a tip at y = 100 gets a base from 89 to 111
            // at x = width − radius.
            float halfArrow = this.style.dimens.arrowSize >> 1;
            side1Y = y - halfArrow;
            side2Y = halfArrow + y;
            side2X = side1X;
        } else if (this.metrics.arrowSide != 1) {
            if (this.metrics.arrowSide == 3) {
                // The tip is at y = 0 and the base runs horizontally at y = radius, centred on x.
                side2Y = this.style.dimens.radius + 0.0f;
                float halfArrow = this.style.dimens.arrowSize >> 1;
                side2X = halfArrow + x;
                side1X = x - halfArrow;
                y = 0.0f;
            } else {
                // The bottom case mirrors the top: the tip is at the view's bottom edge and the
                // base is radius above it.
                y = getHeight();
                side2Y = y - this.style.dimens.radius;
                float halfArrow = this.style.dimens.arrowSize >> 1;
                side2X = halfArrow + x;
                side1X = x - halfArrow;
            }
            side1Y = side2Y;
        } else {
            // The left case mirrors the right: the tip is at x = 0 and the base is at x = radius.
            side1X = this.style.dimens.radius + 0.0f;
            float halfArrow = this.style.dimens.arrowSize >> 1;
            side1Y = y - halfArrow;
            side2Y = halfArrow + y;
            x = 0.0f;
            side2X = side1X;
        }
        Path path = this.arrowPath;
        path.reset();
        path.moveTo(x, y);
        path.lineTo(side1X, side1Y);
        path.lineTo(side2X, side2Y);
        path.close();
        canvas.drawPath(path, this.paint);
        // Text starts padding below the bubble's top.
        this.drawY = this.style.dimens.padding + this.metrics.top;
        if (ResourceUtils.allNotEmpty(this.content.text)) {
            this.paint.setTextSize(this.style.dimens.lookTextSize);
            this.paint.setColor(this.style.colors.accentColor);
            this.paint.setAlpha(255);
            this.drawY += this.style.dimens.lookTextSize;
            canvas.drawText(this.content.text, this.style.dimens.padding + this.metrics.left, this.drawY, this.paint);
            this.drawY += this.style.dimens.margin;
        }
        if (!ResourceUtils.allNotEmpty(this.content.text)) {
            // Without a title the start is scaled by 1.5, so padding 32 plus top 16 moves from 48
            // to 72.
            this.drawY = (int) (this.drawY * 1.5d);
        }
        applyTextPaint();
        String[] lines = this.content.lines;
        // Draws every line but the last; the last is handled below because it may carry the link.
        for (int index = 0; index < lines.length - 1; index++) {
            String line = lines[index];
            this.drawY += this.style.dimens.textSize;
            canvas.drawText(line, this.style.dimens.padding + this.metrics.left, this.drawY, this.paint);
            this.drawY += this.style.dimens.lineGap;
        }
        if (lines.length != 0) {
            String last = lines[lines.length - 1];
            int lastY = this.drawY + this.style.dimens.textSize;
            if (this.content.hasIcon) {
                // Drops the last four characters before drawing the plain part, so with hasIcon
                // the last line must hold at least four characters, or substring throws.
                last = last.substring(0, last.length() - 4);
                float paneWidth = this.paint.measureText(last);
                this.paint.setTextSize(this.style.dimens.textSize);
                this.paint.setColor(this.style.colors.accentColor);
                this.paint.setAlpha(255);
                // The link is drawn right after the plain part's width, which is measured at the
                // body text size set by applyTextPaint.
                canvas.drawText(clickLookText, this.style.dimens.padding + paneWidth + this.metrics.left, lastY, this.paint);
                int lookLeft = (int) (this.style.dimens.padding + paneWidth + this.metrics.left);
                int lookRight = (int) (this.paint.measureText(clickLookText) + lookLeft);
                // The hit area runs from the line's top (drawY before the baseline) to touchSlop
                // below the baseline, and extends touchSlop past the text on each side.
                this.lookRect.set(lookLeft - this.style.dimens.touchSlop, this.drawY, lookRight + this.style.dimens.touchSlop, this.style.dimens.touchSlop + lastY);
            }
            applyTextPaint();
            // applyTextPaint restores the body paint after the accent link was drawn.
            canvas.drawText(last, this.style.dimens.padding + this.metrics.left, lastY, this.paint);
            this.drawY = lastY + this.style.dimens.lineGap;
        }
        // The icon is an inset-sized square, inset from the top and right of the bubble. With
        // width 400, inset 16, touchSlop 20 and zero metrics, it spans 368..384 by 16..32, and its
        // hit rect spans 348..404 by −4..52.
        int iconLeft = getWidth() - (this.style.dimens.inset * 2) - this.metrics.right;
        int iconTop = this.style.dimens.inset + this.metrics.top;
        int iconRight = getWidth() - this.style.dimens.inset - this.metrics.right;
        int iconBottom = (this.style.dimens.inset * 2) + this.metrics.top;
        Drawable icon = this.style.icon.drawable;
        icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
        this.iconRect.set(iconLeft - this.style.dimens.touchSlop, iconTop - this.style.dimens.touchSlop, iconRight + this.style.dimens.touchSlop, iconBottom + this.style.dimens.touchSlop);
        icon.draw(canvas);
        // The next row is drawn only for a persistent message (hasActiveIcon) and getCount is above 0.
        int padding = ((MessageToast) this).content.hasActiveIcon && (((MessageToast) this).getCount() > 0) ? 0 : 1;
        if (padding == 0) {
            // nextText is a format pattern filled in with the current count.
            String next = String.format(nextText, Integer.valueOf(getCount()));
            this.paint.setColor(this.style.colors.textColor);
            this.paint.setAlpha(66);
            this.paint.setTextSize(this.style.dimens.textSize);
            // Right-aligned using the measured width of the unformatted pattern nextText, not of
            // the formatted string.
            int nextLeft = (int) (getWidth() - this.metrics.right - this.style.dimens.rightMargin - this.paint.measureText(nextText));
            int nextY = this.drawY + this.style.dimens.textSize;
            // When the view has exactly the minimum height, the row is pinned padding above the
            // bottom edge.
            if (getHeight() == this.style.dimens.height) {
                nextY = getHeight() - this.style.dimens.padding;
            }
            float nextX = nextLeft;
            canvas.drawText(next, nextX, nextY, this.paint);
            int nextRight = (int) (this.paint.measureText(next) + nextX);
            this.nextRect.set(nextLeft - this.style.dimens.touchSlop, this.drawY, nextRight + this.style.dimens.touchSlop, nextY + this.style.dimens.touchSlop);
        }
    }

    @Override // android.view.View
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec's mode is reused for both dimensions; with no content the view measures 0
        // by 0.
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        if (this.content == null) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(0, specMode), View.MeasureSpec.makeMeasureSpec(0, specMode));
        } else {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.style.dimens.width, specMode), View.MeasureSpec.makeMeasureSpec(computeHeight(), specMode));
        }
    }

    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.content == null) {
            return false;
        }
        // Targets react on press. The icon is checked first, then the
        // look link (only with hasIcon), then next. Every event is consumed while content is set.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The rectangles come from the last onDraw, so before the first draw they are all
            // empty and no press matches.
            if (contains(this.iconRect, x, y)) {
                onLookClick();
            } else if (this.content.hasIcon && contains(this.lookRect, x, y)) {
                DismissListener listener = this.dismissListener;
                // Without a dismiss listener, a press on the link is consumed and does nothing.
                if (listener != null) {
                    listener.onDismiss();
                }
            } else if ((((MessageToast) this).getCount() > 0) && contains(this.nextRect, x, y)) {
                // Reached only when the count is above 0, the same condition under which onDraw
                // sets nextRect.
                onNextClick();
            }
        }
        return true;
    }

    // The base bodies throw a NullPointerException through throw null.
    int getCount() {
        throw null;
    }

    void onLookClick() {
        throw null;
    }

    void onNextClick() {
        throw null;
    }
}
