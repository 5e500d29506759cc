/*
 * Holds a flat table of public int identifiers, one per named field, with no methods. Each field's
 * value is exactly one more than the field declared above it, so together they cover every integer
 * from 2131230838 to 2131231059 once, in declaration order. Most fields get their value at the
 * declaration. Twenty are declared blank and filled in by the static initializer at the bottom.
 * The split matters to callers: inline-initialised fields are constant expressions, while the
 * static-block ones are not.
 */
package app.resources;

public final class DrawableRes {

    /**
     * First of the run. Inline initialisers like this one are constant expressions, so every field
     * set at its declaration is a constant variable and may be used as a switch case label or an
     * annotation value. For example, abc_btn_borderless_material, two lines down, holds
     * 2131230840, two past this field's 2131230838.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230838;
    public static final int abc_action_bar_item_background_material = 2131230839;
    public static final int abc_btn_borderless_material = 2131230840;
    public static final int abc_btn_check_material = 2131230841;
    public static final int abc_btn_check_material_anim = 2131230842;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230843;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230844;
    public static final int abc_btn_colored_material = 2131230845;
    public static final int abc_btn_default_mtrl_shape = 2131230846;
    public static final int abc_btn_radio_material = 2131230847;
    public static final int abc_btn_radio_material_anim = 2131230848;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230849;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230850;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230851;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230852;
    public static final int abc_cab_background_internal_bg = 2131230853;
    public static final int abc_cab_background_top_material = 2131230854;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230855;
    public static final int abc_control_background_material = 2131230856;
    public static final int abc_dialog_material_background = 2131230857;
    public static final int abc_edit_text_material = 2131230858;
    public static final int abc_ic_ab_back_material = 2131230859;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230860;
    public static final int abc_ic_clear_material = 2131230861;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230862;
    public static final int abc_ic_go_search_api_material = 2131230863;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230864;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230865;
    public static final int abc_ic_menu_overflow_material = 2131230866;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230867;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230868;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230869;
    public static final int abc_ic_search_api_material = 2131230870;
    public static final int abc_ic_star_black_16dp = 2131230871;
    public static final int abc_ic_star_black_36dp = 2131230872;
    public static final int abc_ic_star_black_48dp = 2131230873;
    public static final int abc_ic_star_half_black_16dp = 2131230874;
    public static final int abc_ic_star_half_black_36dp = 2131230875;
    public static final int abc_ic_star_half_black_48dp = 2131230876;
    public static final int abc_ic_voice_search_api_material = 2131230877;
    public static final int abc_item_background_holo_dark = 2131230878;
    public static final int abc_item_background_holo_light = 2131230879;
    /**
     * Values stay contiguous through this stretch. abc_list_divider_material is 2131230880, and
     * abc_list_selector_holo_light, eleven lines down, is 2131230891, eleven higher.
     */
    public static final int abc_list_divider_material = 2131230880;
    public static final int abc_list_divider_mtrl_alpha = 2131230881;
    public static final int abc_list_focused_holo = 2131230882;
    public static final int abc_list_longpressed_holo = 2131230883;
    public static final int abc_list_pressed_holo_dark = 2131230884;
    public static final int abc_list_pressed_holo_light = 2131230885;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230886;
    public static final int abc_list_selector_background_transition_holo_light = 2131230887;
    public static final int abc_list_selector_disabled_holo_dark = 2131230888;
    public static final int abc_list_selector_disabled_holo_light = 2131230889;
    public static final int abc_list_selector_holo_dark = 2131230890;
    public static final int abc_list_selector_holo_light = 2131230891;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230892;
    public static final int abc_popup_background_mtrl_mult = 2131230893;
    public static final int abc_ratingbar_indicator_material = 2131230894;
    public static final int abc_ratingbar_material = 2131230895;
    public static final int abc_ratingbar_small_material = 2131230896;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230897;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230898;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230899;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230900;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230901;
    public static final int abc_seekbar_thumb_material = 2131230902;
    public static final int abc_seekbar_tick_mark_material = 2131230903;
    public static final int abc_seekbar_track_material = 2131230904;
    public static final int abc_spinner_mtrl_am_alpha = 2131230905;
    public static final int abc_spinner_textfield_background_material = 2131230906;
    public static final int abc_switch_thumb_material = 2131230907;
    public static final int abc_switch_track_mtrl_alpha = 2131230908;
    public static final int abc_tab_indicator_material = 2131230909;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230910;
    public static final int abc_text_cursor_material = 2131230911;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230912;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230913;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230914;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230915;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230916;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230917;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230918;
    public static final int abc_textfield_default_mtrl_alpha = 2131230919;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230920;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230921;
    public static final int abc_textfield_search_material = 2131230922;
    public static final int abc_vector_test = 2131230923;
    /**
     * The step of one continues across name prefixes. abc_vector_test just above holds 2131230923
     * and this field holds 2131230924, so the sequence depends only on declaration order, not on
     * how names are grouped.
     */
    public static final int application_widget_preview = 2131230924;
    public static final int avd_hide_password = 2131230925;
    public static final int avd_show_password = 2131230926;
    public static final int btn_checkbox_checked_mtrl = 2131230927;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230928;
    public static final int btn_checkbox_unchecked_mtrl = 2131230929;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230930;
    public static final int btn_radio_off_mtrl = 2131230931;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230932;
    public static final int btn_radio_on_mtrl = 2131230933;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230934;
    public static final int circle_accent_checked = 2131230935;
    public static final int design_bottom_navigation_item_background = 2131230936;
    public static final int design_fab_background = 2131230937;
    public static final int design_ic_visibility = 2131230938;
    public static final int design_ic_visibility_off = 2131230939;
    public static final int design_password_eye = 2131230940;
    public static final int design_snackbar_background = 2131230941;
    public static final int fingerprint_dialog_error_to_fp = 2131230942;
    public static final int fingerprint_dialog_fp_to_error = 2131230943;
    public static final int ic_add_white = 2131230944;
    public static final int ic_arrow_down_24dp = 2131230945;
    public static final int ic_arrow_drop_down_gray = 2131230946;
    public static final int ic_auto_start = 2131230947;
    /**
     * Declared without a value. The static block sets it to 2131230948, the gap between
     * ic_auto_start (2131230947) and ic_clear (2131230949). Because it is blank, it is not a
     * constant expression, so it can't be a switch case label or annotation value, though reading
     * it works like any other field.
     */
    public static final int ic_checkmark_white;
    public static final int ic_clear = 2131230949;
    /**
     * Set in the static block to 2131230950, filling the slot between ic_clear and
     * ic_clock_black_24dp. It has the same constant-expression limit as ic_checkmark_white.
     */
    public static final int ic_clear_data;
    public static final int ic_clock_black_24dp = 2131230951;
    /**
     * Filled later with 2131230952, one past the 2131230951 held by ic_clock_black_24dp.
     */
    public static final int ic_cogs_white;
    public static final int ic_delete = 2131230953;
    /**
     * This field and the next are blank finals set in the static block to 2131230954 and
     * 2131230955. The line after them also gets its value there (2131230956), so the run sits
     * between ic_delete (2131230953) and ic_disable_application (2131230957).
     */
    public static final int ic_delete_white;
    public static final int ic_delete_white_36dp;
    public static final int ic_disable_activity;
    public static final int ic_disable_application = 2131230957;
    /**
     * The five fields from here through ic_enable_activity take 2131230958 through 2131230962 from
     * the static block. They are bracketed by ic_disable_application's inline 2131230957 and
     * ic_enable_application's inline 2131230963.
     */
    public static final int ic_disable_provider;
    public static final int ic_disable_receiver;
    public static final int ic_disable_service;
    public static final int ic_document;
    public static final int ic_enable_activity;
    public static final int ic_enable_application = 2131230963;
    /**
     * This field and the two after it take 2131230964 to 2131230966 in the static block.
     * ic_exclamation_white then resumes inline at 2131230967.
     */
    public static final int ic_enable_provider;
    public static final int ic_enable_receiver;
    public static final int ic_enable_service;
    public static final int ic_exclamation_white = 2131230967;
    public static final int ic_expand_less = 2131230968;
    /**
     * Set to 2131230969 later. ic_expand_less and ic_expand_more on either side, at 2131230968 and
     * 2131230970, stay inline constants while this one does not.
     */
    public static final int ic_expand_less_white;
    public static final int ic_expand_more = 2131230970;
    /**
     * Gets 2131230971 from the static block, one below the 2131230972 of ic_export.
     */
    public static final int ic_expand_more_white;
    public static final int ic_export = 2131230972;
    public static final int ic_feedback = 2131230973;
    public static final int ic_fingerprint = 2131230974;
    /**
     * The static block gives it 2131230975, the one slot between ic_fingerprint (2131230974) and
     * ic_folder_cog_outline_white (2131230976).
     */
    public static final int ic_folder;
    public static final int ic_folder_cog_outline_white = 2131230976;
    public static final int ic_heart_outline = 2131230977;
    public static final int ic_heart_outline_white = 2131230978;
    public static final int ic_heart_white = 2131230979;
    public static final int ic_help = 2131230980;
    public static final int ic_help_white = 2131230981;
    public static final int ic_history = 2131230982;
    /**
     * Receives 2131230983, between ic_history at 2131230982 and ic_import at 2131230984.
     */
    public static final int ic_image;
    public static final int ic_import = 2131230984;
    public static final int ic_info = 2131230985;
    public static final int ic_info_outline_white = 2131230986;
    public static final int ic_keyboard_black_24dp = 2131230987;
    public static final int ic_launch = 2131230988;
    public static final int ic_launcher_activity = 2131230989;
    public static final int ic_launcher_background = 2131230990;
    public static final int ic_launcher_foreground = 2131230991;
    /**
     * The inline run picks up again. This field is 2131230992, and ic_toggle_on, eighteen lines
     * down, is 2131231010.
     */
    public static final int ic_menu = 2131230992;
    public static final int ic_menu_white = 2131230993;
    public static final int ic_money = 2131230994;
    public static final int ic_mtrl_checked_circle = 2131230995;
    public static final int ic_mtrl_chip_checked_black = 2131230996;
    public static final int ic_mtrl_chip_checked_circle = 2131230997;
    public static final int ic_mtrl_chip_close_circle = 2131230998;
    public static final int ic_refresh = 2131230999;
    public static final int ic_refresh_white = 2131231000;
    public static final int ic_search = 2131231001;
    public static final int ic_select_all_white = 2131231002;
    public static final int ic_select_group = 2131231003;
    public static final int ic_select_group_white = 2131231004;
    public static final int ic_settings = 2131231005;
    public static final int ic_settings_white = 2131231006;
    public static final int ic_share = 2131231007;
    public static final int ic_theme_light_dark = 2131231008;
    public static final int ic_toggle_off = 2131231009;
    public static final int ic_toggle_on = 2131231010;
    /**
     * Gets 2131231011 in the static block, after ic_toggle_on's 2131231010 and before
     * icon_background's 2131231012.
     */
    public static final int ic_uninstall;
    public static final int icon_background = 2131231012;
    public static final int icon_foreground = 2131231013;
    public static final int icon_foreground_pro = 2131231014;
    public static final int list_divider = 2131231015;
    public static final int list_divider_dark = 2131231016;
    /**
     * Contiguous inline values continue. This field is 2131231017 and
     * material_ic_menu_arrow_up_black_24dp is 2131231023, six lines and six numbers later.
     */
    public static final int material_ic_calendar_black_24dp = 2131231017;
    public static final int material_ic_clear_black_24dp = 2131231018;
    public static final int material_ic_edit_black_24dp = 2131231019;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231020;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231021;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231022;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231023;
    public static final int mtrl_dialog_background = 2131231024;
    public static final int mtrl_dropdown_arrow = 2131231025;
    public static final int mtrl_ic_arrow_drop_down = 2131231026;
    public static final int mtrl_ic_arrow_drop_up = 2131231027;
    public static final int mtrl_ic_cancel = 2131231028;
    public static final int mtrl_ic_error = 2131231029;
    public static final int mtrl_popupmenu_background = 2131231030;
    public static final int mtrl_popupmenu_background_dark = 2131231031;
    public static final int mtrl_tabs_default_indicator = 2131231032;
    public static final int navigation_empty_icon = 2131231033;
    public static final int notification_action_background = 2131231034;
    public static final int notification_bg = 2131231035;
    public static final int notification_bg_low = 2131231036;
    public static final int notification_bg_low_normal = 2131231037;
    public static final int notification_bg_low_pressed = 2131231038;
    public static final int notification_bg_normal = 2131231039;
    public static final int notification_bg_normal_pressed = 2131231040;
    public static final int notification_icon_background = 2131231041;
    public static final int notification_template_icon_bg = 2131231042;
    public static final int notification_template_icon_low_bg = 2131231043;
    public static final int notification_tile_bg = 2131231044;
    public static final int notify_panel_notification_icon_bg = 2131231045;
    public static final int preference_list_divider_material = 2131231046;
    public static final int selectable_item_background = 2131231047;
    public static final int selectable_item_background_borderless = 2131231048;
    public static final int selection_band_overlay = 2131231049;
    public static final int shadow_horizontal = 2131231050;
    public static final int shadow_vertical = 2131231051;
    public static final int surface_background = 2131231052;
    public static final int surface_background_bottom_divider = 2131231053;
    public static final int surface_background_top_divider = 2131231054;
    public static final int test_custom_background = 2131231055;
    public static final int tooltip_frame_dark = 2131231056;
    public static final int tooltip_frame_light = 2131231057;
    /**
     * The last blank final, set to 2131231058. The field below it closes the sequence at
     * 2131231059.
     */
    public static final int widget_background;
    public static final int widget_button_background = 2131231059;

