/*
 * Looks up the system notification service through the given context and returns it cast to
 * NotificationManager.
 */
package app.system;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification helpers.
 */
public class NotificationHelper
{
    public static NotificationManager getNotificationManager(final Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
