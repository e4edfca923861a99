package android.support.compat;

public final class R
{
  public static final class attr
  {
    public static final int font = 2130837659;
    public static final int fontProviderAuthority = 2130837661;
    public static final int fontProviderCerts = 2130837662;
    public static final int fontProviderFetchStrategy = 2130837663;
    public static final int fontProviderFetchTimeout = 2130837664;
    public static final int fontProviderPackage = 2130837665;
    public static final int fontProviderQuery = 2130837666;
    public static final int fontStyle = 2130837667;
    public static final int fontWeight = 2130837668;
  }
  
  public static final class bool
  {
    public static final int abc_action_bar_embed_tabs = 2130903040;
  }
  
  public static final class color
  {
    public static final int notification_action_color_filter = 2130968710;
    public static final int notification_icon_bg_color = 2130968711;
    public static final int ripple_material_light = 2130968728;
    public static final int secondary_text_default_material_light = 2130968730;
  }
  
  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131034205;
    public static final int compat_button_inset_vertical_material = 2131034206;
    public static final int compat_button_padding_horizontal_material = 2131034207;
    public static final int compat_button_padding_vertical_material = 2131034208;
    public static final int compat_control_corner_material = 2131034209;
    public static final int notification_action_icon_size = 2131034416;
    public static final int notification_action_text_size = 2131034417;
    public static final int notification_big_circle_margin = 2131034421;
    public static final int notification_content_margin_start = 2131034424;
    public static final int notification_large_icon_height = 2131034425;
    public static final int notification_large_icon_width = 2131034426;
    public static final int notification_main_column_padding_top = 2131034427;
    public static final int notification_media_narrow_margin = 2131034428;
    public static final int notification_right_icon_size = 2131034429;
    public static final int notification_right_side_padding_top = 2131034430;
    public static final int notification_small_icon_background_padding = 2131034431;
    public static final int notification_small_icon_size_as_large = 2131034432;
    public static final int notification_subtext_size = 2131034433;
    public static final int notification_top_pad = 2131034434;
    public static final int notification_top_pad_large_text = 2131034435;
  }
  
  public static final class drawable
  {
    public static final int notification_action_background = 2131099836;
    public static final int notification_bg = 2131099837;
    public static final int notification_bg_low = 2131099838;
    public static final int notification_bg_low_normal = 2131099839;
    public static final int notification_bg_low_pressed = 2131099840;
    public static final int notification_bg_normal = 2131099841;
    public static final int notification_bg_normal_pressed = 2131099842;
    public static final int notification_icon_background = 2131099844;
    public static final int notification_template_icon_bg = 2131099845;
    public static final int notification_template_icon_low_bg = 2131099846;
    public static final int notification_tile_bg = 2131099847;
    public static final int notify_panel_notification_icon_bg = 2131099848;
  }
  
  public static final class id
  {
    public static final int action_container = 2131165198;
    public static final int action_divider = 2131165200;
    public static final int action_image = 2131165201;
    public static final int action_text = 2131165207;
    public static final int actions = 2131165208;
    public static final int async = 2131165230;
    public static final int blocking = 2131165235;
    public static final int chronometer = 2131165249;
    public static final int forever = 2131165299;
    public static final int icon = 2131165307;
    public static final int icon_group = 2131165308;
    public static final int info = 2131165311;
    public static final int italic = 2131165313;
    public static final int line1 = 2131165320;
    public static final int line3 = 2131165321;
    public static final int normal = 2131165337;
    public static final int notification_background = 2131165338;
    public static final int notification_main_column = 2131165339;
    public static final int notification_main_column_container = 2131165340;
    public static final int right_icon = 2131165362;
    public static final int right_side = 2131165363;
    public static final int tag_transition_group = 2131165409;
    public static final int text = 2131165410;
    public static final int text2 = 2131165411;
    public static final int time = 2131165416;
    public static final int title = 2131165419;
  }
  
  public static final class integer
  {
    public static final int status_bar_notification_info_maxnum = 2131230725;
  }
  
  public static final class layout
  {
    public static final int notification_action = 2131296321;
    public static final int notification_action_tombstone = 2131296322;
    public static final int notification_template_custom_big = 2131296329;
    public static final int notification_template_icon_group = 2131296330;
    public static final int notification_template_part_chronometer = 2131296334;
    public static final int notification_template_part_time = 2131296335;
  }
  
  public static final class string
  {
    public static final int status_bar_notification_info_overflow = 2131427438;
  }
  
  public static final class style
  {
    public static final int TextAppearance_Compat_Notification = 2131493113;
    public static final int TextAppearance_Compat_Notification_Info = 2131493114;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131493116;
    public static final int TextAppearance_Compat_Notification_Time = 2131493119;
    public static final int TextAppearance_Compat_Notification_Title = 2131493121;
    public static final int Widget_Compat_NotificationActionContainer = 2131493227;
    public static final int Widget_Compat_NotificationActionText = 2131493228;
  }
  
  public static final class styleable
  {
    public static final int[] FontFamily = { 2130837661, 2130837662, 2130837663, 2130837664, 2130837665, 2130837666 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130837659, 2130837667, 2130837668 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
  }
}
