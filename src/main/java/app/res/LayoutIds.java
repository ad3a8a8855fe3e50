/*
 * Holds the integer ids of layout resources as static final int fields, one per layout, for code
 * that inflates or shows them. Fields given a literal at their declaration are compile-time
 * constants, so javac copies the number into every class that reads them. The rest are blank
 * finals filled in by the static initializer at the end, so readers fetch them from this class at
 * run time, which first runs that initializer. Only the literal kind can serve as a switch case
 * label or annotation value. The class has no instance state.
 */
package app.res;

/**
 * 所有layout布局文件的id常量存放类
 */
public final class LayoutIds {
    /**
     * 网络请求失败提示框
     */
    public static final int m4399_ope_network_error_dialog;
    /**
     * 维护提示框
     */
    public static final int m4399_ope_maintain_dialog;
    /**
     * Blank final like most fields here: the static initializer gives it 2131493024 and the click
     * layout below it 2131493025.
     */
    public static final int m4399_ope_verify_click_fragment;
    public static final int m4399_ope_verify_click_layout;
    /**
     * Set to 2131493027 in the static initializer, one above the sms dialog's 2131493026, so
     * declaration order here does not follow numeric order.
     */
    public static final int m4399_ope_verify_sms_fragment;
    public static final int m4399_ope_verify_sms_dialog;
    /**
     * The block fragment and layout take 2131493022 and 2131493023, the two ids just below the
     * click pair.
     */
    public static final int m4399_ope_verify_block_fragment;
    public static final int m4399_ope_verify_block_layout;
    /**
     * The static initializer gives the item 2131493038 and the fragment 2131493037; the literal
     * m4399_pad_flow further down holds 2131493036.
     */
    public static final int m4399_pad_flow_item;
    public static final int m4399_pad_flow_fragment;
    /**
     * 支持中心webview的基本布局
     */
    public static final int m4399_ope_support_webview_layout;
    /**
     * 支持中心html页面
     */
    public static final int m4399_ope_support_fragment_html;
    /**
     * ffmpeg升级进度dialog
     */
    public static final int m4399_ope_ffmpeg_upgrade_progress_dialog;
    /**
     * Status, narrative and the bubble further down are set to 2131492942, 2131492941 and
     * 2131492940, so these three form one run.
     */
    public static final int m4399_ope_face_verify_status;
    public static final int m4399_ope_face_verify_narrative;
    /**
     * Assigned 2131492920 near the end of the static initializer; its place there does not matter
     * because no assignment in that block reads another field.
     */
    public static final int m4399_ope_account_agreement_dialog;
    /**
     * 快捷认证布局
     */
    public static final int m4399_ope_quick_auth;
    /**
     * The item is one above the quick auth layout: 2131492989 against 2131492988.
     */
    public static final int m4399_ope_quick_auth_item;
    /**
     * 充值记录入口
     */
    public static final int m4399_ope_pay_hitory_entry;
    /**
     * 充值记录item
     */
    public static final int m4399_ope_pay_history_record_item;
    /**
     * 充值记录footer
     */
    public static final int m4399_ope_pay_history_record_footer;
    /**
     * 充值记录
     */
    public static final int m4399_ope_pay_history_fragment;
    /**
     * Set to 2131492968, between the history fragment's 2131492967 and the footer's 2131492969.
     */
    public static final int m4399_ope_pay_history_fragment_tools;
    /**
     * 充值通道
     */
    public static final int m4399_ope_pay_channel_fragment;
    /**
     * 充值通道item
     */
    public static final int m4399_ope_pay_channel_item;
    /**
     * 充值通道状态提示1
     */
    public static final int m4399_ope_pay_channel_state_text_1;
    /**
     * 充值通道状态提示2
     */
    public static final int m4399_ope_pay_channel_state_text_2;
    /**
     * 充值通道状态提示3
     */
    public static final int m4399_ope_pay_channel_state_text_3;
    /**
     * 异常订单
     */
    public static final int m4399_ope_pay_status_abnormal_fragment;

