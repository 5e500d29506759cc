/*
 * Application base whose onCreate sets the string flavor, publishes itself as instance, runs the
 * subclass's initialize, creates notification channels when needed, and applies the stored theme
 * and startup setting, in that order. Settings are created lazily on first use.
 */
package app.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalrimex.appmanager.activities.ClearTaskActivity;
import com.dalrimex.appmanager.models.ApplicationFlavor;
import com.dalrimex.appmanager.models.Theme;

import app.core.common.CoreApplication;
import app.core.manager.settings.AppSettings;
import app.util.StringUtils;
import app.util.NotificationChannels;
import app.core.lazy.LazyValue;

public abstract class BaseApplication extends CoreApplication
{
	/**
	 * Created on the first getSettings call, which during onCreate happens inside
	 * migrateNotificationChannels.
	 */
	public LazyValue<AppSettings> settingsHolder = new LazyValue<AppSettings>(() -> new AppSettings(BaseApplication.this));

	public static BaseApplication instance;

	public static void exitApp(final Activity activity)
	{
		if (activity != null)
		{
			if (!activity.isTaskRoot())
			{
				ClearTaskActivity.start(activity);
			}

			activity.finish();
		}

		// The process exits even when activity is null.
		System.exit(0);
	}

	public AppSettings getSettings()
	{
		return settingsHolder.get();
	}

	public abstract ApplicationFlavor getFlavor();

	@Override
	public void onCreate()
	{
		super.onCreate();

		StringUtils.setFlavor(getFlavor());

		instance = this;

		initialize();
		migrateNotificationChannels();

		// Apply the theme stored in the settings.
		applyTheme(getSettings().getTheme());

		applyStartupSetting(getSettings().getStartupSetting());
	}

	public abstract void initialize();

	public void applyTheme(final Theme theme)
	{
		final int mode;
		// Light gives MODE_NIGHT_NO and Dark gives MODE_NIGHT_YES.
		// Any other theme throws.
		switch (theme)
		{
			case Light:
			{
				mode = AppCompatDelegate.MODE_NIGHT_NO;
				break;
			}
			case Dark:
			{
				mode = AppCompatDelegate.MODE_NIGHT_YES;
				break;
			}
			default:
			{
				throw new IllegalArgumentException("No string available for " + theme);
			}
		}

		AppCompatDelegate.setDefaultNightMode(mode);
	}

	public final void migrateNotificationChannels()
	{
		// Creates the notification channels if the stored channel version is older than 2.
		final int version = 2;
		// The stored value defaults to 0, so a first run checks 2 > 0, creates the channels and
		// saves 2. Later runs check 2 > 2 and skip the creation.
		if (version > getSettings().getInt("notification_channel_version", 0))
		{
			NotificationChannels.createNotificationChannels(this);
			getSettings().save(getSettings().preferences.edit().putInt("notification_channel_version", version), false);
		}
	}
}
