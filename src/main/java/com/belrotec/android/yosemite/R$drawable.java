/*
 * Holds the Android drawable resource ids for this app as one public static final int per drawable
 * name, so code can ask for a drawable by passing an int rather than a name. The class has no
 * state and no behavior beyond these constants. Callers simply read a field such as
 * R$drawable.loading and hand the value on. Each value packs three parts: a top byte of 0x7f, a
 * second byte of 0x07 that every entry here shares, and a 16-bit entry index. That index rises by
 * exactly one from 0x0006 to 0x00da, following the alphabetical order of the names, for 213
 * entries in all.
 */
package com.belrotec.android.yosemite;

/**
 * Being final with only a private constructor, the class cannot be subclassed or instantiated. It
 * works purely as a namespace for the static ids below.
 */
public final class R$drawable {
  /**
   * Worked split of the lowest value here: 0x7f070006 breaks into 0x7f, then the type byte 0x07,
   * then entry index 0x0006. Every later field follows the same pattern and differs only in the
   * low 16 bits.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;

  /**
   * Every field is a static final int initialized with a constant, so Java treats it as a
   * compile-time constant. That has two consequences. Referencing classes copy the number into
   * their own code at compile time, so a changed value here does not reach them until they are
   * recompiled. The fields can also be used directly as case labels in a switch.
   */
  public static final int abc_action_bar_item_background_material = 0x7f070007;

  /**
   * A value reflects only where its name falls in sorted order. Arithmetic between ids, such as
   * adding an offset to reach a neighbour, therefore ties the calling code to that ordering rather
   * than to the drawables themselves.
   */
  public static final int abc_btn_borderless_material = 0x7f070008;

  public static final int abc_btn_check_material = 0x7f070009;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;

  public static final int abc_btn_colored_material = 0x7f07000c;

  public static final int abc_btn_default_mtrl_shape = 0x7f07000d;

  public static final int abc_btn_radio_material = 0x7f07000e;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;

  /**
   * The two switch entries differ by one in value, 0x7f070011 and 0x7f070012, because their names
   * sort next to each other. The digit suffixes play no part beyond that sorting.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;

  public static final int abc_cab_background_internal_bg = 0x7f070013;

  public static final int abc_cab_background_top_material = 0x7f070014;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;

  public static final int abc_control_background_material = 0x7f070016;

  public static final int abc_dialog_material_background = 0x7f070017;

  public static final int abc_edit_text_material = 0x7f070018;

  public static final int abc_ic_ab_back_material = 0x7f070019;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;

  public static final int abc_ic_clear_material = 0x7f07001b;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;

  public static final int abc_ic_go_search_api_material = 0x7f07001d;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;

  public static final int abc_ic_menu_overflow_material = 0x7f070020;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;

  public static final int abc_ic_search_api_material = 0x7f070024;

  public static final int abc_ic_star_black_16dp = 0x7f070025;

  public static final int abc_ic_star_black_36dp = 0x7f070026;

  public static final int abc_ic_star_black_48dp = 0x7f070027;

  public static final int abc_ic_star_half_black_16dp = 0x7f070028;

  public static final int abc_ic_star_half_black_36dp = 0x7f070029;

  public static final int abc_ic_star_half_black_48dp = 0x7f07002a;

  public static final int abc_ic_voice_search_api_material = 0x7f07002b;

  public static final int abc_item_background_holo_dark = 0x7f07002c;

  public static final int abc_item_background_holo_light = 0x7f07002d;

  public static final int abc_list_divider_material = 0x7f07002e;

  public static final int abc_list_divider_mtrl_alpha = 0x7f07002f;

  public static final int abc_list_focused_holo = 0x7f070030;

  public static final int abc_list_longpressed_holo = 0x7f070031;

  public static final int abc_list_pressed_holo_dark = 0x7f070032;

  public static final int abc_list_pressed_holo_light = 0x7f070033;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070034;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f070035;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f070036;

  public static final int abc_list_selector_disabled_holo_light = 0x7f070037;

  public static final int abc_list_selector_holo_dark = 0x7f070038;

  public static final int abc_list_selector_holo_light = 0x7f070039;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003a;

  public static final int abc_popup_background_mtrl_mult = 0x7f07003b;

  public static final int abc_ratingbar_indicator_material = 0x7f07003c;

  public static final int abc_ratingbar_material = 0x7f07003d;

  public static final int abc_ratingbar_small_material = 0x7f07003e;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003f;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070040;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070041;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070042;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f070043;

  public static final int abc_seekbar_thumb_material = 0x7f070044;

  public static final int abc_seekbar_tick_mark_material = 0x7f070045;

  public static final int abc_seekbar_track_material = 0x7f070046;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f070047;

  public static final int abc_spinner_textfield_background_material = 0x7f070048;

  public static final int abc_switch_thumb_material = 0x7f070049;

  public static final int abc_switch_track_mtrl_alpha = 0x7f07004a;

  public static final int abc_tab_indicator_material = 0x7f07004b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004c;

  public static final int abc_text_cursor_material = 0x7f07004d;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004e;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004f;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070050;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070051;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070052;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f070053;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f070054;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f070055;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070056;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070057;

  public static final int abc_textfield_search_material = 0x7f070058;

  public static final int abc_vector_test = 0x7f070059;

  /**
   * The hide and show password entries sit side by side, 0x7f07005a then 0x7f07005b, because hide
   * sorts before show.
   */
  public static final int avd_hide_password = 0x7f07005a;

