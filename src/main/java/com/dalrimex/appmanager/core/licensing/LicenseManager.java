package com.dalrimex.appmanager.core.licensing;

import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * The application's licence, as the licence server answered the screens' checks.
 */
public final class LicenseManager {

	/** Takes the licence server's answers */
	public static final Policy policy = new StrictPolicy();

	public static boolean isLicensed() {
		return policy.allowAccess();
	}
}
