/*
 * Shows a multi-choice list of installed applications, filled from ApplicationWatcher each time it
 * reports that loading has ended. Checked state is mirrored into a set of package names held by an
 * activity-scoped SelectionViewModel, so it outlives the dialog being recreated. A row click
 * toggles its package in that set, and showApplications rebuilds the rows and rechecks them from
 * the set. On a button press the result is built from the set rather than from the ListView's own
 * checks.
 */
package com.dalrimex.appmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.content.ApplicationWatcher;

import app.common.BaseDialogFragment;
import app.core.adapter.ItemAdapter;
import app.entries.ApplicationEntry;
import app.viewmodel.SelectionViewModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Offers the installed applications with check boxes. OK hands the checked ones to the host's
 * {@link OnApplicationsSelectedListener}; Cancel, or cancelling the dialog, hands it none. The checked packages are
 * kept in the host's {@link SelectionViewModel}.
 */
public class SelectApplicationsDialogFragment extends BaseDialogFragment
{
    /**
     * Receives the applications picked in the dialog.
     */
    public interface OnApplicationsSelectedListener
    {
        void onApplicationsSelected(ArrayList<ApplicationEntry> applicationEntries);
    }

    /**
     * Assigned in onAttach only when the host activity implements the interface; while null, every
     * result is dropped.
     */
    public OnApplicationsSelectedListener listener;

    /**
     * Taken from the activity's provider, so the host activity sees the same instance and
     * selection.
     */
    public SelectionViewModel viewModel;

    /**
     * Rows use the platform multiple-choice layout, each titled by the entry's label.
     */
    public ItemAdapter<ApplicationEntry> adapter;

    public ListView listView;

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        if (context instanceof OnApplicationsSelectedListener)
        {
            listener = (OnApplicationsSelectedListener) context;
        }
    }

    @Override
    public Dialog createDialog(final Bundle savedInstanceState)
    {
        viewModel = new ViewModelProvider(requireActivity()).get(SelectionViewModel.class);
        adapter = new ItemAdapter<ApplicationEntry>(requireContext(), android.R.layout.simple_list_item_multiple_choice)
        {
            @Override
            public String getTitle(final int index)
            {
                return getItem(index).label;
            }
        };

        listView = new ListView(requireContext());
        // The ListView tracks checked rows itself; the click listener below copies each change
        // into the view model.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final String packageName = adapter.getItem(position).info.packageName;
            // remove returns false when the package was absent, and it is then added, so each
            // click toggles membership.
            if (!viewModel.getSelectedPackages().remove(packageName))
            {
                viewModel.getSelectedPackages().add(packageName);
            }
        });

        final ApplicationWatcher watcher = ApplicationWatcher.getInstance();
        // Observed with this fragment as owner, so updates stop with its lifecycle; LiveData also
        // delivers the current value once the fragment is active, so an already finished load
        // fills the list at once.
        watcher.getLoadingLive().observe(this, loading -> {
            if (!loading)
            {
                showApplications(watcher.getApplications());
            }
        });

        return createBuilder()
                .setTitle(R.string.select_applications)
                .setView(listView)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .create();
    }

    /**
     * Lists the applications, those picked already checked.
     */
    public void showApplications(final Collection<ApplicationEntry> applications)
    {
        // Clearing before adding keeps a second load from duplicating rows.
        adapter.clear();
        adapter.addAll(applications);
        // Every row is set explicitly, checked or unchecked, because rows may sit at new positions
        // after a reload.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            listView.setItemChecked(i, viewModel.getSelectedPackages().contains(adapter.getItem(i).info.packageName));
        }
    }

    @Override
    public String getLogTag()
    {
        return "SelectApplicationsDialogFragment";
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        super.onClick(dialog, which);

        final ArrayList<ApplicationEntry> selected = new ArrayList<>();
        // The button test is part of the loop condition: for any button but positive the loop
        // never runs, so Cancel reports an empty list.
        for (int i = 0; which == DialogInterface.BUTTON_POSITIVE && i < adapter.getCount(); i++)
        {
            // Membership in the view model's set decides the result, not the ListView's checked
            // state.
            if (viewModel.getSelectedPackages().contains(adapter.getItem(i).info.packageName))
            {
                selected.add(adapter.getItem(i));
            }
        }

        // Reached for every button, so the listener hears once per button press.
        if (listener != null)
        {
            listener.onApplicationsSelected(selected);
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog)
    {
        super.onCancel(dialog);

        if (listener != null)
        {
            // Cancelling reports an empty list, the same as an empty selection.
            listener.onApplicationsSelected(new ArrayList<>());
        }
    }
}
