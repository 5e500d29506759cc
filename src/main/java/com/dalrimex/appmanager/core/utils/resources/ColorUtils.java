package com.dalrimex.appmanager.core.utils.resources;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour helpers of the older generation's screens.
 */
public final class ColorUtils {

    public static int getColor(final Context context, final int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
