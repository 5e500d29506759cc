/*
 * Robolectric tests of the start sequence launched through the app's own launcher intent, with
 * root access simulated by Root.setUp. With root, the flow passes StartupActivity,
 * LauncherActivity and CheckForUpdatesActivity, with a RootStartupActivity step, and reaches a
 * live ApplicationListActivity. In that flow the battery-optimization prompt appears first.
 * Without root, an error dialog ends the start, and RootStartupActivity on its own finishes
 * cancelled, then OK on a later run with root. setUp installs one package, whose enabling must
 * appear among the root commands recorded.
 */
package com.dalrimex.appmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.BatteryOptimizationDialogFragment;
import app.settings.VersionInfo;
import testing.AppState;
import testing.Device;
import testing.Packages;
import testing.Root;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private final Device device = new Device();

    @Before
    public void setUp() {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, false);
    }

    private Intent launcherIntent() {
        // The launch intent for the app's own package enters the app the way the home screen
        // would.
        return Packages.context().getPackageManager().getLaunchIntentForPackage(Packages.context().getPackageName());
    }

    @Test
    public void startRunsTheQueueToTheEnd() throws Exception {
        Root.setUp(true);

        device.start(launcherIntent());
        assertTrue(device.waitFor(() -> Device.dialog() != null));
        // The battery optimization prompt comes first; "No" lets the root check go on.
        assertTrue(device.top() instanceof RootStartupActivity);
        device.press(DialogInterface.BUTTON_NEGATIVE);

        // history lists started activities in order, so its first three entries are checked by
        // index once a non-finishing ApplicationListActivity exists.
        assertTrue(device.waitFor(() -> device.history.stream().anyMatch(a -> a instanceof ApplicationListActivity && !a.isFinishing())));
        assertEquals(StartupActivity.class, device.history.get(0).getClass());
        assertEquals(LauncherActivity.class, device.history.get(1).getClass());
        assertEquals(CheckForUpdatesActivity.class, device.history.get(2).getClass());
        assertTrue(device.history.stream().anyMatch(a -> a instanceof RootStartupActivity));
        assertTrue(RootStartupActivity.rootAcquired);
        assertNotNull(VersionInfo.getInstance());
        assertTrue(Root.records().contains("package com.example.mail enabled"));
    }

    @Test
    public void withoutRootTheErrorDialogClosesTheStart() throws Exception {
        Root.setUp(false);

        Activity startup = device.start(launcherIntent());
        assertTrue(device.waitFor(() -> Device.dialog() != null));
        assertTrue(Device.describe(startup).contains("Root access could not be acquired"));
        device.press(DialogInterface.BUTTON_POSITIVE);

        // After OK the stack empties, and history has a single entry, so no later step was
        // started.
        assertTrue(device.waitFor(() -> device.stack.isEmpty()));
        assertEquals(1, device.history.size());
    }

    @Test
    public void refusedRootCheckCancelsAndALaterResumeChecksAgain() throws Exception {
        Root.setUp(false);
        // Marking the battery prompt as shown makes the first dialog the root error.
        BatteryOptimizationDialogFragment.shown = true;

        Activity root = device.start(new Intent(Packages.context(), RootStartupActivity.class));
        assertTrue(device.waitFor(() -> Device.dialog() != null));
        // Confirming the error finishes the activity with RESULT_CANCELED and leaves rootAcquired
        // false.
        device.press(DialogInterface.BUTTON_POSITIVE);
        device.settle();
        assertTrue(root.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(root).getResultCode());
        assertFalse(RootStartupActivity.rootAcquired);

        Root.setUp(true);
        Activity again = device.start(new Intent(Packages.context(), RootStartupActivity.class));
        // With root now available, a new instance finishes with RESULT_OK without any dialog being
        // pressed.
        assertTrue(device.waitFor(again::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
