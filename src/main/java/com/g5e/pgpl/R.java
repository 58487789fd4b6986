package com.g5e.pgpl;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}

        public static int com_facebook_auxiliary_view_position = 2130968714;
        public static int com_facebook_foreground_color = 2130968715;
        public static int com_facebook_horizontal_alignment = 2130968716;
        public static int com_facebook_object_id = 2130968717;
        public static int com_facebook_object_type = 2130968718;
        public static int com_facebook_style = 2130968719;
    }

    public static final class color {
        private color() {}

        public static int com_facebook_blue = 2131099729;
        public static int com_facebook_button_background_color = 2131099730;
        public static int com_facebook_button_background_color_disabled = 2131099731;
        public static int com_facebook_button_background_color_pressed = 2131099732;
        public static int com_facebook_button_send_background_color = 2131099733;
        public static int com_facebook_button_send_background_color_pressed = 2131099734;
        public static int com_facebook_button_text_color = 2131099735;
        public static int com_facebook_device_auth_text = 2131099736;
        public static int com_facebook_likeboxcountview_border_color = 2131099737;
        public static int com_facebook_likeboxcountview_text_color = 2131099738;
        public static int com_facebook_likeview_text_color = 2131099739;
        public static int com_facebook_messenger_blue = 2131099740;
        public static int com_facebook_primary_button_disabled_text_color = 2131099741;
        public static int com_facebook_primary_button_pressed_text_color = 2131099742;
        public static int com_facebook_primary_button_text_color = 2131099743;
        public static int com_facebook_send_button_text_color = 2131099744;
        public static int com_smart_login_code = 2131099745;
    }

    public static final class dimen {
        private dimen() {}

        public static int com_facebook_auth_dialog_corner_radius = 2131165282;
        public static int com_facebook_auth_dialog_corner_radius_oversized = 2131165283;
        public static int com_facebook_button_corner_radius = 2131165284;
        public static int com_facebook_likeboxcountview_border_radius = 2131165285;
        public static int com_facebook_likeboxcountview_border_width = 2131165286;
        public static int com_facebook_likeboxcountview_caret_height = 2131165287;
        public static int com_facebook_likeboxcountview_caret_width = 2131165288;
        public static int com_facebook_likeboxcountview_text_padding = 2131165289;
        public static int com_facebook_likeboxcountview_text_size = 2131165290;
        public static int com_facebook_likeview_edge_padding = 2131165291;
        public static int com_facebook_likeview_internal_padding = 2131165292;
        public static int com_facebook_likeview_text_size = 2131165293;
    }

    public static final class drawable {
        private drawable() {}

        public static int com_facebook_auth_dialog_background = 2131231019;
        public static int com_facebook_auth_dialog_cancel_background = 2131231020;
        public static int com_facebook_auth_dialog_header_background = 2131231021;
        public static int com_facebook_button_background = 2131231022;
        public static int com_facebook_button_icon = 2131231023;
        public static int com_facebook_button_like_background = 2131231024;
        public static int com_facebook_button_like_icon_selected = 2131231025;
        public static int com_facebook_button_send_background = 2131231026;
        public static int com_facebook_button_send_icon_blue = 2131231027;
        public static int com_facebook_button_send_icon_white = 2131231028;
        public static int com_facebook_close = 2131231029;
        public static int com_facebook_favicon_blue = 2131231030;
        public static int com_facebook_send_button_icon = 2131231031;
    }

    public static final class id {
        private id() {}

        public static int bottom = 2131361973;
        public static int box_count = 2131361974;
        public static int button = 2131361983;
        public static int cancel_button = 2131361987;
        public static int center = 2131361988;
        public static int com_facebook_device_auth_instructions = 2131362006;
        public static int com_facebook_fragment_container = 2131362007;
        public static int com_facebook_login_fragment_progress_bar = 2131362008;
        public static int com_facebook_smart_instructions_0 = 2131362009;
        public static int com_facebook_smart_instructions_or = 2131362010;
        public static int confirmation_code = 2131362012;
        public static int inline = 2131362186;
        public static int left = 2131362431;
        public static int open_graph = 2131362664;
        public static int page = 2131362666;
        public static int progress_bar = 2131362673;
        public static int right = 2131362688;
        public static int standard = 2131362736;
        public static int top = 2131362776;
        public static int unknown = 2131362789;
    }

    public static final class layout {
        private layout() {}

        public static int com_facebook_activity_layout = 2131558623;
        public static int com_facebook_device_auth_dialog_fragment = 2131558624;
        public static int com_facebook_login_fragment = 2131558625;
        public static int com_facebook_smart_device_dialog_fragment = 2131558626;
    }

    public static final class string {
        private string() {}

        public static int com_facebook_device_auth_instructions = 2131886187;
        public static int com_facebook_image_download_unknown_error = 2131886188;
        public static int com_facebook_internet_permission_error_message = 2131886189;
        public static int com_facebook_internet_permission_error_title = 2131886190;
        public static int com_facebook_like_button_liked = 2131886191;
        public static int com_facebook_like_button_not_liked = 2131886192;
        public static int com_facebook_loading = 2131886193;
        public static int com_facebook_loginview_cancel_action = 2131886194;
        public static int com_facebook_loginview_log_in_button = 2131886195;
        public static int com_facebook_loginview_log_in_button_continue = 2131886196;
        public static int com_facebook_loginview_log_in_button_long = 2131886197;
        public static int com_facebook_loginview_log_out_action = 2131886198;
        public static int com_facebook_loginview_log_out_button = 2131886199;
        public static int com_facebook_loginview_logged_in_as = 2131886200;
        public static int com_facebook_loginview_logged_in_using_facebook = 2131886201;
        public static int com_facebook_send_button_text = 2131886202;
        public static int com_facebook_share_button_text = 2131886203;
        public static int com_facebook_smart_device_instructions = 2131886204;
        public static int com_facebook_smart_device_instructions_or = 2131886205;
        public static int com_facebook_smart_login_confirmation_cancel = 2131886206;
        public static int com_facebook_smart_login_confirmation_continue_as = 2131886207;
        public static int com_facebook_smart_login_confirmation_title = 2131886208;
        public static int com_facebook_tooltip_default = 2131886209;
        public static int com_g5e_pgpl_asset_statements = 2131886210;
    }

    public static final class style {
        private style() {}

        public static int com_facebook_activity_theme = 2131952116;
        public static int com_facebook_auth_dialog = 2131952117;
        public static int com_facebook_auth_dialog_instructions_textview = 2131952118;
        public static int com_facebook_button = 2131952119;
        public static int com_facebook_button_like = 2131952120;
        public static int com_facebook_button_send = 2131952121;
        public static int com_facebook_button_share = 2131952122;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] com_facebook_like_view = {2130968714, 2130968715, 2130968716, 2130968717, 2130968718,
                2130968719};
        public static int com_facebook_like_view_com_facebook_auxiliary_view_position = 0;
        public static int com_facebook_like_view_com_facebook_foreground_color = 1;
        public static int com_facebook_like_view_com_facebook_horizontal_alignment = 2;
        public static int com_facebook_like_view_com_facebook_object_id = 3;
        public static int com_facebook_like_view_com_facebook_object_type = 4;
        public static int com_facebook_like_view_com_facebook_style = 5;
    }
}
