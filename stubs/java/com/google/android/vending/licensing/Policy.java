package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library's Policy (not served here): what the app makes of the
 * licence server's answers.
 */
public interface Policy {

    int LICENSED = 0x0100;

    int NOT_LICENSED = 0x0231;

    int RETRY = 0x0123;

    /** Takes the licence server's answer. */
    void processServerResponse(int response);

    /** Whether the answers so far allow using the application. */
    boolean allowAccess();
}
