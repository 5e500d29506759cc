package com.dalrimex.appmanager.activities;

import android.os.AsyncTask;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.core.activities.BaseDialogActivity;
import com.dalrimex.appmanager.core.dialogs.DialogCallback;
import com.dalrimex.appmanager.core.dialogs.DialogFactory;
import com.dalrimex.appmanager.core.utils.ActivityUtils;
import com.dalrimex.appmanager.core.utils.resources.TextResolver;
import com.dalrimex.appmanager.tasks.RootCheckTask;

/**
 * Represents the startup process for the application.
 */
public class StartupActivity extends BaseDialogActivity implements RootCheckTask.Callback,
        DialogCallback.Listener {

    private static final String TAG =
            StartupActivity.class.getSimpleName();

    /**
     * Static so a running check outlives a recreated activity instance. Each instance attaches
     * itself as the callback in onResume.
     */
    private static RootCheckTask rootCheckTask;

    static {
        rootCheckTask = new RootCheckTask();
    }

    @Override
    public void onDialogResult(final DialogCallback dialog, final int which) {
        switch (dialog.getId()) {
            // Any button on dialog 2 closes the screen, because which is not checked.
            case 2:
                // Exit application
                finish();
                break;
        }
    }

    @Override
    public void onRootCheckComplete(final boolean hasRootAccess) {
        // Nullify task reference now that it has completed
        rootCheckTask = null;

        if (hasRootAccess) {
            ActivityUtils.launchMainActivity(StartupActivity.this);
            finish();
        } else {
            // Dialog id 2 reports the root access error
            showDialog(DialogFactory.create(2,
                    TextResolver.getString(this, R.string.error_acquiring_root),
                    TextResolver.getString(this, R.string.app_name),
                    TextResolver.getString(this, android.R.string.ok),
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
            // A paused instance must not receive the result. The next onResume reattaches.
            rootCheckTask.setCallback(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Make sure task is available
        if (rootCheckTask == null) {
            // Null after a completed check, because an AsyncTask cannot run twice.
            rootCheckTask = new RootCheckTask();
        }

        // Execute new task if needed
        if (rootCheckTask.getStatus() == AsyncTask.Status.PENDING) {
            // execute() throws unless the task is PENDING, so a check that is running is
            // reattached, never restarted.
            rootCheckTask.execute();
        }

        // Register callback
        rootCheckTask.setCallback(this);
    }
}
