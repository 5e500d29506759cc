package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dalrimex.appmanager.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.analytics.Analytics;
import app.locale.Identifiable;
import app.logging.LogTagProvider;

/**
 * Base of the application's dialogs. The dialog's id comes from the argument
 * {@code com.dalrimex.dialogs.extra.DIALOG_ID}; the button that closed it goes to the host activity
 * when the host is a {@link Listener}.
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, LogTagProvider
{
    /**
     * Receives the button that closed a dialog.
     */
    public interface Listener
    {
        void onDialogResult(BaseDialogFragment dialog, int which);
    }

    /**
     * A {@link Listener} that receives the button as a click.
     */
    public interface OnButtonClickListener extends Listener
    {
        void onButtonClick(BaseDialogFragment dialog, int which);

        @Override
        default void onDialogResult(final BaseDialogFragment dialog, final int which)
        {
            onButtonClick(dialog, which);
        }
    }

    /**
     * Receives the value picked in a choice dialog.
     */
    public interface OnItemSelectedListener
    {
        void onItemSelected(BaseDialogFragment dialog, Identifiable item);
    }

    /** Id of the dialog, which tells the host's dialogs apart */
    public int dialogId;

    /** Result of the dialog, {@code Activity.RESULT_OK} once confirmed */
    public int resultCode = Activity.RESULT_CANCELED;

    /** The host activity, when it listens for results */
    public Listener resultListener;

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        if (context instanceof Listener)
        {
            resultListener = (Listener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null)
        {
            dialogId = arguments.getInt("com.dalrimex.dialogs.extra.DIALOG_ID");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        return createDialog(savedInstanceState);
    }

    /**
     * Builds the dialog.
     */
    public abstract Dialog createDialog(Bundle savedInstanceState);

    public MaterialAlertDialogBuilder createBuilder()
    {
        return createBuilder(false);
    }

    /**
     * Returns a builder for the dialog, titled with the application's name when asked.
     */
    public MaterialAlertDialogBuilder createBuilder(final boolean withTitle)
    {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        if (withTitle)
        {
            builder.setTitle(R.string.app_name);
        }
        return builder;
    }

    @Override
    public String getLogTag()
    {
        return "BaseDialogFragment";
    }

    /**
     * Returns whether the dialog counts as a screen of its own in the usage statistics.
     */
    public boolean shouldTrackScreen()
    {
        return false;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            resultCode = Activity.RESULT_OK;
        }

        if (resultListener != null)
        {
            resultListener.onDialogResult(this, which);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (shouldTrackScreen())
        {
            Analytics.setCurrentScreen(requireActivity(), this);
        }
    }
}
