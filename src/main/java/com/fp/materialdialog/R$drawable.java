/*
 * Holds named int identifiers for drawable resources, one public static final constant per name,
 * so code can refer to a drawable by a symbol instead of a raw number. Every value here shares the
 * 0x7f08 upper half, while the font identifier in this package uses 0x7f09, so a drawable constant
 * never equals that font constant. Values rise strictly in declaration order, which follows the
 * alphabetical order of the names, but they skip numbers. The class carries no state and no
 * methods; callers read the constants directly and need no setup or call order.
 */
package com.fp.materialdialog;

/**
 * Declared final with a private constructor below, so it can neither be subclassed nor
 * instantiated and serves only as a namespace for constants. The dollar sign is part of the class
 * name as written, and references must spell it that way.
 */
public final class R$drawable {
  /**
   * Each field is a primitive static final set from a constant expression, so Java copies the
   * value into every class that reads it, and such fields may also appear as switch case labels;
   * changing a number here has no effect on those readers until they are recompiled too.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000b;

  public static final int abc_action_bar_item_background_material = 0x7f08000c;

  public static final int abc_btn_borderless_material = 0x7f08000d;

  public static final int abc_btn_check_material = 0x7f08000e;

  /**
   * A separate constant with its own value: it is 0x7f08000f, one above abc_btn_check_material at
   * 0x7f08000e, but neighbouring names being one apart is not a rule the rest of the table keeps.
   */
  public static final int abc_btn_check_material_anim = 0x7f08000f;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080010;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080011;

  public static final int abc_btn_colored_material = 0x7f080012;

  public static final int abc_btn_default_mtrl_shape = 0x7f080013;

  public static final int abc_btn_radio_material = 0x7f080014;

  public static final int abc_btn_radio_material_anim = 0x7f080015;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080016;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080017;

  /**
   * The suffixes _00001 and _00012 are part of the names as they stand; these two constants are
   * adjacent values, 0x7f080018 and 0x7f080019.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080018;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080019;

  public static final int abc_cab_background_internal_bg = 0x7f08001a;

  public static final int abc_cab_background_top_material = 0x7f08001b;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08001c;

  public static final int abc_control_background_material = 0x7f08001d;

  public static final int abc_dialog_material_background = 0x7f08001e;

  public static final int abc_edit_text_material = 0x7f08001f;

  public static final int abc_ic_ab_back_material = 0x7f080020;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080021;

  public static final int abc_ic_clear_material = 0x7f080022;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080023;

  public static final int abc_ic_go_search_api_material = 0x7f080024;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080025;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_menu_overflow_material = 0x7f080027;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080028;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080029;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002a;

  public static final int abc_ic_search_api_material = 0x7f08002b;

  public static final int abc_ic_voice_search_api_material = 0x7f08002c;

  public static final int abc_item_background_holo_dark = 0x7f08002d;

  public static final int abc_item_background_holo_light = 0x7f08002e;

  public static final int abc_list_divider_material = 0x7f08002f;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080030;

  public static final int abc_list_focused_holo = 0x7f080031;

  public static final int abc_list_longpressed_holo = 0x7f080032;

  public static final int abc_list_pressed_holo_dark = 0x7f080033;

  public static final int abc_list_pressed_holo_light = 0x7f080034;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080035;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080036;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080037;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080038;

  public static final int abc_list_selector_holo_dark = 0x7f080039;

  public static final int abc_list_selector_holo_light = 0x7f08003a;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003c;

  public static final int abc_ratingbar_indicator_material = 0x7f08003d;

  public static final int abc_ratingbar_material = 0x7f08003e;

  public static final int abc_ratingbar_small_material = 0x7f08003f;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080043;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080044;

  public static final int abc_seekbar_thumb_material = 0x7f080045;

  public static final int abc_seekbar_tick_mark_material = 0x7f080046;

  public static final int abc_seekbar_track_material = 0x7f080047;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080048;

  public static final int abc_spinner_textfield_background_material = 0x7f080049;

  /**
   * The sequence jumps here: abc_spinner_textfield_background_material is 0x7f080049 and this is
   * 0x7f08004c, a difference of 3, so incrementing from a known identifier would land on values no
   * constant in this class declares.
   */
  public static final int abc_switch_thumb_material = 0x7f08004c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static final int abc_tab_indicator_material = 0x7f08004e;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  public static final int abc_text_cursor_material = 0x7f080050;

