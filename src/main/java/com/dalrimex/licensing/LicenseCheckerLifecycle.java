package com.dalrimex.licensing;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dalrimex.appmanager.core.licensing.LicenseManager;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Checks the application's licence with the licence server once its screen is created, unless the
 * screen's view model holds an answer already, and puts the answer into the view model.
 */
public class LicenseCheckerLifecycle implements LifecycleEventObserver, LicenseCheckerCallback {

	public final Context context;

	public final LicenseViewModel viewModel;

	public LicenseCheckerLifecycle(final ComponentActivity activity, final LicenseViewModel viewModel) {
		this.context = activity.getApplicationContext();
		this.viewModel = viewModel;
		activity.getLifecycle().addObserver(this);
	}

	@Override
	public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
		if ((event == Lifecycle.Event.ON_CREATE) && (viewModel.licenseResult.getValue() == null)) {
			new LicenseChecker(context, LicenseManager.policy).checkAccess(this);
		}
	}

	// The licensing library answers on its own thread, hence postValue.

	@Override
	public void allow(final int reason) {
		viewModel.licenseResult.postValue(reason);
	}

	@Override
	public void dontAllow(final int reason) {
		viewModel.licenseResult.postValue(reason);
	}

	@Override
	public void applicationError(final int errorCode) {
		viewModel.licenseResult.postValue(errorCode);
	}
}