    /**
     * 充值成功状态下的优惠券item
     */
    public static final int m4399_ope_pay_status_success_coupon_item;
    /**
     * 点卡充值
     */
    public static final int m4399_ope_pay_card_fragment;
    /**
     * Set to 2131492958, right after the card fragment's 2131492957.
     */
    public static final int m4399_ope_pay_card_money_item;
    /**
     * Set to 2131492973, one above the intercept dialog on the next line at 2131492972.
     */
    public static final int m4399_ope_pay_order_catpcha_dialog;
    public static final int m4399_ope_pay_index_intercept_dialog;
    /**
     * 空退出提示框
     */
    public static final int m4399_ope_quit_dialog_empty;
    /**
     * The long and short entries get 2131492965 and 2131492966 in the static initializer.
     */
    public static final int m4399_ope_pay_faq_entry_long;
    public static final int m4399_ope_pay_faq_entry_short;
    /**
     * Constant expression: javac copies 2131492956 into each class that reads this field, so a new
     * value here reaches those classes only when they are recompiled too.
     */
    public static final int m4399_ope_pay_card_form_container = 2131492956;

    /**
     * 分享渠道
     */
    public static final int m4399_ope_share_channel_item;
    /**
     * 分享的布局
     */
    public static final int m4399_ope_share_layout;

