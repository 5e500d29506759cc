package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalrimex.appmanager.dialogs.EditTextDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.common.BaseDialogFragment;
import app.repository2.Group;
import app.repository2.GroupRepository;
import app.util.StringUtils;

/**
 * Requests a new name for an existing group.
 */
public final class EditGroupDialogFragment
        extends EditTextDialogFragment
{
    /**
     * A {@link GroupRepository} used to manage the database
     */
    public GroupRepository groupRepository;

    /**
     * The reference to the parent component if it implements {@link OnGroupEditedListener}, otherwise {@code null}
     */
    public OnGroupEditedListener listener;

    /**
     * The identifier of the group being edited, or {@code -1} if none was given
     */
    public long groupId;

    @Override
    public void loadArguments(Bundle arguments)
    {
        // The id falls back to -1 when there are no arguments or the id key is absent. It is read
        // before the base class loads its own arguments.
        groupId = (arguments != null) ? arguments.getLong("com.dalrimex.appmanager.extra.ID", -1L) : -1L;

        super.loadArguments(arguments);
    }

    @Override
    public boolean shouldTrackScreen()
    {
        return true;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof OnGroupEditedListener)
        {
            listener = (OnGroupEditedListener) context;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        /*
         * The group is only saved when the user entered a name.
         */
        if ((DialogInterface.BUTTON_POSITIVE == which) && !StringUtils.isEmpty(getText()))
        {
            final Group group = new Group(getText());
            // When no id was given, -1 is passed through to insertGroup unchanged.
            group.id = groupId;

            // The listener receives the id returned by insertGroup, not the groupId field.
            final long id = groupRepository.insertGroup(group);

            /*
             * The group is saved even if there is no listener to notify.
             */
            if (listener != null)
            {
                listener.onGroupEdited(this, id);
            }
        }

        // The base handling runs for every button, after any save has finished.
        super.onClick(dialog, which);
    }

    @Override
    public void onPrepareBuilder(MaterialAlertDialogBuilder builder)
    {
        // Assigned here and used in onClick, so the builder must be prepared before any button is
        // pressed.
        groupRepository = new GroupRepository(requireContext().getApplicationContext());
    }

    /**
     * An interface to be used to notify the parent component a group has been edited.
     */
    public interface OnGroupEditedListener
    {
        /**
         * Called when the {@link EditGroupDialogFragment} has saved the group.
         *
         * @param fragment
         *          A reference to the {@link BaseDialogFragment} that spawned the action
         *
         * @param groupId
         *          The ID returned when saving the group
         */
        void onGroupEdited(BaseDialogFragment fragment, long groupId);
    }
}
