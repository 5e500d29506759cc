package com.dalrimex.appmanager.core.views.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter of tabs, each a fragment.
 */
public abstract class BaseTabAdapter extends FragmentPagerAdapter {

    public BaseTabAdapter(final FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns the tag under which the adapter adds the fragment of the page to the pager.
     */
    public static String getFragmentTag(final int pagerId, final int index) {
        return "android:switcher:" + pagerId + ":" + index;
    }
}