    /**
     * Like the next field, a literal constant; 2131493006 and 2131493007 sit in the same run as
     * the static-initializer values 2131493005 and 2131493010 for the support html and webview
     * layouts.
     */
    public static final int m4399_ope_support_nav_bar_layout = 2131493006;
    public static final int m4399_ope_support_nav_tools_single_text = 2131493007;
    /**
     * The static initializer sets the single-text variant to 2131492938 and the iv-text one to
     * 2131492937.
     */
    public static final int m4399_ope_extension_nav_tools_single_text;
    public static final int m4399_ope_extension_nav_tools_iv_text;
    public static final int m4399_ope_coupon_nav_tools_single_iv;
    /**
     * Set to 2131493034; its item layout gets 2131493035.
     */
    public static final int m4399_ope_vip_upgrade_dialog;
    /**
     * The dialog gets 2131492948 and the item 2131492947 in the static initializer.
     */
    public static final int m4399_ope_init_issues_dialog;
    public static final int m4399_ope_init_issue_item;
    /**
     * Literal 2131493036, so it is inlined into readers and usable as a case label, unlike the pad
     * flow fragment and item declared earlier.
     */
    public static final int m4399_pad_flow = 2131493036;
    /**
     * The card is set to 2131492986 in the static initializer, while the container on the next
     * line is the literal 2131492987.
     */
    public static final int m4399_ope_pay_vip_card;
    public static final int m4399_ope_pay_vip_container = 2131492987;
    /**
     * The two confirm button literals, 2131492954 and 2131492955, sit directly before the card
     * form container's 2131492956.
     */
    public static final int m4399_ope_pay_btn_confirm = 2131492954;
    public static final int m4399_ope_pay_recommend_activities = 2131492974;
    public static final int m4399_ope_pay_status_success_coupon = 2131492980;
    public static final int m4399_ope_pay_status_success_coupon_go_box = 2131492981;
    public static final int m4399_ope_pay_btn_confirm_2 = 2131492955;
    public static final int m4399_ope_pay_status_desc_layout = 2131492979;
    /**
     * The only blank final in this group, set to 2131492975, just before the retain dialog's
     * 2131492976.
     */
    public static final int m4399_ope_pay_retain_coupon_content;
    public static final int m4399_ope_pay_coupon_container = 2131492964;
    /**
     * 充值挽留弹窗
     */
    public static final int m4399_ope_pay_retain_dialog;
    /**
     * Set to 2131492977, one above the retain dialog.
     */
    public static final int m4399_ope_pay_retain_dialog_content;
    /**
     * 充值成功样式1
     */
    public static final int m4399_ope_pay_status_success_fragment_basic;
    /**
     * 充值成功样式2
     */
    public static final int m4399_ope_pay_status_success_fragment_complex;
    /**
     * 充值成功样式3
     */
    public static final int m4399_ope_pay_status_success_fragment_sketch;
    public static final int m4399_ope_vip_upgrade_dialog_item;
    /**
     * Set to 2131492934; of the vip coupon pair below, the adapter gets 2131493032 and the new
     * dialog 2131493033.
     */
    public static final int m4399_ope_coupon_new_dialog;
    public static final int m4399_ope_vip_coupon_adapter;
    public static final int m4399_ope_vip_coupon_new_dialog;
    /**
     * 加载提示框
     */
    public static final int umcsdk_loading_alert;
    /**
     * The auth layout, title layout and loading alert get 2131493120, 2131493123 and 2131493122 in
     * the static initializer; only the empty layout below is a literal, 2131493121.
     */
    public static final int umcsdk_auth_layout_4399;
    public static final int umcsdk_title_layout;
    public static final int umcsdk_empty_layout = 2131493121;
    /**
     * The three ct_account fields are set to 2131492896, 2131492897 and 2131492898, the lowest
     * values in this class.
     */
    public static final int ct_account_auth_activity;
    public static final int ct_account_privacy_dialog;
    public static final int ct_account_privacy_webview_activity;
    /**
     * The three ea fields take 2131492917 to 2131492919 in the static initializer.
     */
    public static final int m4399_ea_activation_dialog;
    public static final int m4399_ea_activation_intercept_dialog;
    public static final int m4399_ea_activation_view_paste_cdk_tool_tip;
    public static final int m4399_ope_box_download_dialog_layout;
    public static final int m4399_ope_fab_hide_dialog_layout;
    /**
     * The aga dialog and its visitor variant get 2131492921 and 2131492922.
     */
    public static final int m4399_ope_aga_dialog;
    public static final int m4399_ope_aga_visitor_dialog;
    public static final int m4399_ope_fullscreen_video_fragment;
    public static final int m4399_ope_atv_confirm_dialog;
    /**
     * The auth, auth logic and manual check dialogs get 2131492924, 2131492925 and 2131492926.
     */
    public static final int m4399_ope_auth_dialog;
    public static final int m4399_ope_auth_logic_dialog;
    public static final int m4399_ope_auth_manual_check_dialog;
    /**
     * The three banner layouts run from 2131492927 to 2131492929.
     */
    public static final int m4399_ope_banner_anti_bubble;
    public static final int m4399_ope_banner_coupon;
    public static final int m4399_ope_banner_login_greeting;
    public static final int m4399_ope_comment_dialog;
    public static final int m4399_ope_coupon_verify_dialog;
    public static final int m4399_ope_customer_service_fragment;
    public static final int m4399_ope_face_verify_bubble;
    public static final int m4399_ope_fullscreen_dialog;
    public static final int m4399_ope_game_procotol_dialog;
    public static final int m4399_ope_insufficient_storage_space_dialog;
    public static final int m4399_ope_notice_main_dialog;
    /**
     * The quit dialog gets 2131492990 and the item 2131492992, with the empty quit dialog's
     * 2131492991 between them.
     */
    public static final int m4399_ope_quit_dialog;
    public static final int m4399_ope_quit_item;
    public static final int m4399_ope_special_shaped_dialog;
    /**
     * Set to 2131492996; the support dialog buttons that follow are the literals 2131492997 and
     * 2131492998.
     */
    public static final int m4399_ope_support_activity;
    public static final int m4399_ope_support_dialog_btn_negative = 2131492997;
    public static final int m4399_ope_support_dialog_btn_positive = 2131492998;
    /**
     * The confirm layout gets 2131492999, the message 2131493000 and the progress layout
     * 2131493002, around the literal couple actions at 2131493001.
     */
    public static final int m4399_ope_support_dialog_confirm_layout;
    public static final int m4399_ope_support_dialog_confirm_message;
    public static final int m4399_ope_support_dialog_couple_actions = 2131493001;
    public static final int m4399_ope_support_dialog_progress_layout;
    /**
     * Both dividers are literals, 2131493003 and 2131493004, and are inlined into readers.
     */
    public static final int m4399_ope_support_divider_h = 2131493003;
    public static final int m4399_ope_support_divider_v = 2131493004;
    public static final int m4399_ope_support_progress_bar_h = 2131493008;
    public static final int m4399_ope_support_progress_circle = 2131493009;
    public static final int m4399_ope_support_webview_layout_abnormal = 2131493011;
    public static final int m4399_ope_support_webview_nav_inside = 2131493012;
    /**
     * The uc dialog, general html, bind id layout and vice dialog get 2131493014, 2131493016,
     * 2131493017 and 2131493018, around the literal land placeholder at 2131493015.
     */
    public static final int m4399_ope_uc_dialog;
    public static final int m4399_ope_uc_dialog_placeholder_land = 2131493015;
    public static final int m4399_ope_uc_general_html;
    public static final int m4399_ope_uc_new_bind_id_layout;
    public static final int m4399_ope_uc_vice_dialog;
    /**
     * Literal 2131493013, declared after the uc fields although its value is below theirs; the
     * vice variant on the next line is 2131493019.
     */
    public static final int m4399_ope_support_webview_nav_outside = 2131493013;
    public static final int m4399_ope_uc_vice_webview_nav_outside = 2131493019;
    /**
     * The native and redirect upgrade dialogs get 2131493020 and 2131493021.
     */
    public static final int m4399_ope_upgrade_dialog_native;
    public static final int m4399_ope_upgrade_dialog_redirect;
    /**
     * The four video edit layouts take 2131493028 through 2131493031 in the static initializer.
     */
    public static final int m4399_ope_video_edit;
    public static final int m4399_ope_video_edit_exit_dialog;
    public static final int m4399_ope_video_edit_progress_dialog;
    public static final int m4399_ope_video_edit_view;
    public static final int m4399_record_publish_dialog;
    /**
     * 录屏入口item
     */
    public static final int m4399_record_menu_dialog_entrance_item = 2131493047;
    /**
     * The entrance literal 2131493046 is one below the entrance item above it at 2131493047, and
     * the video bottom is 2131493045.
     */
    public static final int m4399_record_menu_dialog_entrance = 2131493046;
    public static final int m4399_record_list_video_bottom = 2131493045;
    public static final int m4399_record_sus_confirm_success_dialog;
    public static final int m4399_record_list_nav_right_multiple_text;
    /**
     * 录屏菜单item
     */
    public static final int m4399_record_menu_item = 2131493048;
    /**
     * Set to 2131493049, one above the literal record menu item at 2131493048.
     */
    public static final int m4399_record_menu_main_dialog;
    /**
     * 草稿fragment
     */
    public static final int m4399_record_list_drafts_fragment;
    /**
     * 草稿item
     */
    public static final int m4399_record_list_drafts_item;
    /**
     * 我的视频fragment
     */
    public static final int m4399_record_list_my_video_fragment;
    /**
     * 我的视频item
     */
    public static final int m4399_record_list_my_video_item;
    /**
     * 剪辑成功气泡
     */
    public static final int m4399_record_sus_bubble_clip_success;
    public static final int m4399_record_help_dialog;
    /**
     * 录屏权限弹窗
     */
    public static final int m4399_record_permission_set_dialog;
    /**
     * 权限item
     */
    public static final int m4399_record_permission_item;
    /**
     * The set main dialog gets 2131493054 and the duration item 2131493053.
     */
    public static final int m4399_record_set_main_dialog;
    /**
     * 录屏时长item
     */
    public static final int m4399_record_set_duration_item;
    public static final int m4399_record_sus_bubble_arrow_bg;
    /**
     * The six notification layouts are literals from 2131493062 to 2131493067.
     */
    public static final int notification_action = 2131493062;
    public static final int notification_action_tombstone = 2131493063;
    public static final int notification_template_custom_big = 2131493064;
    public static final int notification_template_icon_group = 2131493065;
    public static final int notification_template_part_chronometer = 2131493066;
    public static final int notification_template_part_time = 2131493067;
    /**
     * The wbcf literals run from 2131493124 to 2131493130, the highest values in this class.
     */
    public static final int wbcf_base_fragment_layout = 2131493124;

