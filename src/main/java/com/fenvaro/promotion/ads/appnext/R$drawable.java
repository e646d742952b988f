/*
 * Holds a fixed table of named int constants, each one a drawable resource identifier of the kind
 * Android resource calls accept, so other code can refer to an image, shape or animation by a name
 * such as apnxt_play_button instead of a bare number. It keeps no state and runs no logic: callers
 * read the static fields directly, and the only constructor is private. Fields are listed in name
 * order, and their values rise in that same order. Every value shares the 0x7f08 prefix in its
 * upper half.
 */
package com.fenvaro.promotion.ads.appnext;

/**
 * Because the class is final and its only constructor is private, it can be neither subclassed nor
 * instantiated, and every member is read as R$drawable.name. The fields are static final ints with
 * constant initialisers, so the Java compiler copies their values into each class that reads them.
 * A value changed here reaches only the callers that are recompiled against it, and until then
 * they keep the old number.
 */
public final class R$drawable {
    /**
     * Values start at 0x7f080014, and each later field is strictly larger than the one above it,
     * so no two fields share an ID. Since they are compile-time constants, they can also serve as
     * distinct case labels in a switch.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080014;
    public static final int abc_action_bar_item_background_material = 0x7f080015;
    public static final int abc_btn_borderless_material = 0x7f080016;
    public static final int abc_btn_check_material = 0x7f080017;
    public static final int abc_btn_check_material_anim = 0x7f080018;
    /**
     * These two fields differ only in their numeric suffix and have adjacent values, 0x7f080019
     * and 0x7f08001a. The class records no link between them beyond that ordering.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080019;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001a;
    public static final int abc_btn_colored_material = 0x7f08001b;
    public static final int abc_btn_default_mtrl_shape = 0x7f08001c;
    public static final int abc_btn_radio_material = 0x7f08001d;
    public static final int abc_btn_radio_material_anim = 0x7f08001e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080020;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080021;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080022;
    public static final int abc_cab_background_internal_bg = 0x7f080023;
    public static final int abc_cab_background_top_material = 0x7f080024;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080025;
    public static final int abc_control_background_material = 0x7f080026;
    public static final int abc_dialog_material_background = 0x7f080027;
    public static final int abc_edit_text_material = 0x7f080028;
    public static final int abc_ic_ab_back_material = 0x7f080029;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08002a;
    public static final int abc_ic_clear_material = 0x7f08002b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002c;
    public static final int abc_ic_go_search_api_material = 0x7f08002d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002f;
    public static final int abc_ic_menu_overflow_material = 0x7f080030;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080031;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080032;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080033;
    public static final int abc_ic_search_api_material = 0x7f080034;
    public static final int abc_ic_voice_search_api_material = 0x7f080035;
    public static final int abc_item_background_holo_dark = 0x7f080036;
    public static final int abc_item_background_holo_light = 0x7f080037;
    public static final int abc_list_divider_material = 0x7f080038;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080039;
    public static final int abc_list_focused_holo = 0x7f08003a;
    public static final int abc_list_longpressed_holo = 0x7f08003b;
    public static final int abc_list_pressed_holo_dark = 0x7f08003c;
    public static final int abc_list_pressed_holo_light = 0x7f08003d;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003e;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08003f;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080040;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080041;
    public static final int abc_list_selector_holo_dark = 0x7f080042;
    public static final int abc_list_selector_holo_light = 0x7f080043;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080044;
    public static final int abc_popup_background_mtrl_mult = 0x7f080045;
    public static final int abc_ratingbar_indicator_material = 0x7f080046;
    public static final int abc_ratingbar_material = 0x7f080047;
    public static final int abc_ratingbar_small_material = 0x7f080048;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080049;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004a;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004b;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004c;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_seekbar_thumb_material = 0x7f08004e;
    public static final int abc_seekbar_tick_mark_material = 0x7f08004f;
    public static final int abc_seekbar_track_material = 0x7f080050;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080051;
    /**
     * Neighbouring IDs are not always one apart: this field is 0x7f080052 and the next is
     * 0x7f080055. Code must therefore never derive one ID from another by adding an offset, and
     * should always name the field it wants.
     */
    public static final int abc_spinner_textfield_background_material = 0x7f080052;
    public static final int abc_switch_thumb_material = 0x7f080055;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080056;
    public static final int abc_tab_indicator_material = 0x7f080057;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080058;
    public static final int abc_text_cursor_material = 0x7f080059;
    /**
     * Another jump comes here, from 0x7f080059 on the line above to 0x7f08005d. Any list of these
     * IDs has to be built from the named fields, not from a counted range.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005d;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08005e;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08005f;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080060;
    public static final int abc_textfield_search_material = 0x7f080061;
    public static final int abc_vector_test = 0x7f080062;
    /**
     * The apnxt_ fields begin at 0x7f08006f, after a jump from 0x7f080062. They keep the name
     * order too, so apnxt_ad sorts before apnxt_adchoices and gets the smaller value.
     */
    public static final int apnxt_ad = 0x7f08006f;
    public static final int apnxt_adchoices = 0x7f080070;
    public static final int apnxt_ads_empty_star = 0x7f080071;
    public static final int apnxt_ads_full_star = 0x7f080072;
    public static final int apnxt_ads_i_icon = 0x7f080073;
    /**
     * apnxt_ads_mute (0x7f080074) and apnxt_ads_unmute (0x7f080076) are not adjacent, because
     * apnxt_ads_rating_bar sorts between them. Code that toggles between the two must reference
     * both fields by name.
     */
    public static final int apnxt_ads_mute = 0x7f080074;
    public static final int apnxt_ads_rating_bar = 0x7f080075;
    public static final int apnxt_ads_unmute = 0x7f080076;
    public static final int apnxt_banner_empty_star = 0x7f080077;
    public static final int apnxt_banner_full_star = 0x7f080078;
    public static final int apnxt_banner_i_icon = 0x7f080079;
    /**
     * The banner mute, pause, play and unmute fields follow the same alphabetical rule. For
     * example, apnxt_banner_pause (0x7f08007b) and apnxt_banner_play (0x7f08007c) fall between
     * mute and unmute, with apnxt_banner_rating_bar after them.
     */
    public static final int apnxt_banner_mute = 0x7f08007a;
    public static final int apnxt_banner_pause = 0x7f08007b;
    public static final int apnxt_banner_play = 0x7f08007c;
    public static final int apnxt_banner_rating_bar = 0x7f08007d;
    public static final int apnxt_banner_unmute = 0x7f08007e;
    public static final int apnxt_big_play_button = 0x7f08007f;
    public static final int apnxt_bottom_round = 0x7f080080;
    public static final int apnxt_green_round_rect = 0x7f080081;
    public static final int apnxt_green_round_rect_banner = 0x7f080082;
    public static final int apnxt_loader = 0x7f080083;
    public static final int apnxt_missing_icon = 0x7f080084;
    public static final int apnxt_na_i_icon_dark = 0x7f080085;
    public static final int apnxt_na_i_icon_light = 0x7f080086;
    /**
     * The apnxt_na_ media fields run 0x7f080087 through 0x7f08008a in the order mute, pause, play,
     * unmute. That order comes from their names, not from any playback sequence.
     */
    public static final int apnxt_na_mute = 0x7f080087;
    public static final int apnxt_na_pause = 0x7f080088;
    public static final int apnxt_na_play = 0x7f080089;
    public static final int apnxt_na_unmute = 0x7f08008a;
    public static final int apnxt_play_button = 0x7f08008b;
    public static final int apnxt_progressbar = 0x7f08008c;
    /**
     * From here through apnxt_sawmo_white, each short name appears as a _black field followed by a
     * _white field whose value is exactly one higher, for example 0x7f08008d and 0x7f08008e. That
     * spacing comes only from name ordering, so code choosing a variant should still go through
     * the named field rather than computing black + 1.
     */
    public static final int apnxt_sabh_black = 0x7f08008d;
    public static final int apnxt_sabh_white = 0x7f08008e;
    public static final int apnxt_sabv_black = 0x7f08008f;
    public static final int apnxt_sabv_white = 0x7f080090;
    public static final int apnxt_saei_black = 0x7f080091;
    public static final int apnxt_saei_white = 0x7f080092;
    public static final int apnxt_safpe_black = 0x7f080093;
    public static final int apnxt_safpe_white = 0x7f080094;
    public static final int apnxt_salmu_black = 0x7f080095;
    public static final int apnxt_salmu_white = 0x7f080096;
    public static final int apnxt_samnp_black = 0x7f080097;
    public static final int apnxt_samnp_white = 0x7f080098;
    public static final int apnxt_sand_black = 0x7f080099;
    public static final int apnxt_sand_white = 0x7f08009a;
    public static final int apnxt_saof_black = 0x7f08009b;
    public static final int apnxt_saof_white = 0x7f08009c;
    public static final int apnxt_saop_black = 0x7f08009d;
    public static final int apnxt_saop_white = 0x7f08009e;
    public static final int apnxt_saot_black = 0x7f08009f;
    public static final int apnxt_saot_white = 0x7f0800a0;
    public static final int apnxt_sapad_black = 0x7f0800a1;
    public static final int apnxt_sapad_white = 0x7f0800a2;
    public static final int apnxt_sapag_black = 0x7f0800a3;
    public static final int apnxt_sapag_white = 0x7f0800a4;
    public static final int apnxt_sapat_black = 0x7f0800a5;
    public static final int apnxt_sapat_white = 0x7f0800a6;
    public static final int apnxt_sapbg_black = 0x7f0800a7;
    public static final int apnxt_sapbg_white = 0x7f0800a8;
    public static final int apnxt_sapca_black = 0x7f0800a9;
    public static final int apnxt_sapca_white = 0x7f0800aa;
    public static final int apnxt_sapcg_black = 0x7f0800ab;
    public static final int apnxt_sapcg_white = 0x7f0800ac;
    public static final int apnxt_sapcr_black = 0x7f0800ad;
    public static final int apnxt_sapcr_white = 0x7f0800ae;
    public static final int apnxt_sapeg_black = 0x7f0800af;
    public static final int apnxt_sapeg_white = 0x7f0800b0;
    public static final int apnxt_sapmg_black = 0x7f0800b1;
    public static final int apnxt_sapmg_white = 0x7f0800b2;
    public static final int apnxt_sapop_black = 0x7f0800b3;
    public static final int apnxt_sapop_white = 0x7f0800b4;
    public static final int apnxt_sappg_black = 0x7f0800b5;
    public static final int apnxt_sappg_white = 0x7f0800b6;
    public static final int apnxt_saprg_black = 0x7f0800b7;
    public static final int apnxt_saprg_white = 0x7f0800b8;
    public static final int apnxt_saprp_black = 0x7f0800b9;
    public static final int apnxt_saprp_white = 0x7f0800ba;
    public static final int apnxt_sapsg_black = 0x7f0800bb;
    public static final int apnxt_sapsg_white = 0x7f0800bc;
    public static final int apnxt_sapsp_black = 0x7f0800bd;
    public static final int apnxt_sapsp_white = 0x7f0800be;
    public static final int apnxt_sapst_black = 0x7f0800bf;
    public static final int apnxt_sapst_white = 0x7f0800c0;
    public static final int apnxt_sapt_black = 0x7f0800c1;
    public static final int apnxt_sapt_white = 0x7f0800c2;
    public static final int apnxt_saptg_black = 0x7f0800c3;
    public static final int apnxt_saptg_white = 0x7f0800c4;
    public static final int apnxt_sapwg_black = 0x7f0800c5;
    public static final int apnxt_sapwg_white = 0x7f0800c6;
    public static final int apnxt_sare_black = 0x7f0800c7;
    public static final int apnxt_sare_white = 0x7f0800c8;
    public static final int apnxt_saso_black = 0x7f0800c9;
    public static final int apnxt_saso_white = 0x7f0800ca;
    public static final int apnxt_sastr_black = 0x7f0800cb;
    public static final int apnxt_sastr_white = 0x7f0800cc;
    public static final int apnxt_sawmo_black = 0x7f0800cd;
    public static final int apnxt_sawmo_white = 0x7f0800ce;
    /**
     * apnxt_small_play_button sits between the sawmo pair and the spag pair only because of
     * alphabetical order, and it has no _black or _white partner.
     */
    public static final int apnxt_small_play_button = 0x7f0800cf;
    /**
     * This pair keeps the one-apart spacing (0x7f0800d0 and 0x7f0800d1), even though it lies
     * outside the run of sa-prefixed pairs above.
     */
    public static final int apnxt_spag_black = 0x7f0800d0;
    public static final int apnxt_spag_white = 0x7f0800d1;
    public static final int apnxt_streaming_loader = 0x7f0800d2;
    public static final int apnxt_top_round = 0x7f0800d3;
    public static final int apnxt_v = 0x7f0800d4;
    public static final int apnxt_white_rect = 0x7f0800d5;
    public static final int apnxt_white_round_rect = 0x7f0800d6;
    public static final int apnxt_x_icon = 0x7f0800d7;
    /**
     * The appnext_ prefix sorts after apnxt_, so these three fields come after apnxt_x_icon. Their
     * values restart at 0x7f0800db rather than at 0x7f0800d8.
     */
    public static final int appnext_actions_back = 0x7f0800db;
    public static final int appnext_actions_dots = 0x7f0800dc;
    public static final int appnext_actions_logo = 0x7f0800dd;
    public static final int banner_border = 0x7f0800e0;
    /**
     * The checkbox and radio fields interleave resting states with transition names in name order,
     * as btn_radio_off_mtrl followed by btn_radio_off_to_on_mtrl_animation. Each is a separate ID,
     * and nothing in this class ties a state to its transition.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800e2;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800e3;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800e4;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800e5;
    public static final int btn_radio_off_mtrl = 0x7f0800e6;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800e7;
    public static final int btn_radio_on_mtrl = 0x7f0800e8;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800e9;
    public static final int common_full_open_on_phone = 0x7f0800ef;
    /**
     * The common_google_signin_btn fields form one contiguous run from 0x7f0800f0 to 0x7f080101,
     * which is eighteen values with no gaps. Because the name order places icon before text, every
     * icon variant has a smaller value than every text variant.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f0800f0;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800f1;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800f2;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800f3;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800f4;
    public static final int common_google_signin_btn_icon_light = 0x7f0800f5;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800f6;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800f7;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800f8;
    public static final int common_google_signin_btn_text_dark = 0x7f0800f9;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800fa;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800fb;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800fc;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800fd;
    public static final int common_google_signin_btn_text_light = 0x7f0800fe;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800ff;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080100;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080101;
    /**
     * The drawable_bg_native_ads_ fields are contiguous, from 0x7f080122 through 0x7f080126. The
     * landscape cover field falls in the middle only because of its name.
     */
    public static final int drawable_bg_native_ads_ad = 0x7f080122;
    public static final int drawable_bg_native_ads_button = 0x7f080123;
    public static final int drawable_bg_native_ads_fullscreen_landscape_cover = 0x7f080124;
    public static final int drawable_bg_native_ads_item_ad = 0x7f080125;
    public static final int drawable_bg_native_ads_item_open = 0x7f080126;
    /**
     * These two fields differ only in disabled versus standard and sit one apart, at 0x7f080133
     * and 0x7f080134.
     */
    public static final int googleg_disabled_color_18 = 0x7f080133;
    public static final int googleg_standard_color_18 = 0x7f080134;
    /**
     * The notification_ fields run contiguously from 0x7f0801a5 to 0x7f0801af.
     * notify_panel_notification_icon_bg then follows at 0x7f0801b0, because notification sorts
     * before notify: at the sixth letter, i comes before y.
     */
    public static final int notification_action_background = 0x7f0801a5;
    public static final int notification_bg = 0x7f0801a6;
    public static final int notification_bg_low = 0x7f0801a7;
    public static final int notification_bg_low_normal = 0x7f0801a8;
    public static final int notification_bg_low_pressed = 0x7f0801a9;
    public static final int notification_bg_normal = 0x7f0801aa;
    public static final int notification_bg_normal_pressed = 0x7f0801ab;
    public static final int notification_icon_background = 0x7f0801ac;
    public static final int notification_template_icon_bg = 0x7f0801ad;
    public static final int notification_template_icon_low_bg = 0x7f0801ae;
    public static final int notification_tile_bg = 0x7f0801af;
    public static final int notify_panel_notification_icon_bg = 0x7f0801b0;
    /**
     * The tooltip pair holds the largest values in the class, 0x7f0801e3 and 0x7f0801e4. A new
     * name that sorts after tooltip would therefore take a value above these.
     */
    public static final int tooltip_frame_dark = 0x7f0801e3;
    public static final int tooltip_frame_light = 0x7f0801e4;

    /**
     * This empty private constructor is the only one declared. It keeps code outside the class
     * from creating an instance, and nothing inside the class calls it.
     */
    private R$drawable() {
    }
}
