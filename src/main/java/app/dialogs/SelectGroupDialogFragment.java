package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.choice.ChoiceListAdapter;
import app.common.BaseDialogFragment;
import app.repository2.Group;
import app.util.StringUtils;
import app.resources.R_Strings;

/**
 * Provides a selection of groups from the database.
 */
public final class SelectGroupDialogFragment
        extends SettingsDialogFragment
{
    /**
     * Represents a listener that is notified when a selection has been made from a select group dialog.
     */
    public interface OnSelectGroupListener
    {
        /**
         * Called when a group is selected by the user.
         *
         * @param fragment
         *          The dialog fragment that spawned the action
         *
         * @param group
         *          The group selected by the user
         */
        void onGroupSelected(BaseDialogFragment fragment, Group group);

        /**
         * Will be called when the user selects the add group option.
         *
         * @param fragment
         *          The dialog fragment that spawned the action
         */
        void onAddGroupRequested(BaseDialogFragment fragment);
    }

    /**
     * The {@link ChoiceListAdapter} used to back the UI component
     */
    public ChoiceListAdapter adapter;

    /**
     * The reference to the parent component if it implements {@link OnSelectGroupListener}, otherwise {@code null}
     */
    public OnSelectGroupListener listener;

    @Override
    public Dialog createDialog(Bundle savedInstanceState)
    {
        final MaterialAlertDialogBuilder builder = createBuilder();

        // Tapping a list item calls notifyGroupSelected directly and bypasses onClick, so
        // resultCode and resultListener see only button presses.
        adapter = new ChoiceListAdapter(requireContext(), this);
        // The lambda reads the adapter field at click time, not at the time the builder is set up.
        builder.setAdapter(adapter, (dialog, which) -> notifyGroupSelected(adapter.getItem(which)));
        builder.setNegativeButton(StringUtils.getString(requireContext(), R_Strings.cancel), this);
        // The positive button asks for a new group. It does not confirm a selection from the list.
        builder.setPositiveButton(StringUtils.getString(requireContext(), R_Strings.add_group), this);
        builder.setTitle(R_Strings.select_group);
        return builder.create();
    }

    @Override
    public String getLogTag()
    {
        return "SelectGroupDialogFragment";
    }

    /**
     * Notifies the attached listener if present with the specified group
     *
     * @param group
     *          The {@link Group} to report
     */
    public final void notifyGroupSelected(Group group)
    {
        if (listener != null)
        {
            listener.onGroupSelected(this, group);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Without a listener on the host, both list selections and add-group requests are silently
        // dropped.
        if (context instanceof OnSelectGroupListener)
        {
            listener = (OnSelectGroupListener) context;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            /*
             * The positive button requests a new group; the listener may be absent.
             */
            if (listener != null)
            {
                listener.onAddGroupRequested(this);
            }
        }

        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // An add-group request counts as RESULT_OK. Cancel is reported only through its button
            // code.
            resultCode = Activity.RESULT_OK;
        }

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
