package com.dalrimex.appmanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalrimex.appmanager.activities.AboutActivity;
import com.dalrimex.appmanager.activities.ApplicationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.entries.ApplicationEntry;
import testing.AppState;
import testing.Device;
import testing.Packages;
import testing.Root;

/**
 * Starts the app the way the device's launcher does: the manifest's MAIN/LAUNCHER activity, with a
 * few sample packages installed and the su and pm stand-ins of stubs/bin in place. It follows the
 * real flow, answering each prompt as a user would, prints what each screen shows and saves a
 * picture of it under target/screens.
 *
 * <p>Run it with {@code mvn -B test -Dtest=StartApp}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screens;
    private String shown = "";

    private void show(Activity activity) {
        String description = Device.describe(activity);
        if (description.equals(shown)) {
            return;
        }
        shown = description;
        try {
            System.out.println("== " + description);
            System.out.println("   picture: " + Device.screenshot(activity, String.format("%02d-%s", ++screens, activity.getClass().getSimpleName())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, true);
        Packages.install("com.example.maps", "Maps", false, false);
        Packages.install("org.sample.notes", "Notes", false, false);
        Packages.install("com.android.settings", "Settings", true, true);
        Root.setUp(true);

        Device device = new Device();
        device.onScreen = this::show;
        Intent launcher = Packages.context().getPackageManager().getLaunchIntentForPackage(Packages.context().getPackageName());
        device.start(launcher);

        // As a user: "No" to the battery optimization prompt, Back on the change log over the list.
        while (true) {
            device.waitFor(() -> Device.dialog() != null || device.stack.isEmpty() || device.top() instanceof AboutActivity
                    || device.top() instanceof ApplicationListActivity);
            device.settle();
            if (Device.dialog() != null) {
                show(device.top());
                device.press(DialogInterface.BUTTON_NEGATIVE);
            } else if (device.top() instanceof AboutActivity) {
                device.back();
            } else {
                break;
            }
        }
        if (device.top() instanceof ApplicationListActivity) {
            ApplicationListActivity list = (ApplicationListActivity) device.top();
            device.waitFor(() -> list.adapter.getItemCount() > 0);
            show(list);
            for (ApplicationEntry app : list.adapter.items) {
                System.out.println("   row: " + app.label + " (" + app.info.packageName + (app.isEnabled() ? ")" : ", disabled)"));
            }
        }
        System.out.println("== the package manager stand-in holds: " + Root.records());
    }
}
