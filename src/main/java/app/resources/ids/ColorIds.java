/*
 * Republishes four color resource ids of the generated R.color class under this package; each
 * value is a resource id, not a color.
 */
package app.resources.ids;

import com.dalrimex.appmanager.R;

/**
 * Color resource ids.
 */
public final class ColorIds {

    public static final int primary_text_color = R.color.primary_text_color;
    public static final int primary_text_color_dark = R.color.primary_text_color_dark;
    public static final int text_red = R.color.text_red;
    public static final int text_yellow = R.color.text_yellow;
}
