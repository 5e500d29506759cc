package com.dalrimex.ads;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrimex.licensing.LicenseCheckerLifecycle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import app.pro.ProStatus;

/**
 * Shows a screen's banner ad and loads the rewarded video ad that unlocks an operation once, while
 * App Manager Pro is not purchased. It decides when the screen's licence check has answered.
 */
public class RewardedVideoAdController implements Observer<Integer> {

	/**
	 * A screen that shows ads through a controller.
	 */
	public interface Callback {

		RewardedVideoAdController getAdController();
	}

	public final View adLayout;

	public final AdView adView;

	public final String adUnitId;

	/** The rewarded video ad; {@code isLoaded()} tells whether it can be shown */
	public final RewardedVideoAd rewardedVideoAd;

	public RewardedVideoAdController(final AppCompatActivity activity, final View adLayout, final AdView adView,
	                                 final String adUnitId, final Callback callback,
	                                 final LicenseCheckerLifecycle licenseChecker) {
		this.adLayout = adLayout;
		this.adView = adView;
		this.adUnitId = adUnitId;
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		licenseChecker.viewModel.licenseResult.observe(activity, this);
	}

	@Override
	public void onChanged(final Integer licenseResult) {
		if (ProStatus.isActive()) {
			adLayout.setVisibility(View.GONE);
			return;
		}

		adLayout.setVisibility(View.VISIBLE);
		final AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		if (!rewardedVideoAd.isLoaded()) {
			rewardedVideoAd.loadAd(adUnitId, request);
		}
	}
}
