package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalrimex.settings.Settings;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.logging.LogTagProvider;

/**
 * Reports usage statistics: events and the current screen, only while the user lets them be sent.
 */
public final class Analytics {

	/**
	 * Returns whether usage statistics may be sent: the {@code send_usage_statistics} setting.
	 */
	public static boolean isEnabled(final Context context) {
		return new Settings(context).shouldSendUsageStatistics();
	}

	public static void logEvent(final Context context, final String event) {
		if (isEnabled(context)) {
			FirebaseAnalytics.getInstance(context).logEvent(event, null);
		}
	}

	/**
	 * Logs the event with one parameter.
	 */
	public static void logEvent(final Context context, final String event, final String key, final String value) {
		if (isEnabled(context)) {
			final Bundle params = new Bundle(1);
			params.putString(key, value);
			FirebaseAnalytics.getInstance(context).logEvent(event, params);
		}
	}

	/**
	 * Reports the screen, named by its log tag, as the current one.
	 */
	public static void setCurrentScreen(final Activity activity, final LogTagProvider screen) {
		if (isEnabled(activity)) {
			FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screen.getLogTag(), null);
		}
	}
}
