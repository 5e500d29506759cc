package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import app.analytics.Analytics;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.base.BaseApplication;
import app.resources.R_Strings;
import app.settings.SettingsStore;
import app.settings.VersionInfo;
import app.util.StringUtils;

import java.util.Calendar;

/**
 * Requests the user update the application. The version code of this build is 181.
 */
public final class UpdateApplicationDialogFragment
        extends SettingsDialogFragment
{
    /**
     * Gets a value indicating whether a new update is required to continue running the application
     *
     * @return {@code true} if a newer version is required to continue running the application, otherwise {@code false}
     */
    public static boolean isUpdateRequired()
    {
        final VersionInfo versionInfo = VersionInfo.getInstance();
        // Without a VersionInfo the minimum is taken as 0, so an update is never required. A
        // minimum of 182 against this build's 181 forces one, while 181 does not.
        return ((versionInfo != null) ? versionInfo.config.getLong("minimum_version_code") : 0L) > 181L;
    }

    /**
     * Gets a value indicating whether the "Update this application" dialog should be shown to the user.
     *
     * @return {@code true} if the dialog should be shown, otherwise {@code false}
     */
    public static boolean shouldShowUpdateDialog()
    {
        /*
         * A required update is always shown, regardless of the stored delay.
         */
        if (isUpdateRequired())
        {
            // A required update cannot be deferred by the stored delay, so "later" cannot postpone
            // it.
            return true;
        }

        /*
         * We check if the current time has passed the stored update check delay
         */
        if (System.currentTimeMillis() < getSettings().getDate("check_for_updates_delay").getTime())
        {
            // Until the stored delay has passed, only a required update can show the dialog.
            return false;
        }

        /*
         * Otherwise the dialog is shown only if a newer version is available.
         */
        return isUpdateAvailable();
    }

    /**
     * Gets a value indicating whether a newer version is available.
     *
     * @return {@code true} if a newer version is available, otherwise {@code false}
     */
    public static boolean isUpdateAvailable()
    {
        // Strictly greater than this build's code: 182 counts as available, 181 does not.
        return VersionInfo.getVersionCode() > 181L;
    }

    /**
     * Utility method that creates a new {@link UpdateApplicationDialogFragment} instance.
     */
    public static UpdateApplicationDialogFragment newInstance()
    {
        final UpdateApplicationDialogFragment fragment = new UpdateApplicationDialogFragment();

        final Bundle arguments = new Bundle(1);
        arguments.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", 15);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState)
    {
        final MaterialAlertDialogBuilder builder = createBuilder();

        final boolean updateRequired = isUpdateRequired();
        final StringBuilder version = new StringBuilder();
        // Builds the text "<name> (<code>)" that is passed into both message strings.
        version.append(VersionInfo.getVersionName()).append(" (").append(VersionInfo.getVersionCode()).append(')');

        final String message = StringUtils.getString(requireContext(),
                updateRequired ? R_Strings.update_required : R_Strings.update_available, version.toString());
        builder.setMessage(message);

        /*
         * If an update is required, the negative button exits the application.
         */
        builder.setNegativeButton(updateRequired ? R_Strings.exit : R_Strings.later, this);
        builder.setPositiveButton(R_Strings.update, this);
        builder.setTitle(StringUtils.getString(requireContext(),
                R_Strings.update_title, StringUtils.getString(requireContext(), R_Strings.app_name_title)));
        return builder.create();
    }

    @Override
    public String getLogTag()
    {
        return "UpdateApplicationDialogFragment";
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The current time is used only to push the next check back when "later" is chosen.
        final Calendar today = Calendar.getInstance();
        final Context context = getContext();

        switch (which)
        {
            case DialogInterface.BUTTON_NEGATIVE:
                if (context != null)
                {
                    Analytics.logEvent(context, "update_application_later", "application_version", "5.0.0 - Preview (181)");
                }

                /*
                 * If the user must update to continue using the application, we force close the app, otherwise we
                 * push the update check to a week later
                 */
                if (isUpdateRequired())
                {
                    if (context != null)
                    {
                        Toast.makeText(context, R_Strings.error_update_required, Toast.LENGTH_LONG).show();
                    }

                    // The app exits even when the context is null. In that case no toast is shown.
                    BaseApplication.exitApp(getActivity());
                }
                else
                {
                    // Adding to DAY_OF_YEAR rolls over into the next year when needed. This
                    // replaces the one-day push made in onCreate.
                    today.add(Calendar.DAY_OF_YEAR, 7);
                    getSettings().putDate(today.getTime());
                }
                break;

            case DialogInterface.BUTTON_POSITIVE:
                if (context != null)
                {
                    Analytics.logEvent(context, "update_application_now");

                    // Updating leaves the delay unchanged, so only the one-day push from onCreate
                    // applies.
                    StringUtils.openStore(context);
                }
                break;

            default:
                break;
        }

        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Only the positive button sets RESULT_OK. Exit and "later" are both reported as the
            // negative button code.
            resultCode = Activity.RESULT_OK;
        }

        if (resultListener != null)
        {
            resultListener.onDialogResult(this, which);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /*
         * On first creation, the next update check is pushed back by one day.
         */
        if (savedInstanceState == null)
        {
            // Only on first creation, so restoring after a configuration change does not push the
            // delay forward again.
            final SettingsStore settings = getSettings();
            final Calendar calendar = Calendar.getInstance();

            calendar.add(Calendar.DAY_OF_YEAR, 1);

            settings.putDate(calendar.getTime());
        }
    }

    @Override
    public boolean shouldTrackScreen()
    {
        return true;
    }
}
