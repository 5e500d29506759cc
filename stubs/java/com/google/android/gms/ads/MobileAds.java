package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' entry point (not served here). There is no ad server here: no
 * rewarded video ever loads, so none can be shown.
 */
public final class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(final Context context) {
        return new RewardedVideoAd() {
            @Override
            public void loadAd(final String adUnitId, final AdRequest request) {
            }

            @Override
            public boolean isLoaded() {
                return false;
            }

            @Override
            public void show() {
            }
        };
    }
}
