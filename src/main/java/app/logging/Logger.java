package app.logging;

/**
 * A base class for logging classes hierarchy.
 *
 * @see Logs
 */
public abstract class Logger {

    /** Logs a message. Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error. */
    public abstract void log(int logLevel, String tag,
                             String message, Throwable throwable);
}
