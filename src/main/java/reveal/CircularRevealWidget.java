package reveal;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * A widget that can be revealed around a central point in a circular animation.
 *
 * @see CircularRevealUtils
 */
public interface CircularRevealWidget {

    /**
     * Applies the current reveal state to the widget. Called when the reveal property is set.
     */
    void prepareReveal();

    void finishReveal();

    /**
     * Called when a reveal animation starts.
     */
    void onRevealStart();

    /**
     * Called when a reveal animation ends.
     */
    void onRevealEnd();

    /**
     * Applies the color of the scrim drawn under the circular reveal.
     *
     * @see #getScrimColor()
     */
    void applyScrimColor(int color);

    /**
     * The color of the scrim drawn under the circular reveal.
     *
     * @return the color for the scrim used under the circular reveal.
     * @see #applyScrimColor(int)
     */
    int getScrimColor();

    /**
     * Returns the information about the area currently being revealed.
     *
     * @return the information about the area currently being revealed, or null if none is set
     */
    RevealInfo getRevealInfo();

    /**
     * A property wrapper around {@link #applyScrimColor} and {@link #getScrimColor}.
     */
    final class ScrimColorProperty extends Property<CircularRevealWidget, Integer> {

        /**
         * Shared instance holding no state of its own.
         */
        public static final ScrimColorProperty INSTANCE = new ScrimColorProperty();

        private ScrimColorProperty() {
            super(Integer.class, "circularRevealScrimColor");
        }

        @Override
        public Integer get(CircularRevealWidget object) {
            return object.getScrimColor();
        }

        @Override
        public void set(CircularRevealWidget object, Integer value) {
            object.applyScrimColor(value);
        }
    }

    /**
     * A property wrapper around {@link #getRevealInfo()} and {@link #prepareReveal()}.
     */
    final class RevealProperty extends Property<CircularRevealWidget, RevealInfo> {

        public static final RevealProperty INSTANCE = new RevealProperty();

        private RevealProperty() {
            super(RevealInfo.class, "circularReveal");
        }

        @Override
        public RevealInfo get(CircularRevealWidget object) {
            return object.getRevealInfo();
        }

        @Override
        public void set(CircularRevealWidget object, RevealInfo value) {
            // Copies the interpolated value into the widget's reveal info, then notifies the widget.
            RevealInfo info = object.getRevealInfo();
            if (info != null) {
                info.centerX = value.centerX;
                info.centerY = value.centerY;
                info.radius = value.radius;
            }
            object.prepareReveal();
        }
    }

    /**
     * An evaluator that linearly interpolates the center and radius of {@link RevealInfo} objects.
     * It returns one shared instance for every call.
     */
    final class RevealEvaluator implements TypeEvaluator<RevealInfo> {

        /**
         * All animators using INSTANCE write the same scratch object. A returned value is valid
         * only until the next evaluate call, so copy it to keep it.
         */
        public static final RevealEvaluator INSTANCE = new RevealEvaluator();

        private final RevealInfo scratch = new RevealInfo();

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo startValue, RevealInfo endValue) {
            // Both values must be non-null. Example: with fraction 0.25, start radius 0 and end
            // radius 100, the radius is 25. Center x and y follow the same rule.
            float centerX = startValue.centerX * (1 - fraction) + endValue.centerX * fraction;
            float centerY = startValue.centerY * (1 - fraction) + endValue.centerY * fraction;
            float radius = startValue.radius * (1 - fraction) + endValue.radius * fraction;
            scratch.centerX = centerX;
            scratch.centerY = centerY;
            scratch.radius = radius;
            return scratch;
        }
    }

    /**
     * A circular area described by its center coordinates and its radius.
     */
    final class RevealInfo {

        /**
         * The x coordinate of the reveal's center.
         */
        public float centerX;

        /**
         * The y coordinate of the reveal's center.
         */
        public float centerY;

        /**
         * The radius of the reveal.
         */
        public float radius;

        /**
         * Constructs an empty reveal info, used as the evaluator's shared result.
         */
        private RevealInfo() {
        }

        /**
         * Constructs a reveal info for the given center and radius coordinates.
         *
         * @param centerX the x coordinate of the reveal's center
         * @param centerY the y coordinate of the reveal's center
         * @param radius the radius of the reveal
         */
        public RevealInfo(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }
    }
}
