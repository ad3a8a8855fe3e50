/*
 * Draws text marked up with a few tags, one cell per character, and spreads any leftover width
 * over each wrapped line. parseText turns the text into cells. onMeasure measures the cells and
 * groups them into lines. onDraw paints the lines and records each cell's hit box, and
 * onTouchEvent reports a link whose box was tapped. Hit boxes exist only after a draw, and lines
 * only after a measure.
 */
package cn.m4399.operate.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws text containing a few html-like tags, stretching the letter spacing
 * so that every wrapped line fills the available width.
 * <p>
 * The supported tags are:
 * <ul>
 * <li><font color=""></font>
 * <li><b><font color=""></font></b>
 * <li><b></b>
 * <li><a href=""></a>
 * <li><a href="" style="color:"></a>
 * <li><font size=""/>
 * <li><br/>
 * </ul>
 * <p>
 * The view measures its own size from the text.
 */
public class AlignTextView extends View {
    /** For adjust by dimension resource, in px. */
    private final float spScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
            getResources().getDisplayMetrics());
    /**
     * Pixels per dp; with spScale it turns the dp and sp values given to the setters into pixels.
     */
    private final float dpScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
            getResources().getDisplayMetrics());

    private float textSize = spScale * 13;

    private float padding = dpScale * 0;
    /**
     * The first baseline sits textSize below this, and the measured height adds it twice.
     */
    private float paddingTop = padding;

    private float lineSpacing = textSize * 0.1f;

    private int textColor = Color.BLACK;
    private String text = "";
    /**
     * One line's height from the bold font metrics, bottom minus top, refreshed after each parse.
     */
    private float lineHeight;

    private final Paint paint;
    private final ArrayList<Line> lines;
    /**
     * One cell per code point of plain or tagged text, plus marker cells for breaks and empty
     * spans; rebuilt by parseText.
     */
    private final ArrayList<CharCell> cells;
    /**
     * Baseline of each drawn line, so that each line's hit box starts where the line above ended.
     */
    private final ArrayList<Float> lineBottoms = new ArrayList<>();

    private long lastDownTime;
    private ResultCallback<String> linkListener;

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        lines = new ArrayList<>();
        cells = new ArrayList<>();

        // The text is still empty here, so this only clears the cells.
        parseText();

        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fm = paint.getFontMetrics();
        lineHeight = fm.bottom - fm.top;
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    /**
     * width is set in onMeasure; xRange and yRange are set in onDraw and stay null until the cell
     * is drawn. A newline cell ends a line and is never drawn.
     */
    private static final class CharCell {
        boolean newline;
        String text;
        int color;
        boolean bold;
        String link;
        float width;

        float[] xRange;
        float[] yRange;

        CharCell(int color) {
            this.color = color;
        }
    }

    private static final class Line {
        CharCell[] cells;
        /**
         * Pixels added after each cell so that a wrapped line reaches the full width.
         */
        float extraSpace;
    }

    private static final class SpanInfo {
        String raw;
        String text;
        int color;
        boolean bold;
        String href;
        boolean newline;
    }

    private static int parseColorOr(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Finds all tags first, then locates each raw tag again in the text after the previous one.
     * Plain characters before a tag become cells in textColor, followed by the tag's own cells.
     * Splitting goes by code point, so a surrogate pair stays in one cell. The inner text of a tag
     * must have no whitespace for the pattern to match; otherwise the tag is drawn as plain
     * characters.
     */
    private void parseText() {
        cells.clear();
        Pattern p = Pattern.compile("<font\\s+?color=['"
                + "\"](\\S+?)['\"]"
                + "\\s*?>(\\S+?)</font\\s*?>|<b\\s*?>\\s*?<font\\s+?color=['"
                + "\"](\\S+?)['\"]"
                + "\\s*?>(\\S+?)</font\\s*?>\\s*?</b\\s*?>|<b\\s*?>(\\S*?)</b\\s*?>|<a\\s+?href="
                + "['\"](\\S+?)['\"]"
                + "\\s*?>(\\S+?)</a\\s*?>|<a\\s+?href=['\"](\\S+?)['\"]\\s+?"
                + "style=['\""
                + "]color:(\\S+?)['\"]\\s*?>(\\S+?)</a\\s*?>"
                + "|<font\\s+?size=['\"](\\S+?)['\"]\\s*?/>" + "|<br\\s*?/\\s*?>");
        SpanInfo span;
        List<SpanInfo> infos = new ArrayList<>();

        Matcher m = p.matcher(text);
        while (m.find()) {
            span = new SpanInfo();
            span.raw = m.group(0);

            if (m.group(1) != null) {
                // An unknown color falls back to textColor.
                span.color = parseColorOr(m.group(1), textColor);
                span.text = m.group(2);
            } else if (m.group(3) != null) {
                span.color = parseColorOr(m.group(3), textColor);
                span.text = m.group(4);
                span.bold = true;
            } else if (m.group(5) != null) {
                span.text = m.group(5);
                span.bold = true;
                span.color = textColor;
            } else if (m.group(6) != null) {
                span.href = m.group(6);
                span.text = m.group(7);
                span.color = textColor;
            } else if (m.group(8) != null) {
                span.href = m.group(8);
                span.color = parseColorOr(m.group(9), textColor);
                span.text = m.group(10);
            } else if (m.group(11) != null) {
                float ratio = 13f;
                try {
                    ratio = Float.parseFloat(m.group(11));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                textSize = ratio * spScale;
                paint.setTextSize(textSize);

                span.text = "";
            } else {
                // Marked as a break so it becomes a newline cell below.
                span.text = "enter";
                span.newline = true;
            }

            infos.add(span);
        }

        int subFrom = 0;
        for (SpanInfo info : infos) {
            // The text before the orderly open tag.
            int spanStart = text.indexOf(info.raw, subFrom);

            int j;
            CharCell cell;
            for (j = subFrom; j < spanStart; j += Character.charCount(text.codePointAt(j))) {
                cell = new CharCell(textColor);
                cell.text = new String(Character.toChars(text.codePointAt(j)));
                cells.add(cell);
            }

            // Size tags and empty bold tags add one empty cell; it measures zero width but still
            // counts as a character when extra space is spread.
            if (info.text.isEmpty()) {
                cell = new CharCell(textColor);
                cell.text = "";
                cells.add(cell);
            } else if (info.newline) {
                cell = new CharCell(textColor);
                cell.text = "";
                cell.newline = true;
                cells.add(cell);
            } else {
                String t = info.text;
                for (int k = 0; k < t.length(); k += Character.charCount(t.codePointAt(k))) {
                    String s = new String(Character.toChars(t.codePointAt(k)));
                    cell = new CharCell(textColor);
                    cell.text = s;
                    cell.color = info.color;
                    cell.bold = info.bold;
                    cell.link = info.href;
                    cells.add(cell);
                }
            }

            // Searching resumes after this tag, so a repeated identical tag is found at its next
            // occurrence.
            subFrom = spanStart + info.raw.length();
        }
        // Finally, deal with the text after all close tag.
        for (int i = subFrom; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            CharCell cell = new CharCell(textColor);
            cell.text = new String(Character.toChars(text.codePointAt(i)));
            cells.add(cell);
        }
    }

    /**
     * to is exclusive, so a newline cell at index to is left out of the line.
     */
    private Line createLine(float extraSpace, int from, int to) {
        Line line = new Line();
        int lineSize = to - from;
        line.cells = new CharCell[lineSize];
        line.extraSpace = extraSpace;
        for (int i = from; i < to; ++i) {
            line.cells[i - from] = cells.get(i);
        }

        return line;
    }

    /**
     * color goes through ResourceUtils.getColor, lineSpace is in dp and textSize in sp. With null
     * text the view is hidden and the styles change, but the old cells stay and no layout is
     * requested. A size tag in the text overrides textSize, because the parse runs after it is
     * set.
     */
    public final void setText(String text, int color, float lineSpace, int textSize) {
        // Hidden when there is no text.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        textColor = ResourceUtils.getColor(color);
        paint.setColor(textColor);
        lineSpacing = lineSpace * dpScale;
        this.textSize = textSize * spScale;
        paint.setTextSize(this.textSize);

        if (text != null) {
            this.text = text;

            parseText();
            paint.setTextSize(this.textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            Paint.FontMetrics fm = paint.getFontMetrics();
            lineHeight = fm.bottom - fm.top;

            requestLayout();
        }
    }

    /**
     * Same steps as setText, then invalidate, so the view redraws even when null text skipped the
     * relayout.
     */
    public final void setTextAndRedraw(String text, int color, float lineSpace, int textSize) {
        // Hidden when there is no text.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        textColor = ResourceUtils.getColor(color);
        paint.setColor(textColor);
        lineSpacing = lineSpace * dpScale;
        this.textSize = textSize * spScale;
        paint.setTextSize(this.textSize);

        if (text != null) {
            this.text = text;

            parseText();
            paint.setTextSize(this.textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            Paint.FontMetrics fm = paint.getFontMetrics();
            lineHeight = fm.bottom - fm.top;

            requestLayout();
        }
        invalidate();
    }

    public final void setLinkListener(ResultCallback<String> link) {
        linkListener = link;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        lineBottoms.clear();

        // At 2 px per sp and 13 sp, the first baseline is 26 px below paddingTop; each later line
        // adds lineHeight plus lineSpacing.
        float baseline = paddingTop + textSize;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            float currentX = padding;
            for (CharCell cell : line.cells) {
                paint.setTypeface(cell.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                paint.setColor(cell.color);
                canvas.drawText(cell.text, currentX, baseline, paint);
                // The hit box runs from this cell's left edge to the start of the next cell, and
                // from the previous baseline (0 on the first line) down to this baseline.
                cell.xRange = new float[]{currentX, currentX + cell.width + line.extraSpace};
                cell.yRange = i == 0 ? new float[]{0, baseline}
                        : new float[]{lineBottoms.get(i - 1), baseline};

                // Move the paint to next index, the whole width is the width of char + extra space,
                // which make the text aligned in a line.
                currentX += cell.width + line.extraSpace;
            }

            // Accumulative rows to expand container, and get the top and bottom position of a line.
            lineBottoms.add(baseline);
            baseline += (lineHeight + lineSpacing);
        }
    }

    /**
     * Breaks lines greedily by the spec width minus padding, then sizes the view exactly to the
     * widest line and the line count; the height spec is not read.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        lines.clear();

        // Measure the rows, columns, and boxes of text.
        float currentLineWidth = 0;
        float maxAllowedWidth = specSize - padding * 2;
        int lastChIndex = 0;
        int lineCount = 0;
        for (int i = 0; i < cells.size(); i++) {
            CharCell cell = cells.get(i);
            if (cell.newline) {
                // A break ends the line with no extra space, so that line stays left-aligned.
                lines.add(createLine(0, lastChIndex, i));
                currentLineWidth = 0;
                lineCount += 1;
                lastChIndex = i + 1;
                continue;
            }
            paint.setTypeface(cell.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            cell.width = paint.measureText(cell.text);
            currentLineWidth += cell.width;

            // With 100 px available and cells 12 px wide, the ninth cell brings the total to 108.
            // The first eight cells then form a line with extraSpace (100 - 108 + 12) / 8 = 0.5,
            // totalling 100 px, and the ninth cell starts the next line.
            if (currentLineWidth > maxAllowedWidth) {
                // The line is full: spread its remaining width evenly over its characters,
                // and start the next line with the current character.
                Line line = createLine((maxAllowedWidth - currentLineWidth + cell.width)
                        / (i - lastChIndex), lastChIndex, i);
                currentLineWidth = cell.width;
                lineCount += 1;
                lines.add(line);
                lastChIndex = i;
            }
        }
        // The last line is added even when empty, so lines always has an element for
        // Collections.max; it is never stretched.
        lines.add(createLine(0, lastChIndex, cells.size()));

        // lineCount counts line ends, so three lines give 3 * lineHeight + 2 * lineSpacing, plus
        // paddingTop twice.
        float viewHeight = (lineCount + 1) * lineHeight
                + lineSpacing * lineCount + paddingTop * 2;
        ArrayList<Float> lineWidths = new ArrayList<>();
        for (Line line : lines) {
            float width = padding * 2;
            for (CharCell charCell : line.cells) {
                width += (charCell.width + line.extraSpace);
            }
            lineWidths.add(width);
        }
        //noinspection ConstantConditions
        float viewWidth = Collections.max(lineWidths);

        super.onMeasure(MeasureSpec.makeMeasureSpec((int) viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) viewHeight, MeasureSpec.EXACTLY));
    }

    /**
     * A release within 500 ms of the press sends the link of the first drawn cell containing the
     * point and returns false. Every other case returns true, so the view keeps receiving the
     * gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                performClick();
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - lastDownTime > 500) {
                    break;
                }

                x = event.getX();
                y = event.getY();
                for (CharCell cell : cells) {
                    if (cell.xRange == null || cell.yRange == null) {
                        continue;
                    }
                    // max equals min only when x lies within the bounds, inclusive: for the range
                    // 10..20, x = 15 gives 15 == 15, while x = 25 compares 25 with 20.
                    boolean inX = Math.max(cell.xRange[0], x) == Math.min(x, cell.xRange[1]);
                    boolean inY = Math.max(cell.yRange[0], y) == Math.min(y, cell.yRange[1]);
                    if (inX && inY && !TextUtils.isEmpty(cell.link) && linkListener != null) {
                        linkListener.onResult(new Result<>(Result.OK, cell.link));
                        return false;
                    }
                }
                break;
        }

        return true;
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }
}
