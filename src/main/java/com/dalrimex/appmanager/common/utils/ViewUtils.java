package com.dalrimex.appmanager.common.utils;

import android.view.View;

import java.util.Objects;

/**
 * View helpers of the older generation's screens.
 */
public final class ViewUtils {

    /**
     * Returns the view the layout must have; fails when it is missing.
     */
    public static <V extends View> V nonNull(final V view) {
        return Objects.requireNonNull(view, "The layout lacks a required view");
    }

    /**
     * Returns the menu item or other part the screen must have; fails when it is missing.
     */
    public static <T> T nonNull(final T value) {
        return Objects.requireNonNull(value, "The screen lacks a required part");
    }

    /**
     * Returns the view the layout must have; fails when it is missing.
     */
    public static <V extends View> V requireView(final V view) {
        return nonNull(view);
    }

    /**
     * Returns the menu item or other part the screen must have; fails when it is missing.
     */
    public static <T> T requireView(final T value) {
        return nonNull(value);
    }
}
