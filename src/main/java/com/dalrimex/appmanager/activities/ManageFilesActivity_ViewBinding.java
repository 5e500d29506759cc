/*
 * Fills the two required views of ManageFilesActivity from the source view after the superclass
 * has done its own binding.
 */
package com.dalrimex.appmanager.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.resources.ViewIds;

public final class ManageFilesActivity_ViewBinding
        extends Activity_ViewBinding
{

    public ManageFilesActivity target;

    /**
     * Instantiates a new Manage files activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    public ManageFilesActivity_ViewBinding(final ManageFilesActivity target,
                                           final View source)
    {
        super(target,
              source);

        this.target = target;

        // Form target field.
        {
            final int id = ViewIds.action_mode_buttons;
            final Class< BottomNavigationView > cls = BottomNavigationView.class;

            // findRequiredViewAsType throws if the id is missing or the view is not a
            // BottomNavigationView, so a wrong layout fails while binding instead of at first use.
            target._actionModeButtons = Utils.findRequiredViewAsType(source,
                                              id,
                                              "field '_actionModeButtons'",
                                              cls);
        }

        // Form target field.
        {
            final int id = ViewIds.layout_root;

            // The view is untyped, so only its presence is checked.
            target._layoutRoot = Utils.findRequiredView(source,
                                       id,
                                       "field '_layoutRoot'");
        }
    }
}
