package com.dalrimex.appmanager.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.logging.Logs;

/**
 * Logs uncaught errors, naming the screen that was shown, before the default handler ends the process.
 */
public final class ErrorHandler implements Thread.UncaughtExceptionHandler {

    public static WeakReference<Activity> activity = new WeakReference<>(null);

    public final Thread.UncaughtExceptionHandler next;

    public ErrorHandler(final Thread.UncaughtExceptionHandler next) {
        this.next = next;
    }

    /**
     * Registers the screen shown to the user; the handler is installed on the first call.
     */
    public static synchronized void register(final Activity screen) {
        activity = new WeakReference<>(screen);

        final Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof ErrorHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ErrorHandler(current));
        }
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        final Activity screen = activity.get();
        Logs.logWithThrowable(5, "ErrorHandler", "Uncaught error in " + (screen != null ? screen.getClass().getSimpleName() : "background"), throwable);

        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
