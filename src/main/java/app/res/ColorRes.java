/*
 * Holds a table of named int constants, one per color entry, for other code to pass around as
 * identifiers instead of literal numbers. Every value shares the high half 0x7f06, and the low
 * half rises strictly from line to line as the names run in ASCII order. As a result, each name
 * maps to exactly one value and no two names share one. Nothing is computed at run time, and there
 * is no state, no method and no order of calls to respect.
 */
package app.res;

/**
 * Because the class is final and its only constructor is private, it can be neither subclassed nor
 * instantiated from outside, so its members are reached only as ColorRes.name.
 */
public final class ColorRes {
    /**
     * This empty private constructor replaces the public default one the compiler would otherwise
     * add, so new ColorRes() does not compile outside this class.
     */
    private ColorRes() {
    }

    /**
     * Each field is static final int and set from a literal, which makes it a compile-time
     * constant: callers get the number copied into their own class files and may use it as a
     * switch case label. A value changed here reaches callers only after they are recompiled too.
     */
    public static final int ct_account_color_label_privacy = 0x7f06002a;
    public static final int ct_account_other_text_selector = 0x7f06002b;
    /**
     * The values are not contiguous: after 0x7f06002b the next one is 0x7f060048. Code must not
     * step through the table by adding one, or work out the count from the first and last value.
     */
    public static final int m4399_color_accent = 0x7f060048;
    public static final int m4399_color_accent_dark = 0x7f060049;
    public static final int m4399_color_line = 0x7f06004a;
    public static final int m4399_color_primary = 0x7f06004b;
    public static final int m4399_color_primary_dark = 0x7f06004c;
    public static final int m4399_color_progress = 0x7f06004d;
    public static final int m4399_color_ripple_grey = 0x7f06004e;
    public static final int m4399_ope_announcement_dialog_not_tip = 0x7f06004f;
    public static final int m4399_ope_announcement_dialog_scroll_bg = 0x7f060050;
    /**
     * The hex digits in a name like this one belong to the name only. The field holds 0x7f060051,
     * an identifier, so the field itself is not the number its name spells.
     */
    public static final int m4399_ope_color_000000 = 0x7f060051;
    /**
     * Names with eight hex digits keep them as they stand; the field still follows the same rising
     * sequence, 0x7f060052, one past the entry above.
     */
    public static final int m4399_ope_color_1affa92d = 0x7f060052;
    public static final int m4399_ope_color_333333 = 0x7f060053;
    public static final int m4399_ope_color_33ffa92d = 0x7f060054;
    public static final int m4399_ope_color_60000000 = 0x7f060055;
    public static final int m4399_ope_color_666666 = 0x7f060056;
    public static final int m4399_ope_color_888888 = 0x7f060057;
    /**
     * Another gap: the entry above holds 0x7f060057 and this one 0x7f060059, so 0x7f060058 matches
     * no name here. Any mapping from a value back to a name has to allow for a value that matches
     * none.
     */
    public static final int m4399_ope_color_999999 = 0x7f060059;
    public static final int m4399_ope_color_a3000000 = 0x7f06005a;
    public static final int m4399_ope_color_bbbbbb = 0x7f06005b;
    /**
     * Sorting compares whole names by character code, so bg_end comes after bbbbbb and before
     * bg_start, and the numbers follow that order: 0x7f06005b, 0x7f06005c, 0x7f06005d.
     */
    public static final int m4399_ope_color_bg_end = 0x7f06005c;
    public static final int m4399_ope_color_bg_start = 0x7f06005d;
    public static final int m4399_ope_color_bind_skip = 0x7f06005e;
    public static final int m4399_ope_color_c6c6c6 = 0x7f06005f;
    public static final int m4399_ope_color_cccccc = 0x7f060060;
    public static final int m4399_ope_color_de000000 = 0x7f060061;
    public static final int m4399_ope_color_deffffff = 0x7f060062;
    public static final int m4399_ope_color_e5e5e5 = 0x7f060063;
    public static final int m4399_ope_color_eeeeee = 0x7f060064;
    public static final int m4399_ope_color_f1f1f1 = 0x7f060065;
    public static final int m4399_ope_color_f5f5f5 = 0x7f060066;
    public static final int m4399_ope_color_f8f8f8 = 0x7f060067;
    public static final int m4399_ope_color_fab_gc_black = 0x7f060068;
    public static final int m4399_ope_color_ff502e = 0x7f060069;
    public static final int m4399_ope_color_ff5b45 = 0x7f06006a;
    public static final int m4399_ope_color_ff6868 = 0x7f06006b;
    public static final int m4399_ope_color_ffa92d = 0x7f06006c;
    public static final int m4399_ope_color_ffffff = 0x7f06006d;
    public static final int m4399_ope_color_page_bg = 0x7f06006e;
    public static final int m4399_ope_color_primary = 0x7f06006f;
    public static final int m4399_ope_color_primary_dark = 0x7f060070;
    public static final int m4399_ope_coupon_dialog_bg_end = 0x7f060071;
    public static final int m4399_ope_coupon_dialog_bg_start = 0x7f060072;
    public static final int m4399_ope_coupon_dialog_btn_cancel = 0x7f060073;
    public static final int m4399_ope_coupon_dialog_money = 0x7f060074;
    public static final int m4399_ope_coupon_dialog_title = 0x7f060075;
    public static final int m4399_ope_network_error_btn_text_color = 0x7f060076;
    public static final int m4399_ope_pay_money_item_text = 0x7f060077;
    /**
     * Two fields may share the same digits in their names, as ffa92d does here and in
     * m4399_ope_color_ffa92d, yet they hold different values (0x7f060079 and 0x7f06006c), so
     * comparing by value tells them apart.
     */
    public static final int m4399_ope_pay_orange_14ffa92d = 0x7f060078;
    public static final int m4399_ope_pay_orange_ffa92d = 0x7f060079;
    public static final int m4399_ope_pay_red_0dff5b45 = 0x7f06007a;
    public static final int m4399_ope_pay_red_8f4118 = 0x7f06007b;
    public static final int m4399_ope_pay_red_deff5b45 = 0x7f06007c;
    public static final int m4399_ope_pay_red_ff6060 = 0x7f06007d;
    public static final int m4399_ope_pay_status_failed_color = 0x7f06007e;
    public static final int m4399_ope_pay_status_processing_color = 0x7f06007f;
    public static final int m4399_ope_perfect_line = 0x7f060080;
    public static final int m4399_ope_quit_color_fe5136 = 0x7f060081;
    public static final int m4399_ope_record_rect_bg = 0x7f060082;
    public static final int m4399_ope_verify_sms_code_disable_color = 0x7f060083;
    public static final int m4399_ope_video_edit_bg = 0x7f060084;
    public static final int m4399_ope_video_edit_tips_bg = 0x7f060085;
    public static final int m4399_pad_color_black_de000000 = 0x7f060086;
    public static final int m4399_pad_color_gray_40000000 = 0x7f060087;
    public static final int m4399_pad_color_red_ff5746 = 0x7f060088;
    public static final int m4399_pad_color_white_dedede = 0x7f060089;
    public static final int m4399_pad_selector_btn_text_color = 0x7f06008a;
    public static final int m4399_rec_color_blue_33bdfc = 0x7f06008b;
    public static final int m4399_rec_color_disabled = 0x7f06008c;
    public static final int m4399_record_duration_item_text = 0x7f06008d;
    /**
     * The step from 0x7f06008d to 0x7f0600b4 is the largest jump in this table. The entries after
     * it keep the same strict rise.
     */
    public static final int notification_action_color_filter = 0x7f0600b4;
    public static final int notification_icon_bg_color = 0x7f0600b5;
    public static final int primary_text_default_material_dark = 0x7f0600bb;
    public static final int ripple_material_light = 0x7f0600c0;
    public static final int secondary_text_default_material_dark = 0x7f0600c1;
    public static final int secondary_text_default_material_light = 0x7f0600c2;
    /**
     * From here to the end every name starts with wbcf_, and the values run without a gap from
     * 0x7f0600cd to 0x7f060107, which is 59 entries.
     */
    public static final int wbcf_black = 0x7f0600cd;
    public static final int wbcf_black_text = 0x7f0600ce;
    public static final int wbcf_button_color_press = 0x7f0600cf;
    public static final int wbcf_custom_auth_back_tint = 0x7f0600d0;
    public static final int wbcf_custom_auth_bg = 0x7f0600d1;
    public static final int wbcf_custom_auth_btn_checked_bg = 0x7f0600d2;
    public static final int wbcf_custom_auth_btn_text_checked = 0x7f0600d3;
    public static final int wbcf_custom_auth_btn_text_unchecked = 0x7f0600d4;
    public static final int wbcf_custom_auth_btn_unchecked_bg = 0x7f0600d5;
    public static final int wbcf_custom_auth_detail_bg = 0x7f0600d6;
    public static final int wbcf_custom_auth_detail_text = 0x7f0600d7;
    public static final int wbcf_custom_auth_name_text = 0x7f0600d8;
    public static final int wbcf_custom_auth_text = 0x7f0600d9;
    public static final int wbcf_custom_auth_title = 0x7f0600da;
    public static final int wbcf_custom_auth_title_bar = 0x7f0600db;
    public static final int wbcf_custom_border = 0x7f0600dc;
    public static final int wbcf_custom_border_error = 0x7f0600dd;
    public static final int wbcf_custom_cancel_btn_bg = 0x7f0600de;
    public static final int wbcf_custom_customer_tip_text = 0x7f0600df;
    public static final int wbcf_custom_dialog_bg = 0x7f0600e0;
    public static final int wbcf_custom_dialog_left_text = 0x7f0600e1;
    public static final int wbcf_custom_dialog_right_text = 0x7f0600e2;
    public static final int wbcf_custom_dialog_text = 0x7f0600e3;
    public static final int wbcf_custom_dialog_title_text = 0x7f0600e4;
    public static final int wbcf_custom_initial_border = 0x7f0600e5;
    public static final int wbcf_custom_long_tip_bg = 0x7f0600e6;
    public static final int wbcf_custom_long_tip_text = 0x7f0600e7;
    public static final int wbcf_custom_result_bg = 0x7f0600e8;
    public static final int wbcf_custom_result_quit_btn_text = 0x7f0600e9;
    public static final int wbcf_custom_result_reason_text = 0x7f0600ea;
    public static final int wbcf_custom_result_title = 0x7f0600eb;
    public static final int wbcf_custom_tips_text = 0x7f0600ec;
    public static final int wbcf_custom_tips_text_error = 0x7f0600ed;
    public static final int wbcf_custom_verify_back_tint = 0x7f0600ee;
    public static final int wbcf_custom_verify_bg = 0x7f0600ef;
    public static final int wbcf_custom_yes_btn_bg = 0x7f0600f0;
    public static final int wbcf_customer_long_tip_bg_black = 0x7f0600f1;
    public static final int wbcf_customer_long_tip_bg_white = 0x7f0600f2;
    public static final int wbcf_customer_tip_text = 0x7f0600f3;
    public static final int wbcf_customer_tip_white = 0x7f0600f4;
    public static final int wbcf_gray_gap = 0x7f0600f5;
    public static final int wbcf_guide_black_bg = 0x7f0600f6;
    public static final int wbcf_guide_text = 0x7f0600f7;
    public static final int wbcf_guide_text_black = 0x7f0600f8;
    public static final int wbcf_guide_text_title = 0x7f0600f9;
    public static final int wbcf_initial_border = 0x7f0600fa;
    public static final int wbcf_light_tint_color = 0x7f0600fb;
    public static final int wbcf_permission_tip_bg = 0x7f0600fc;
    public static final int wbcf_protocol_bg_blue = 0x7f0600fd;
    public static final int wbcf_protocol_bg_blue_white = 0x7f0600fe;
    public static final int wbcf_protocol_title_text_blue = 0x7f0600ff;
    public static final int wbcf_protocol_title_text_blue_white = 0x7f060100;
    public static final int wbcf_protocol_unchecked = 0x7f060101;
    public static final int wbcf_red = 0x7f060102;
    public static final int wbcf_red_white = 0x7f060103;
    public static final int wbcf_sdk_base_blue = 0x7f060104;
    public static final int wbcf_sdk_light_blue = 0x7f060105;
    public static final int wbcf_translucent_background = 0x7f060106;
    /**
     * As the last entry, 0x7f060107 is the highest value in the class. A name sorting after this
     * one would need a higher number to keep the rising order.
     */
    public static final int wbcf_white = 0x7f060107;

}
