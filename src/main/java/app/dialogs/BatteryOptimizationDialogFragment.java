/*
 * Asks the user to exempt the app from battery optimization and acts on the button they choose.
 * createDialog builds a three-button dialog that sends every button to onClick. onClick then
 * either turns the prompt off in settings, opens the system battery optimization settings screen,
 * or does nothing, and finally reports the button to the result listener. Creating the dialog also
 * records in the static shown flag that the prompt has appeared.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrimex.appmanager.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.resources.ids.R_Errors;
import app.settings.SettingsStore;
import app.util.StringUtils;

/**
 * Requests the user disable the application from battery optimizations
 */
public final class BatteryOptimizationDialogFragment
        extends SettingsDialogFragment
{
    /**
     * Set once the dialog has been created in this process.
     */
    public static boolean shown;

    @Override
    public Dialog createDialog(Bundle savedInstanceState)
    {
        // The flag is static, so it stays true for every later instance until the process ends.
        shown = true;

        final MaterialAlertDialogBuilder builder = createBuilder();
        // The app name is formatted into the warning text as its single argument.
        final String message = StringUtils.getString(requireContext(),
                R.string.battery_optimized_warning,
                StringUtils.getString(requireContext(), R.string.app_name));
        builder.setMessage(message);
        builder.setNeutralButton(R.string.never, this);
        builder.setNegativeButton(R.string.no, this);
        builder.setPositiveButton(R.string.yes, this);
        return builder.create();
    }

    @Override
    public String getLogTag()
    {
        return "BatteryOptimizationDialogFragment";
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // getContext can return null when the fragment is detached; only the positive branch uses
        // it, and that branch checks for null first.
        final Context context = getContext();

        /*
         * We do not need any specific action when the user hits NO, so we do not handle this case
         */
        switch (which)
        {
            case DialogInterface.BUTTON_NEUTRAL:
                final SettingsStore settings = getSettings();
                final SharedPreferences.Editor editor = settings.preferences.edit();
                // Never stores false under show_battery_optimization_dialog and hands the editor
                // to the settings store to save.
                editor.putBoolean("show_battery_optimization_dialog", false);
                settings.save(editor, true);
                break;

            case DialogInterface.BUTTON_POSITIVE:
                if (context != null)
                {
                    final Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    if (!StringUtils.tryStartActivity(context, intent))
                    {
                        /*
                         * The settings screen could not be opened, so we notify the user.
                         */
                        Toast.makeText(context, R_Errors.error_launching_application, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            default:
                break;
        }

        // Only Yes sets the result to OK; No and Never leave resultCode unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            resultCode = Activity.RESULT_OK;
        }

        // The listener gets the raw button constant, so it can tell No from Never even though
        // neither changes the result.
        if (resultListener != null)
        {
            resultListener.onDialogResult(this, which);
        }
    }
}
