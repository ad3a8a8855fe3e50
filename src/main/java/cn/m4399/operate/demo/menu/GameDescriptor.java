/*
 * Holds one game's key, type and display type name, loads the saved one from DemoSettings, and
 * picks the demo fragment that matches the type. lookupTypeName resolves the display name by index
 * across two parallel string arrays, the same arrays GamePreference shows in its spinner.
 */
package cn.m4399.operate.demo.menu;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.m4399.operate.demo.OnlineDemoFragment;
import cn.m4399.operate.demo.flavor.AdDemoFragment;
import cn.m4399.operate.demo.flavor.EaDemoFragment;
import cn.m4399.operate.demo.flavor.PadVerifyDemoFragment;
import cn.m4399.operate.demo.flavor.SingleDemoFragment;
import cn.m4399.operate.demo.service.cloud.CloudGameCouponFragment;
import cn.m4399.operate.demo.support.AbsDemoFragment;

/**
 * A POJO, describes one game.
 */
public final class GameDescriptor {
    /**
     * Public and mutable so GamePreference and its listeners can fill one draft instance in place.
     */
    public CharSequence key;
    public CharSequence type;
    public String typeName;

    public GameDescriptor() {
    }

    private GameDescriptor(String key, String type, String typeName) {
        this.key = key;
        this.type = type;
        this.typeName = typeName;
    }

    /**
     * Loads the saved descriptor.
     *
     * @return the saved descriptor.
     */
    public static GameDescriptor load() {
        String gameMode = DemoSettings.getSavedType();
        return new GameDescriptor(DemoSettings.getSavedKey(),
                gameMode,
                lookupTypeName(gameMode)
        );
    }

    /**
     * Walks the saved-value array and returns the display name at the same index; a match at index
     * 2 returns names[2]. Returns null when no entry matches or before DemoSettings.init. The
     * names array must be at least as long as the saved-value array.
     */
    public static String lookupTypeName(String gameMode) {
        Context context = DemoSettings.appContext;
        if (context == null) {
            return null;
        }

        String result = null;
        Resources resources = context.getResources();
        String[] names = resources.getStringArray(2130903046);
        String[] namesInSaved = resources.getStringArray(2130903047);
        for (int i = 0; i < namesInSaved.length; i++) {
            if (TextUtils.equals(namesInSaved[i], gameMode)) {
                result = names[i];
                break;
            }
        }
        return result;
    }

    /**
     * type must be a non-null String, because the switch casts it and switching on a null String
     * throws NullPointerException; unknown types get the same choice as "online", decided by
     * isFlagA.
     */
    public final AbsDemoFragment createFragment() {
        switch ((String) type) {
            case "online":
                return DemoSettings.isFlagA() ? new CloudGameCouponFragment()
                        : new OnlineDemoFragment();
            case "single":
                return new SingleDemoFragment();
            case "ad":
                return new AdDemoFragment();
            case "ea":
                return new EaDemoFragment();
            case "pad":
                return new PadVerifyDemoFragment();
            default:
                return DemoSettings.isFlagA() ? new CloudGameCouponFragment()
                        : new OnlineDemoFragment();
        }
    }

    @Override
    public String toString() {
        // Creates a new fragment on each call just to report its class name.
        return "GameDescriptor{" +
                "key=" + key +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", demo='" + createFragment().getClass().getName() + '\'' +
                '}';
    }
}
