/*
 * Robolectric tests of the password lock, with a password stored by setUp. Opening the launcher
 * must show the authentication screen first: a wrong password leaves an error, and the right one
 * unlocks and lets the start sequence go on. Other tests cover a biometric error falling back to
 * the password, the lock coming back after six idle minutes, and backing out of the lock. Each
 * test starts from AppState.reset.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.activities.ApplicationListActivity;
import com.dalrimex.appmanager.activities.AuthenticationActivity;
import com.dalrimex.appmanager.activities.CheckForUpdatesActivity;
import com.dalrimex.appmanager.activities.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.BaseApplication;
import app.core.common.InteractionTracker;
import testing.AppState;
import testing.Device;
import testing.Packages;
import testing.Root;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own Device
     * and history.
     */
    private final Device device = new Device();

    @Before
    public void setUp() {
        AppState.reset();
        // commit writes synchronously, so the password is stored before any activity starts.
        BaseApplication.instance.getSettings().preferences.edit()
                .putBoolean("use_password", true).putString("password", "1234").commit();
    }

    /**
     * Types into the top screen and presses authenticate, then settles so the screens that result
     * have started or finished before the asserts. The cast fails if the lock is not on top.
     */
    private void enter(String password) {
        AuthenticationActivity lock = (AuthenticationActivity) device.top();
        ((EditText) lock.findViewById(R.id.edittext_password)).setText(password);
        lock.findViewById(R.id.button_authenticate).performClick();
        device.settle();
    }

    @Test
    public void lockedScreensAskForThePasswordFirst() {
        device.start(new Intent(Packages.context(), LauncherActivity.class));
        assertTrue(device.top() instanceof AuthenticationActivity);

        enter("0000");
        AuthenticationActivity lock = (AuthenticationActivity) device.top();
        // getError returns a CharSequence; String.valueOf compares it as text, and it gives "null"
        // when no error was set.
        assertEquals("Wrong password", String.valueOf(((EditText) lock.findViewById(R.id.edittext_password)).getError()));
        assertFalse(AuthenticatedActivity.isAuthenticated());

        enter("1234");
        assertTrue(AuthenticatedActivity.isAuthenticated());
        // Passes when the lock screen has left the history or is finishing.
        assertFalse(device.history.contains(lock) && !lock.isFinishing());
        // Unlocked, the start queue goes on with its first item.
        assertTrue(device.history.stream().anyMatch(a -> a instanceof CheckForUpdatesActivity));
    }

    @Test
    public void biometricErrorFallsBackToThePassword() {
        device.start(new Intent(Packages.context(), LauncherActivity.class));
        AuthenticationActivity lock = (AuthenticationActivity) device.top();
        // Puts the view model into the fingerprint stage, so the error below has a stage to leave.
        lock.viewModel.stage.setValue(AuthenticationActivity.Stage.AuthenticateWithFingerprint);

        new BiometricAuthCallback(lock).onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts");

        assertSame(AuthenticationActivity.Stage.AuthenticateWithPassword, lock.viewModel.stage.getValue());
    }

    @Test
    public void fiveIdleMinutesAskAgainAndBackAtTheRootLocks() throws Exception {
        // Root and the battery-optimization exemption are set before the start, so the start
        // sequence can reach ApplicationListActivity, which the wait below requires.
        Root.setUp(true);
        shadowOf(Packages.context().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(Packages.context().getPackageName(), true);
        device.start(new Intent(Packages.context(), LauncherActivity.class));
        enter("1234");
        assertTrue(device.waitFor(() -> device.history.stream().anyMatch(a -> a instanceof ApplicationListActivity && !a.isFinishing())));
        assertFalse(AuthenticatedActivity.needsAuthentication());
        // Backs out of every screen before the idle time is faked.
        while (!device.stack.isEmpty()) {
            device.back();
        }

        // The last interaction goes six minutes back, more than the five minutes in the test's
        // name.
        InteractionTracker.lastInteractionTime.set(System.currentTimeMillis() - 6 * 60 * 1000);
        assertTrue(AuthenticatedActivity.needsAuthentication());
        LauncherActivity screen = (LauncherActivity) device.start(new Intent(Packages.context(), LauncherActivity.class));
        assertTrue(device.top() instanceof AuthenticationActivity);

        // Backing out while the lock covers the launcher drops the authentication.
        screen.onBackPressed();
        assertFalse(AuthenticatedActivity.isAuthenticated());
    }

    @Test
    public void cancellingTheLockClosesTheScreen() {
        LauncherActivity screen = (LauncherActivity) device.start(new Intent(Packages.context(), LauncherActivity.class));
        device.back();

        // Backing out of the lock without a password closes the launcher.
        assertTrue(screen.isFinishing() || screen.isDestroyed());
        assertFalse(AuthenticatedActivity.isAuthenticated());
    }
}
