package com.renrevia.bbg;

/**
 * Description: [Auto Gen R file Do not modify!]
 */
public final class R {

    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int endProgressColor = 0x7f010002;
        public static final int indicateTextcolor = 0x7f010003;
        public static final int ios = 0x7f010005;
        public static final int leftSwipe = 0x7f010006;
        public static final int startProgressColor = 0x7f010001;
        public static final int swipeEnable = 0x7f010004;
    }

    public static final class anim {

        public static final int ixrevan_float_left_anim_in = 0x7f090000;
        public static final int ixrevan_float_left_anim_out = 0x7f090001;
        public static final int ixrevan_float_right_anim_in = 0x7f090002;
        public static final int ixrevan_float_right_anim_out = 0x7f090003;
        public static final int ixrevan_webview_close_anim = 0x7f090004;
        public static final int ixrevan_webview_open_anim = 0x7f090005;
    }

    public static final class color {

        public static final int color_blue_3399ff = 0x7f0a0008;

        public static final int color_gray_999999 = 0x7f0a0007;

        public static final int color_gray_f5f5f5 = 0x7f0a0006;

        public static final int color_red_ef4f37 = 0x7f0a0002;

        public static final int color_red_f29310 = 0x7f0a0004;

        public static final int color_red_fd715a = 0x7f0a0005;

        public static final int color_red_fe = 0x7f0a0003;

        public static final int color_white_ffffff = 0x7f0a0001;

        public static final int default_lb_white = 0x7f0a0000;
    }

    public static final class drawable {

        public static final int ixrevan_auth_cancel_bg = 0x7f080000;

        public static final int ixrevan_auto_loginbg = 0x7f080001;

        public static final int ixrevan_cancle_delete = 0x7f080002;

        public static final int ixrevan_dark_button_selector = 0x7f080003;

        public static final int ixrevan_delete_confirm = 0x7f080004;

        public static final int ixrevan_freeze_loading_bg = 0x7f080005;

        public static final int ixrevan_grey_button_selector = 0x7f080006;

        public static final int ixrevan_loading_circle = 0x7f080007;

        public static final int ixrevan_loading_simple = 0x7f080008;

        public static final int ixrevan_loading_simple_anim = 0x7f080009;

        public static final int ixrevan_login = 0x7f08000a;

        public static final int ixrevan_logloading = 0x7f08000b;

        public static final int ixrevan_main_auto_loginbg = 0x7f08000c;

        public static final int ixrevan_main_login_btn_green = 0x7f08000d;

        public static final int ixrevan_main_login_btn_grey = 0x7f08000e;

        public static final int ixrevan_main_logo = 0x7f08000f;

        public static final int ixrevan_main_numberseekbar_background = 0x7f080010;

        public static final int ixrevan_main_upgrade_bg_icon = 0x7f080011;

        public static final int ixrevan_main_upgrade_finish_icon = 0x7f080012;

        public static final int ixrevan_main_upgrade_going_icon = 0x7f080013;

        public static final int ixrevan_main_upgrade_progress_bg_icon = 0x7f080014;

        public static final int ixrevan_main_upgrade_progress_icon = 0x7f080015;

        public static final int ixrevan_progress_bg = 0x7f080016;

        public static final int ixrevan_security_bg = 0x7f080017;

        public static final int ixrevan_security_topbg = 0x7f080018;

        public static final int ixrevan_selfsecurity_back = 0x7f080019;

        public static final int ixrevan_selfsecurity_cancle = 0x7f08001a;

        public static final int u8_app_icon = 0x7f08001b;

        public static final int u8_btn_style = 0x7f08001c;

        public static final int u8_btn_white_style = 0x7f08001d;

        public static final int u8_dialog_corner_bg = 0x7f08001e;

        public static final int u8_view_bg_style = 0x7f08001f;
    }

    public static final class id {

        public static final int applog_tag_ignore = 0x7f05000d;

        public static final int applog_tag_view_exposure_observe_flag = 0x7f050010;

        public static final int applog_tag_view_id = 0x7f05000e;

        public static final int applog_tag_view_name = 0x7f05000f;

        public static final int btn_Next = 0x7f05000a;

        public static final int btn_add = 0x7f05000c;

        public static final int btn_diss = 0x7f05000b;

        public static final int game_privacy_agreement = 0x7f050028;

        public static final int game_user_agreement = 0x7f050027;

        public static final int ixrevan_cancel = 0x7f050014;

        public static final int ixrevan_cancel_tv = 0x7f050019;

        public static final int ixrevan_change_info = 0x7f050016;

        public static final int ixrevan_confirm = 0x7f050015;

        public static final int ixrevan_confirm_tv = 0x7f05001a;

        public static final int ixrevan_delete_infotwo = 0x7f050017;

        public static final int ixrevan_download_ll = 0x7f050030;

        public static final int ixrevan_download_size = 0x7f05002f;

        public static final int ixrevan_download_tmp = 0x7f05002d;

        public static final int ixrevan_download_total = 0x7f050031;

        public static final int ixrevan_download_txt = 0x7f05002e;

        public static final int ixrevan_install = 0x7f050034;

        public static final int ixrevan_iv_close = 0x7f05001e;

        public static final int ixrevan_left_title = 0x7f05001d;

        public static final int ixrevan_pause = 0x7f050033;

        public static final int ixrevan_sdk_progress = 0x7f050032;

        public static final int ixrevan_top_divider = 0x7f05001f;

        public static final int hide_ll = 0x7f050013;

        public static final int lb_agreement = 0x7f050025;

        public static final int lb_circle_iv = 0x7f050022;

        public static final int lb_content_wv = 0x7f050021;

        public static final int lb_login_divider = 0x7f050018;

        public static final int lb_msg_tv = 0x7f050023;

        public static final int lb_myProgressBar = 0x7f050020;

        public static final int lb_security_back = 0x7f05001c;

        public static final int lb_security_top = 0x7f05001b;

        public static final int loading_progressBar = 0x7f050024;

        public static final int text_tip = 0x7f050011;

        public static final int thinking_analytics_tag_view_fragment_name = 0x7f050000;

        public static final int thinking_analytics_tag_view_id = 0x7f050001;

        public static final int thinking_analytics_tag_view_ignored = 0x7f050002;

        public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f050003;

        public static final int thinking_analytics_tag_view_properties = 0x7f050004;

        public static final int thinking_analytics_tag_view_value = 0x7f050005;

        public static final int title = 0x7f050012;

        public static final int tv_agreement_affirm = 0x7f05002a;

        public static final int tv_agreement_content = 0x7f050026;

        public static final int tv_agreement_refuse = 0x7f050029;

        public static final int tv_hint = 0x7f050008;

        public static final int tv_hint2 = 0x7f050009;

        public static final int tv_title = 0x7f050007;

        public static final int u8_protocol_cancel = 0x7f050038;

        public static final int u8_protocol_content = 0x7f050035;

        public static final int u8_protocol_ok = 0x7f050037;

        public static final int unitySurfaceView = 0x7f050006;

        public static final int xq_cancel = 0x7f05002b;

        public static final int xq_confirm = 0x7f05002c;

        public static final int ying_ll_realname = 0x7f050036;
    }

    public static final class layout {

        public static final int applog_activity_simulate = 0x7f030004;

        public static final int audio_permission = 0x7f030000;

        public static final int camera_permission = 0x7f030001;

        public static final int dialog_permissions = 0x7f030002;

        public static final int ixrevan_auth_view = 0x7f030005;

        public static final int ixrevan_changeaccount_login = 0x7f030006;

        public static final int ixrevan_common_top = 0x7f030007;

        public static final int ixrevan_float_web = 0x7f030008;

        public static final int ixrevan_foot_view = 0x7f030009;

        public static final int ixrevan_loading = 0x7f03000a;

        public static final int ixrevan_loading_simple_lib = 0x7f03000b;

        public static final int ixrevan_privacy_agreement = 0x7f03000c;

        public static final int ixrevan_role_view = 0x7f03000d;

        public static final int ixrevan_upgrade = 0x7f03000e;

        public static final int provider_paths = 0x7f030003;

        public static final int u8_protocol_confirm_layout = 0x7f03000f;
    }

    public static final class mipmap {

        public static final int app_icon = 0x7f020000;

        public static final int app_icon_round = 0x7f020001;
    }

    public static final class string {

        public static final int app_name = 0x7f060000;

        public static final int game_view_content_description = 0x7f060001;
    }

    public static final class style {

        public static final int BaseUnityTheme = 0x7f070001;

        public static final int IXREVAN_Activity_WebView_Anim = 0x7f070005;

        public static final int IXREVAN_Custom_Dialog = 0x7f070004;

        public static final int IXREVAN_Main_Custom_Dialog = 0x7f070003;

        public static final int IXREVAN_Translucent_NoTitle_Dialog = 0x7f070007;

        public static final int IXREVAN_Translucent_NoTitle_WebView = 0x7f070006;

        public static final int IXREVAN_float_menu_left_anim = 0x7f070008;

        public static final int IXREVAN_lb_float_menu_right_anim = 0x7f070009;

        public static final int TranslucentTheme = 0x7f07000b;

        public static final int UnityThemeSelector = 0x7f070000;

        public static final int UnityThemeSelector_Translucent = 0x7f070002;

        public static final int u8_protocol_dialog = 0x7f07000a;
    }

    public static final class styleable {

        public static final int[] IndicateProgressView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };

        public static final int IndicateProgressView_backgroundColor = 0;

        public static final int IndicateProgressView_endProgressColor = 2;

        public static final int IndicateProgressView_indicateTextcolor = 3;

        public static final int IndicateProgressView_startProgressColor = 1;

        public static final int[] SwipeMenuLayout = {
                0x7f010004, 0x7f010005, 0x7f010006
        };

        public static final int SwipeMenuLayout_ios = 1;

        public static final int SwipeMenuLayout_leftSwipe = 2;

        public static final int SwipeMenuLayout_swipeEnable = 0;
    }

    public static final class xml {

        public static final int network_security_config = 0x7f040000;

        public static final int provider_paths = 0x7f040001;

        public static final int xq_file_paths = 0x7f040002;
    }
}
