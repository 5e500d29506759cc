/*
 * Tests the singleton package watcher. setUp installs three packages, and loaded() waits until the
 * watcher's loading flag turns false. The tests then check the loaded list, and check that package
 * broadcasts both update that list and reach a listening activity. broadcast() sends an intent
 * with a package: URI through the app context and then runs the main looper, so receivers
 * dispatched on the main thread have run before the next assertion. Other test classes call
 * loaded() in their own setup to get a watcher that has finished loading.
 */
package com.dalrimex.appmanager.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrimex.appmanager.models.PackageChange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.AppState;
import testing.Device;
import testing.Packages;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationWatcherTest {

    /**
     * Test activity that records each notification as the change followed by the package name, for
     * example "Added com.example.notes", so one list comparison checks both the content and the
     * order of the calls.
     */
    public static class Host extends AppCompatActivity implements ApplicationWatcher.PackageChangeListener {
        final List<String> changes = new ArrayList<>();

        @Override
        public void onPackageChanged(String packageName, PackageChange change) {
            changes.add(change + " " + packageName);
        }
    }

    @Before
    public void setUp() {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.register(Packages.newPackage("com.example.daemon", "Daemon", true));
        // This package, installed with the flags true and false, is expected to be absent from the
        // loaded list, which holds only Daemon and Mail.
        Packages.install("com.google.android.gms", "Services", true, false);
    }

    /** The watcher once it has loaded the installed packages. */
    public static ApplicationWatcher loaded() {
        ApplicationWatcher watcher = ApplicationWatcher.getInstance();
        // Polls until the loading flag reads false; if that never happens within Device's wait,
        // the assertion fails the calling test.
        assertTrue(new Device().waitFor(() -> !watcher.getLoadingLive().getValue()));
        return watcher;
    }

    private static void broadcast(String action, String pkg) {
        Packages.context().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // asserts; without it the receivers would not yet have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsEveryUnprotectedPackageWhileTheFlagIsSet() {
        // Read before anything waits, so the flag must still be set at this point.
        assertTrue(ApplicationWatcher.getInstance().getLoadingLive().getValue());
        ApplicationWatcher watcher = loaded();
        assertEquals("[Daemon, Mail]", watcher.getApplications().toString());
        // Only a package with a launcher activity allows launching.
        assertTrue(watcher.getApplication("com.example.mail").allowsLaunch);
        assertFalse(watcher.getApplication("com.example.daemon").allowsLaunch);
    }

    @Test
    public void packageBroadcastsUpdateTheListAndReachAStartedListener() {
        ApplicationWatcher watcher = loaded();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        // The test keeps no reference to the Lifecycle object; the stop further down shows that
        // notifications follow the activity's started state.
        new ApplicationWatcher.Lifecycle(controller.get());
        PackageManager pm = Packages.context().getPackageManager();

        Packages.install("com.example.notes", "Notes", false, false);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        // Each change is made in the package manager before its broadcast, so the watcher finds
        // the new state when it reacts.
        pm.setApplicationEnabledSetting("com.example.mail", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.example.mail");
        shadowOf(pm).deletePackage("com.example.daemon");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.daemon");

        assertEquals(List.of("Added com.example.notes", "Changed com.example.mail", "Removed com.example.daemon"),
                controller.get().changes);
        // Daemon is gone after its removal, and Notes has joined.
        assertEquals("[Mail, Notes]", watcher.getApplications().toString());
        assertFalse(watcher.getApplication("com.example.mail").isEnabled());
        // Disabling the app also clears allowsLaunch, although Mail launched in the first test.
        assertFalse(watcher.getApplication("com.example.mail").allowsLaunch);

        // A stopped activity is no longer told; the list still follows.
        controller.pause().stop();
        shadowOf(pm).deletePackage("com.example.notes");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        // Still three entries: the removal of Notes after stop reaches the list but not the host.
        assertEquals(3, controller.get().changes.size());
        assertNull(watcher.getApplication("com.example.notes"));
    }
}