    public static final int wbcf_dialog_layout = 2131493125;

    public static final int wbcf_face_guide_layout = 2131493126;
    public static final int wbcf_face_protocol_layout = 2131493127;

    public static final int wbcf_face_verify_layout = 2131493128;
    public static final int wbcf_fragment_face_live = 2131493129;

    public static final int wbcf_verify_result_layout = 2131493130;

    /**
     * Private and empty, so no instances are made; everything is read through the static fields.
     */
    private LayoutIds() {
    }

    static {
        // Runs once, when the class is initialized by the first read of a field whose value was
        // not inlined. Each blank final must be assigned exactly once here or compilation fails,
        // and since no assignment reads another field, their order is free.
        m4399_ea_activation_dialog = 2131492917;
        m4399_ea_activation_intercept_dialog = 2131492918;
        m4399_ea_activation_view_paste_cdk_tool_tip = 2131492919;
        m4399_ope_box_download_dialog_layout = 2131492931;
        m4399_ope_fab_hide_dialog_layout = 2131492939;
        m4399_ope_aga_dialog = 2131492921;
        m4399_ope_aga_visitor_dialog = 2131492922;
        m4399_ope_atv_confirm_dialog = 2131492923;
        m4399_ope_auth_dialog = 2131492924;
        m4399_ope_auth_logic_dialog = 2131492925;
        m4399_ope_auth_manual_check_dialog = 2131492926;
        m4399_ope_banner_anti_bubble = 2131492927;
        m4399_ope_banner_coupon = 2131492928;
        m4399_ope_banner_login_greeting = 2131492929;
        m4399_ope_comment_dialog = 2131492932;
        m4399_ope_coupon_verify_dialog = 2131492935;
        m4399_ope_customer_service_fragment = 2131492936;
        m4399_ope_face_verify_status = 2131492942;
        m4399_ope_face_verify_bubble = 2131492940;
        m4399_ope_face_verify_narrative = 2131492941;
        m4399_ope_ffmpeg_upgrade_progress_dialog = 2131492943;
        m4399_ope_fullscreen_dialog = 2131492944;
        m4399_ope_fullscreen_video_fragment = 2131492945;
        m4399_ope_game_procotol_dialog = 2131492946;
        m4399_ope_insufficient_storage_space_dialog = 2131492949;
        m4399_ope_notice_main_dialog = 2131492953;
        m4399_ope_maintain_dialog = 2131492950;
        m4399_ope_network_error_dialog = 2131492952;
        m4399_ope_quit_dialog = 2131492990;
        m4399_ope_quit_item = 2131492992;
        m4399_ope_special_shaped_dialog = 2131492995;
        m4399_ope_support_activity = 2131492996;
        m4399_ope_support_dialog_confirm_layout = 2131492999;
        m4399_ope_support_dialog_confirm_message = 2131493000;
        m4399_ope_support_dialog_progress_layout = 2131493002;
        m4399_ope_uc_dialog = 2131493014;
        m4399_ope_uc_general_html = 2131493016;
        m4399_ope_uc_new_bind_id_layout = 2131493017;
        m4399_ope_uc_vice_dialog = 2131493018;
        m4399_ope_upgrade_dialog_native = 2131493020;
        m4399_ope_upgrade_dialog_redirect = 2131493021;
        m4399_ope_video_edit = 2131493028;
        m4399_ope_video_edit_exit_dialog = 2131493029;
        m4399_ope_video_edit_progress_dialog = 2131493030;
        m4399_ope_video_edit_view = 2131493031;
        // 支持中心
        m4399_ope_support_fragment_html = 2131493005;
        // Set to 2131493010, five above the support html fragment just assigned.
        m4399_ope_support_webview_layout = 2131493010;
        // 验证信息
        m4399_ope_verify_sms_fragment = 2131493027;
        m4399_ope_verify_sms_dialog = 2131493026;
        m4399_ope_verify_block_fragment = 2131493022;
        m4399_ope_verify_block_layout = 2131493023;
        m4399_ope_verify_click_fragment = 2131493024;
        m4399_ope_verify_click_layout = 2131493025;
        // 充值
        m4399_ope_pay_channel_fragment = 2131492959;
        m4399_ope_pay_channel_item = 2131492960;
        m4399_ope_pay_card_fragment = 2131492957;
        m4399_ope_pay_status_abnormal_fragment = 2131492978;
        m4399_ope_pay_history_fragment = 2131492967;
        m4399_ope_pay_hitory_entry = 2131492971;
        m4399_ope_pay_history_record_item = 2131492970;
        m4399_ope_pay_history_record_footer = 2131492969;
        m4399_ope_pay_history_fragment_tools = 2131492968;
        m4399_ope_pay_channel_state_text_1 = 2131492961;
        m4399_ope_pay_channel_state_text_2 = 2131492962;
        m4399_ope_pay_channel_state_text_3 = 2131492963;
        m4399_ope_pay_status_success_coupon_item = 2131492982;
        m4399_ope_pay_card_money_item = 2131492958;
        m4399_ope_pay_order_catpcha_dialog = 2131492973;
        m4399_ope_pay_index_intercept_dialog = 2131492972;
        m4399_ope_quit_dialog_empty = 2131492991;
        m4399_ope_pay_faq_entry_long = 2131492965;
        m4399_ope_pay_faq_entry_short = 2131492966;
        // 分享
        m4399_ope_share_channel_item = 2131492993;
        m4399_ope_share_layout = 2131492994;
        m4399_ope_extension_nav_tools_single_text = 2131492938;
        m4399_ope_extension_nav_tools_iv_text = 2131492937;
        m4399_ope_coupon_nav_tools_single_iv = 2131492933;
        m4399_ope_vip_upgrade_dialog = 2131493034;
        m4399_ope_init_issues_dialog = 2131492948;
        m4399_ope_init_issue_item = 2131492947;
        m4399_pad_flow_fragment = 2131493037;
        m4399_pad_flow_item = 2131493038;
        m4399_ope_pay_vip_card = 2131492986;
        m4399_ope_pay_retain_coupon_content = 2131492975;
        m4399_ope_pay_retain_dialog = 2131492976;
        m4399_ope_pay_retain_dialog_content = 2131492977;
        m4399_ope_pay_status_success_fragment_basic = 2131492983;
        m4399_ope_pay_status_success_fragment_complex = 2131492984;
        m4399_ope_pay_status_success_fragment_sketch = 2131492985;
        m4399_ope_vip_upgrade_dialog_item = 2131493035;
        m4399_ope_coupon_new_dialog = 2131492934;
        m4399_ope_vip_coupon_new_dialog = 2131493033;
        m4399_ope_vip_coupon_adapter = 2131493032;
        // The umcsdk values 2131493120, 2131493122 and 2131493123 surround the literal empty
        // layout at 2131493121.
        umcsdk_loading_alert = 2131493122;
        umcsdk_auth_layout_4399 = 2131493120;
        umcsdk_title_layout = 2131493123;
        ct_account_auth_activity = 2131492896;
        ct_account_privacy_dialog = 2131492897;
        ct_account_privacy_webview_activity = 2131492898;
        // 录屏
        m4399_record_menu_main_dialog = 2131493049;
        m4399_record_list_nav_right_multiple_text = 2131493044;
        // 录屏我的视频Fragment
        m4399_record_list_my_video_fragment = 2131493042;
        // 录屏我的视频item
        m4399_record_list_my_video_item = 2131493043;
        // 权限
        m4399_record_permission_set_dialog = 2131493051;
        m4399_record_permission_item = 2131493050;
        // 草稿
        m4399_record_list_drafts_fragment = 2131493040;
        m4399_record_list_drafts_item = 2131493041;
        m4399_record_publish_dialog = 2131493052;
        m4399_record_sus_confirm_success_dialog = 2131493057;
        m4399_record_sus_bubble_clip_success = 2131493056;
        m4399_record_help_dialog = 2131493039;
        // 录屏时长设置
        m4399_record_set_main_dialog = 2131493054;
        m4399_record_set_duration_item = 2131493053;
        m4399_record_sus_bubble_arrow_bg = 2131493055;
        m4399_ope_account_agreement_dialog = 2131492920;
        m4399_ope_quick_auth = 2131492988;
        // Last assignment; after it every blank final in the class holds its id.
        m4399_ope_quick_auth_item = 2131492989;
    }
}
