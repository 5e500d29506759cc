package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.analytics.Analytics;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.resources.LayoutIds;
import app.resources.R_Strings;
import app.settings.SettingsStore;
import app.util.StringUtils;

import java.util.Date;

/**
 * Requests the user rate the application.
 */
public final class RateApplicationDialogFragment
        extends SettingsDialogFragment
{
    /**
     * Gets a value indicating whether the "Rate this application" dialog should be shown to the user.
     *
     * @return {@code true} if the dialog should be shown, otherwise {@code false}
     */
    public static boolean shouldShowRateDialog()
    {
        // Defaults to true, so the dialog is eligible until a user answers "rate now" or "never".
        if (getSettings().getBoolean("show_rate_dialog", true))
        {
            /*
             * If the rate dialog is enabled, we check if the current time has passed the stored delay. When no delay
             * is stored, the default date is used instead.
             */
            final long now = System.currentTimeMillis();
            final SettingsStore settings = getSettings();
            final Date date = settings.getDate("show_rate_dialog_delay");
            // A stored time of zero or less counts as unset and the default date is used instead.
            // The dialog is due only strictly after that time.
            return now > ((date.getTime() <= 0L) ? settings.getDefaultDate() : date).getTime();
        }

        return false;
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState)
    {
        final MaterialAlertDialogBuilder builder = createBuilder();
        builder.setTitle(R_Strings.rate_title);
        builder.setNegativeButton(R_Strings.maybe, this);
        builder.setNeutralButton(R_Strings.never, this);
        builder.setPositiveButton(R_Strings.rate_now, this);
        builder.setView(LayoutInflater.from(requireContext()).inflate(LayoutIds.dialog_rate_application, null));
        return builder.create();
    }

    @Override
    public String getLogTag()
    {
        return "RateApplicationDialogFragment";
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        /*
         * For analytics purposes, we keep track of the user responses.
         */
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                Analytics.logEvent(requireContext(), "rate_application_now");
                final SettingsStore settings = getSettings();
                final SharedPreferences.Editor editor = settings.preferences.edit();
                // "Rate now" and "never" both turn the dialog off permanently. "Maybe" writes
                // nothing, so the delay stays as it was.
                editor.putBoolean("show_rate_dialog", false);
                settings.save(editor, true);

                // The preference is saved before the store opens, so the dialog stays off even if
                // leaving the app ends this fragment.
                StringUtils.openStore(requireActivity());
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                Analytics.logEvent(requireContext(), "rate_application_never");
                final SettingsStore settings2 = getSettings();
                final SharedPreferences.Editor editor2 = settings2.preferences.edit();
                editor2.putBoolean("show_rate_dialog", false);
                settings2.save(editor2, true);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                Analytics.logEvent(requireContext(), "rate_application_later");
                break;

            default:
                break;
        }

        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Only "rate now" gives RESULT_OK. "Never" is reported to the listener only through
            // its button code.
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
         * Only on first creation, not when restored from a saved state.
         */
        if (savedInstanceState == null)
        {
            // The returned date is discarded, so only the call's side effects matter. A restored
            // instance skips the call.
            getSettings().getDefaultDate();
        }
    }

    @Override
    public boolean shouldTrackScreen()
    {
        return true;
    }
}
