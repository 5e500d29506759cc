package app.logging;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A global object responsible for passing log messages to a delegate class which implements
 * {@link app.logging.Logger}.
 *
 * <p>Verbose (1) and debug (2) messages are only passed on while {@link #enabled} is set. All
 * other log levels always proceed.
 *
 * @see Logger
 */
@SuppressWarnings("unused")
public final class Logs {

    /** Whether verbose and debug messages are passed on. */
    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    /** The {@link Logger} object responsible for performing log operations. */
    public static Logger logger = new AndroidLogger();

    /** Lock object. */
    public static final Object lock = new Object();

    /** Logs using a {@link LogTagProvider}. */
    public static void logTagged(int logLevel, LogTagProvider tagProvider,
                                 String message) {
        // tagProvider must be non-null. The tag is fetched even when the message is then filtered
        // out.
        logWithThrowable(logLevel, tagProvider.getLogTag(), message, null);
    }

    /** Logs using the given tag. */
    public static void log(int logLevel, String tag,
                           String message) {
        logWithThrowable(logLevel, tag, message, null);
    }

    /** Handles logging a message with an optional throwable. */
    public static void logWithThrowable(int logLevel, String tag,
                                        String message, Throwable throwable) {
        // && binds tighter than ||, so only levels 1 and 2 depend on enabled. Any other value,
        // including one outside 1 to 5, always reaches the logger.
        if (enabled.get() || 2 != logLevel && 1 != logLevel) {
            logger.log(logLevel, tag, message, throwable);
        }
    }
}
