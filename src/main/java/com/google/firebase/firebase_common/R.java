package com.google.firebase.firebase_common;

/**
 * Auto-generated file. Do not modify.
 */
public final class R {

  private R() {
  }

  public static final class attr {
    public static final int font = 0x7f0400f3;
    public static final int fontProviderAuthority = 0x7f0400f5;
    public static final int fontProviderCerts = 0x7f0400f6;
    public static final int fontProviderFetchStrategy = 0x7f0400f7;
    public static final int fontProviderFetchTimeout = 0x7f0400f8;
    public static final int fontProviderPackage = 0x7f0400f9;
    public static final int fontProviderQuery = 0x7f0400fa;
    public static final int fontStyle = 0x7f0400fb;
    public static final int fontWeight = 0x7f0400fd;

    private attr() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;

    private bool() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f0600a8;
    public static final int notification_icon_bg_color = 0x7f0600a9;
    public static final int notification_material_background_media_default_color = 0x7f0600aa;
    public static final int primary_text_default_material_dark = 0x7f0600b0;
    public static final int ripple_material_light = 0x7f0600b7;
    public static final int secondary_text_default_material_dark = 0x7f0600b8;
    public static final int secondary_text_default_material_light = 0x7f0600b9;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f070054;
    public static final int compat_button_inset_vertical_material = 0x7f070055;
    public static final int compat_button_padding_horizontal_material = 0x7f070056;
    public static final int compat_button_padding_vertical_material = 0x7f070057;
    public static final int compat_control_corner_material = 0x7f070058;
    public static final int notification_action_icon_size = 0x7f0700de;
    public static final int notification_action_text_size = 0x7f0700df;
    public static final int notification_big_circle_margin = 0x7f0700e0;
    public static final int notification_content_margin_start = 0x7f0700e1;
    public static final int notification_large_icon_height = 0x7f0700e2;
    public static final int notification_large_icon_width = 0x7f0700e3;
    public static final int notification_main_column_padding_top = 0x7f0700e4;
    public static final int notification_media_narrow_margin = 0x7f0700e5;
    public static final int notification_right_icon_size = 0x7f0700e6;
    public static final int notification_right_side_padding_top = 0x7f0700e7;
    public static final int notification_small_icon_background_padding = 0x7f0700e8;
    public static final int notification_small_icon_size_as_large = 0x7f0700e9;
    public static final int notification_subtext_size = 0x7f0700ea;
    public static final int notification_top_pad = 0x7f0700eb;
    public static final int notification_top_pad_large_text = 0x7f0700ec;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f0800d2;
    public static final int notification_bg = 0x7f0800d3;
    public static final int notification_bg_low = 0x7f0800d4;
    public static final int notification_bg_low_normal = 0x7f0800d5;
    public static final int notification_bg_low_pressed = 0x7f0800d6;
    public static final int notification_bg_normal = 0x7f0800d7;
    public static final int notification_bg_normal_pressed = 0x7f0800d8;
    public static final int notification_icon_background = 0x7f0800d9;
    public static final int notification_template_icon_bg = 0x7f0800da;
    public static final int notification_template_icon_low_bg = 0x7f0800db;
    public static final int notification_tile_bg = 0x7f0800dc;
    public static final int notify_panel_notification_icon_bg = 0x7f0800dd;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action0 = 0x7f090010;
    public static final int action_container = 0x7f090019;
    public static final int action_divider = 0x7f09001b;
    public static final int action_image = 0x7f09001e;
    public static final int action_text = 0x7f09002a;
    public static final int actions = 0x7f09002c;
    public static final int async = 0x7f09003a;
    public static final int blocking = 0x7f09003e;
    public static final int cancel_action = 0x7f090049;
    public static final int chronometer = 0x7f090075;
    public static final int end_padder = 0x7f0900b7;
    public static final int forever = 0x7f0900e6;
    public static final int icon = 0x7f0900fe;
    public static final int icon_group = 0x7f0900ff;
    public static final int info = 0x7f090108;
    public static final int italic = 0x7f09010a;
    public static final int line1 = 0x7f090119;
    public static final int line3 = 0x7f09011a;
    public static final int media_actions = 0x7f09013a;
    public static final int normal = 0x7f09015c;
    public static final int notification_background = 0x7f09015d;
    public static final int notification_main_column = 0x7f09015e;
    public static final int notification_main_column_container = 0x7f09015f;
    public static final int right_icon = 0x7f0901da;
    public static final int right_side = 0x7f0901db;
    public static final int status_bar_latest_event_content = 0x7f090239;
    public static final int text = 0x7f090250;
    public static final int text2 = 0x7f090251;
    public static final int time = 0x7f090259;
    public static final int title = 0x7f09025a;

    private id() {
    }
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7f0a0004;
    public static final int google_play_services_version = 0x7f0a0014;
    public static final int status_bar_notification_info_maxnum = 0x7f0a001b;

    private integer() {
    }
  }

  public static final class layout {
    public static final int notification_action = 0x7f0c0070;
    public static final int notification_action_tombstone = 0x7f0c0071;
    public static final int notification_media_action = 0x7f0c0072;
    public static final int notification_media_cancel_action = 0x7f0c0073;
    public static final int notification_template_big_media = 0x7f0c0074;
    public static final int notification_template_big_media_custom = 0x7f0c0075;
    public static final int notification_template_big_media_narrow = 0x7f0c0076;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c0077;
    public static final int notification_template_custom_big = 0x7f0c0078;
    public static final int notification_template_icon_group = 0x7f0c0079;
    public static final int notification_template_lines_media = 0x7f0c007a;
    public static final int notification_template_media = 0x7f0c007b;
    public static final int notification_template_media_custom = 0x7f0c007c;
    public static final int notification_template_part_chronometer = 0x7f0c007d;
    public static final int notification_template_part_time = 0x7f0c007e;

    private layout() {
    }
  }

  public static final class string {
    public static final int common_google_play_services_unknown_issue = 0x7f100059;
    public static final int status_bar_notification_info_overflow = 0x7f1000f7;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f110118;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f110119;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f11011a;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11011b;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f11011c;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f11011d;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f11011e;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f11011f;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f110120;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f110121;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f1101cb;
    public static final int Widget_Compat_NotificationActionText = 0x7f1101cc;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] FontFamily = {
        0x7f0400f5, 0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f0400f9, 0x7f0400fa
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0400f3,
        0x7f0400fb, 0x7f0400fc, 0x7f0400fd, 0x7f04025e
    };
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

    private styleable() {
    }
  }
}
