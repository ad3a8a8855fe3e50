/*
 * Holds a flat table of named int identifiers, one public static final field per drawable name,
 * and every value shares the upper half 0x7f08 while differing only in its low 16 bits. Callers
 * read the fields directly, because the class has no behaviour and cannot be instantiated. Most
 * fields are compile-time constants set inline, and callers get them copied in at compile time. A
 * second group is declared blank and filled by the static initializer, so callers read those
 * values from this class at run time. The two groups interleave into one strictly ascending run of
 * distinct values.
 */
package app.res;

/**
 * Being final with only a private constructor, the class works purely as a namespace of static
 * ints: nothing can subclass it or create an instance, and all access goes through the field
 * names.
 */
public final class DrawableIds {
    /**
     * Values in this block rise strictly in declaration order from 0x7f08005c. The step from
     * 0x7f080063 (brand_logo) to 0x7f080065 (dialog_cancel_selector) skips 0x7f080064, which is
     * held by ct_account_default_app_logo in the static initializer, so a new number has to be
     * checked against both blocks before use.
     */
    public static final int ct_account_auth_login_btn_selector = 0x7f08005c;
    public static final int ct_account_auth_privacy_checkbox = 0x7f08005d;
    public static final int ct_account_auth_privacy_checked = 0x7f08005e;
    public static final int ct_account_auth_privacy_uncheck = 0x7f08005f;
    public static final int ct_account_auth_return_normal = 0x7f080060;
    public static final int ct_account_auth_return_press = 0x7f080061;
    /**
     * The three return_* entries take the consecutive values 0x7f080060, 0x7f080061 and
     * 0x7f080062. Being constant variables, they are inlined into every class that reads them, so
     * renumbering one only takes effect in callers once they are recompiled too.
     */
    public static final int ct_account_auth_return_selector = 0x7f080062;
    public static final int ct_account_brand_logo = 0x7f080063;
    public static final int ct_account_dialog_cancel_selector = 0x7f080065;
    public static final int ct_account_dialog_confirm_selector = 0x7f080066;
    public static final int ct_account_dialog_conner_bg = 0x7f080067;
    /**
     * 0x7f080069 follows 0x7f080067 because 0x7f080068 is assigned to
     * ct_account_login_loading_icon in the static block. No number may be given to two fields
     * across the two blocks.
     */
    public static final int ct_account_logo_circle_shade = 0x7f080069;
    public static final int ct_account_progressbar_gradient = 0x7f08006a;
    /**
     * The sequence jumps from 0x7f08006a to 0x7f08008c here, and neither block uses a value in
     * between. Code must not treat these identifiers as contiguous or derive one from another by
     * adding an offset.
     */
    public static final int m4399_ea_activation_9patch_paste_bg = 0x7f08008c;
    public static final int m4399_ea_activation_dialog_confirm_bg = 0x7f08008d;
    public static final int m4399_ea_activation_dialog_get_cdk_bg = 0x7f08008e;
    public static final int m4399_ea_activation_shape_input_bg = 0x7f08008f;
    public static final int m4399_ea_ic_activation_more = 0x7f080090;
    public static final int m4399_mobile_account_default_app_logo = 0x7f080091;
    public static final int m4399_ope_aga_selector_btn_bg = 0x7f080092;
    public static final int m4399_ope_aga_selector_btn_text = 0x7f080093;
    public static final int m4399_ope_aga_visitor_auth_tips = 0x7f080094;
    public static final int m4399_ope_announcement_rec_ic_select = 0x7f080095;
    public static final int m4399_ope_announcement_rec_ic_selected = 0x7f080096;
    public static final int m4399_ope_anti_change_account = 0x7f080097;
    public static final int m4399_ope_arrow_right_green = 0x7f080098;
    /**
     * After 0x7f080099 the next inline value is 0x7f08009e. The four values 0x9a to 0x9d belong to
     * m4399_ope_avatar_default and the three ball_* fields, all of which are set in the static
     * initializer.
     */
    public static final int m4399_ope_arrow_right_grey = 0x7f080099;
    public static final int m4399_ope_banner_bg = 0x7f08009e;
    public static final int m4399_ope_banner_bg_login = 0x7f08009f;
    /**
     * 0x7f0800a3 follows 0x7f08009f because the three block_captcha_bar_* fields take 0xa0, 0xa1
     * and 0xa2 in the static block. The captcha names are therefore split between the two blocks.
     */
    public static final int m4399_ope_block_captcha_bg = 0x7f0800a3;
    public static final int m4399_ope_captcha_loading_bg = 0x7f0800a4;
    public static final int m4399_ope_captcha_refresh = 0x7f0800a5;
    public static final int m4399_ope_checkbox_selector_not_tip = 0x7f0800a6;
    public static final int m4399_ope_contact_nav = 0x7f0800a8;
    public static final int m4399_ope_coupon_dialog_shape_bg = 0x7f0800a9;
    public static final int m4399_ope_coupon_shape_content_bg_left_white = 0x7f0800aa;
    /**
     * Between left_white at 0xaa and right at 0xac sits 0xab,
     * m4399_ope_coupon_shape_content_bg_left_yellow, assigned at run time below. A search for
     * every coupon content background must cover the static initializer as well as this list.
     */
    public static final int m4399_ope_coupon_shape_content_bg_right = 0x7f0800ac;
    public static final int m4399_ope_coupon_tip_ic_close = 0x7f0800af;
    public static final int m4399_ope_customer_service_btn_bg = 0x7f0800b0;
    public static final int m4399_ope_customer_service_input_bg = 0x7f0800b1;
    public static final int m4399_ope_dialog_bg = 0x7f0800b2;
    public static final int m4399_ope_dialog_submit_loading = 0x7f0800b3;
    public static final int m4399_ope_fab_hide_checkbox_selector = 0x7f0800b4;
    public static final int m4399_ope_fab_hide_no_reminder = 0x7f0800b5;
    public static final int m4399_ope_fab_hide_no_reminder_pressed = 0x7f0800b6;
    /**
     * face_verify takes 0xb7, and the next inline entry, ic_close, takes 0xbb. The three values
     * between them go to face_verify_failure, face_verify_maintenance and face_verify_success in
     * the static block.
     */
    public static final int m4399_ope_face_verify = 0x7f0800b7;
    public static final int m4399_ope_ic_close = 0x7f0800bb;
    public static final int m4399_ope_ic_play_nomal = 0x7f0800bc;
    public static final int m4399_ope_ic_refresh = 0x7f0800bd;
    public static final int m4399_ope_ic_tips_warning = 0x7f0800be;
    public static final int m4399_ope_ic_video_edit_slider = 0x7f0800bf;
    public static final int m4399_ope_notice_dialog_shape_bg = 0x7f0800c0;
    public static final int m4399_ope_notice_layer_scrollbar_vertical_thumb = 0x7f0800c1;
    public static final int m4399_ope_notice_layer_scrollbar_vertical_track = 0x7f0800c2;
    public static final int m4399_ope_pay_arrow_grey_down = 0x7f0800c3;
    public static final int m4399_ope_pay_btn_confirm_bg_2 = 0x7f0800c4;
    public static final int m4399_ope_pay_card_editor_bg = 0x7f0800c5;
    public static final int m4399_ope_pay_card_editor_cursor = 0x7f0800c6;
    public static final int m4399_ope_pay_card_exceed_label_bg = 0x7f0800c7;
    public static final int m4399_ope_pay_channel_radio = 0x7f0800c8;
    public static final int m4399_ope_pay_channel_state_bg_1 = 0x7f0800c9;
    public static final int m4399_ope_pay_channel_state_bg_2 = 0x7f0800ca;
    public static final int m4399_ope_pay_channel_state_bg_3 = 0x7f0800cb;
    public static final int m4399_ope_pay_coupon_arrow_red = 0x7f0800cc;
    /**
     * The step from 0xcc to 0xd0 leaves 0xcd, 0xce and 0xcf for the pay_coupon_shape_icon,
     * pay_coupon_shape_icon_vip and pay_coupon_tip_shape_icon fields below. These cannot be used
     * where a constant expression is required, unlike this neighbour.
     */
    public static final int m4399_ope_pay_coupon_title_icon = 0x7f0800d0;
    public static final int m4399_ope_pay_history_empty_ic = 0x7f0800d3;
    public static final int m4399_ope_pay_history_record_divider = 0x7f0800d4;
    public static final int m4399_ope_pay_money_item_bg = 0x7f0800d7;
    public static final int m4399_ope_pay_radio_normal = 0x7f0800d8;
    public static final int m4399_ope_pay_radio_selected = 0x7f0800d9;
    public static final int m4399_ope_pay_recommend_activities_icon = 0x7f0800da;
    public static final int m4399_ope_pay_retain_arrow_right = 0x7f0800db;
    public static final int m4399_ope_pay_retain_dialog_ip = 0x7f0800dc;
    public static final int m4399_ope_pay_shape_btn_confirm_l = 0x7f0800dd;
    public static final int m4399_ope_pay_shape_btn_confirm_r = 0x7f0800de;
    public static final int m4399_ope_pay_shape_panel = 0x7f0800df;
    public static final int m4399_ope_pay_shape_vip_container = 0x7f0800e0;
    public static final int m4399_ope_pay_shape_vip_label = 0x7f0800e1;
    /**
     * 0xe4 sits between pay_status_failed at 0xe3 and pay_status_processing at 0xe5, both run-time
     * fields. The pay_status_* family therefore mixes inlined and non-inlined values.
     */
    public static final int m4399_ope_pay_status_fragment_bottom_bg = 0x7f0800e4;
    public static final int m4399_ope_pay_status_success_coupon_completed_bg = 0x7f0800e7;
    public static final int m4399_ope_pay_status_success_coupon_gap_bg = 0x7f0800e8;
    public static final int m4399_ope_pay_status_success_coupon_incomplete_bg = 0x7f0800e9;
    public static final int m4399_ope_pay_status_success_coupon_left_bg = 0x7f0800ea;
    public static final int m4399_ope_pay_status_success_coupon_right_bg = 0x7f0800eb;
    public static final int m4399_ope_pay_vip_level_upgrade_icon = 0x7f0800ee;
    public static final int m4399_ope_pay_vip_progress_in_bg = 0x7f0800ef;
    public static final int m4399_ope_pay_vip_progress_out_bg = 0x7f0800f0;
    /**
     * 0xf7 follows 0xf0 because the six pop_logo_* fields take 0xf1 through 0xf6 in the static
     * initializer.
     */
    public static final int m4399_ope_question = 0x7f0800f7;
    public static final int m4399_ope_quick_auth_check_selector = 0x7f0800f8;
    public static final int m4399_ope_quick_auth_ic_selected = 0x7f0800f9;
    public static final int m4399_ope_quick_auth_ic_unselect = 0x7f0800fa;
    public static final int m4399_ope_quit_dialog_item_arrow = 0x7f0800fc;
    public static final int m4399_ope_quit_dialog_item_empty = 0x7f0800fe;
    /**
     * In the quit_dialog_item group, only arrow (0xfc), empty (0xfe) and main_ip (0x102) are
     * inline. The five values 0xfb, 0xfd, 0xff, 0x100 and 0x101 between them are assigned in the
     * static block.
     */
    public static final int m4399_ope_quit_dialog_main_ip = 0x7f080102;
    public static final int m4399_ope_quit_dialog_title_bg = 0x7f080103;
    public static final int m4399_ope_record_menu_item_arrow = 0x7f080104;
    public static final int m4399_ope_refresh = 0x7f080105;
    public static final int m4399_ope_ripple_borderless_grey = 0x7f080106;
    public static final int m4399_ope_ripple_coupon_dialog_btn = 0x7f080107;
    public static final int m4399_ope_ripple_coupon_dialog_btn_cancel_bg = 0x7f080108;
    public static final int m4399_ope_ripple_quit_item_bg = 0x7f08010b;
    public static final int m4399_ope_ripple_r10_white = 0x7f08010c;
    public static final int m4399_ope_ripple_r18_27c089 = 0x7f08010d;
    public static final int m4399_ope_ripple_r45_666666 = 0x7f08010e;
    public static final int m4399_ope_ripple_r45_green = 0x7f08010f;
    public static final int m4399_ope_ripple_r4_ff5b45 = 0x7f080110;
    /**
     * 0x111, between 0x110 and 0x112, is m4399_ope_ripple_r4_green and is set at run time. The
     * similarly named ripple_r4_ff5b45 just above is a true compile-time constant.
     */
    public static final int m4399_ope_ripple_rectangle_gray = 0x7f080112;
    public static final int m4399_ope_ripple_rectangle_white = 0x7f080113;
    public static final int m4399_ope_ripple_stroke_r45 = 0x7f080114;
    public static final int m4399_ope_ripple_verify_sms_btn_confirm_bg = 0x7f080115;
    public static final int m4399_ope_ripple_verify_sms_outline_bg = 0x7f080116;
    public static final int m4399_ope_ripple_video_edit_btn_bg = 0x7f080117;
    public static final int m4399_ope_shape_edt_cursor = 0x7f080118;
    public static final int m4399_ope_shape_network_error_btn_bg = 0x7f080119;
    public static final int m4399_ope_shape_quit_dialog_empty_bg = 0x7f08011a;
    /**
     * The jump from 0x11a to 0x120 reserves 0x11b to 0x11f for the five shape_quit_dialog_item_*
     * fields in the static block.
     */
    public static final int m4399_ope_shape_r10_outline_white = 0x7f080120;
    public static final int m4399_ope_shape_r12_gray = 0x7f080121;
    public static final int m4399_ope_shape_r1_white = 0x7f080122;
    public static final int m4399_ope_shape_r2_27c089 = 0x7f080123;
    public static final int m4399_ope_shape_r2_black = 0x7f080124;
    public static final int m4399_ope_shape_r2_outline_gray = 0x7f080125;
    public static final int m4399_ope_shape_r45_f2f2f2 = 0x7f080126;
    public static final int m4399_ope_shape_r4_black = 0x7f080127;
    /**
     * 0x12a follows 0x127 because shape_r4_gray and shape_r4_green take 0x128 and 0x129 below.
     */
    public static final int m4399_ope_shape_r4_green_dark = 0x7f08012a;
    public static final int m4399_ope_shape_r4_left_green = 0x7f08012b;
    public static final int m4399_ope_shape_r4_right_green = 0x7f08012c;
    public static final int m4399_ope_shape_r4_transparent_outline_green = 0x7f08012d;
    public static final int m4399_ope_shape_r4_video_edit_tips_bg = 0x7f08012e;
    public static final int m4399_ope_shape_r8_gray = 0x7f08012f;
    public static final int m4399_ope_shape_record_r8_gray = 0x7f080130;
    public static final int m4399_ope_shape_record_r8_white = 0x7f080131;
    public static final int m4399_ope_shape_retain_content_bg = 0x7f080132;
    public static final int m4399_ope_shape_vip_upgrade_dialog_stationery_bg = 0x7f080133;
    public static final int m4399_ope_shape_vip_upgrade_envelope_bg_below = 0x7f080134;
    public static final int m4399_ope_shape_vip_upgrade_envelope_bg_top = 0x7f080135;
    /**
     * share_label_bg (0x13b) and share_placeholder (0x13c) are the only inline share_* names.
     * 0x136 to 0x13a and 0x13d to 0x143 all go to run-time share_* fields, so the next inline
     * value jumps to 0x144.
     */
    public static final int m4399_ope_share_label_bg = 0x7f08013b;
    public static final int m4399_ope_share_placeholder = 0x7f08013c;
    public static final int m4399_ope_support_dialog_bg = 0x7f080144;
    public static final int m4399_ope_support_dialog_btn_negative_bg = 0x7f080145;
    public static final int m4399_ope_support_dialog_btn_positive_bg = 0x7f080146;
    public static final int m4399_ope_support_ic_close = 0x7f080148;
    public static final int m4399_ope_support_ic_left_arrow = 0x7f080149;
    public static final int m4399_ope_support_item_bg = 0x7f08014a;
    public static final int m4399_ope_support_nav_icon_bg = 0x7f08014b;
    public static final int m4399_ope_support_network_abnormal_large = 0x7f08014c;
    public static final int m4399_ope_support_network_abnormal_small = 0x7f08014d;
    public static final int m4399_ope_support_progress_bar_h_drawable = 0x7f08014e;
    public static final int m4399_ope_support_right_arrow_yellow = 0x7f08014f;
    /**
     * 0x151 follows 0x14f because 0x150 is m4399_ope_support_ripple_border_radius_grey, assigned
     * in the static block.
     */
    public static final int m4399_ope_support_scroll_thumb_v = 0x7f080151;
    /**
     * The backward trio takes 0x152, 0x153 and 0x154, and the close trio below takes 0x155, 0x156
     * and 0x157, so each name with no suffix directly precedes its focused and normal variants.
     */
    public static final int m4399_ope_support_webview_backward = 0x7f080152;
    public static final int m4399_ope_support_webview_backward_focused = 0x7f080153;
    public static final int m4399_ope_support_webview_backward_normal = 0x7f080154;
    public static final int m4399_ope_support_webview_close = 0x7f080155;
    public static final int m4399_ope_support_webview_close_focused = 0x7f080156;
    public static final int m4399_ope_support_webview_close_normal = 0x7f080157;
    public static final int m4399_ope_uc_ic_close_landscape = 0x7f080158;
    public static final int m4399_ope_uc_ic_close_port = 0x7f080159;
    public static final int m4399_ope_uc_placeholder_action = 0x7f08015a;
    public static final int m4399_ope_uc_placeholder_avatar = 0x7f08015b;
    public static final int m4399_ope_uc_placeholder_banner = 0x7f08015c;
    public static final int m4399_ope_uc_placeholder_content = 0x7f08015d;
    public static final int m4399_ope_uc_placeholder_tab = 0x7f08015e;
    public static final int m4399_ope_uc_placeholder_top = 0x7f08015f;
    public static final int m4399_ope_uc_placeholder_union = 0x7f080160;
    public static final int m4399_ope_uc_placeholder_user_info = 0x7f080161;
    public static final int m4399_ope_upd_prg_outside_bg = 0x7f080162;
    public static final int m4399_ope_upd_scroll_bar_bg = 0x7f080163;
    public static final int m4399_ope_upgrade_vip_icon_close_gray = 0x7f080164;
    public static final int m4399_ope_upgrade_vip_upgrade_bg_gloss = 0x7f080165;
    public static final int m4399_ope_verify_cancel_btn_selector = 0x7f080166;
    public static final int m4399_ope_verify_confirm_btn_selector = 0x7f080167;
    public static final int m4399_ope_verify_confirm_text_selector = 0x7f080168;
    public static final int m4399_ope_verify_shape_editor = 0x7f080169;
    public static final int m4399_ope_vip_coupon_dialog_shape_bg = 0x7f08016a;
    public static final int m4399_ope_vip_coupon_shape_content_bg_left_yellow = 0x7f08016b;
    public static final int m4399_ope_vip_coupon_shape_content_bg_right = 0x7f08016c;
    public static final int m4399_ope_vip_upgrade_dialog_arrow = 0x7f08016d;
    public static final int m4399_ope_vip_upgrade_dialog_get_bg = 0x7f08016e;
    public static final int m4399_ope_vip_upgrade_dialog_left_silk = 0x7f08016f;
    public static final int m4399_ope_vip_upgrade_dialog_light_bar = 0x7f080170;
    public static final int m4399_ope_vip_upgrade_dialog_right_silk = 0x7f080171;
    public static final int m4399_ope_vip_upgrade_dialog_star = 0x7f080172;
    public static final int m4399_ope_vip_upgrade_dialog_stroke = 0x7f080173;
    public static final int m4399_ope_vip_upgrade_item_corner_bg = 0x7f080174;
    public static final int m4399_ope_vip_upgrade_scroll_bar_bg = 0x7f080175;
    public static final int m4399_ope_white_translucent_back = 0x7f080176;
    public static final int m4399_pad_game_box_logo = 0x7f080177;
    public static final int m4399_pad_ic_ok = 0x7f080178;
    public static final int m4399_pad_layer_shadow_bg = 0x7f080179;
    public static final int m4399_pad_loading = 0x7f08017a;
    public static final int m4399_pad_selector_btn_bg = 0x7f08017b;
    public static final int m4399_pad_shape_round_gray = 0x7f08017c;
    public static final int m4399_pad_shape_virtual_horizontal_line_gray = 0x7f08017d;
    public static final int m4399_pad_success = 0x7f08017e;
    public static final int m4399_progress_dialog_drawable = 0x7f08017f;
    public static final int m4399_record_help_guide = 0x7f080180;
    public static final int m4399_record_help_icon = 0x7f080181;
    public static final int m4399_record_menu_close_icon = 0x7f080182;
    /**
     * 0x184 follows 0x182 because 0x183 is m4399_record_menu_edit. The record_* names likewise
     * interleave, with 0x185 to 0x186 and 0x18a to 0x190 set at run time.
     */
    public static final int m4399_record_menu_enter = 0x7f080184;
    public static final int m4399_record_publish_play_icon = 0x7f080187;
    public static final int m4399_record_selector_setting_duration_item = 0x7f080188;
    public static final int m4399_record_set_quit = 0x7f080189;
    public static final int m4399_record_sus_arrow = 0x7f08018c;
    public static final int m4399_record_video_shape_icon = 0x7f080191;
    /**
     * From 0x191 the inline list jumps to 0x196. 0x192 belongs to mobile_account_default_app_logo
     * in the static block, and no field in either block uses 0x193, 0x194 or 0x195.
     */
    public static final int notification_action_background = 0x7f080196;
    public static final int notification_bg = 0x7f080197;
    public static final int notification_bg_low = 0x7f080198;
    public static final int notification_bg_low_normal = 0x7f080199;
    public static final int notification_bg_low_pressed = 0x7f08019a;
    public static final int notification_bg_normal = 0x7f08019b;
    public static final int notification_bg_normal_pressed = 0x7f08019c;
    public static final int notification_icon_background = 0x7f08019d;
    public static final int notification_template_icon_bg = 0x7f08019e;
    public static final int notification_template_icon_low_bg = 0x7f08019f;
    public static final int notification_tile_bg = 0x7f0801a0;
    public static final int notify_panel_notification_icon_bg = 0x7f0801a1;
    /**
     * After 0x1a1 the next value anywhere in the class is 0x1a7, so the five values 0x1a2 to 0x1a6
     * are taken by no field here.
     */
    public static final int umcsdk_check_image = 0x7f0801a7;
    public static final int umcsdk_dialog_loading = 0x7f0801a8;
    public static final int umcsdk_exception_bg = 0x7f0801a9;
    public static final int umcsdk_exception_icon = 0x7f0801aa;
    public static final int umcsdk_get_smscode_btn_bg = 0x7f0801ab;
    public static final int umcsdk_load_complete_w = 0x7f0801ac;
    public static final int umcsdk_load_dot_white = 0x7f0801ad;
    public static final int umcsdk_loading = 0x7f0801ae;
    public static final int umcsdk_login_btn_bg = 0x7f0801af;
    public static final int umcsdk_login_btn_normal = 0x7f0801b0;
    public static final int umcsdk_login_btn_press = 0x7f0801b1;
    public static final int umcsdk_login_btn_unable = 0x7f0801b2;
    public static final int umcsdk_mobile_logo = 0x7f0801b3;
    public static final int umcsdk_return_bg = 0x7f0801b4;
    public static final int umcsdk_shape_input = 0x7f0801b5;
    public static final int umcsdk_sms_normal = 0x7f0801b6;
    public static final int umcsdk_sms_press = 0x7f0801b7;
    public static final int umcsdk_sms_unable = 0x7f0801b8;
    public static final int umcsdk_toast_bg = 0x7f0801b9;
    public static final int umcsdk_uncheck_image = 0x7f0801ba;
    /**
     * 0x1bd follows 0x1ba because 0x1bb and 0x1bc are the two unicom_account_* fields assigned in
     * the static initializer.
     */
    public static final int wbcf_button_bg = 0x7f0801bd;
    public static final int wbcf_checkbox_style_b = 0x7f0801be;
    public static final int wbcf_custom_auth_btn_checked = 0x7f0801bf;
    public static final int wbcf_custom_auth_btn_unchecked = 0x7f0801c0;
    public static final int wbcf_custom_long_tip_bg = 0x7f0801c1;
    public static final int wbcf_custom_protocol_text_bg = 0x7f0801c2;
    public static final int wbcf_custom_result_cancel_btn = 0x7f0801c3;
    public static final int wbcf_custom_result_yes_btn = 0x7f0801c4;
    public static final int wbcf_customer_long_tip_bg = 0x7f0801c5;
    public static final int wbcf_customer_long_tip_bg_white = 0x7f0801c6;
    public static final int wbcf_network_retry_tip_bg = 0x7f0801c7;
    public static final int wbcf_permission_tip_bg = 0x7f0801c8;
    public static final int wbcf_protocol_btn_checked = 0x7f0801c9;
    public static final int wbcf_protocol_btn_unchecked = 0x7f0801ca;
    public static final int wbcf_protocol_text_bg = 0x7f0801cb;
    public static final int wbcf_protocol_text_bg_white = 0x7f0801cc;
    public static final int wbcf_round = 0x7f0801cd;
    public static final int wbcf_round_corner_bg = 0x7f0801ce;
    public static final int wbcf_round_corner_bg_cancel = 0x7f0801cf;
    public static final int wbcf_round_corner_bg_cancel_white = 0x7f0801d0;
    public static final int wbcf_round_corner_bg_press = 0x7f0801d1;
    /**
     * 0x7f0801d2 is the highest value in either block. Every other field, inline or run-time, lies
     * between 0x7f08005c and here.
     */
    public static final int wbcf_round_corner_dialog_bg = 0x7f0801d2;

