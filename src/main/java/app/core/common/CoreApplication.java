package app.core.common;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base of the application classes: applies what is set up once at start.
 */
public class CoreApplication extends Application {

	/**
	 * Applies the startup setting: whether usage statistics are collected.
	 *
	 * @param sendUsageStatistics Flag indicating whether usage statistics are collected
	 */
	public void applyStartupSetting(final boolean sendUsageStatistics) {
		setUsageStatisticsEnabled(sendUsageStatistics);
	}

	/**
	 * Switches the collection of usage statistics on or off.
	 *
	 * @param enabled Flag indicating whether usage statistics are collected
	 */
	public void setUsageStatisticsEnabled(final boolean enabled) {
		FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(enabled);
	}
}
