/*
 * Gives the app's colour resource ids as constants in one class, so other code can refer to them
 * without the R class.
 */
package lib.common.appmanager.res;

import com.dalrimex.appmanager.R;

/**
 * Color resource ids.
 */
public final class Colors {

    public static final int divider = R.color.divider;
    public static final int red_700 = R.color.red_700;
    public static final int shadow_start_color = R.color.shadow_start_color;
    public static final int shadow_end_color = R.color.shadow_end_color;
}
