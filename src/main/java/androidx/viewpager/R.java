package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 2130968630;
        public static int font = 2130969140;
        public static int fontProviderAuthority = 2130969142;
        public static int fontProviderCerts = 2130969143;
        public static int fontProviderFetchStrategy = 2130969145;
        public static int fontProviderFetchTimeout = 2130969146;
        public static int fontProviderPackage = 2130969147;
        public static int fontProviderQuery = 2130969148;
        public static int fontStyle = 2130969150;
        public static int fontVariationSettings = 2130969151;
        public static int fontWeight = 2130969152;
        public static int ttcIndex = 2130970036;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100484;
        public static int notification_icon_bg_color = 2131100487;
        public static int ripple_material_light = 2131100508;
        public static int secondary_text_default_material_light = 2131100511;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131166042;
        public static int compat_button_inset_vertical_material = 2131166043;
        public static int compat_button_padding_horizontal_material = 2131166044;
        public static int compat_button_padding_vertical_material = 2131166045;
        public static int compat_control_corner_material = 2131166046;
        public static int compat_notification_large_icon_max_height = 2131166047;
        public static int compat_notification_large_icon_max_width = 2131166048;
        public static int notification_action_icon_size = 2131167017;
        public static int notification_action_text_size = 2131167018;
        public static int notification_big_circle_margin = 2131167019;
        public static int notification_content_margin_start = 2131167020;
        public static int notification_large_icon_height = 2131167021;
        public static int notification_large_icon_width = 2131167022;
        public static int notification_main_column_padding_top = 2131167023;
        public static int notification_media_narrow_margin = 2131167024;
        public static int notification_right_icon_size = 2131167025;
        public static int notification_right_side_padding_top = 2131167026;
        public static int notification_small_icon_background_padding = 2131167027;
        public static int notification_small_icon_size_as_large = 2131167028;
        public static int notification_subtext_size = 2131167029;
        public static int notification_top_pad = 2131167030;
        public static int notification_top_pad_large_text = 2131167031;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131231358;
        public static int notification_bg = 2131231360;
        public static int notification_bg_low = 2131231361;
        public static int notification_bg_low_normal = 2131231362;
        public static int notification_bg_low_pressed = 2131231363;
        public static int notification_bg_normal = 2131231364;
        public static int notification_bg_normal_pressed = 2131231365;
        public static int notification_icon_background = 2131231367;
        public static int notification_template_icon_bg = 2131231372;
        public static int notification_template_icon_low_bg = 2131231373;
        public static int notification_tile_bg = 2131231374;
        public static int notify_panel_notification_icon_bg = 2131231375;

        private drawable() {}
    }

    public static final class id {
        public static int action_container = 2131427403;
        public static int action_divider = 2131427405;
        public static int action_image = 2131427409;
        public static int action_text = 2131427415;
        public static int actions = 2131427416;
        public static int async = 2131427441;
        public static int blocking = 2131427464;
        public static int chronometer = 2131427533;
        public static int forever = 2131427761;
        public static int icon = 2131427823;
        public static int icon_group = 2131427825;
        public static int info = 2131427839;
        public static int italic = 2131427851;
        public static int line1 = 2131427968;
        public static int line3 = 2131427969;
        public static int normal = 2131428129;
        public static int notification_background = 2131428130;
        public static int notification_main_column = 2131428135;
        public static int notification_main_column_container = 2131428136;
        public static int right_icon = 2131428255;
        public static int right_side = 2131428256;
        public static int tag_transition_group = 2131428375;
        public static int tag_unhandled_key_event_manager = 2131428376;
        public static int tag_unhandled_key_listeners = 2131428377;
        public static int text = 2131428379;
        public static int text2 = 2131428380;
        public static int time = 2131428403;
        public static int title = 2131428404;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131492971;

        private integer() {}
    }

    public static final class layout {
        public static int notification_action = 2131624175;
        public static int notification_action_tombstone = 2131624176;
        public static int notification_template_custom_big = 2131624185;
        public static int notification_template_icon_group = 2131624186;
        public static int notification_template_part_chronometer = 2131624190;
        public static int notification_template_part_time = 2131624191;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131951936;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017682;
        public static int TextAppearance_Compat_Notification_Info = 2132017683;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017685;
        public static int TextAppearance_Compat_Notification_Time = 2132017688;
        public static int TextAppearance_Compat_Notification_Title = 2132017690;
        public static int Widget_Compat_NotificationActionContainer = 2132018100;
        public static int Widget_Compat_NotificationActionText = 2132018101;

        private style() {}
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968630, 2130969316};
        public static int[] FontFamily = new int[]{2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149};
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969140, 2130969150, 2130969151, 2130969152, 2130970036};
        public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {}
    }
}
