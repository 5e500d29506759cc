/*
 * Lists the favorite applications by group, built from ApplicationWatcher's installed applications
 * and the groups computed by GroupedAppsViewModel. Adding favorites takes three steps joined by
 * pendingPackages. The add button starts SelectApplicationsActivity for a result, onActivityResult
 * keeps the returned packages and opens the group picker, and picking or adding a group calls
 * addFavorites, which inserts them and clears the list. The pending list survives recreation
 * through the saved state. The nested adapter flattens the groups into one row list of header
 * strings and application entries.
 */
package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.content.ApplicationWatcher;
import com.dalrimex.appmanager.core.views.widgets.EmptyRecyclerView;
import com.dalrimex.appmanager.models.PackageChange;

import app.activity.AuthenticatedActivity;
import app.common.BaseDialogFragment;
import app.dialogs.AddGroupDialogFragment;
import app.dialogs.SelectGroupDialogFragment;
import app.entries.ApplicationEntry;
import app.entries.ComponentGroup;
import app.repository2.Favorite;
import app.repository2.FavoriteRepository;
import app.repository2.Group;
import app.viewmodel.GroupedAppsViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorite applications in their groups: Default first, then each named group that has favorites. The add
 * button adds favorites: the applications picked in {@link SelectApplicationsActivity} go into the group picked in
 * {@link SelectGroupDialogFragment}, or into the group added from there.
 */
public final class FavoritesActivity
        extends AuthenticatedActivity
        implements SelectGroupDialogFragment.OnSelectGroupListener,
                   AddGroupDialogFragment.OnGroupAddedListener,
                   ApplicationWatcher.PackageChangeListener {

    /**
     * onActivityResult acts only on this request code together with RESULT_OK and non-null data.
     */
    public static final int REQUEST_SELECT_APPLICATIONS = 1;

    /**
     * Key used both for the package list in the selection result and for pendingPackages in the
     * saved state.
     */
    public static final String EXTRA_PACKAGES = "com.dalrimex.appmanager.extra.PACKAGES";

    public final FavoritesAdapter adapter = new FavoritesAdapter();

    public GroupedAppsViewModel viewModel;

    /** The packages picked to become favorites, until their group is picked */
    public ArrayList<String> pendingPackages;

    public static void start(final android.app.Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, FavoritesActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            // Restores packages picked before a recreation, so a group picked afterwards still has
            // packages to add; the result is null when none were saved.
            pendingPackages = savedInstanceState.getStringArrayList(EXTRA_PACKAGES);
        }

        final EmptyRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.textview_empty));
        findViewById(R.id.button_add_favorites).setOnClickListener(view ->
                startActivityForResult(new Intent(this, SelectApplicationsActivity.class), REQUEST_SELECT_APPLICATIONS));

        viewModel = new ViewModelProvider(this).get(GroupedAppsViewModel.class);
        // Each new group list rebuilds every row of the adapter.
        viewModel.groupsLive.observe(this, adapter::setGroups);

        new ApplicationWatcher.Lifecycle(this);
        ApplicationWatcher.getInstance().getLoadingLive().observe(this, loading -> {
            // Applications are passed on only once the watcher reports loading as false; a true
            // value is ignored.
            if (!loading) {
                viewModel.setApps(ApplicationWatcher.getInstance().getApplications());
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_PACKAGES, pendingPackages);
    }

    @Override
    public void onPackageChanged(final String packageName, final PackageChange change) {
        // Any change to any package regroups from the watcher's full current list rather than
        // patching a single entry.
        viewModel.setApps(ApplicationWatcher.getInstance().getApplications());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or one without data, leaves pendingPackages untouched and shows no
        // dialog.
        if (requestCode == REQUEST_SELECT_APPLICATIONS && resultCode == RESULT_OK && data != null) {
            // Null when the result lacks the extra; addFavorites then returns without inserting
            // anything.
            pendingPackages = data.getStringArrayListExtra(EXTRA_PACKAGES);
            // With replace set, a dialog already shown under DIALOG_TAG is dismissed in favour of
            // the group picker.
            showDialogFragment(new SelectGroupDialogFragment(), true);
        }
    }

    @Override
    public void onGroupSelected(final BaseDialogFragment fragment, final Group group) {
        addFavorites(group.id);
    }

    @Override
    public void onAddGroupRequested(final BaseDialogFragment fragment) {
        // pendingPackages stays set while the new group is created, until its id arrives in
        // onGroupAdded.
        showDialogFragment(AddGroupDialogFragment.newInstance(this), true);
    }

    @Override
    public void onGroupAdded(final BaseDialogFragment fragment, final long groupId) {
        addFavorites(groupId);
    }

    /**
     * Stores the picked packages as favorites of the group and shows them.
     */
    public void addFavorites(final long groupId) {
        // Nothing is pending when no selection result arrived or the list was already consumed by
        // an earlier group pick.
        if (pendingPackages == null) {
            return;
        }

        // Example: three picked packages become three Favorite rows, all carrying the same group
        // id.
        final Favorite[] favorites = new Favorite[pendingPackages.size()];
        for (int i = 0; i < favorites.length; i++) {
            favorites[i] = new Favorite(pendingPackages.get(i), groupId);
        }
        // Cleared before the insert, so a later group pick cannot add the same packages again.
        pendingPackages = null;

        // The repository's tasks run one after another, so the regrouping reads the new favorites.
        new FavoriteRepository.InsertFavoritesTask(viewModel.favoriteRepository.dao).execute(favorites);
        viewModel.regroup();
    }

    /**
     * The rows of the screen: each group's name followed by its applications.
     */
    public static final class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A String row is a group header and any other row an ApplicationEntry; this type decides
         * both the view type and the binding.
         */
        public final ArrayList<Object> rows = new ArrayList<>();

        public void setGroups(final List<ComponentGroup> groups) {
            rows.clear();
            for (final ComponentGroup group : groups) {
                // Example: Default with two applications and a second group with one give five
                // rows: header, two entries, header, one entry.
                rows.add(group.groupKey);
                rows.addAll(group.applications);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // The layout id doubles as the view type, so onCreateViewHolder inflates viewType
            // directly.
            return (rows.get(position) instanceof String) ? R.layout.list_item_group : R.layout.list_item_application;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // A plain anonymous holder is enough because the binding looks its views up by id on
            // each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final View view = holder.itemView;
            // A header row casts the inflated root of list_item_group itself to TextView.
            if (rows.get(position) instanceof String) {
                ((TextView) view).setText((String) rows.get(position));
                return;
            }

            // Every other row is an application entry, whose label, package name and icon are set.
            final ApplicationEntry entry = (ApplicationEntry) rows.get(position);
            ((TextView) view.findViewById(R.id.textview_label)).setText(entry.label);
            ((TextView) view.findViewById(R.id.textview_package)).setText(entry.info.packageName);
            ((ImageView) view.findViewById(R.id.imageview_icon)).setImageDrawable(entry.loadIcon(view.getContext().getPackageManager()));
            // Visibility is set both ways because a recycled view may carry the previous row's
            // state.
            view.findViewById(R.id.textview_disabled).setVisibility(entry.isEnabled() ? View.GONE : View.VISIBLE);
        }
    }
}
