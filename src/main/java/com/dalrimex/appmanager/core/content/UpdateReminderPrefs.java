package com.dalrimex.appmanager.core.content;

import android.content.Context;

import com.dalrimex.settings.Settings;

import java.util.Calendar;
import java.util.Date;

/**
 * Whether the user wants to be reminded of a newer version, and from when on.
 */
public class UpdateReminderPrefs extends Settings {

    public UpdateReminderPrefs(final Context context) {
        super(context);
    }

    /**
     * Reminders are on until the user turns them off.
     */
    public boolean isRemindEnabled() {
        return getBoolean("update_remind_enabled", true);
    }

    public void setRemindEnabled(final boolean enabled) {
        save(preferences.edit().putBoolean("update_remind_enabled", enabled), true);
    }

    /**
     * Returns the date from which on the reminder is due; the epoch until one is set.
     */
    public Date getRemindDate() {
        return new Date(preferences.getLong("update_remind_date", 0L));
    }

    public void setRemindDate(final Calendar date) {
        save(preferences.edit().putLong("update_remind_date", date.getTimeInMillis()), true);
    }
}
