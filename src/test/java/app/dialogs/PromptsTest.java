/*
 * Tests the app's prompts: the timing and buttons of the rate dialog, the update dialog and notice
 * driven by remote values that the update-check activity fetches, a required update that exits the
 * process, the about screen with its change log and the privacy tab whose checkbox switches usage
 * statistics, and the uninstall screen. Dialogs are shown over one AboutActivity and answered with
 * Device.press; started intents are read from device.intents.
 */
package app.dialogs;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.dalrimex.appmanager.activities.AboutActivity;
import com.dalrimex.appmanager.activities.Activity;
import com.dalrimex.appmanager.activities.CheckForUpdatesActivity;
import com.dalrimex.appmanager.activities.UninstallActivity;
import com.dalrimex.appmanager.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Date;

import app.core.manager.dialogs.NoticeDialogFragment;
import app.settings.SettingsStore;
import testing.AppState;
import testing.Device;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {


    private final Device device = new Device();
    private SettingsStore settings;
    /**
     * Started on first use by show and reused for later dialogs in the same test; a test may also
     * set it itself.
     */
    private Activity screen;

    @Before
    public void setUp() {
        AppState.reset();
        settings = SettingsDialogFragment.getSettings();
    }

    /** Shows the dialog over a screen of the app and returns what the screen shows. */
    private String show(DialogFragment dialog) {
        if (screen == null) {
            screen = (Activity) device.start(new Intent(Packages.context(), AboutActivity.class));
        }
        screen.showDialogFragment(dialog, false);
        device.settle();
        // Returns the screen's description as text, which the tests search for strings.
        return Device.describe(screen);
    }

    private String lastStarted() {
        Intent intent = device.intents.get(device.intents.size() - 1);
        return intent.getAction() + " " + intent.getData();
    }

    /** The update server announces the values; the app's update check fetches them. */
    private void announce(Object... values) {
        // Arguments come as key and value pairs: announce("version_code", 181L) stores one key. An
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < values.length; i += 2) {
            FirebaseRemoteConfig.server.put((String) values[i], values[i + 1]);
        }
        // Starting the update check makes the app fetch the values just stored.
        device.start(new Intent(Packages.context(), CheckForUpdatesActivity.class));
    }

    @Test
    public void rateDialogIsDueAfterItsDelayAndOnlyMaybeKeepsIt() {
        // The first run sets the default date three days ahead; a stored delay goes before it.
        assertFalse(RateApplicationDialogFragment.shouldShowRateDialog());
        // A default date of 1 ms after the epoch is long past, so the dialog is due.
        settings.preferences.edit().putLong("default_date", 1).commit();
        assertTrue(RateApplicationDialogFragment.shouldShowRateDialog());
        // A delay one day ahead makes it not due even though the default date has passed.
        settings.preferences.edit().putLong("show_rate_dialog_delay", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS).commit();
        assertFalse(RateApplicationDialogFragment.shouldShowRateDialog());
        settings.preferences.edit().remove("show_rate_dialog_delay").commit();

        assertTrue(show(new RateApplicationDialogFragment()).contains("Rate App Manager"));
        // Negative keeps the dialog due later.
        device.press(BUTTON_NEGATIVE);
        assertTrue(RateApplicationDialogFragment.shouldShowRateDialog());
        // Registers an app that handles market links, so the positive button has somewhere to send
        // its VIEW intent.
        Packages.handler("com.example.store", Intent.ACTION_VIEW, "market");
        show(new RateApplicationDialogFragment());
        device.press(BUTTON_POSITIVE);
        assertEquals("android.intent.action.VIEW market://details?id=com.example.appmanager", lastStarted());
        assertFalse(RateApplicationDialogFragment.shouldShowRateDialog());

        // Switching the dialog back on shows that the neutral button turns it off as well.
        settings.preferences.edit().putBoolean("show_rate_dialog", true).commit();
        show(new RateApplicationDialogFragment());
        device.press(BUTTON_NEUTRAL);
        assertFalse(RateApplicationDialogFragment.shouldShowRateDialog());
    }

    @Test
    public void updateDialogShowsANewerVersionPastTheCheckDelayAndNoticesOnce() {
        assertFalse(UpdateApplicationDialogFragment.shouldShowUpdateDialog() || NoticeDialogFragment.shouldShowNotice());
        // The announced version 181 is the installed one (the about screen shows 181), so no
        // update is due, but the notice is.
        announce("version_code", 181L, "notice", "Maintenance tonight");
        assertFalse(UpdateApplicationDialogFragment.shouldShowUpdateDialog());
        assertTrue(show(NoticeDialogFragment.newInstance()).contains("Maintenance tonight"));
        // Showing the notice once is enough to mark it as seen.
        assertFalse(NoticeDialogFragment.shouldShowNotice());
        device.press(BUTTON_POSITIVE);
        announce("version_code", 182L, "version_name", "5.1");
        assertTrue(UpdateApplicationDialogFragment.shouldShowUpdateDialog());
        Packages.handler("com.example.store", Intent.ACTION_VIEW, "market");

        assertTrue(show(UpdateApplicationDialogFragment.newInstance()).contains("A new version, 5.1 (182), is available."));
        device.press(BUTTON_NEGATIVE);
        // Negative pushes the next update check between six and seven days ahead.
        long delay = settings.getDate("check_for_updates_delay").getTime() - System.currentTimeMillis();
        assertTrue(delay > 6 * DateUtils.DAY_IN_MILLIS && delay <= 7 * DateUtils.DAY_IN_MILLIS);
        assertFalse(UpdateApplicationDialogFragment.shouldShowUpdateDialog());

        show(UpdateApplicationDialogFragment.newInstance());
        device.press(BUTTON_POSITIVE);
        assertEquals("android.intent.action.VIEW market://details?id=com.example.appmanager", lastStarted());
    }

    @Test
    public void aRequiredUpdateIgnoresTheDelayAndExitCloses() {
        // A minimum version of 182, above the installed 181, makes the update required.
        announce("version_code", 182L, "version_name", "5.1", "minimum_version_code", 182L);
        // A check delay a week ahead, which the required update must ignore.
        settings.putDate(new Date(System.currentTimeMillis() + 7 * DateUtils.DAY_IN_MILLIS));
        assertTrue(UpdateApplicationDialogFragment.shouldShowUpdateDialog());
        assertTrue(show(UpdateApplicationDialogFragment.newInstance()).contains("Please update to 5.1 (182)."));

        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so System.exit raises SecurityException instead of ending the test
        // JVM; the empty checkPermission allows everything else. The finally block puts the
        // previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // "exit 0" shows that the exit button asked for status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> device.press(BUTTON_NEGATIVE)).getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("An update is required to go on.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsThePrivacyPolicyWhoseCheckboxSwitchesUsageStatistics() {
        // The change log is due once per version while switched on.
        assertTrue(AboutActivity.shouldShow());
        settings.preferences.edit().putBoolean("show_change_log", false).commit();
        assertFalse(AboutActivity.shouldShow());
        settings.preferences.edit().putBoolean("show_change_log", true).commit();
        // Selected id 0 opens the first tab, which shows the version.
        screen = (Activity) device.start(new Intent(Packages.context(), AboutActivity.class)
                .putExtra(AboutActivity.EXTRA_SELECTED_ID, 0));
        assertTrue(Device.describe(screen).contains("Version 5.0.0 - Preview (181)"));
        // Showing the change log marks this version as seen.
        assertFalse(AboutActivity.shouldShow());

        ((TabLayout) screen.findViewById(R.id.tabs_about)).getTabAt(1).select();
        // Settles so the second tab's content is shown before it is described.
        device.settle();
        assertFalse(Device.describe(screen).contains("Version 5.0.0"));
        CheckBox usageStatistics = screen.findViewById(R.id.send_usage_statistics);
        assertTrue(usageStatistics.isChecked());

        // Events reach analytics only while usage statistics are on.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(screen);
        // The click unchecks the box and switches statistics and collection off.
        usageStatistics.performClick();
        assertFalse(settings.shouldSendUsageStatistics() || analytics.collectionEnabled);
        show(new RateApplicationDialogFragment());
        device.press(BUTTON_NEGATIVE);
        // While statistics are off, the dialog records no events.
        assertEquals("[]", analytics.events.toString());
        usageStatistics.performClick();
        assertTrue(settings.shouldSendUsageStatistics() && analytics.collectionEnabled);
        show(new RateApplicationDialogFragment());
        device.press(BUTTON_NEGATIVE);
        // While on, both the dialog's screen view and its "later" event are recorded.
        assertEquals("[screen RateApplicationDialogFragment, rate_application_later]", analytics.events.toString());
    }

    @Test
    public void uninstallingTheAppManagerAsksTheSystemOrTellsItCannot() {
        // No app handles uninstalling here, so the positive button ends in a toast and the screen
        // closes.
        assertTrue(Device.describe(device.start(new Intent(Packages.context(), UninstallActivity.class)))
                .contains("Uninstall App Manager?"));
        device.press(BUTTON_POSITIVE);
        assertEquals("No application could uninstall the application manager.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.stack.isEmpty());

        // Registers an installer that handles DELETE with the package scheme, so the positive
        // button starts it for the app's own package.
        Packages.handler("com.example.installer", Intent.ACTION_DELETE, "package");
        device.start(new Intent(Packages.context(), UninstallActivity.class));
        device.press(BUTTON_POSITIVE);
        assertEquals("android.intent.action.DELETE package:com.dalrimex.appmanager", lastStarted());
        assertTrue(device.stack.isEmpty());
    }
}
