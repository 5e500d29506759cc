package app.core.manager.settings;

import android.content.Context;

import app.base.BaseApplication;
import app.settings.SettingsStore;

/**
 * The settings of the running application; {@link BaseApplication#getSettings()} holds the one instance.
 */
public class AppSettings extends SettingsStore {

	public AppSettings(final Context context) {
		super(context);
	}

	public static AppSettings getInstance() {
		return BaseApplication.instance.getSettings();
	}

	/**
	 * Returns the setting applied when the application starts: whether usage statistics are sent.
	 */
	public boolean getStartupSetting() {
		return shouldSendUsageStatistics();
	}
}
