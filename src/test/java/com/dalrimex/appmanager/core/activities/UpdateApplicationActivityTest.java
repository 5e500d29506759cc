/*
 * Tests when an update reminder is due and how its screen reacts to each button. announce() puts a
 * version code and name into the remote config server and runs the update check activity, and the
 * tests read the reminder preferences through the app router. Version 181 is not treated as newer
 * and 182 is; a due update also needs reminders on and a remind date already passed.
 */
package com.dalrimex.appmanager.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.activities.CheckForUpdatesActivity;
import com.dalrimex.appmanager.core.AppRouter;
import com.dalrimex.appmanager.core.content.UpdateReminderPrefs;
import com.dalrimex.appmanager.core.utils.DelayCalculator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import testing.AppState;
import testing.Device;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class UpdateApplicationActivityTest {


    private final Context context = Packages.context();
    private final Device device = new Device();
    private UpdateReminderPrefs prefs;

    @Before
    public void setUp() {
        AppState.reset();
        // Fetched again after the reset in each setUp, so every test works on the preferences
        // object currently in use.
        prefs = AppRouter.getReminderPrefs();
    }

    /** The update server announces the version; the app's update check fetches it. */
    private void announce(long code) {
        FirebaseRemoteConfig.server.put("version_code", code);
        FirebaseRemoteConfig.server.put("version_name", "5.1");
        device.start(new Intent(context, CheckForUpdatesActivity.class));
    }

    private long daysAhead() {
        // Rounds the distance to the remind date to whole days; for example, 6 days 23 hours ahead
        // gives 7, and a date in the past gives a negative count.
        return Math.round((prefs.getRemindDate().getTime() - System.currentTimeMillis()) / (double) DateUtils.DAY_IN_MILLIS);
    }

    private void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        device.settle();
    }

    @Test
    public void anUpdateIsDueOnlyWithRemindersOnANewerVersionAndThePassedRemindDate() {
        // Before any announcement, no update is due.
        assertFalse(UpdateApplicationActivity.isUpdateDue(context));
        announce(181);
        assertFalse(UpdateApplicationActivity.isUpdateDue(context));
        announce(182);
        assertTrue(UpdateApplicationActivity.isUpdateDue(context));
        // A remind date an hour ahead holds the reminder back, and an hour ago releases it again.
        prefs.setRemindDate(DelayCalculator.fromNow(Calendar.HOUR, 1));
        assertFalse(UpdateApplicationActivity.isUpdateDue(context));
        prefs.setRemindDate(DelayCalculator.fromNow(Calendar.HOUR, -1));
        assertTrue(UpdateApplicationActivity.isUpdateDue(context));
        prefs.setRemindEnabled(false);
        assertFalse(UpdateApplicationActivity.isUpdateDue(context));
    }

    @Test
    public void theLegacyListRemindsOfANewerVersionAndRemindPutsItOffAWeek() {
        announce(182);
        // Starting the list is enough to bring the reminder screen on top when an update is due.
        Activity list = device.start(new Intent(context, ApplicationListActivity.class));
        Activity screen = device.top();
        assertTrue(screen instanceof UpdateApplicationActivity);
        assertTrue(Device.describe(screen).contains("A new version of App Manager, 5.1 (182), is available."));
        // Showing the reminder moves the remind date about one day ahead.
        assertEquals(1, daysAhead());

        // Back leaves it open.
        device.back();
        // Back does not close the reminder: the same activity is still on top.
        assertSame(screen, device.top());
        // The negative button returns to the list and sets the date seven days out, so no update
        // is due now.
        click(screen, R.id.button_negative);
        assertSame(list, device.top());
        assertEquals(7, daysAhead());
        assertFalse(UpdateApplicationActivity.isUpdateDue(context));
    }

    @Test
    public void neverTurnsRemindersOffAndUpdateOpensTheStore() {
        announce(182);
        Activity screen = device.start(new Intent(context, UpdateApplicationActivity.class));
        // The neutral button turns reminders off and closes the screen.
        click(screen, R.id.button_neutral);
        assertTrue(screen.isFinishing());
        assertFalse(prefs.isRemindEnabled());

        // Registers a handler for market links so the store intent can resolve.
        Packages.handler("com.example.store", Intent.ACTION_VIEW, "market");
        screen = device.start(new Intent(context, UpdateApplicationActivity.class));
        click(screen, R.id.button_positive);
        assertTrue(screen.isFinishing());
        // The last started intent is a VIEW of a market: URI.
        Intent store = device.intents.get(device.intents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }
}
