/*
 * Checks how ApplicationRepository.loadPackage turns a package registered with the Robolectric
 * package manager into an ApplicationEntry. It covers the label, the id, component order, the boot
 * receiver, the launch flag and the enabled flags. Each test registers its packages first, through
 * the Packages helper or the shadow package manager, and only then loads them by name. The system,
 * home and core test also installs a package named android, whose signature the core package
 * shares.
 */
package app.entries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.repository.ApplicationRepository;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class ApplicationEntryTest {

    /**
     * Taken from the same context that every loadPackage call below receives, so enabled-state
     * changes made through it are the ones the loaded entries report.
     */
    private final PackageManager pm = Packages.context().getPackageManager();

    @Test
    public void readsAnInstalledPackage() {
        Packages.install("com.example.mail", "Zed Mail", false, true);

        ApplicationEntry app = ApplicationRepository.loadPackage(Packages.context(), "com.example.mail", true);

        assertEquals("Zed Mail", app.label);
        assertEquals("com.example.mail", app.getId());
        // The launcher activity sorts first although its label sorts last.
        assertEquals("com.example.mail.MainActivity", app.activities.get(0).info.name);
        assertTrue(app.activities.get(0).launcher);
        // The second activity keeps its own label, which sorts ahead of the launcher activity's
        // label but is still placed after it.
        assertEquals("Settings", app.activities.get(1).label);
        assertEquals(1, app.services.size());
        // The boot receiver is expected to be marked twice: once as a flag on the whole entry and
        // once on the receiver entry itself.
        assertTrue(app.hasBootReceiver);
        assertTrue(app.receivers.get(0).bootReceiver);
        assertTrue(app.allowsLaunch);
        assertTrue(app.isEnabled());
        assertFalse(app.isSystem());
        assertFalse(app.isHome);
    }

    @Test
    public void labelFallsBackToClassNameThenPackageName() {
        // The package and its only activity both have a null label, so both fall back. The package
        // label becomes the package name, and the activity label becomes the simple class name:
        // "ui.ListActivity" gives "ListActivity".
        PackageInfo info = Packages.newPackage("com.example.nolabel", null, false);
        info.activities = new ActivityInfo[] {Packages.component(new ActivityInfo(), info, "ui.ListActivity", null)};
        Packages.register(info);

        ApplicationEntry app = ApplicationRepository.loadPackage(Packages.context(), "com.example.nolabel", false);

        assertEquals("com.example.nolabel", app.label);
        assertEquals("ListActivity", app.activities.get(0).label);
        // Nothing in this setup declares a boot receiver or a launch permission, unlike the
        // installed package in the first test.
        assertFalse(app.hasBootReceiver);
        assertFalse(app.allowsLaunch);
    }

    @Test
    public void systemHomeAndCoreFlags() {
        // A single Signature object is shared by the android package and the settings package.
        // isCore is expected to be true only for a package that carries the same signature as
        // android, so the launcher, which was set up without it, stays false.
        Signature platform = new Signature(new byte[] {1, 2, 3});
        PackageInfo android = Packages.newPackage("android", "Android System", true);
        android.signatures = new Signature[] {platform};
        shadowOf(pm).installPackage(android);
        PackageInfo launcher = Packages.install("com.example.launcher", "Launcher", true, false);
        // Adds a MAIN/HOME intent filter to the launcher's main activity, which is what isHome is
        // expected to detect.
        Packages.filter(launcher, "MainActivity", Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
        PackageInfo settings = Packages.newPackage("com.example.settings", "Settings", true);
        settings.signatures = new Signature[] {platform};
        shadowOf(pm).installPackage(settings);

        ApplicationEntry home = ApplicationRepository.loadPackage(Packages.context(), "com.example.launcher", false);
        ApplicationEntry core = ApplicationRepository.loadPackage(Packages.context(), "com.example.settings", false);

        assertTrue(home.isHome);
        assertTrue(home.isSystemApp);
        assertFalse(home.isCore);
        assertTrue(core.isCore);
        // A core package also counts as a system package, because it was created with the system
        // argument set to true.
        assertTrue(core.isSystem());
    }

    @Test
    public void enabledStateFollowsThePackageSetting() {
        Packages.install("com.example.a", "A", false, false);
        Packages.install("com.example.b", "B", false, false);
        // Package a is only disabled until used and is still expected to count as enabled. Package
        // b is disabled by the user and is not.
        pm.setApplicationEnabledSetting("com.example.a", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED, 0);
        pm.setApplicationEnabledSetting("com.example.b", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        // Disabling a single component is enough for hasDisabledComponent; package a has no
        // disabled component.
        pm.setComponentEnabledSetting(new ComponentName("com.example.b", "com.example.b.SettingsActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        ApplicationEntry a = ApplicationRepository.loadPackage(Packages.context(), "com.example.a", false);
        ApplicationEntry b = ApplicationRepository.loadPackage(Packages.context(), "com.example.b", false);

        assertTrue(a.isEnabled());
        assertFalse(a.hasDisabledComponent());
        assertFalse(b.isEnabled());
        assertTrue(b.hasDisabledComponent());
    }
}
