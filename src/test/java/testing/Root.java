package testing;

import android.content.pm.PackageInfo;

import app.util.Shell;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
            state.append("package ").append(info.packageName).append(" enabled\n");
        }
        Files.writeString(stateFile.toPath(), state);
        String stubs = System.getProperty("appmanager.stubs", "stubs");
        Shell.PM_COMMAND = (granted ? "" : "PM_FAIL=1 ") + "PM_STATE=" + stateFile + " " + stubs + "/bin/pm ";
        Shell.instance = new Shell();
    }

    /** The records of the pm stand-in's state file. */
    public static List<String> records() throws Exception {
        return new ArrayList<>(Files.readAllLines(stateFile.toPath()));
    }
}
