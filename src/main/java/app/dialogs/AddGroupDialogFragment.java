package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalrimex.appmanager.dialogs.EditTextDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.common.BaseDialogFragment;
import app.repository2.Group;
import app.repository2.GroupRepository;
import app.resources.R_Strings;
import app.util.StringUtils;

/**
 * Requests a new group name to be added to the application manager.
 */
public final class AddGroupDialogFragment
        extends EditTextDialogFragment
{
    /**
     * Utility method to create a new {@link AddGroupDialogFragment}.
     *
     * @param context
     *          The {@link Context} to be used to load resources
     */
    public static AddGroupDialogFragment newInstance(Context context)
    {
        final AddGroupDialogFragment fragment = new AddGroupDialogFragment();

        final Bundle arguments = new Bundle();
        // Values travel in the arguments Bundle so they survive the framework recreating the
        // fragment.
        arguments.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", 1);
        arguments.putString("com.dalrimex.app.extra.HINT", StringUtils.getString(context, R_Strings.enter_name));
        arguments.putString("com.dalrimex.dialogs.extra.TITLE", StringUtils.getString(context, R_Strings.add_group));
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A {@link GroupRepository} used to manage the database
     */
    public GroupRepository groupRepository;

    /**
     * The reference to the parent component if it implements {@link OnGroupAddedListener}, otherwise {@code null}
     */
    public OnGroupAddedListener listener;

    @Override
    public boolean shouldTrackScreen()
    {
        return true;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // If the host does not implement the interface, the listener stays null and groups are
        // still inserted without any notification.
        if (context instanceof OnGroupAddedListener)
        {
            listener = (OnGroupAddedListener) context;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        /*
         * A group is only inserted when the user entered a name.
         */
        if ((DialogInterface.BUTTON_POSITIVE == which) && !StringUtils.isEmpty(getText()))
        {
            // groupRepository is assigned in onPrepareBuilder, so that must have run before any
            // button click reaches this point.
            final long id = groupRepository.insertGroup(new Group(getText()));

            /*
             * The group is inserted even if there is no listener to notify.
             */
            if (listener != null)
            {
                listener.onGroupAdded(this, id);
            }
        }

        // The base handling runs for every button, after any insert has finished.
        super.onClick(dialog, which);
    }

    @Override
    public void onPrepareBuilder(MaterialAlertDialogBuilder builder)
    {
        // The application context keeps the repository from holding the hosting Activity.
        groupRepository = new GroupRepository(requireContext().getApplicationContext());
    }

    /**
     * An interface to be used to notify the parent component a new group has been added.
     */
    public interface OnGroupAddedListener
    {
        /**
         * Called when the {@link AddGroupDialogFragment} has inserted the new group.
         *
         * @param fragment
         *          A reference to the {@link BaseDialogFragment} that spawned the action
         *
         * @param groupId
         *          The ID returned when inserting the group
         */
        void onGroupAdded(BaseDialogFragment fragment, long groupId);
    }
}
