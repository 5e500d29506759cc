package com.dalrimex.appmanager.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrimex.appmanager.core.views.widgets.EmptyRecyclerView;

import app.dialogs.AddGroupDialogFragment;
import app.resources.ViewIds;

/**
 * Binds the empty text view and the recycler view that ManageGroupsActivity uses in onCreate, and
 * wires up the add group button.
 */
public final class ManageGroupsActivity_ViewBinding
        extends Activity_ViewBinding
{

    public ManageGroupsActivity target;

    public View addGroupButton;

    /**
     * Instantiates a new Manage groups activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    public ManageGroupsActivity_ViewBinding(final ManageGroupsActivity target,
                                            final View source)
    {
        super(target,
              source);

        this.target = target;

        // Form target field.
        {
            final int id = ViewIds.textview_empty;
            final Class< TextView > cls = TextView.class;

            target._emptyTextView = Utils.findRequiredViewAsType(source,
                                          id,
                                          "field '_emptyTextView'",
                                          cls);
        }

        // Form target field.
        {
            final int id = ViewIds.recyclerview;
            final Class< EmptyRecyclerView > cls = EmptyRecyclerView.class;

            target._recyclerView = Utils.findRequiredViewAsType(source,
                                         id,
                                         "field '_recyclerView'",
                                         cls);
        }

        // Find view.
        final int id = ViewIds.button_add_group;

        // No field on the activity holds this button; only the binding keeps it, and its click
        // handler is attached here.
        this.addGroupButton = Utils.findRequiredView(source,
                                    id,
                                    "method 'onAddGroup'");


        this.addGroupButton.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                // Show the add group dialog.
                // Opens AddGroupDialogFragment directly on the target through
                // Activity.showDialogFragment, without calling a method on the activity.
                target.showDialogFragment(AddGroupDialogFragment.newInstance(target), false);
            }
        });
    }
}
