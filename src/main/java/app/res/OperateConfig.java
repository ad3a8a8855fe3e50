/*
 * SDK settings assembled through Builder. The builder starts from defaults and its setters adjust
 * them; the constructor then copies all nine builder fields. Orientation is read from the current
 * activity when there is one, otherwise from the configured value, and isPortrait builds on that.
 * supportExcess is the only field left non-final and package-visible, so Order can read it
 * directly.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import app.widget.Counter;
import util.StringUtils;
import cn.m4399.operate.provider.OperateSdk;

/**
 * Configuration of SDK.
 */
public final class OperateConfig {
    private final boolean debugEnabled;
    private final int orientation;
    private final String gameKey;
    private final int popLogoStyle;
    private final int popWinPosition;
    private final boolean smEnable;
    private final boolean checkEnable;
    private final boolean compatNotch;

    /**
     * Order reads this directly when it is created, to seed its own excess flag.
     */
    boolean supportExcess;

    public OperateConfig(Builder builder) {
        this.debugEnabled = builder.debugEnabled;
        this.orientation = builder.orientation;
        this.supportExcess = builder.supportExcess;
        this.gameKey = builder.gameKey;
        this.popLogoStyle = builder.popLogoStyle;
        this.popWinPosition = builder.popWinPosition;
        this.smEnable = builder.smEnable;
        this.checkEnable = builder.checkEnable;
        this.compatNotch = builder.compatNotch;
    }

    public boolean isCompatNotch() {
        return compatNotch;
    }

    public String getGameKey() {
        return gameKey;
    }

    public int getOrientation() {
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        // A current activity's requested orientation wins over the configured one, so the answer
        // can change as activities change. With no activity, the builder value is used (0 by
        // default).
        return (null != activity) ? activity.getRequestedOrientation() : orientation;
    }

    public int getPopLogoStyle() {
        // The value returned by Counter.decrement is kept only when it is 1, 2 or 3; any other
        // result becomes 0.
        switch (Counter.decrement(popLogoStyle)) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    public int getPopWinPosition() {
        return popWinPosition;
    }

    public boolean isSmEnable() {
        return smEnable;
    }

    public boolean isCheckEnable() {
        return checkEnable;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isPortrait() {
        int orientation = getOrientation();
        // Only the plain and sensor portrait constants count; any other value, including other
        // portrait modes, returns false.
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    @Override
    public String toString() {
        // mForCloud and mLoginOrientation are printed as the fixed values false and -1, not read
        // from any field.
        return "OperateConfig{" +
                "mDebugEnabled=" + debugEnabled +
                ", mOrientation=" + orientation +
                ", mGameKey='" + gameKey + '\'' +
                ", mForCloud=" + false +
                ", mPopLogoStyle=" + StringUtils.popLogoStyleName(popLogoStyle) +
                ", mPopWinPosition=" + StringUtils.popWinPositionName(popWinPosition) +
                ", mSMEnable=" + smEnable +
                ", mCheckEnable=" + checkEnable +
                ", mLoginOrientation=" + -1 +
                ", mCompatNotch=" + compatNotch +
                ", mSupportExcess=" + supportExcess +
                '}';
    }

    /**
     * Builder for {@link OperateConfig} instance.
     */
    public static final class Builder {
        private boolean debugEnabled;
        private int orientation;
        private boolean supportExcess;
        private String gameKey;
        private int popLogoStyle;
        private int popWinPosition;
        private boolean smEnable;
        private boolean checkEnable;
        private boolean compatNotch;

        /**
         * Constructor to create builder instance.
         *
         * @param context Caller context.
         */
        public Builder(Context context) {
            if (null != context) {
                context = context.getApplicationContext();
            }

            // Defaults: debug off, orientation 0, excess off, pop logo style and position 1, and
            // both sm and check enabled. gameKey stays null and compatNotch false.
            this.debugEnabled = false;
            this.orientation = 0;
            this.supportExcess = false;
            this.popLogoStyle = 1;
            this.popWinPosition = 1;
            this.smEnable = true;
            this.checkEnable = true;
        }

        /**
         * Set whether the content is drawn compatible with the display notch.
         *
         * @param compatNotch {@code true} or {@code false}
         */
        public void setCompatNotch(boolean compatNotch) {
            this.compatNotch = compatNotch;
        }

        /**
         * Enable the DEBUG log.
         *
         * @param debugEnabled {@code true} or {@code false}
         */
        public void setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
        }

        /**
         * Specify the game key.
         *
         * @param gameKey The game key.
         */
        public void setGameKey(String gameKey) {
            this.gameKey = gameKey;
        }

        /**
         * Set the orientation; only landscape, portrait, sensor landscape and
         * sensor portrait are accepted.
         *
         * @param orientation The activity running orientation.
         */
        public void setOrientation(int orientation) {
            // Only these four constants are accepted. Any other value is ignored and the previous
            // one is kept, e.g. SCREEN_ORIENTATION_UNSPECIFIED leaves the default 0 in place.
            boolean valid = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (valid) {
                this.orientation = orientation;
            }
        }

        /**
         * Turn the support excess flag on.
         */
        public void setSupportExcess() {
            // One-way: the builder has no setter that clears this flag again.
            this.supportExcess = true;
        }

        /**
         * Select the large pop logo style.
         */
        public void setPopLogoStyleLarge() {
            // The only style setter; it moves the default 1 to 2, and nothing here sets 3 or 0.
            this.popLogoStyle = 2;
        }

        /**
         * Set the pop window position to the default one.
         */
        public void setPopWinPosition() {
            // Sets 1, the same as the default, so on a fresh builder this changes nothing.
            this.popWinPosition = 1;
        }

    }

}