  public static final int avd_show_password = 0x7f07005b;

  public static final int bg_dialog_license = 0x7f07005c;

  public static final int btn_border_gray_radius_25 = 0x7f07005d;

  public static final int btn_border_radius_25 = 0x7f07005e;

  public static final int btn_radius_25 = 0x7f07005f;

  /**
   * Names are compared character by character, not as words or numbers. btn_radius_25 (0x5f) comes
   * before btn_radius_25disable (0x60), which comes before btn_radius_25enable (0x61): a shorter
   * name that is a prefix of a longer one sorts first, and d comes before e.
   */
  public static final int btn_radius_25disable = 0x7f070060;

  public static final int btn_radius_25enable = 0x7f070061;

  public static final int btn_radius_30 = 0x7f070062;

  public static final int btn_radius_30disable = 0x7f070063;

  public static final int btn_radius_30enable = 0x7f070064;

  public static final int button_pop_shortcancel_heighted = 0x7f070065;

  public static final int button_pop_shortcancel_normal = 0x7f070066;

  public static final int button_pop_shortcancel_unable = 0x7f070067;

  public static final int button_pop_shortsure_heighted = 0x7f070068;

  public static final int button_pop_shortsure_normal = 0x7f070069;

  public static final int button_pop_shortsure_unable = 0x7f07006a;

  public static final int button_pop_smallcommon_close = 0x7f07006b;

  public static final int camera_close = 0x7f07006c;

  public static final int camera_open = 0x7f07006d;

  public static final int codebuttonenableselector = 0x7f07006e;

  public static final int codebuttonselector = 0x7f07006f;

  public static final int confirmbuttonselector = 0x7f070070;

  public static final int correctwordcorners = 0x7f070071;

  public static final int course_item_shape = 0x7f070072;

  public static final int dash_line_background = 0x7f070073;

  public static final int default_ptr_flip = 0x7f070074;

  public static final int default_ptr_rotate = 0x7f070075;

  public static final int design_bottom_navigation_item_background = 0x7f070076;

  public static final int design_fab_background = 0x7f070077;

  public static final int design_ic_visibility = 0x7f070078;

  public static final int design_ic_visibility_off = 0x7f070079;

  public static final int design_password_eye = 0x7f07007a;

  public static final int design_snackbar_background = 0x7f07007b;

  public static final int download_progress = 0x7f07007c;

  public static final int download_progressbar_style = 0x7f07007d;

  public static final int helplistitemselector = 0x7f07007e;

  public static final int ic_loading_rotate = 0x7f07007f;

  public static final int ic_mtrl_chip_checked_black = 0x7f070080;

  public static final int ic_mtrl_chip_checked_circle = 0x7f070081;

  public static final int ic_mtrl_chip_close_circle = 0x7f070082;

  public static final int ic_pulltorefresh_arrow = 0x7f070083;

  public static final int ic_tip = 0x7f070084;

  public static final int iconcirclegray = 0x7f070085;

  public static final int iconcircleyellow = 0x7f070086;

  public static final int image_shadow_radius_10 = 0x7f070087;

  public static final int indicator_arrow = 0x7f070088;

  public static final int indicator_bg_bottom = 0x7f070089;

  public static final int indicator_bg_top = 0x7f07008a;

  public static final int ipad_teacher_forbid = 0x7f07008b;

  public static final int loading = 0x7f07008c;

  /**
   * The twelve loading_NN ids run consecutively, from 0x7f07008d for loading_01 to 0x7f070098 for
   * loading_12, only because their zero-padded names sort together. The bare loading entry sits
   * just before them at 0x7f07008c.
   */
  public static final int loading_01 = 0x7f07008d;

  public static final int loading_02 = 0x7f07008e;

  public static final int loading_03 = 0x7f07008f;

  public static final int loading_04 = 0x7f070090;

  public static final int loading_05 = 0x7f070091;

  public static final int loading_06 = 0x7f070092;

  public static final int loading_07 = 0x7f070093;

  public static final int loading_08 = 0x7f070094;

  public static final int loading_09 = 0x7f070095;

  public static final int loading_10 = 0x7f070096;

  public static final int loading_11 = 0x7f070097;

  public static final int loading_12 = 0x7f070098;

  public static final int loading_shape = 0x7f070099;

  public static final int loginbuttonenableselector = 0x7f07009a;

  public static final int loginbuttonselector = 0x7f07009b;

  public static final int mtrl_snackbar_background = 0x7f07009c;

  public static final int mtrl_tabs_default_indicator = 0x7f07009d;