  /**
   * Another gap: abc_text_cursor_material is 0x7f080050 and this is 0x7f080054, so any code that
   * walks the drawables must go through the named fields, not through a numeric range.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_search_material = 0x7f080058;

  public static final int abc_vector_test = 0x7f080059;

  /**
   * The largest jump so far, from 0x7f080059 to 0x7f080086; the order of names still matches the
   * order of values across it.
   */
  public static final int avd_hide_password = 0x7f080086;

  public static final int avd_show_password = 0x7f080087;

  public static final int bottomsheet_back = 0x7f0800e1;

  public static final int btn_checkbox_checked_mtrl = 0x7f0800e7;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800e8;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800e9;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800ea;

  public static final int btn_radio_off_mtrl = 0x7f0800f4;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800f5;

  public static final int btn_radio_on_mtrl = 0x7f0800f6;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800f7;

  public static final int design_fab_background = 0x7f080171;

  public static final int design_ic_visibility = 0x7f080172;

  public static final int design_ic_visibility_off = 0x7f080173;

  public static final int design_password_eye = 0x7f080174;

  public static final int design_snackbar_background = 0x7f080175;

  /**
   * Follows design_snackbar_background at 0x7f080175 with 0x7f08027f, again skipping many values,
   * while keeping the ascending order.
   */
  public static final int ic_clock_black_24dp = 0x7f08027f;

  public static final int ic_keyboard_black_24dp = 0x7f0802a6;

  public static final int ic_mtrl_checked_circle = 0x7f0802ae;

  public static final int ic_mtrl_chip_checked_black = 0x7f0802af;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0802b0;

  public static final int ic_mtrl_chip_close_circle = 0x7f0802b1;

  public static final int icon_close_on_light = 0x7f0802d5;

  public static final int material_cursor_drawable = 0x7f0803a3;

  public static final int material_ic_calendar_black_24dp = 0x7f0803a4;

  public static final int material_ic_clear_black_24dp = 0x7f0803a5;

  public static final int material_ic_edit_black_24dp = 0x7f0803a6;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0803a7;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0803a8;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0803a9;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0803aa;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0803ab;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0803ac;

  public static final int mtrl_dialog_background = 0x7f08042b;

  public static final int mtrl_dropdown_arrow = 0x7f08042c;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08042d;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08042e;

  public static final int mtrl_ic_cancel = 0x7f08042f;

  public static final int mtrl_ic_error = 0x7f080430;

  /**
   * Skips one value after mtrl_ic_error at 0x7f080430; mtrl_popupmenu_background and its _dark
   * variant are then consecutive at 0x7f080432 and 0x7f080433.
   */
  public static final int mtrl_popupmenu_background = 0x7f080432;

  public static final int mtrl_popupmenu_background_dark = 0x7f080433;

  public static final int mtrl_tabs_default_indicator = 0x7f080434;

  public static final int navigation_empty_icon = 0x7f080442;

  public static final int notification_action_background = 0x7f08044b;

  public static final int notification_bg = 0x7f08044d;

  public static final int notification_bg_low = 0x7f08044e;

  public static final int notification_bg_low_normal = 0x7f08044f;

  public static final int notification_bg_low_pressed = 0x7f080450;

  public static final int notification_bg_normal = 0x7f080451;

  public static final int notification_bg_normal_pressed = 0x7f080452;

  public static final int notification_icon_background = 0x7f080453;

  public static final int notification_template_icon_bg = 0x7f080454;

  public static final int notification_template_icon_low_bg = 0x7f080455;

  public static final int notification_tile_bg = 0x7f080456;

  public static final int notify_panel_notification_icon_bg = 0x7f080457;

  public static final int popup_back = 0x7f080486;

  /**
   * Name kept as it stands; it is an ordinary constant like the rest, with value 0x7f080539.
   */
  public static final int test_custom_background = 0x7f080539;

  public static final int tooltip_frame_dark = 0x7f080545;

  /**
   * The highest value in the class, 0x7f080546, one above tooltip_frame_dark; because each value
   * is distinct, no two names here share an identifier.
   */
  public static final int tooltip_frame_light = 0x7f080546;

  /**
   * Private and empty, so no instance can be created from outside; the class is only read through
   * its static fields.
   */
  private R$drawable() {
  }
}
