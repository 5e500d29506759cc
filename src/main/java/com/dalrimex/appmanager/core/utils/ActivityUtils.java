package com.dalrimex.appmanager.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dalrimex.appmanager.activities.LauncherActivity;

/**
 * Screen helpers of the older generation.
 */
public final class ActivityUtils {

    /**
     * Opens the main flow of the application, which starts with its launcher queue.
     */
    public static void launchMainActivity(final Activity activity) {
        activity.startActivity(new Intent(activity, LauncherActivity.class));
    }

    /**
     * Shows the message briefly over the screen.
     */
    public static void showMessage(final Activity activity, final String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
