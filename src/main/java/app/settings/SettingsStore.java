package app.settings;

import android.content.Context;

import com.dalrimex.appmanager.models.Theme;
import com.dalrimex.settings.Settings;

import java.util.Calendar;
import java.util.Date;

/**
 * The application's settings under their keys.
 */
public class SettingsStore extends Settings {

	public SettingsStore(final Context context) {
		super(context);
	}

	/**
	 * Reads a date stored as milliseconds; a missing one reads as the epoch.
	 */
	public Date getDate(final String key) {
		return new Date(preferences.getLong(key, 0L));
	}

	/**
	 * Stores the date before which the update check is not repeated.
	 */
	public void putDate(final Date date) {
		save(preferences.edit().putLong("check_for_updates_delay", date.getTime()), false);
	}

	/**
	 * Returns the date from which the rate dialog is due when no delay is stored: three days after
	 * the first call, which stores it.
	 */
	public Date getDefaultDate() {
		if (!preferences.contains("default_date")) {
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, 3);
			save(preferences.edit().putLong("default_date", calendar.getTimeInMillis()), true);
		}

		return getDate("default_date");
	}

	public Theme getTheme() {
		return getEnum("theme", Theme.Light);
	}
}
