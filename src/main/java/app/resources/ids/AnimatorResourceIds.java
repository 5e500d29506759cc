/*
 * Holds the integer ids of animator resources as public static final int fields, one field per id,
 * in a final class with no methods. The values climb by exactly one, from the four card_flip ids
 * at 2130837504 to 2130837507 through 2130837526, so no two fields share a value.
 */
package app.resources.ids;

public final class AnimatorResourceIds {

    /**
     * These four are blank finals assigned only in the static block, so they are not compile-time
     * constants: a read goes through the field at run time and triggers class initialization,
     * whereas javac copies the inline values into callers.
     */
    public static final int card_flip_left_in;
    public static final int card_flip_left_out;
    public static final int card_flip_right_in;
    public static final int card_flip_right_out;
    public static final int design_appbar_state_list_animator = 2130837508;
    public static final int design_fab_hide_motion_spec = 2130837509;
    public static final int design_fab_show_motion_spec = 2130837510;
    public static final int linear_indeterminate_line1_head_interpolator = 2130837511;
    public static final int linear_indeterminate_line1_tail_interpolator = 2130837512;
    public static final int linear_indeterminate_line2_head_interpolator = 2130837513;
    public static final int linear_indeterminate_line2_tail_interpolator = 2130837514;
    public static final int mtrl_btn_state_list_anim = 2130837515;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837516;
    public static final int mtrl_card_state_list_anim = 2130837517;
    public static final int mtrl_chip_state_list_anim = 2130837518;
    public static final int mtrl_extended_fab_change_size_motion_spec = 2130837519;
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837520;
    public static final int mtrl_extended_fab_show_motion_spec = 2130837521;
    public static final int mtrl_extended_fab_state_list_animator = 2130837522;
    public static final int mtrl_fab_hide_motion_spec = 2130837523;
    public static final int mtrl_fab_show_motion_spec = 2130837524;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837525;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837526;

    static {
        card_flip_left_in = 2130837504;
        card_flip_left_out = 2130837505;
        card_flip_right_in = 2130837506;
        card_flip_right_out = 2130837507;
    }
}