    static {
        // Each line here gives one blank final its only value, once, when the class is
        // initialised. Java requires every blank static final to be definitely assigned exactly
        // once in a static initializer, so dropping or duplicating a line stops compilation.
        ic_checkmark_white = 2131230948;
        ic_clear_data = 2131230950;
        ic_cogs_white = 2131230952;
        ic_delete_white = 2131230954;
        ic_delete_white_36dp = 2131230955;
        // Assignments are listed in the same ascending order as their declarations. 2131230957 is
        // absent here because ic_disable_application already holds it inline.
        ic_disable_activity = 2131230956;
        ic_disable_provider = 2131230958;
        ic_disable_receiver = 2131230959;
        ic_disable_service = 2131230960;
        ic_document = 2131230961;
        ic_enable_activity = 2131230962;
        // 2131230963 is skipped for the same reason: ic_enable_application is set at its
        // declaration.
        ic_enable_provider = 2131230964;
        ic_enable_receiver = 2131230965;
        ic_enable_service = 2131230966;
        ic_expand_less_white = 2131230969;
        ic_expand_more_white = 2131230971;
        ic_folder = 2131230975;
        ic_image = 2131230983;
        ic_uninstall = 2131231011;
        // Reading any of these twenty fields from another class runs this initializer first, so
        // such readers see the assigned numbers rather than the default zero.
        widget_background = 2131231058;
    }
}
