/*
 * Lists named int constants, one per dimension entry, that other code uses as identifiers rather
 * than as sizes. Every value has the high half 0x7f07, so none can equal a ColorRes value, whose
 * high half is 0x7f06. Within the class, the low half rises strictly as the names go in ASCII
 * order, which keeps every value unique. There are no methods, no state and no call order, and
 * each field is a compile-time constant.
 */
package app.res;

/**
 * Because the class is final and has only a private constructor, it serves purely as a namespace
 * for its static fields.
 */
public final class DimenRes {
    /**
     * The private constructor takes the place of the implicit public one, so access is only
     * through static fields such as DimenRes.m4399_font_12.
     */
    private DimenRes() {
    }

    /**
     * Under Java's rules each field is a constant variable: its number is inlined at every use
     * site and may serve as a case label. A changed value therefore reaches other classes only
     * once they are recompiled.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07004e;
    public static final int compat_button_inset_vertical_material = 0x7f07004f;
    public static final int compat_button_padding_horizontal_material = 0x7f070050;
    public static final int compat_button_padding_vertical_material = 0x7f070051;
    public static final int compat_control_corner_material = 0x7f070052;
    public static final int compat_notification_large_icon_max_height = 0x7f070053;
    public static final int compat_notification_large_icon_max_width = 0x7f070054;
    /**
     * The ct_ entries follow the compat_ entries because 'o' (0x6f) sorts before 't' (0x74) in the
     * second position. Their values continue the gapless run 0x7f07004e through 0x7f070059.
     */
    public static final int ct_activity_title_height = 0x7f070055;
    public static final int ct_app_logon_size = 0x7f070056;
    public static final int ct_app_logon_y_offset = 0x7f070057;
    public static final int ct_margin_login_btn_container = 0x7f070058;
    public static final int ct_margin_top_app_logo = 0x7f070059;
    /**
     * Here 0x7f070059 is followed by 0x7f070097, so values in this class are not consecutive and
     * cannot be counted or walked by adding one from the first.
     */
    public static final int m4399_activity_spacing_h = 0x7f070097;
    public static final int m4399_activity_spacing_v = 0x7f070098;
    public static final int m4399_activity_title_text_size = 0x7f070099;
    public static final int m4399_dialog_action_btn_height = 0x7f07009a;
    public static final int m4399_dialog_finite_actions_mt = 0x7f07009b;
    public static final int m4399_dialog_finite_content_mt = 0x7f07009c;
    public static final int m4399_dialog_finite_height = 0x7f07009d;
    public static final int m4399_dialog_finite_title_mt = 0x7f07009e;
    public static final int m4399_dialog_max_content_height = 0x7f07009f;
    public static final int m4399_dialog_radius = 0x7f0700a0;
    public static final int m4399_dialog_spacing_h = 0x7f0700a1;
    public static final int m4399_dialog_spacing_v = 0x7f0700a2;
    /**
     * The number in a name like width_304 is part of the name only. The field holds 0x7f0700a3, an
     * identifier, not a width of 304.
     */
    public static final int m4399_dialog_width_304 = 0x7f0700a3;
    public static final int m4399_dialog_width_large = 0x7f0700a4;
    public static final int m4399_dialog_width_medium = 0x7f0700a5;
    public static final int m4399_dialog_width_normal = 0x7f0700a6;
    /**
     * In the same way, m4399_font_12 holds 0x7f0700a7, not 12; code that needs the size itself has
     * to look it up through this identifier.
     */
    public static final int m4399_font_12 = 0x7f0700a7;
    public static final int m4399_font_14 = 0x7f0700a8;
    public static final int m4399_font_16 = 0x7f0700a9;
    public static final int m4399_nav_height = 0x7f0700aa;
    public static final int m4399_nav_height_uc = 0x7f0700ab;
    public static final int m4399_nav_icon_margin_left = 0x7f0700ac;
    public static final int m4399_nav_icon_padding = 0x7f0700ad;
    /**
     * The order stays character by character inside the long m4399_ope_ run, so aga_auth comes
     * before aga_dialog and aga_guest_auth_w_land before aga_guest_auth_w_port.
     */
    public static final int m4399_ope_aga_auth_dialog_height = 0x7f0700ae;
    public static final int m4399_ope_aga_dialog_height = 0x7f0700af;
    public static final int m4399_ope_aga_guest_auth_w_land = 0x7f0700b0;
    public static final int m4399_ope_aga_guest_auth_w_port = 0x7f0700b1;
    public static final int m4399_ope_banner_margin_left = 0x7f0700b2;
    public static final int m4399_ope_banner_width = 0x7f0700b3;
    public static final int m4399_ope_dialog_radius = 0x7f0700b4;
    public static final int m4399_ope_dialog_width_304 = 0x7f0700b5;
    public static final int m4399_ope_dialog_width_404 = 0x7f0700b6;
    public static final int m4399_ope_dialog_width_big = 0x7f0700b7;
    public static final int m4399_ope_game_protocol_dialog_scroll_height = 0x7f0700b8;
    public static final int m4399_ope_login_banner_width = 0x7f0700b9;
    public static final int m4399_ope_maintain_dialog_height = 0x7f0700ba;
    public static final int m4399_ope_notice_dialog_scroll_height = 0x7f0700bb;
    public static final int m4399_ope_pay_btn_h = 0x7f0700bc;
    public static final int m4399_ope_pay_card_editor_h = 0x7f0700bd;
    public static final int m4399_ope_pay_card_horizontal_spacing = 0x7f0700be;
    public static final int m4399_ope_pay_card_money_horizontal_spacing = 0x7f0700bf;
    public static final int m4399_ope_pay_card_width = 0x7f0700c0;
    public static final int m4399_ope_pay_channel_chip_height = 0x7f0700c1;
    public static final int m4399_ope_pay_channel_selector_height = 0x7f0700c2;
    public static final int m4399_ope_pay_complex_activities_padding_top = 0x7f0700c3;
    public static final int m4399_ope_pay_complex_coupon_padding = 0x7f0700c4;
    public static final int m4399_ope_pay_complex_coupon_padding_bottom = 0x7f0700c5;
    public static final int m4399_ope_pay_complex_coupon_padding_top = 0x7f0700c6;
    public static final int m4399_ope_pay_container_px = 0x7f0700c7;
    public static final int m4399_ope_pay_container_py = 0x7f0700c8;
    public static final int m4399_ope_pay_history_item_height = 0x7f0700c9;
    /**
     * The short names pay_mx and pay_my sort after pay_history_item_height because 'm' follows
     * 'h', regardless of length. Their values 0x7f0700ca and 0x7f0700cb keep the rise.
     */
    public static final int m4399_ope_pay_mx = 0x7f0700ca;
    public static final int m4399_ope_pay_my = 0x7f0700cb;
    public static final int m4399_ope_pay_page_mx = 0x7f0700cc;
    public static final int m4399_ope_pay_retain_scroll_max = 0x7f0700cd;
    public static final int m4399_ope_pay_spacing_v = 0x7f0700ce;
    public static final int m4399_ope_pay_spacing_v_half = 0x7f0700cf;
    public static final int m4399_ope_pay_success_margin = 0x7f0700d0;
    public static final int m4399_ope_pay_success_status_left = 0x7f0700d1;
    public static final int m4399_ope_pay_vip_card_margin_top = 0x7f0700d2;
    public static final int m4399_ope_pay_vip_card_py = 0x7f0700d3;
    public static final int m4399_ope_quick_auth_left_padding = 0x7f0700d4;
    public static final int m4399_ope_quick_auth_margin_right = 0x7f0700d5;
    public static final int m4399_ope_quit_dialog_width = 0x7f0700d6;
    public static final int m4399_ope_quit_item_padding = 0x7f0700d7;
    public static final int m4399_ope_quit_title_padding = 0x7f0700d8;
    public static final int m4399_ope_record_dialog_width_big_elevation = 0x7f0700d9;
    public static final int m4399_ope_share_height = 0x7f0700da;
    public static final int m4399_ope_share_width = 0x7f0700db;
    public static final int m4399_ope_upgrade_dialog_bottom_text_size = 0x7f0700dc;
    public static final int m4399_ope_verify_border_line_dimen = 0x7f0700dd;
    public static final int m4399_ope_verify_code_btn_height_dimen = 0x7f0700de;
    public static final int m4399_ope_verify_code_btn_width_dimen = 0x7f0700df;
    public static final int m4399_ope_verify_sms_height_dimen = 0x7f0700e0;
    public static final int m4399_ope_verify_sms_spacing_h = 0x7f0700e1;
    public static final int m4399_ope_video_edit_view_slider_button_width = 0x7f0700e2;
    /**
     * Every m4399_operate_ name sorts after every m4399_ope_ name, because after the shared "ope"
     * the underscore (0x5f) comes before 'r' (0x72).
     */
    public static final int m4399_operate_dialog_max_content_height = 0x7f0700e3;
    public static final int m4399_operate_dialog_max_height = 0x7f0700e4;
    public static final int m4399_operate_notice_dialog_max_height = 0x7f0700e5;
    public static final int m4399_operate_vip_max_height = 0x7f0700e6;
    public static final int m4399_operate_vip_new_dialog_width = 0x7f0700e7;
    public static final int m4399_operate_vip_upgrade_dialog_width = 0x7f0700e8;
    public static final int m4399_pad_dialog_width_big = 0x7f0700e9;
    public static final int m4399_radius_btn = 0x7f0700ea;
    public static final int m4399_record_menu_entrance_bottom = 0x7f0700eb;
    public static final int m4399_record_menu_entrance_top = 0x7f0700ec;
    public static final int m4399_record_setting_dialog_duration_margin = 0x7f0700ed;
    public static final int m4399_record_setting_dialog_duration_spacing = 0x7f0700ee;
    public static final int m4399_record_setting_dialog_duration_width = 0x7f0700ef;
    public static final int m4399_record_setting_dialog_entrance_item = 0x7f0700f0;
    public static final int m4399_record_setting_dialog_height = 0x7f0700f1;
    public static final int m4399_record_sus_bubble_margin = 0x7f0700f2;
    /**
     * The spacing entries are ordered as text, not as numbers: 12, 14, 16, 18, 20, 25, then 8,
     * since '8' sorts after '2'. Their values 0x7f0700f3 through 0x7f0700f9 follow that order, so
     * spacing_8 has the largest value of the group.
     */
    public static final int m4399_spacing_12 = 0x7f0700f3;
    public static final int m4399_spacing_14 = 0x7f0700f4;
    public static final int m4399_spacing_16 = 0x7f0700f5;
    public static final int m4399_spacing_18 = 0x7f0700f6;
    public static final int m4399_spacing_20 = 0x7f0700f7;
    public static final int m4399_spacing_25 = 0x7f0700f8;
    public static final int m4399_spacing_8 = 0x7f0700f9;
    public static final int m4399_uc_setting_spacing_h = 0x7f0700fa;
    /**
     * A gap from 0x7f0700fa to 0x7f07012b separates the m4399_ entries from the notification_ run,
     * which has no gaps up to 0x7f070139, 15 entries.
     */
    public static final int notification_action_icon_size = 0x7f07012b;
    public static final int notification_action_text_size = 0x7f07012c;
    public static final int notification_big_circle_margin = 0x7f07012d;
    public static final int notification_content_margin_start = 0x7f07012e;
    public static final int notification_large_icon_height = 0x7f07012f;
    public static final int notification_large_icon_width = 0x7f070130;
    public static final int notification_main_column_padding_top = 0x7f070131;
    public static final int notification_media_narrow_margin = 0x7f070132;
    public static final int notification_right_icon_size = 0x7f070133;
    public static final int notification_right_side_padding_top = 0x7f070134;
    public static final int notification_small_icon_background_padding = 0x7f070135;
    public static final int notification_small_icon_size_as_large = 0x7f070136;
    public static final int notification_subtext_size = 0x7f070137;
    public static final int notification_top_pad = 0x7f070138;
    /**
     * top_pad sorts before top_pad_large_text because a name that is a prefix of another comes
     * first.
     */
    public static final int notification_top_pad_large_text = 0x7f070139;
    /**
     * A further gap runs from 0x7f070139 to 0x7f070148. From here to the end the values have no
     * gaps up to 0x7f070167, 32 entries.
     */
    public static final int umcsdk_btn_height = 0x7f070148;
    public static final int umcsdk_capaids_margin = 0x7f070149;
    public static final int umcsdk_dimen_eight = 0x7f07014a;
    public static final int umcsdk_dimen_fifteen = 0x7f07014b;
    public static final int umcsdk_dimen_ten = 0x7f07014c;
    public static final int umcsdk_dimen_twenty = 0x7f07014d;
    /**
     * The font entries spell their numbers in words and are ordered by those words, so eighteen
     * comes before eleven and ten before thirteen. Their values run from 0x7f07014e to 0x7f070155
     * in that order.
     */
    public static final int umcsdk_font_eighteen = 0x7f07014e;
    public static final int umcsdk_font_eleven = 0x7f07014f;
    public static final int umcsdk_font_fourteen = 0x7f070150;
    public static final int umcsdk_font_seventeen = 0x7f070151;
    public static final int umcsdk_font_sixteen = 0x7f070152;
    public static final int umcsdk_font_ten = 0x7f070153;
    public static final int umcsdk_font_thirteen = 0x7f070154;
    public static final int umcsdk_font_twenteen = 0x7f070155;
    public static final int umcsdk_loginbtn_left = 0x7f070156;
    public static final int umcsdk_loginbtn_margin = 0x7f070157;
    public static final int umcsdk_min_width = 0x7f070158;
    public static final int umcsdk_mobilelogo_margin = 0x7f070159;
    public static final int umcsdk_padding_account = 0x7f07015a;
    public static final int umcsdk_padding_container = 0x7f07015b;
    public static final int umcsdk_server_checkbox_size = 0x7f07015c;
    public static final int umcsdk_server_clause_margin = 0x7f07015d;
    public static final int umcsdk_smscode_login_margin = 0x7f07015e;
    public static final int umcsdk_smscode_margin = 0x7f07015f;
    public static final int umcsdk_title_height = 0x7f070160;
    public static final int umcsdk_version_margin = 0x7f070161;
    /**
     * These wbcf_ entries share a prefix with the wbcf_ fields in ColorRes, yet the two sets never
     * collide: those values begin 0x7f06 and these begin 0x7f07.
     */
    public static final int wbcf_protocol_bottom_text_margin = 0x7f070162;
    public static final int wbcf_protocol_text_b_size = 0x7f070163;
    public static final int wbcf_protocol_title_size = 0x7f070164;
    public static final int wbcf_protocol_txt_size = 0x7f070165;
    public static final int wbcf_size1 = 0x7f070166;
    /**
     * As the last entry, 0x7f070167 is the highest value in the class, and the strict line-by-line
     * rise holds from the first field down to this one.
     */
    public static final int wbcf_size2 = 0x7f070167;

}
