package com.android.databinding.library;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int font = 2130903213;
        public static final int fontProviderAuthority = 2130903215;
        public static final int fontProviderCerts = 2130903216;
        public static final int fontProviderFetchStrategy = 2130903217;
        public static final int fontProviderFetchTimeout = 2130903218;
        public static final int fontProviderPackage = 2130903219;
        public static final int fontProviderQuery = 2130903220;
        public static final int fontStyle = 2130903221;
        public static final int fontWeight = 2130903223;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034253;
        public static final int notification_icon_bg_color = 2131034254;
        public static final int ripple_material_light = 2131034265;
        public static final int secondary_text_default_material_light = 2131034267;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099723;
        public static final int compat_button_inset_vertical_material = 2131099724;
        public static final int compat_button_padding_horizontal_material = 2131099725;
        public static final int compat_button_padding_vertical_material = 2131099726;
        public static final int compat_control_corner_material = 2131099727;
        public static final int notification_action_icon_size = 2131100725;
        public static final int notification_action_text_size = 2131100726;
        public static final int notification_big_circle_margin = 2131100727;
        public static final int notification_content_margin_start = 2131100728;
        public static final int notification_large_icon_height = 2131100729;
        public static final int notification_large_icon_width = 2131100730;
        public static final int notification_main_column_padding_top = 2131100731;
        public static final int notification_media_narrow_margin = 2131100732;
        public static final int notification_right_icon_size = 2131100733;
        public static final int notification_right_side_padding_top = 2131100734;
        public static final int notification_small_icon_background_padding = 2131100735;
        public static final int notification_small_icon_size_as_large = 2131100736;
        public static final int notification_subtext_size = 2131100737;
        public static final int notification_top_pad = 2131100738;
        public static final int notification_top_pad_large_text = 2131100739;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165391;
        public static final int notification_bg = 2131165392;
        public static final int notification_bg_low = 2131165393;
        public static final int notification_bg_low_normal = 2131165394;
        public static final int notification_bg_low_pressed = 2131165395;
        public static final int notification_bg_normal = 2131165396;
        public static final int notification_bg_normal_pressed = 2131165397;
        public static final int notification_icon_background = 2131165398;
        public static final int notification_template_icon_bg = 2131165399;
        public static final int notification_template_icon_low_bg = 2131165400;
        public static final int notification_tile_bg = 2131165401;
        public static final int notify_panel_notification_icon_bg = 2131165402;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230744;
        public static final int action_divider = 2131230746;
        public static final int action_image = 2131230747;
        public static final int action_text = 2131230753;
        public static final int actions = 2131230754;
        public static final int async = 2131230762;
        public static final int blocking = 2131230769;
        public static final int chronometer = 2131230787;
        public static final int dataBinding = 2131230800;
        public static final int forever = 2131230856;
        public static final int icon = 2131230867;
        public static final int icon_group = 2131230868;
        public static final int info = 2131230876;
        public static final int italic = 2131230877;
        public static final int line1 = 2131230901;
        public static final int line3 = 2131230902;
        public static final int normal = 2131230926;
        public static final int notification_background = 2131230927;
        public static final int notification_main_column = 2131230928;
        public static final int notification_main_column_container = 2131230929;
        public static final int right_icon = 2131230945;
        public static final int right_side = 2131230946;
        public static final int text = 2131231013;
        public static final int text2 = 2131231014;
        public static final int time = 2131231022;
        public static final int title = 2131231023;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296260;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361866;
        public static final int notification_action_tombstone = 2131361867;
        public static final int notification_template_custom_big = 2131361874;
        public static final int notification_template_icon_group = 2131361875;
        public static final int notification_template_part_chronometer = 2131361879;
        public static final int notification_template_part_time = 2131361880;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558571;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624223;
        public static final int TextAppearance_Compat_Notification_Info = 2131624224;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624226;
        public static final int TextAppearance_Compat_Notification_Time = 2131624229;
        public static final int TextAppearance_Compat_Notification_Title = 2131624231;
        public static final int Widget_Compat_NotificationActionContainer = 2131624340;
        public static final int Widget_Compat_NotificationActionText = 2131624341;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220};

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont =
                {16844082, 16844083, 16844095, 16844143, 16844144,
                        2130903213, 2130903221, 2130903222, 2130903223, 2130903657};

        private styleable() {
        }
    }
}
