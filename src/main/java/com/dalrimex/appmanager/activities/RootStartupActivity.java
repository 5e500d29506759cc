package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import com.dalrimex.appmanager.R;

import app.base.BaseApplication;
import app.activity.AuthenticatedActivity;
import app.common.BaseDialogFragment;
import app.core.dialogs.MessageDialogFragment;
import app.dialogs.BatteryOptimizationDialogFragment;
import app.dialogs.SettingsDialogFragment;
import app.entries.ActionSource;
import lib.common.appmanager.root.RootCheckTask;
import app.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Runs the root check. It returns RESULT_OK once root is acquired, or RESULT_CANCELED after the
 * error dialog is answered.
 */
public class RootStartupActivity
        extends AuthenticatedActivity
        implements
                RootCheckTask.Listener,
                BaseDialogFragment.Listener
{

    /**
     * Static, so a successful check counts for the rest of the process; getFlag reports true while
     * it is still false.
     */
    public static boolean rootAcquired;

    /**
     * Static so a running task outlives recreation of this activity. It is set to null once a
     * result arrives, so a later check builds a fresh task.
     */
    public static RootCheckTask rootCheckTask = new RootCheckTask();


    /**
     * Creates the {@link ActionSource} that starts this activity to check for root.
     *
     * @return the request
     */
    public static ActionSource createRootCheckRequest()
    {
        return new ActionSource()
        {
            @Override
            public Intent getIntent()
            {
                return new Intent(BaseApplication.instance,
                                  RootStartupActivity.class);
            }

            @Override
            public String getSummary()
            {
                return StringUtils.getString(BaseApplication.instance,
                                               R.string.checking_for_root);
            }

            @Override
            public Boolean getFlag()
            {
                return !rootAcquired;
            }
        };
    }


    @Override
    public void onPause()
    {
        super.onPause();

        final RootCheckTask task = rootCheckTask;

        if (task != null)
        {
            // Clear the reference to this activity.
            task.listenerReference = new WeakReference<>(null);

            if (task.getStatus() == AsyncTask.Status.FINISHED)
            {
                task.deliverResult();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Will return true if authentication is enabled and we're not already authenticated.
        if (AuthenticatedActivity.needsAuthentication())
        {
            // No root check runs until authentication is done.
            return;
        }


        // First, we check if we even need to prompt for battery optimization at all.
        if (!BatteryOptimizationDialogFragment.shown &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            SettingsDialogFragment.getSettings()
                    .getBoolean("show_battery_optimization_dialog",
                                true) &&
            !ContextCompat.getSystemService(this, PowerManager.class)
                    .isIgnoringBatteryOptimizations(this.getPackageName()))
        {
            // isIgnoringBatteryOptimizations exists only from API 23, hence the version check.
            // While this dialog is shown the root check does not start; it waits for a later
            // onResume.
            final BatteryOptimizationDialogFragment dialogFragment = new BatteryOptimizationDialogFragment();
            {
                final Bundle args = new Bundle(
                        1);

                args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID",
                            2);

                dialogFragment.setArguments(args);
            }

            this.showDialogFragment(dialogFragment,
                                    false);
        }
        else
        {
            // Create the task if needed and start it if it has not run yet.
            if (rootCheckTask == null)
            {
                rootCheckTask = new RootCheckTask();
            }

            // An AsyncTask runs only once, and execute on a running or finished task throws, so
            // only a pending task is started.
            if (rootCheckTask.getStatus() == AsyncTask.Status.PENDING)
            {
                rootCheckTask.execute();
            }

            final RootCheckTask task = rootCheckTask;

            // Listen for the result of the task.
            task.listenerReference = new WeakReference<>(this);

            // Deliver the result now if the task finished while the activity was paused.
            if (task.getStatus() == AsyncTask.Status.FINISHED)
            {
                task.deliverResult();
            }
        }
    }


    /**
     * Clearing the static task lets a later onResume start a fresh check, for example after a
     * failure.
     */
    @Override
    public void onRootCheckFinished(final boolean rootAcquired)
    {
        // Discard pending async task.
        rootCheckTask = null;


        // Root check finished with positive result.
        if (rootAcquired)
        {
            // Set the root flag
            RootStartupActivity.rootAcquired = true;


            // Return with ok response.
            this.setResult(RESULT_OK);
            this.finish();
        }
        // Root check finished with negative result. Prompt the error.
        else
        {
            // Dialog id 7 is matched in onDialogResult.
            this.showDialogFragment(MessageDialogFragment.newInstance(7,
                                                                    StringUtils.getString(this,
                                                                                            R.string.error_acquiring_root),
                                                                    StringUtils.getString(this,
                                                                                            R.string.app_name),
                                                                    StringUtils.getString(this,
                                                                                            android.R.string.ok),
                                                                    null,
                                                                    null,
                                                                    false),
                                    false);
        }
    }

    @Override
    public void onDialogResult(final BaseDialogFragment baseDialogFragment,
                               final int dialogResponse)
    {
        // Any response to the error dialog cancels and closes the activity.
        if (baseDialogFragment.dialogId == 7)
        {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
        // Once the battery optimization dialog is answered, the root check starts with the next
        // onResume, which the recreation brings.
        else if (baseDialogFragment.dialogId == 2)
        {
            this.recreate();
        }
    }


    @Override
    public String getLogTag()
    {
        return "RootStartupActivity";
    }
}
