/*
 * Holds animation resource identifiers as compile-time int constants. Callers refer to these names
 * instead of repeating the raw numbers.
 */
package app.res;

/**
 * Animation resource identifiers.
 */
public final class AnimRes {
    /**
     * Private so the class is never instantiated; only its static constants are used.
     */
    private AnimRes() {
    }

    public static final int ct_account_rotate_anim_iv = 2130771980;
    public static final int m4399_ope_banner_enter = 2130771987;
    public static final int m4399_ope_banner_exit = 2130771988;
    public static final int m4399_ope_dialog_slide_in_bottom = 2130771989;
    public static final int m4399_ope_dialog_slide_out_bottom = 2130771990;
    public static final int m4399_ope_record_slide_in_top = 2130771991;
    public static final int m4399_ope_record_slide_out_top = 2130771992;
    public static final int m4399_ope_rotate_refresh = 2130771993;
    public static final int m4399_ope_support_slide_in_left = 2130771994;
    public static final int m4399_ope_support_slide_in_right = 2130771995;
    public static final int m4399_ope_support_slide_out_left = 2130771996;
    public static final int m4399_ope_support_slide_out_right = 2130771997;
    public static final int umcsdk_anim_loading = 2130771998;

}
