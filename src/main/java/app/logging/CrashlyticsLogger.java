package app.logging;

import app.util.StringUtils;

import d.c.c.h.e.k.h_2;
import d.c.c.h.e.k.i0;
import d.c.c.h.e.k.i_2;
import d.c.c.h.e.k.m;
import d.c.c.h.e.k.n;
import d.c.c.h.e.k.v;

import java.util.Date;

/**
 * A {@link app.logging.Logger} implementation which logs messages through an
 * {@link AndroidLogger} and forwards them to Crashlytics.
 *
 * <p>The log levels are mapped as follows:
 *
 * <ul>
 * <li><b>1</b> -> V</li>
 * <li><b>2</b> -> D</li>
 * <li><b>3</b> -> I</li>
 * <li><b>4</b> -> W</li>
 * <li><b>5</b> -> E</li>
 * </ul>
 *
 * Any other level throws an {@link IllegalArgumentException}.
 *
 * Each log message is forwarded to Crashlytics with the following format:
 * <pre>MyTag: [I] This is your message</pre>
 * A given throwable is also recorded.
 *
 * @see android.util.Log
 */
@SuppressWarnings("unused")
public class CrashlyticsLogger extends Logger {

    public final AndroidLogger androidLogger = new AndroidLogger();

    @Override
    public void log(int logLevel, String tag,
                    String message, Throwable throwable) {
        // Runs before the level check, so an invalid level reaches AndroidLogger, which ignores
        // it, before the exception below is thrown.
        androidLogger.log(logLevel, tag, message, throwable);
        String level;
        switch (logLevel) {
            case 2:
                level = "D";
                break;
            case 5:
                level = "E";
                break;
            case 3:
                level = "I";
                break;
            case 1:
                level = "V";
                break;
            case 4:
                level = "W";
                break;
            default:
                throw new IllegalArgumentException("Invalid LogLevel passed");
        }
        // For example, tag "Net", level 4 and message "timeout" become "Net: [W] timeout".
        message = tag + ": [" + level + "] " + message;
        if (StringUtils.isCrashlyticsEnabled()) {
            i0 core = StringUtils.getCrashlytics().a;
            long timestamp = System.currentTimeMillis() - core.d_5;
            v controller = core.g;
            controller.f.b(new m(controller, timestamp, message));
        }
        // The throwable is recorded separately from the message line; without one, only the
        // message is forwarded.
        if (throwable != null && StringUtils.isCrashlyticsEnabled()) {
            v controller = StringUtils.getCrashlytics().a.g;
            Thread thread = Thread.currentThread();
            // Date and thread are taken at the time of the log call.
            Date date = new Date();
            h_2 worker = controller.f;
            n task = new n(controller, date, throwable, thread);
            worker.b(new i_2(worker, task));
        }
    }
}
