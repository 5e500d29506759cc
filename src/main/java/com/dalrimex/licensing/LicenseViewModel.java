package com.dalrimex.licensing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Keeps a screen's licence check result across its recreation.
 */
public class LicenseViewModel extends ViewModel {

	/** The licence server's answer, a {@code Policy} response code; none until it answered */
	public final MutableLiveData<Integer> licenseResult = new MutableLiveData<>();
}
