package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library's LicenseChecker (not served here). There is no licence
 * server here: every check is refused with {@link Policy#NOT_LICENSED}.
 */
public class LicenseChecker {

    private final Policy policy;

    public LicenseChecker(final Context context, final Policy policy) {
        this.policy = policy;
    }

    /** Asks the licence server; the policy takes its answer before the callback receives it. */
    public void checkAccess(final LicenseCheckerCallback callback) {
        policy.processServerResponse(Policy.NOT_LICENSED);
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
