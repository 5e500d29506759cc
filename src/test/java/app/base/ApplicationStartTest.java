/*
 * Checks what starting the application does with default settings: light night mode, notification
 * channels at version 2, analytics collection on and both component operations allowed. It then
 * stores a dark theme, switches usage statistics off, deletes the general channel and runs
 * onCreate again. The theme and analytics follow the new settings, but the channel is not created
 * again.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalrimex.appmanager.core.AppRouter;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import com.dalrimex.appmanager.models.Theme;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.manager.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    private final BaseApplication app = BaseApplication.instance;
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void startAppliesTheStoredSettings() {
        assertTrue(app instanceof AppRouter);
        assertTrue(ComponentOperationTaskFactory.canClearData() && ComponentOperationTaskFactory.canUninstall());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The stored channel version is what lets the later start skip creating the channels.
        assertEquals(2, app.getSettings().getInt("notification_channel_version", 0));
        assertNotNull(notifications.getNotificationChannel("appmanager_notification_channel_general_v2"));
        assertTrue(FirebaseAnalytics.getInstance(app).collectionEnabled);

        AppSettings settings = app.getSettings();
        settings.putEnum("theme", Theme.Dark, true);
        // Settings are changed in storage and onCreate is called by hand, as a second start of the
        // process would see them.
        settings.save(settings.preferences.edit().putBoolean("send_usage_statistics", false), true);
        notifications.deleteNotificationChannel("appmanager_notification_channel_general_v2");
        app.onCreate();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertFalse(FirebaseAnalytics.getInstance(app).collectionEnabled);
        // The channels were created for version 2 already, so a later start leaves them alone.
        assertNull(notifications.getNotificationChannel("appmanager_notification_channel_general_v2"));
        assertEquals(Theme.Dark, AppSettings.getInstance().getTheme());
    }
}
