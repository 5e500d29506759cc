/*
 * Registers, on Android 8.0 and later, one notification channel group and one quiet general
 * channel inside it. Both go through the notification manager obtained from the NotificationHelper
 * base class. The group is created first because the channel names it through setGroup.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.resources.R_Strings;
import app.system.NotificationHelper;

public class NotificationChannels extends NotificationHelper
{
    public static void createNotificationChannels(final Context context)
    {
        // Channels and channel groups exist only from API 26, so on older devices notifications
        // need no registration and the method returns at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // general
        final String generalGroupId = "appmanager_notification_channel_group_general_v2";
        final String generalId = "appmanager_notification_channel_general_v2";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = StringUtils.getString(context, R_Strings.notification_channel_group_general_title);
            final String description = StringUtils.getString(context, R_Strings.notification_channel_group_general_title);

            final NotificationChannelGroup channelGroup = new NotificationChannelGroup(generalGroupId, name);
            // NotificationChannelGroup.setDescription exists only from API 28, so on API 26 and 27
            // the group gets only a name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                channelGroup.setDescription(description);
            }
            getNotificationManager(context).createNotificationChannelGroup(channelGroup);
        }

        final String name = StringUtils.getString(context, R_Strings.notification_channel_group_general_title);
        final String description = StringUtils.getString(context, R_Strings.notification_channel_group_general_title);
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Default importance lets the notification appear in the shade, while the setters below
        // turn off lights, vibration, sound and the launcher badge.
        final NotificationChannel channel = new NotificationChannel(generalId, name, importance);

        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setBypassDnd(true);
        channel.setDescription(description);
        // The channel is tied to the group only by this id string, so both ids above must stay in
        // step.
        channel.setGroup(generalGroupId);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(false);
        channel.setSound(null, null);
        getNotificationManager(context).createNotificationChannel(channel);
    }
}
