package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view (not served here). There is no ad server here: no ad
 * ever loads, so the view stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(final Context context) {
        super(context);
    }

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests a banner; none is ever served. */
    public void loadAd(final AdRequest request) {
    }
}