    // Assigned in the static initializer below, so these are not compile-time constants.
    public static final int ct_account_default_app_logo;
    /**
     * Each blank final here must be assigned exactly once in the static initializer, and the
     * compiler enforces this. Adding a name without a matching assignment, or assigning one twice,
     * fails to build.
     */
    public static final int ct_account_login_loading_icon;
    public static final int m4399_ope_avatar_default;
    public static final int m4399_ope_ball_pop_delete;
    public static final int m4399_ope_ball_rubbish;
    public static final int m4399_ope_ball_rubbish_in;
    public static final int m4399_ope_block_captcha_bar_fail;
    public static final int m4399_ope_block_captcha_bar_start;
    public static final int m4399_ope_block_captcha_bar_success;
    public static final int m4399_ope_click_catpcha_text_bar_fail_bg;
    public static final int m4399_ope_coupon_shape_content_bg_left_yellow;
    public static final int m4399_ope_coupon_shape_icon_available_exclusive;
    public static final int m4399_ope_coupon_shape_icon_available_vip;
    public static final int m4399_ope_face_verify_failure;
    public static final int m4399_ope_face_verify_maintenance;
    public static final int m4399_ope_face_verify_success;
    public static final int m4399_ope_pay_coupon_shape_icon;
    public static final int m4399_ope_pay_coupon_shape_icon_vip;
    public static final int m4399_ope_pay_coupon_tip_shape_icon;
    public static final int m4399_ope_pay_finger_1;
    public static final int m4399_ope_pay_finger_2;
    public static final int m4399_ope_pay_history_record_failed_ic;
    public static final int m4399_ope_pay_history_record_processing_ic;
    public static final int m4399_ope_pay_small_ftnn_logo;
    public static final int m4399_ope_pay_status_failed;
    /**
     * Because these fields are not constant variables, none can serve as a case label in a switch
     * or as an annotation element value. A read from another class also triggers initialization of
     * DrawableIds on first access.
     */
    public static final int m4399_ope_pay_status_processing;
    public static final int m4399_ope_pay_status_success;
    public static final int m4399_ope_pay_vip_card_bg;
    public static final int m4399_ope_pay_vip_card_bg_port;
    public static final int m4399_ope_pop_logo_four_normal;
    public static final int m4399_ope_pop_logo_one_hide;
    public static final int m4399_ope_pop_logo_one_normal;
    public static final int m4399_ope_pop_logo_three_normal;
    public static final int m4399_ope_pop_logo_two_hide;
    public static final int m4399_ope_pop_logo_two_normal;
    public static final int m4399_ope_quit_dialog_item_activitys;
    public static final int m4399_ope_quit_dialog_item_coupon;
    public static final int m4399_ope_quit_dialog_item_forum;
    public static final int m4399_ope_quit_dialog_item_gift;
    public static final int m4399_ope_quit_dialog_item_strategy;
    public static final int m4399_ope_ripple_pay_success_coupon_obtain;
    public static final int m4399_ope_ripple_pay_success_coupon_use;
    public static final int m4399_ope_ripple_r4_green;
    public static final int m4399_ope_shape_quit_dialog_item_activitys;
    public static final int m4399_ope_shape_quit_dialog_item_coupon;
    public static final int m4399_ope_shape_quit_dialog_item_forum;
    public static final int m4399_ope_shape_quit_dialog_item_gift;
    public static final int m4399_ope_shape_quit_dialog_item_strategy;
    public static final int m4399_ope_shape_r4_gray;
    public static final int m4399_ope_shape_r4_green;
    public static final int m4399_ope_share_dialog_bg;
    public static final int m4399_ope_share_feed_icon;
    public static final int m4399_ope_share_gamebox_icon;
    public static final int m4399_ope_share_generate_icon;
    public static final int m4399_ope_share_group_icon;
    public static final int m4399_ope_share_pm_icon;
    public static final int m4399_ope_share_qq_icon;
    public static final int m4399_ope_share_qzone_icon;
    public static final int m4399_ope_share_save_icon;
    public static final int m4399_ope_share_wechat_icon;
    public static final int m4399_ope_share_weixin;
    public static final int m4399_ope_share_wzone_icon;
    public static final int m4399_ope_support_dialog_btn_single_bg;
    public static final int m4399_ope_support_ripple_border_radius_grey;
    public static final int m4399_record_menu_edit;
    public static final int m4399_record_permission_audio;
    public static final int m4399_record_permission_video;
    public static final int m4399_record_set_voice_switch_on;
    public static final int m4399_record_sett_voice_switch_off;
    public static final int m4399_record_sus_edit;
    public static final int m4399_record_sus_edit_run;
    public static final int m4399_record_sus_edit_stop;
    public static final int m4399_record_sus_menu_more;
    public static final int mobile_account_default_app_logo;
    public static final int unicom_account_brand_logo;
    public static final int unicom_account_default_app_logo;

