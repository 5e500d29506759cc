package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (not served here), as far as the stand-ins return one:
 * a task that has already completed.
 */
public class Task<T> {

    /**
     * Tells the listener at once, the task being complete.
     */
    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
