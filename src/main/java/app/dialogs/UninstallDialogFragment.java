/*
 * Confirms that the user wants to uninstall this app and starts the system uninstall flow when
 * they agree. createDialog builds a two-button dialog through createBuilder(true), and both
 * buttons route to onClick. On Uninstall, onClick fires an ACTION_DELETE intent for the app's own
 * package and shows a toast if no activity accepts it. Every click is then forwarded to the result
 * listener.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrimex.appmanager.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.base.BaseApplication;
import app.resources.R_Strings;
import app.util.StringUtils;

/**
 * Requests the user uninstall the application manager
 */
public final class UninstallDialogFragment
        extends SettingsDialogFragment
{
    @Override
    public Dialog createDialog(Bundle savedInstanceState)
    {
        final MaterialAlertDialogBuilder builder = createBuilder(true);
        final String message = StringUtils.getString(requireContext(),
                R_Strings.confirm_uninstall,
                StringUtils.getString(BaseApplication.instance, R.string.app_name));
        builder.setMessage(message);
        builder.setNegativeButton(R_Strings.cancel, this);
        builder.setPositiveButton(R_Strings.uninstall, this);
        return builder.create();
    }

    @Override
    public String getLogTag()
    {
        return "UninstallDialogFragment";
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        /*
         * We do not need any specific action when the user hits NO, so we do not handle this case
         */
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                final Application application = BaseApplication.instance;
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // this branch has no null guard.
                final Context context = requireContext();
                final Intent intent = new Intent(Intent.ACTION_DELETE);
                // The package: URI built from the application's own package name makes the
                // uninstall target this app.
                intent.setData(Uri.parse("package:" + application.getPackageName()));
                if (!StringUtils.tryStartActivity(context, intent))
                {
                    // The long toast is the only feedback when no activity accepts the intent; the
                    // result is still set to OK below.
                    Toast.makeText(application, R_Strings.error_uninstalling_app_manager, Toast.LENGTH_LONG).show();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            default:
                break;
        }

        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            resultCode = Activity.RESULT_OK;
        }

        // Every button, Cancel included, reaches the listener with its constant.
        if (resultListener != null)
        {
            resultListener.onDialogResult(this, which);
        }
    }

    @Override
    public boolean shouldTrackScreen()
    {
        return true;
    }
}
