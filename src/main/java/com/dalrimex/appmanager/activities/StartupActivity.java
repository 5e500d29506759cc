/*
 * Gates entry to the app on a root check that runs in a RootCheckTask. The task is held in a
 * static field so it keeps running when the activity is recreated, and the activity attaches
 * itself as the callback only while resumed. With root access it opens the main screen and
 * finishes. Without it, it shows message dialog 2, and any result from that dialog finishes the
 * activity.
 */
package com.dalrimex.appmanager.activities;

import android.os.AsyncTask;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.core.activities.BaseDialogActivity;
import com.dalrimex.appmanager.core.utils.ActivityUtils;

import app.common.BaseDialogFragment;
import app.core.dialogs.MessageDialogFragment;
import app.util.StringUtils;
import lib.common.appmanager.root.RootCheckTask;

/**
 * Represents the startup process for the application.
 */
public class StartupActivity extends BaseDialogActivity implements RootCheckTask.Listener,
        BaseDialogFragment.Listener {

    private static final String TAG =
            StartupActivity.class.getSimpleName();

    /**
     * Static so a check started by one instance can be picked up by a recreated instance in
     * onResume; set to null once the check has reported.
     */
    private static RootCheckTask rootCheckTask;

    static {
        rootCheckTask = new RootCheckTask();
    }

    @Override
    public void onDialogResult(final BaseDialogFragment dialog, final int which) {
        switch (dialog.dialogId) {
            // Dialog 2 is the root-access error; whichever button is pressed, the activity closes.
            case 2:
                // Exit application
                finish();
                break;
        }
    }

    @Override
    public void onRootCheckFinished(final boolean hasRootAccess) {
        // Nullify task reference now that it has completed
        rootCheckTask = null;

        if (hasRootAccess) {
            ActivityUtils.launchMainActivity(StartupActivity.this);
            finish();
        } else {
            // Dialog id 2 reports the root access error
            showDialogFragment(MessageDialogFragment.newInstance(2,
                    StringUtils.getString(this, R.string.error_acquiring_root),
                    StringUtils.getString(this, R.string.app_name),
                    StringUtils.getString(this, android.R.string.ok),
                    null,
                    null,
                    false), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clear callback
        if (rootCheckTask != null) {
            // Detaching the callback keeps the task from calling into an activity that is not
            // resumed.
            rootCheckTask.setCallback(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Make sure task is available
        if (rootCheckTask == null) {
            // After a finished check has cleared the field, a fresh task is created, so resuming
            // again repeats the check.
            rootCheckTask = new RootCheckTask();
        }

        // Execute new task if needed
        if (rootCheckTask.getStatus() == AsyncTask.Status.PENDING) {
            // AsyncTask allows execute only on a PENDING task; a running or finished task would
            // throw if executed again.
            rootCheckTask.execute();
        }

        // Register callback
        rootCheckTask.setCallback(this);
    }
}
