/*
 * Hosts SelectApplicationsDialogFragment and turns the chosen entries into an activity result:
 * canceled when none were chosen, otherwise OK with an intent carrying their package names under
 * the PACKAGES extra.
 */
package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dalrimex.appmanager.dialogs.SelectApplicationsDialogFragment;

import app.entries.ApplicationEntry;
import app.util.StringUtils;

import java.util.ArrayList;

public final class SelectApplicationsActivity
        extends Activity
        implements SelectApplicationsDialogFragment.OnApplicationsSelectedListener
{

    @Override
    public String getLogTag()
    {
        return "SelectApplicationsActivity";
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A touch outside the window does not end the activity, which leaves the result to be set
        // in onApplicationsSelected.
        this.setFinishOnTouchOutside(false);


        // If we already have a live fragment instance, don't create a new one.
        if (savedInstanceState == null)
        {
            final SelectApplicationsDialogFragment selectApplicationsDialogFragment = new SelectApplicationsDialogFragment();

            this.showDialogFragment(selectApplicationsDialogFragment,
                                    false);
        }
    }


    @Override
    public void onApplicationsSelected(final ArrayList<ApplicationEntry> applicationEntries)
    {
        // This is the size of the selection as received, before null or nameless entries are
        // dropped.
        final int packagesCurrent = applicationEntries.size();


        // No items selected.
        if (packagesCurrent <= 0)
        {
            this.setResult(RESULT_CANCELED);

            this.finish();
        }
        // We have items, return their package names.
        else
        {
            final Intent newGroupIntent = new Intent("com.dalrimex.appmanager.action.SELECT_APPLICATIONS");
            {
                // The list is sized for the full selection, so skipped entries only leave spare
                // capacity.
                final ArrayList<String> packages = new ArrayList<>(packagesCurrent);

                for (final ApplicationEntry entry : applicationEntries)
                {
                    // Null entries and empty package names are skipped, so three entries with one
                    // null yield two packages; if every entry is skipped, the result is still OK
                    // with an empty list.
                    if (entry == null || StringUtils.isEmpty(entry.info.packageName))
                    {
                        continue;
                    }

                    // Add the package name to our list.
                    packages.add(entry.info.packageName);
                }

                newGroupIntent.putStringArrayListExtra("com.dalrimex.appmanager.extra.PACKAGES",
                                                       packages);
            }

            // The action string only labels the result intent, and callers read the PACKAGES extra
            // from it.
            this.setResult(RESULT_OK,
                           newGroupIntent);

            this.finish();
        }
    }
}
