/*
 * An image view that records up to four taps and draws each one as a numbered marker. Once the
 * fourth tap lands, it scales every tap position to a 544x306 image space and passes the list to
 * the listener's notifyPoints. reset clears the taps and starts the numbering again at one.
 */
package cn.m4399.operate.account.verify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Captcha support
 */

public class ClickVerifyView extends ImageView {

    private ClickVerifyListener listener;
    /**
     * Number shown on the next marker; starts at 1 and returns to 1 on reset.
     */
    int clickCount = 1;
    private final ArrayList points = new ArrayList<ClickPoint>();
    private final Paint paint = new Paint();
    /**
     * Pixels per dp, used to size the marker circles for the screen density.
     */
    final float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            1, getResources().getDisplayMetrics());

    public interface ClickVerifyListener {
    }

    public final void setListener(ClickVerifyListener listener) {
        this.listener = listener;
    }

    static final class ClickPoint {
        int posX;
        int posY;
        int index;

        ClickPoint(int posX, int posY, int index) {
            this.posX = posX;
            this.posY = posY;
            this.index = index;
        }
    }

    public ClickVerifyView(Context context, AttributeSet attr) {
        super(context, attr, 0);

        // One sp in pixels times 14 gives a 14sp label size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                1, getResources().getDisplayMetrics()) * 14);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final void reset() {
        points.clear();
        clickCount = 1;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
            final ClickPoint point = (ClickPoint) iterator.next();
            final int cx = point.posX, cy = point.posY, index = point.index;
            paint.setColor(Color.WHITE);
            // A white 10dp circle under a green 8.5dp one leaves a 1.5dp white ring around each
            // marker.
            canvas.drawCircle(cx, cy, 10 * density, paint);

            paint.setColor(Color.parseColor("#27c089"));
            canvas.drawCircle(cx, cy, 8.5f * density, paint);

            paint.setColor(Color.WHITE);

            final Paint.FontMetrics metrics = paint.getFontMetrics();
            // Shift the baseline so the text is vertically centered on the circle.
            final float textHeight = metrics.ascent + metrics.descent;
            canvas.drawText(String.valueOf(index), cx, cy - textHeight / 2, paint);

        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // After four taps, further presses are consumed but ignored until reset.
            if (points.size() >= 4) {
                return true;
            }

            System.out.println(event.getX() + "," + (int) event.getY());

            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final int index = clickCount++;
            points.add(new ClickPoint(x, y, index));
            invalidate();

            // The listener must be a ClickVerifyLayout, because it is cast to one before
            // notifyPoints is called.
            if (points.size() == 4 && listener != null) {
                final ArrayList result = new ArrayList<Pair<Integer, Integer>>();

                // Map view coordinates onto the 544x306 captcha image space.
                for (final Iterator iterator = points.iterator();
                     iterator.hasNext();
                        ) {
                    final ClickPoint point = (ClickPoint) iterator.next();
                    // Integer scaling, e.g. a tap at x=272 on a 1088px-wide view gives 136; the
                    // view must have non-zero width and height here.
                    final int x2 = point.posX * 544 / getWidth();
                    final int y2 = point.posY * 306 / getHeight();
                    result.add(new Pair(x2, y2));
                }

                ((ClickVerifyLayout) listener).notifyPoints(result);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Returning true for ACTION_DOWN keeps the gesture coming to this view, so the up
            // event is reported through performClick for accessibility.
            performClick();
        }

        return true;
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

}
