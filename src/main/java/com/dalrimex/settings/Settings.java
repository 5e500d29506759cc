package com.dalrimex.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.locale.Identifiable;
import app.locale.IdentifiableFactory;
import app.locale.IdentifiableRegistry;

/**
 * Typed access to the application's shared preferences. {@link Identifiable} values, such as the
 * models' enums, are stored as their id.
 */
public class Settings {

	/** The shared preferences holding the settings */
	public final SharedPreferences preferences;

	public Settings(final Context context) {
		preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Saves the changes of the editor.
	 *
	 * @param editor {@code Editor} holding the changes
	 * @param immediately Flag indicating whether the changes are written before returning
	 */
	public void save(final SharedPreferences.Editor editor, final boolean immediately) {
		if (immediately) {
			editor.commit();
		}
		else {
			editor.apply();
		}
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public int getInt(final String key, final int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public String getString(final String key, final String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Reads an {@link Identifiable} value stored by its id; a missing or unknown id gives the default.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Enum<T> & Identifiable> T getEnum(final String key, final T defaultValue) {
		final IdentifiableFactory<T> factory = (IdentifiableFactory<T>)IdentifiableRegistry.get(defaultValue.getDeclaringClass());

		if ((factory == null) || !preferences.contains(key)) {
			return defaultValue;
		}

		return factory.resolve(preferences.getInt(key, defaultValue.getId()), defaultValue);
	}

	/**
	 * Stores an {@link Identifiable} value as its id.
	 */
	public void putEnum(final String key, final Identifiable value, final boolean immediately) {
		save(preferences.edit().putInt(key, value.getId()), immediately);
	}

	/**
	 * Returns whether anonymous usage statistics may be sent.
	 */
	public boolean shouldSendUsageStatistics() {
		return getBoolean("send_usage_statistics", true);
	}
}
