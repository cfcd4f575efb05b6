package com.mivaro.supplychain.tools;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968714;
        public static final int font = 2130968782;
        public static final int fontProviderAuthority = 2130968784;
        public static final int fontProviderCerts = 2130968785;
        public static final int fontProviderFetchStrategy = 2130968786;
        public static final int fontProviderFetchTimeout = 2130968787;
        public static final int fontProviderPackage = 2130968788;
        public static final int fontProviderQuery = 2130968789;
        public static final int fontStyle = 2130968790;
        public static final int fontWeight = 2130968791;
        public static final int keylines = 2130968834;
        public static final int layout_anchor = 2130968837;
        public static final int layout_anchorGravity = 2130968838;
        public static final int layout_behavior = 2130968840;
        public static final int layout_dodgeInsetEdges = 2130968877;
        public static final int layout_insetEdge = 2130968887;
        public static final int layout_keyline = 2130968888;
        public static final int statusBarBackground = 2130969026;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099916;
        public static final int notification_icon_bg_color = 2131099917;
        public static final int notification_material_background_media_default_color = 2131099918;
        public static final int primary_text_default_material_dark = 2131099926;
        public static final int ripple_material_light = 2131099939;
        public static final int secondary_text_default_material_dark = 2131099942;
        public static final int secondary_text_default_material_light = 2131099943;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165283;
        public static final int compat_button_inset_vertical_material = 2131165284;
        public static final int compat_button_padding_horizontal_material = 2131165285;
        public static final int compat_button_padding_vertical_material = 2131165286;
        public static final int compat_control_corner_material = 2131165287;
        public static final int notification_action_icon_size = 2131165397;
        public static final int notification_action_text_size = 2131165398;
        public static final int notification_big_circle_margin = 2131165399;
        public static final int notification_content_margin_start = 2131165400;
        public static final int notification_large_icon_height = 2131165401;
        public static final int notification_large_icon_width = 2131165402;
        public static final int notification_main_column_padding_top = 2131165403;
        public static final int notification_media_narrow_margin = 2131165404;
        public static final int notification_right_icon_size = 2131165405;
        public static final int notification_right_side_padding_top = 2131165406;
        public static final int notification_small_icon_background_padding = 2131165407;
        public static final int notification_small_icon_size_as_large = 2131165408;
        public static final int notification_subtext_size = 2131165409;
        public static final int notification_top_pad = 2131165410;
        public static final int notification_top_pad_large_text = 2131165411;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231074;
        public static final int notification_bg = 2131231075;
        public static final int notification_bg_low = 2131231076;
        public static final int notification_bg_low_normal = 2131231077;
        public static final int notification_bg_low_pressed = 2131231078;
        public static final int notification_bg_normal = 2131231079;
        public static final int notification_bg_normal_pressed = 2131231080;
        public static final int notification_icon_background = 2131231081;
        public static final int notification_template_icon_bg = 2131231082;
        public static final int notification_template_icon_low_bg = 2131231083;
        public static final int notification_tile_bg = 2131231084;
        public static final int notify_panel_notification_icon_bg = 2131231085;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296270;
        public static final int action_container = 2131296278;
        public static final int action_divider = 2131296280;
        public static final int action_image = 2131296281;
        public static final int action_text = 2131296287;
        public static final int actions = 2131296288;
        public static final int all = 2131296292;
        public static final int async = 2131296298;
        public static final int blocking = 2131296315;
        public static final int bottom = 2131296316;
        public static final int cancel_action = 2131296359;
        public static final int center = 2131296369;
        public static final int center_horizontal = 2131296370;
        public static final int center_vertical = 2131296372;
        public static final int chronometer = 2131296387;
        public static final int clip_horizontal = 2131296389;
        public static final int clip_vertical = 2131296390;
        public static final int end = 2131296451;
        public static final int end_padder = 2131296452;
        public static final int fill = 2131296474;
        public static final int fill_horizontal = 2131296475;
        public static final int fill_vertical = 2131296476;
        public static final int forever = 2131296490;
        public static final int icon = 2131296517;
        public static final int icon_group = 2131296518;
        public static final int info = 2131296530;
        public static final int italic = 2131296531;
        public static final int left = 2131296612;
        public static final int line1 = 2131296676;
        public static final int line3 = 2131296677;
        public static final int media_actions = 2131296712;
        public static final int none = 2131296728;
        public static final int normal = 2131296729;
        public static final int notification_background = 2131296730;
        public static final int notification_main_column = 2131296734;
        public static final int notification_main_column_container = 2131296735;
        public static final int right = 2131296833;
        public static final int right_icon = 2131296834;
        public static final int right_side = 2131296835;
        public static final int start = 2131296940;
        public static final int status_bar_latest_event_content = 2131296941;
        public static final int tag_transition_group = 2131296955;
        public static final int text = 2131296957;
        public static final int text2 = 2131296958;
        public static final int time = 2131296970;
        public static final int title = 2131296972;
        public static final int top = 2131296979;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361801;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427556;
        public static final int notification_action_tombstone = 2131427557;
        public static final int notification_media_action = 2131427558;
        public static final int notification_media_cancel_action = 2131427559;
        public static final int notification_template_big_media = 2131427560;
        public static final int notification_template_big_media_custom = 2131427561;
        public static final int notification_template_big_media_narrow = 2131427562;
        public static final int notification_template_big_media_narrow_custom = 2131427563;
        public static final int notification_template_custom_big = 2131427564;
        public static final int notification_template_icon_group = 2131427565;
        public static final int notification_template_lines_media = 2131427566;
        public static final int notification_template_media = 2131427567;
        public static final int notification_template_media_custom = 2131427568;
        public static final int notification_template_part_chronometer = 2131427569;
        public static final int notification_template_part_time = 2131427570;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623981;
        public static final int status_bar_notification_info_overflow = 2131624534;
        public static final int tools_error_msg;

        static {
            tools_error_msg = 2131624535;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689723;
        public static final int TextAppearance_Compat_Notification_Info = 2131689724;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689725;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689726;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689727;
        public static final int TextAppearance_Compat_Notification_Media = 2131689728;
        public static final int TextAppearance_Compat_Notification_Time = 2131689729;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689730;
        public static final int TextAppearance_Compat_Notification_Title = 2131689731;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689732;
        public static final int Widget_Compat_NotificationActionContainer = 2131689850;
        public static final int Widget_Compat_NotificationActionText = 2131689851;
        public static final int Widget_Support_CoordinatorLayout = 2131689864;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};

        private styleable() {
        }
    }
}
