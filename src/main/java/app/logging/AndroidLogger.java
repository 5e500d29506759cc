/*
 * Maps the numeric levels of Logger (1 verbose, 2 debug, 3 info, 4 warn, 5 error) onto the
 * matching android.util.Log call, passing the throwable only when one is given.
 */
package app.logging;

import android.util.Log;

/**
 * A {@link Logger} implementation which logs messages using the Android {@link android.util.Log}
 * class. Unknown log levels are ignored.
 *
 * @see android.util.Log
 */
@SuppressWarnings("unused")
public final class AndroidLogger extends Logger {

    @Override
    public void log(int logLevel, String tag,
                    String message, Throwable throwable) {
        // Case order has no effect since each case breaks; a level outside 1 to 5, such as 0 or 6,
        // matches no case and is dropped silently, whereas CrashlyticsLogger throws for it.
        switch (logLevel) {
            case 2: // debug
                // Each level picks the three-argument overload only for a non-null throwable, so
                // its stack trace is logged with the message.
                if (throwable != null) {
                    Log.d(tag, message, throwable);
                } else {
                    Log.d(tag, message);
                }
                break;
            case 5: // error
                if (throwable != null) {
                    Log.e(tag, message, throwable);
                } else {
                    Log.e(tag, message);
                }
                break;
            case 3: // info
                if (throwable != null) {
                    Log.i(tag, message, throwable);
                } else {
                    Log.i(tag, message);
                }
                break;
            case 1: // verbose
                if (throwable != null) {
                    Log.v(tag, message, throwable);
                } else {
                    Log.v(tag, message);
                }
                break;
            case 4: // warn
                if (throwable != null) {
                    Log.w(tag, message, throwable);
                } else {
                    Log.w(tag, message);
                }
                break;
        }
    }
}
