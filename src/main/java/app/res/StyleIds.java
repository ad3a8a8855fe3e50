/*
 * Holds the integer ids of style resources as static final int fields. Most carry a literal and
 * are compile-time constants inlined into their readers; a handful are blank finals assigned in
 * the static initializer and read from this class at run time. Most values lie in a run starting
 * at 2131755561, with the notification, compat and several wbcf styles lower down. Nothing is
 * instantiated.
 */
package app.res;

/**
 * 样式id的存放仓库
 */
public final class StyleIds {
    public static final int m4399 = 2131755561;
    /**
     * Blank final, set to 2131755562 in the static initializer, one above the literal m4399 at
     * 2131755561.
     */
    public static final int m4399_Anim_Slide;
    public static final int m4399_Dialog_Title = 2131755563;
    public static final int m4399_Nav_Icon = 2131755564;
    public static final int m4399_Nav_Icon_Close = 2131755565;
    public static final int m4399_Nav_Icon_Tool = 2131755566;
    public static final int m4399_Nav_Text_Tool = 2131755567;
    public static final int m4399_Nav_Title = 2131755568;
    /**
     * Assigned out of declaration order: the user center dialog animation gets 2131755569 and the
     * clip success one 2131755570.
     */
    public static final int m4399_Operate_Anim_Record_ClipSuccess;
    public static final int m4399_Operate_Anim_New_UserCenterDialog;
    public static final int m4399_Operate_Anti_NameAuth_Edit = 2131755571;
    public static final int m4399_Operate_Orientation_Adaptive = 2131755572;
    public static final int m4399_Operate_Pay_Order_Label_Primary = 2131755573;
    public static final int m4399_Operate_Pay_Order_Label_Secondary = 2131755574;
    public static final int m4399_Operate_Pay_Status_Bottom = 2131755575;
    public static final int m4399_Operate_Pay_Status_Desc = 2131755576;
    /**
     * The eight blank finals from here on take 2131755577 through 2131755584 in the static
     * initializer, following the literal 2131755576 just above.
     */
    public static final int m4399_Operate_Pay_PelnoTo_Theme;
    public static final int m4399_Operate_Pay_PelnoTo_Translucent_Theme;
    public static final int m4399_Operate_Theme_Activity_Translucent;
    public static final int m4399_Operate_Theme_Dialog_Content_Translucent;
    public static final int m4399_Operate_Theme_Dialog_Fullscreen;
    public static final int m4399_Operate_Theme_Dialog_Translucent_ClipSuccess;
    public static final int m4399_Operate_UserCenterDialog_Theme;
    public static final int m4399_Operate_PelnoTo_Theme;
    public static final int m4399_Pay_Body = 2131755585;
    public static final int m4399_Pay_Card_Commodity = 2131755586;
    public static final int m4399_Pay_Card_Editor = 2131755587;
    public static final int m4399_Pay_Card_SubTitle = 2131755588;
    public static final int m4399_Pay_Channel_Container = 2131755589;
    public static final int m4399_Pay_Handy_Money_Table = 2131755590;
    public static final int m4399_Pay_Label = 2131755591;
    public static final int m4399_Pay_Label_Card = 2131755592;
    public static final int m4399_Pay_Label_Value = 2131755593;
    public static final int m4399_Pay_Page = 2131755594;
    public static final int m4399_Pay_Panel = 2131755595;
    public static final int m4399_ScrollBar = 2131755596;

    /**
     * 字体样式
     */
    public static final int m4399_Text_H1 = 2131755597;
    public static final int m4399_Text_H2 = 2131755598;
    public static final int m4399_Text_H3 = 2131755599;
    public static final int m4399_Text_H4 = 2131755600;
    public static final int m4399_Text_Prompt = 2131755601;
    /**
     * Set to 2131755602, between Text_Prompt at 2131755601 and UserCenter_Entry at 2131755603.
     */
    public static final int m4399_Theme_Dialog_Base;
    public static final int m4399_UserCenter_Entry = 2131755603;
    public static final int m4399PerfectLine = 2131755605;
    public static final int m4399_sms_verify_editor = 2131755606;
    /**
     * Set to 2131755604, filling the gap between UserCenter_Entry and m4399PerfectLine at
     * 2131755605.
     */
    public static final int m4399AnimBanner;
    /**
     * Set to 2131755560, one below m4399.
     */
    public static final int ct_account_dialog_theme;
    /**
     * This literal and those below lie outside the run that starts at 2131755561, for example
     * 2131755340 here and 2131755206 for CtAuthDialog.
     */
    public static final int TextAppearance_Compat_Notification = 2131755340;
    public static final int TextAppearance_Compat_Notification_Info = 2131755341;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755342;
    public static final int TextAppearance_Compat_Notification_Time = 2131755343;
    public static final int TextAppearance_Compat_Notification_Title = 2131755344;
    public static final int Widget_Compat_NotificationActionText = 2131755512;
    public static final int Widget_Compat_NotificationActionContainer = 2131755511;
    public static final int Widget_Support_CoordinatorLayout = 2131755559;
    public static final int CtAuthDialog = 2131755206;
    /**
     * white_text_16sp
     */
    public static final int wbcf_white_text_16sp_style = 2131755613;
    public static final int WbcfAlertButton = 2131755438;
    public static final int wbcfFaceProtocolThemeBlack = 2131755607;
    public static final int wbcfFaceProtocolThemeCustom = 2131755608;
    public static final int wbcfFaceProtocolThemeWhite = 2131755609;
    public static final int wbcfFaceThemeBlack = 2131755610;
    public static final int wbcfFaceThemeCustom = 2131755611;
    public static final int wbcfFaceThemeWhite = 2131755612;

    /**
     * Private and empty, so no instances are made; the fields are read statically.
     */
    private StyleIds() {
    }

    static {
        // Runs once at class initialization, which a read of any of these blank finals triggers;
        // each must be assigned exactly once here or compilation fails.
        m4399_Anim_Slide = 2131755562;
        m4399_Operate_Anim_New_UserCenterDialog = 2131755569;
        m4399_Operate_Anim_Record_ClipSuccess = 2131755570;
        m4399_Operate_Pay_PelnoTo_Theme = 2131755577;
        m4399_Operate_Pay_PelnoTo_Translucent_Theme = 2131755578;
        m4399_Operate_Theme_Activity_Translucent = 2131755579;
        m4399_Operate_Theme_Dialog_Content_Translucent = 2131755580;
        m4399_Operate_Theme_Dialog_Fullscreen = 2131755581;
        m4399_Operate_Theme_Dialog_Translucent_ClipSuccess = 2131755582;
        m4399_Operate_UserCenterDialog_Theme = 2131755583;
        m4399_Operate_PelnoTo_Theme = 2131755584;
        m4399_Theme_Dialog_Base = 2131755602;
        m4399AnimBanner = 2131755604;
        ct_account_dialog_theme = 2131755560;
    }
}
