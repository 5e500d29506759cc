/*
 * Shows one application's activities or services in a selectable list and turns the selection into
 * enable or disable operations. newInstance stores the package name and component type as
 * arguments. refresh looks the package up in the registry and hands it to this fragment's filter
 * view model, and the view model's filtered list for the type feeds the adapter. Selection changes
 * drive the action mode: the activity starts it, and actionMode stays null until setActionMode
 * stores it. Chosen operations go to the component operation service.
 */
package com.dalrimex.appmanager.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.adapters.ComponentEntryRecyclerViewAdapter;
import com.dalrimex.appmanager.core.activities.ApplicationDetailsActivity;
import com.dalrimex.appmanager.core.data.ApplicationRegistry;
import com.dalrimex.appmanager.core.services.ComponentOperationService;
import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;

import app.core.features.Features;
import app.entries.OperationRecord;
import app.entries.PackageEntry;
import app.util.StringUtils;
import app.viewmodel.AppFilterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists an application's activities or services. A long press selects; while something is
 * selected the screen's action mode enables or disables the selected components.
 */
public class ComponentListFragment extends Fragment {

    private ComponentEntryRecyclerViewAdapter<PackageEntry<?>> adapter;
    private AppFilterViewModel viewModel;
    private ActionMode actionMode;

    public static ComponentListFragment newInstance(final String packageName, final ComponentType type) {
        // Capacity 2 matches the two arguments; getType and refresh read them back by the same
        // keys.
        final Bundle args = new Bundle(2);
        args.putString("com.dalrimex.appmanager.extra.ID", packageName);
        args.putSerializable("com.dalrimex.appmanager.extra.COMPONENT_TYPE", type);

        final ComponentListFragment fragment = new ComponentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so each fragment instance gets its own view model.
        viewModel = new ViewModelProvider(this).get(AppFilterViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        adapter = new ComponentEntryRecyclerViewAdapter<>();
        final RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        adapter.enableSelection(getType().name(), list);
        // Brings back the selection saved by onSaveInstanceState.
        adapter.restoreSelectionState(savedInstanceState);
        adapter.getSelectionTracker().addObserver(new SelectionTracker.SelectionObserver<Long>() {
            @Override
            public void onSelectionChanged() {
                onSelectionChange();
            }
        });
        return list;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Any type other than Activity shows the services.
        final LiveData<? extends List<? extends PackageEntry<?>>> components =
                (getType() == ComponentType.Activity) ? viewModel.filteredActivities : viewModel.filteredServices;
        // The view lifecycle owner stops updates when the view is destroyed. Each emission is
        // copied into a new list for the adapter.
        components.observe(getViewLifecycleOwner(), items -> adapter.setItems(new ArrayList<>(items)));
        // Runs after the observer is attached, so the first filtered result reaches the adapter.
        refresh();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.saveSelectionState(outState);
    }

    private ComponentType getType() {
        return (ComponentType) requireArguments().getSerializable("com.dalrimex.appmanager.extra.COMPONENT_TYPE");
    }

    /**
     * Lists the components of the application as it is loaded now.
     */
    public void refresh() {
        // A package missing from the registry, such as one just removed, gives null, which is
        // passed on to the view model as is.
        viewModel.update(ApplicationRegistry.getInstance(requireContext()).getCache()
                .get(requireArguments().getString("com.dalrimex.appmanager.extra.ID")));
    }

    /**
     * The first selected component starts the screen's action mode; the last one deselected ends it.
     */
    private void onSelectionChange() {
        // No selection finishes a running mode. A first selection asks the activity to start one.
        // Later changes only retitle it with the count: three selected rows show the
        // selected_count text with 3.
        if (!adapter.hasSelection()) {
            if (actionMode != null) {
                actionMode.finish();
            }
        } else if (actionMode == null) {
            ((ApplicationDetailsActivity) requireActivity()).startActionMode();
        } else {
            actionMode.setTitle(StringUtils.getString(requireContext(), R.string.selected_count, adapter.getSelectedItems().size()));
        }
    }

    public void setActionMode(final ActionMode mode) {
        actionMode = mode;
    }

    /**
     * Offers enabling and disabling the selected components in the action mode.
     */
    public void showActionMode() {
        // Requires setActionMode to have stored the mode, or this call fails.
        final Menu menu = actionMode.getMenu();
        menu.add(Menu.NONE, R.id.action_enable, Menu.NONE, R.string.operation_enable)
                .setOnMenuItemClickListener(item -> run(Operation.Enable));
        menu.add(Menu.NONE, R.id.action_disable, Menu.NONE, R.string.operation_disable)
                .setOnMenuItemClickListener(item -> run(Operation.Disable));
        actionMode.setTitle(StringUtils.getString(requireContext(), R.string.selected_count, adapter.getSelectedItems().size()));
    }

    /**
     * Has the operations service run the operation on each selected component, then ends the action
     * mode; while the features are locked, the screen offers the purchase instead.
     */
    private boolean run(final Operation operation) {
        // While the features are locked, nothing reaches the service and the action mode stays
        // open.
        if (!Features.isUnlocked()) {
            ((ApplicationDetailsActivity) requireActivity()).showPurchaseDialog();
            return true;
        }
        // Builds one record per selected component, all with the same operation; two selected
        // services and Disable give two records.
        final ArrayList<OperationRecord> operations = new ArrayList<>();
        for (final PackageEntry<?> component : adapter.getSelectedItems()) {
            operations.add(new OperationRecord(component, operation));
        }
        ComponentOperationService.startOperations(requireContext(), operations);
        actionMode.finish();
        // True marks the menu click as handled.
        return true;
    }

    public void clearSelection() {
        // Dropping the reference first means a selection change raised by the clearing finds no
        // mode to finish again.
        actionMode = null;
        adapter.clearSelection();
    }
}
