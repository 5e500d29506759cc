/*
 * Shows an update prompt and decides when it should appear. isUpdateDue returns true only when
 * reminders are enabled, the updater reports a higher version code than the installed one, and the
 * stored remind date has been reached. Showing the prompt pushes the remind date one day ahead;
 * the buttons then move it seven days out, turn reminders off, or start the update, and each click
 * finishes the activity. Back is ignored and outside touches don't close it.
 */
package com.dalrimex.appmanager.core.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrimex.appmanager.common.utils.ViewUtils;
import com.dalrimex.appmanager.core.AppResources.IdRes;
import com.dalrimex.appmanager.core.AppResources.LayoutRes;
import com.dalrimex.appmanager.core.AppResources.StringResources;
import com.dalrimex.appmanager.core.AppRouter;
import com.dalrimex.appmanager.core.content.UpdateReminderPrefs;
import com.dalrimex.appmanager.core.utils.DelayCalculator;
import com.dalrimex.appmanager.core.utils.VersionUtils;
import app.util.StringUtils;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Calendar;
import java.util.Date;

/**
 * The activity displayed for the update dialog.
 *
 */
public class UpdateApplicationActivity extends BaseDialogActivity implements View.OnClickListener
{
    private static final String TAG = UpdateApplicationActivity.class.getSimpleName();

    /**
     * Gets whether or not an update is due.
     *
     * @param context The {@link android.content.Context} to use.
     * @return {@code True} if an update is due; {@code false} otherwise.
     */
    public static boolean isUpdateDue(final Context context)
    {
        boolean isUpdateDue = false;

        // Obtain update reminder preferences.
        final UpdateReminderPrefs prefs = new UpdateReminderPrefs(context.getApplicationContext());
        final boolean remindEnabled = prefs.isRemindEnabled();
        if(remindEnabled)
        {
            // Compare the versions.
            final int versionCode = AppRouter.getUpdater().getVersionCode();
            final int currentVersionCode = VersionUtils.getVersionCode(context.getApplicationContext());
            // Only a strictly higher version code counts; equal or lower means the installed build
            // is current.
            if(versionCode > currentVersionCode)
            {
                // Compare the remind dates.
                final Date today = new Date();
                final Date remindDate = prefs.getRemindDate();
                // Due once the current time reaches the remind date; a date set a day ahead
                // becomes due after that day has passed.
                if(today.getTime() >= remindDate.getTime())
                {
                    isUpdateDue = true;
                }
            }
        }

        return isUpdateDue;
    }

    @Override
    protected String getScreenName()
    {
        return "Update Application";
    }

    /**
     * The empty body ignores Back, so the prompt closes only through its buttons.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onClick(final View view)
    {
        // Instantiate a calendar instance.
        final Calendar calendar = Calendar.getInstance();

        final int id = view.getId();
        // Handle negative button click
        if(id == IdRes.button_negative)
        {
            // Log the analytics event.
            this.sendEvent(new HitBuilders.EventBuilder().setCategory("Dialog").setAction("Update Application").setLabel("Remind").build());

            // Setup the remind date.
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            AppRouter.getReminderPrefs().setRemindDate(calendar);
        }
        // Handle neutral button click.
        if(id == IdRes.button_neutral)
        {
            // Log the analytics event.
            this.sendEvent(new HitBuilders.EventBuilder().setCategory("Dialog").setAction("Update Application").setLabel("Never").build());

            // Turns reminders off, so isUpdateDue returns false until they are enabled again.
            AppRouter.getReminderPrefs().setRemindEnabled(false);
        }
        // Handle positive button click.
        if(id == IdRes.button_positive)
        {
            // Log the analytics event.
            this.sendEvent(new HitBuilders.EventBuilder().setCategory("Dialog").setAction("Update Application").setLabel("Update").build());

            AppRouter.getUpdater().startUpdate(this);
        }

        // Each of the three buttons ends the activity after its action.
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_update_application);
        this.setFinishOnTouchOutside(false);

        ViewUtils.requireView((TextView)this.findViewById(IdRes.message)).setText(StringUtils.getString(this, StringResources.update_available_message, AppRouter.getUpdater().getVersionName() + " (" + AppRouter.getUpdater().getVersionCode() + ")"));

        ViewUtils.requireView(this.findViewById(IdRes.button_negative)).setOnClickListener(this);
        ViewUtils.requireView(this.findViewById(IdRes.button_neutral)).setOnClickListener(this);
        ViewUtils.requireView(this.findViewById(IdRes.button_positive)).setOnClickListener(this);

        // Set as soon as the prompt shows, so it is not due again for a day even if no button is
        // pressed.
        AppRouter.getReminderPrefs().setRemindDate(DelayCalculator.fromNow(Calendar.DAY_OF_YEAR, 1));
    }
}