    static {
        // Assignments run once, in textual order, when the class is initialized. They follow the
        // same ascending scheme as the inline constants: 0x7f080064 here fills the slot between
        // ct_account_brand_logo (0x7f080063) and ct_account_dialog_cancel_selector (0x7f080065).
        ct_account_default_app_logo = 0x7f080064;
        ct_account_login_loading_icon = 0x7f080068;
        m4399_ope_avatar_default = 0x7f08009a;
        m4399_ope_ball_pop_delete = 0x7f08009b;
        m4399_ope_ball_rubbish = 0x7f08009c;
        m4399_ope_ball_rubbish_in = 0x7f08009d;
        m4399_ope_block_captcha_bar_fail = 0x7f0800a0;
        m4399_ope_block_captcha_bar_start = 0x7f0800a1;
        m4399_ope_block_captcha_bar_success = 0x7f0800a2;
        m4399_ope_click_catpcha_text_bar_fail_bg = 0x7f0800a7;
        m4399_ope_coupon_shape_content_bg_left_yellow = 0x7f0800ab;
        m4399_ope_coupon_shape_icon_available_exclusive = 0x7f0800ad;
        m4399_ope_coupon_shape_icon_available_vip = 0x7f0800ae;
        // The assigned values rise strictly from 0x7f080064 to 0x7f0801bc in the same order as the
        // declarations above. Each assignment therefore lines up with its declaration by position
        // as well as by name.
        m4399_ope_face_verify_failure = 0x7f0800b8;
        m4399_ope_face_verify_maintenance = 0x7f0800b9;
        m4399_ope_face_verify_success = 0x7f0800ba;
        m4399_ope_pay_coupon_shape_icon = 0x7f0800cd;
        m4399_ope_pay_coupon_shape_icon_vip = 0x7f0800ce;
        m4399_ope_pay_coupon_tip_shape_icon = 0x7f0800cf;
        m4399_ope_pay_finger_1 = 0x7f0800d1;
        m4399_ope_pay_finger_2 = 0x7f0800d2;
        m4399_ope_pay_history_record_failed_ic = 0x7f0800d5;
        m4399_ope_pay_history_record_processing_ic = 0x7f0800d6;
        m4399_ope_pay_small_ftnn_logo = 0x7f0800e2;
        m4399_ope_pay_status_failed = 0x7f0800e3;
        m4399_ope_pay_status_processing = 0x7f0800e5;
        m4399_ope_pay_status_success = 0x7f0800e6;
        m4399_ope_pay_vip_card_bg = 0x7f0800ec;
        m4399_ope_pay_vip_card_bg_port = 0x7f0800ed;
        // The six pop_logo_* fields take the consecutive run 0xf1 to 0xf6 in alphabetical order of
        // their names, so the numbers follow the names rather than any one-two-three ordering
        // suggested by them.
        m4399_ope_pop_logo_four_normal = 0x7f0800f1;
        m4399_ope_pop_logo_one_hide = 0x7f0800f2;
        m4399_ope_pop_logo_one_normal = 0x7f0800f3;
        m4399_ope_pop_logo_three_normal = 0x7f0800f4;
        m4399_ope_pop_logo_two_hide = 0x7f0800f5;
        m4399_ope_pop_logo_two_normal = 0x7f0800f6;
        m4399_ope_quit_dialog_item_activitys = 0x7f0800fb;
        m4399_ope_quit_dialog_item_coupon = 0x7f0800fd;
        m4399_ope_quit_dialog_item_forum = 0x7f0800ff;
        m4399_ope_quit_dialog_item_gift = 0x7f080100;
        m4399_ope_quit_dialog_item_strategy = 0x7f080101;
        // Changing a value in this block only needs this class recompiled, since callers fetch
        // these fields at run time. Changing an inline constant above does not reach callers
        // already compiled against the old number.
        m4399_ope_ripple_pay_success_coupon_obtain = 0x7f080109;
        m4399_ope_ripple_pay_success_coupon_use = 0x7f08010a;
        m4399_ope_ripple_r4_green = 0x7f080111;
        m4399_ope_shape_quit_dialog_item_activitys = 0x7f08011b;
        m4399_ope_shape_quit_dialog_item_coupon = 0x7f08011c;
        m4399_ope_shape_quit_dialog_item_forum = 0x7f08011d;
        m4399_ope_shape_quit_dialog_item_gift = 0x7f08011e;
        m4399_ope_shape_quit_dialog_item_strategy = 0x7f08011f;
        m4399_ope_shape_r4_gray = 0x7f080128;
        m4399_ope_shape_r4_green = 0x7f080129;
        m4399_ope_share_dialog_bg = 0x7f080136;
        m4399_ope_share_feed_icon = 0x7f080137;
        m4399_ope_share_gamebox_icon = 0x7f080138;
        m4399_ope_share_generate_icon = 0x7f080139;
        m4399_ope_share_group_icon = 0x7f08013a;
        m4399_ope_share_pm_icon = 0x7f08013d;
        m4399_ope_share_qq_icon = 0x7f08013e;
        m4399_ope_share_qzone_icon = 0x7f08013f;
        m4399_ope_share_save_icon = 0x7f080140;
        m4399_ope_share_wechat_icon = 0x7f080141;
        m4399_ope_share_weixin = 0x7f080142;
        m4399_ope_share_wzone_icon = 0x7f080143;
        m4399_ope_support_dialog_btn_single_bg = 0x7f080147;
        m4399_ope_support_ripple_border_radius_grey = 0x7f080150;
        m4399_record_menu_edit = 0x7f080183;
        m4399_record_permission_audio = 0x7f080185;
        m4399_record_permission_video = 0x7f080186;
        m4399_record_set_voice_switch_on = 0x7f08018a;
        m4399_record_sett_voice_switch_off = 0x7f08018b;
        m4399_record_sus_edit = 0x7f08018d;
        m4399_record_sus_edit_run = 0x7f08018e;
        m4399_record_sus_edit_stop = 0x7f08018f;
        m4399_record_sus_menu_more = 0x7f080190;
        // 0x7f080192 sits after m4399_record_video_shape_icon (0x7f080191) and before
        // notification_action_background (0x7f080196) in the combined sequence.
        mobile_account_default_app_logo = 0x7f080192;
        unicom_account_brand_logo = 0x7f0801bb;
        // This is the last run-time assignment, with 0x7f0801bc just below the inline
        // wbcf_button_bg at 0x7f0801bd. Both unicom_account_* values are thus bracketed by
        // umcsdk_uncheck_image and the wbcf group.
        unicom_account_default_app_logo = 0x7f0801bc;
    }

    /**
     * Being private and empty, the constructor replaces the implicit public one, so no code
     * outside this class can create an instance.
     */
    private DrawableIds() {}
}
