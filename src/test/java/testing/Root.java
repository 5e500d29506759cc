package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.dalrimex.appmanager.core.services.ComponentOperationService;

import org.robolectric.Robolectric;

import app.util.Shell;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Points the app's root shell at the stand-ins of stubs/bin: {@code su} is found first on PATH
 * (surefire puts stubs/bin there), {@code Shell.PM_COMMAND} is set to the {@code pm} stand-in, whose
 * state file starts with the packages installed in Robolectric's package manager.
 */
public final class Root {

    public static File stateFile;

    /** Grants root, or refuses it: then every pm command fails, as on a device without root. */
    public static void setUp(boolean granted) throws Exception {
        stateFile = File.createTempFile("pm-state", ".txt");
        stateFile.deleteOnExit();
        StringBuilder state = new StringBuilder();
        for (PackageInfo info : Packages.context().getPackageManager().getInstalledPackages(0)) {
            boolean enabled = isEnabled(Packages.context().getPackageManager().getApplicationEnabledSetting(info.packageName));
            state.append("package ").append(info.packageName).append(enabled ? " enabled\n" : " disabled\n");
        }
        Files.writeString(stateFile.toPath(), state);
        String stubs = System.getProperty("appmanager.stubs", "stubs");
        Shell.PM_COMMAND = (granted ? "" : "PM_FAIL=1 ") + "PM_STATE=" + stateFile + " " + stubs + "/bin/pm ";
        Shell.instance = new Shell();
    }

    /** The records of the pm stand-in's state file. */
    public static List<String> records() throws Exception {
        return Files.readAllLines(stateFile.toPath());
    }

    /**
     * Runs the operations the app handed to the service, as the system does, until the state file
     * holds the record (or no longer holds it), then plays the device's part.
     */
    public static void runService(Device device, String record, boolean present) throws Exception {
        Robolectric.buildService(ComponentOperationService.class,
                shadowOf((Application) Packages.context()).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(device.waitFor(() -> recordsUnchecked().contains(record) == present && !ComponentOperationService.isRunning.getValue()));
        apply();
        device.settle();
    }

    private static List<String> recordsUnchecked() {
        try {
            return records();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays the device's part of the recorded commands: applies the states of the state file to
     * Robolectric's package manager, removes the packages it no longer lists and sends the package
     * broadcast of each package that changed.
     */
    private static void apply() throws Exception {
        PackageManager pm = Packages.context().getPackageManager();
        Set<String> listed = new HashSet<>();
        Set<String> changed = new HashSet<>();
        for (String record : records()) {
            String[] fields = record.split(" ");
            boolean enabled = fields.length > 2 && fields[2].equals("enabled");
            if (fields[0].equals("package")) {
                listed.add(fields[1]);
                if (isEnabled(pm.getApplicationEnabledSetting(fields[1])) != enabled) {
                    pm.setApplicationEnabledSetting(fields[1], setting(enabled), 0);
                    changed.add(fields[1]);
                }
            } else if (fields[0].equals("component")) {
                ComponentName component = ComponentName.unflattenFromString(fields[1]);
                if (isEnabled(pm.getComponentEnabledSetting(component)) != enabled) {
                    pm.setComponentEnabledSetting(component, setting(enabled), 0);
                    changed.add(component.getPackageName());
                }
            }
        }
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (!listed.contains(info.packageName)) {
                shadowOf(pm).removePackage(info.packageName);
                broadcast(Intent.ACTION_PACKAGE_REMOVED, info.packageName);
            }
        }
        for (String pkg : changed) {
            broadcast(Intent.ACTION_PACKAGE_CHANGED, pkg);
        }
    }

    private static boolean isEnabled(int setting) {
        return setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    private static int setting(boolean enabled) {
        return enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    private static void broadcast(String action, String pkg) {
        Packages.context().sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
