package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library's StrictPolicy (not served here): access is allowed only
 * while the licence server's last answer was {@link #LICENSED}; nothing is cached.
 */
public class StrictPolicy implements Policy {

    private volatile int lastResponse = RETRY;

    @Override
    public void processServerResponse(final int response) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