  public static final int namecellselector = 0x7f07009e;

  public static final int navigation_empty_icon = 0x7f07009f;

  /**
   * The notification entries form one unbroken run from 0x7f0700a0 to 0x7f0700ab.
   * notify_panel_notification_icon_bg ends the run, since notify sorts after notification.
   */
  public static final int notification_action_background = 0x7f0700a0;

  public static final int notification_bg = 0x7f0700a1;

  public static final int notification_bg_low = 0x7f0700a2;

  public static final int notification_bg_low_normal = 0x7f0700a3;

  public static final int notification_bg_low_pressed = 0x7f0700a4;

  public static final int notification_bg_normal = 0x7f0700a5;

  public static final int notification_bg_normal_pressed = 0x7f0700a6;

  public static final int notification_icon_background = 0x7f0700a7;

  public static final int notification_template_icon_bg = 0x7f0700a8;

  public static final int notification_template_icon_low_bg = 0x7f0700a9;

  public static final int notification_tile_bg = 0x7f0700aa;

  public static final int notify_panel_notification_icon_bg = 0x7f0700ab;

  public static final int originnamecellselector = 0x7f0700ac;

  public static final int pop_common_smallimage = 0x7f0700ad;

  public static final int progressbar = 0x7f0700ae;

  public static final int progressloading = 0x7f0700af;

  public static final int question_item = 0x7f0700b0;

  /**
   * The rectgle_radius entries show string order rather than numeric order. radius12 (0xb1),
   * radius16 (three entries, 0xb2 to 0xb4), radius25 (0xb5) and radius36 (0xb6) all come before
   * radius8 (0xb7), because the character 8 sorts after 1, 2 and 3.
   */
  public static final int rectgle_radius12_ffffff = 0x7f0700b1;

  public static final int rectgle_radius16_f6f6f6 = 0x7f0700b2;

  public static final int rectgle_radius16_fff9e9 = 0x7f0700b3;

  public static final int rectgle_radius16_up_ffffff = 0x7f0700b4;

  public static final int rectgle_radius25_ffffff = 0x7f0700b5;

  public static final int rectgle_radius36_ffffff = 0x7f0700b6;

  public static final int rectgle_radius8_fff6ee = 0x7f0700b7;

  public static final int refresh = 0x7f0700b8;

  public static final int review_back_background = 0x7f0700b9;

  public static final int review_complete_btn_background = 0x7f0700ba;

  public static final int review_trophy_layout_background = 0x7f0700bb;

  public static final int selector_tab_courselist = 0x7f0700bc;

  public static final int selector_tab_me = 0x7f0700bd;

  public static final int selector_tab_text = 0x7f0700be;

  public static final int shape_corner = 0x7f0700bf;

  public static final int shape_corner_down = 0x7f0700c0;

  public static final int shape_corner_up = 0x7f0700c1;

  public static final int sixcorners = 0x7f0700c2;

  public static final int splash_bg = 0x7f0700c3;

  public static final int student_forbid = 0x7f0700c4;

  public static final int student_offline_noword = 0x7f0700c5;

  public static final int student_up = 0x7f0700c6;

  public static final int tab_shape = 0x7f0700c7;

  public static final int teacher_classin = 0x7f0700c8;

  public static final int teacher_classover = 0x7f0700c9;

  public static final int teacher_offline = 0x7f0700ca;

  public static final int tencorners = 0x7f0700cb;

  /**
   * The dark and light tooltip frames take adjacent ids, 0x7f0700cc and 0x7f0700cd, in that order
   * because d sorts before l.
   */
  public static final int tooltip_frame_dark = 0x7f0700cc;

  public static final int tooltip_frame_light = 0x7f0700cd;

  public static final int trophy_bg_shape = 0x7f0700ce;

  /**
   * volume_0 through volume_8 hold the consecutive values 0x7f0700cf to 0x7f0700d7. volume_off
   * follows at 0x7f0700d8 because letters sort after digits. The index of a given volume_N equals
   * 0xcf plus N only while no other name sorts into this range.
   */
  public static final int volume_0 = 0x7f0700cf;

  public static final int volume_1 = 0x7f0700d0;

  public static final int volume_2 = 0x7f0700d1;

  public static final int volume_3 = 0x7f0700d2;

  public static final int volume_4 = 0x7f0700d3;

  public static final int volume_5 = 0x7f0700d4;

  public static final int volume_6 = 0x7f0700d5;

  public static final int volume_7 = 0x7f0700d6;

  public static final int volume_8 = 0x7f0700d7;

  public static final int volume_off = 0x7f0700d8;

  public static final int wincup = 0x7f0700d9;

  /**
   * This is the highest id in the class. Its entry index 0x00da is 218, and 218 minus the first
   * index 6, plus one, gives the 213 fields declared here.
   */
  public static final int wx_share_dialog_background = 0x7f0700da;

  /**
   * Keeping the constructor private means no instance can be created from outside the class, so
   * every field is reached through the class name alone.
   */
  private R$drawable() {
  }
}
