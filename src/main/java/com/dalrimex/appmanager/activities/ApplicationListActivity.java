/*
 * Shows the installed applications in a filterable list and lets the user select entries for batch
 * actions, import a saved selection, or start an export. Entries flow from ApplicationWatcher into
 * viewModel.setApps, and the filtered result comes back through filteredAppsLive to
 * onApplicationsLoaded, which fills the adapter. Name text and the three choice dialogs save each
 * filter to AppSettings, push it into the view model and call applyFilter. A selection observer
 * starts or finishes the action mode, and ActionModeCallback sets and clears the actionMode field
 * and shows the bottom action buttons. Saved state keeps the action-mode flag, the filter panel's
 * visibility and the selection across recreation.
 */
package com.dalrimex.appmanager.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrimex.appmanager.adapters.ComponentEntryRecyclerViewAdapter;
import com.dalrimex.appmanager.core.activities.ApplicationDetailsActivity;
import com.dalrimex.appmanager.content.ApplicationWatcher;
import com.dalrimex.appmanager.models.ApplicationIcon;
import com.dalrimex.appmanager.models.ApplicationState;
import com.dalrimex.appmanager.models.ApplicationType;
import com.dalrimex.appmanager.models.PackageChange;
import com.dalrimex.appmanager.core.views.widgets.EmptyRecyclerView;
import com.dalrimex.settings.Settings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.activity.OperationActivity;
import app.dialogs.FilenameDialogFragment;
import app.entries.ApplicationEntry;
import app.entries.PackageList;
import app.json.JsonUtils;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.MenuRes;
import app.resources.R_Strings;
import app.resources.ViewIds;
import app.core.manager.settings.AppSettings;
import app.core.manager.tasks.ExportTask;
import app.util.StringUtils;
import app.viewmodel.AppListFilterViewModel;
import core.base.dialogs.ChoiceDialogFragment;
import core.base.licensing.ProFeatures;
import core.base.listeners.ListActionListener;
import app.logging.Logs;
import app.locale.Identifiable;
import app.common.BaseDialogFragment;

import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An {@link android.app.Activity} which shows all installed applications.
 */
public final class ApplicationListActivity extends OperationActivity implements ApplicationWatcher.PackageChangeListener,
        BottomNavigationView.OnNavigationItemReselectedListener, BottomNavigationView.OnNavigationItemSelectedListener,
        BaseDialogFragment.OnItemSelectedListener, FilenameDialogFragment.OnFilenameSelectedListener, ChoiceDialogFragment.OnChoiceSelectedListener,
        ListActionListener, View.OnClickListener {

    /**
     * Launches this {@link android.app.Activity}.
     *
     * @param context The {@link Activity} to start from.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ApplicationListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Toggles the filter visibility.
     */
    public static void toggleFilter(ApplicationListActivity activity) {
        activity.toggleFilterVisibility();
    }

    /**
     * Callback of the selection {@link ActionMode}.
     */
    public final ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * The {@link ActionMode} for this {@link android.app.Activity}.
     */
    public ActionMode actionMode;
    /**
     * The {@link AppListFilterViewModel} for this {@link ApplicationListActivity}.
     */
    public AppListFilterViewModel viewModel;
    /**
     * The {@link ComponentEntryRecyclerViewAdapter} for this {@link ApplicationListActivity}.
     */
    public ComponentEntryRecyclerViewAdapter<ApplicationEntry> adapter;
    /**
     * The {@link BottomNavigationView} which is used as action buttons.
     */
    @BindView(ViewIds.action_mode_buttons)
    public BottomNavigationView _actionModeButtons;
    /**
     * The {@link View} which is used to clear the current name filter.
     */
    @BindView(ViewIds.button_clear_name)
    public View _clearNameButton;
    /**
     * A {@link TextView} which is shown when the list is empty.
     */
    @BindView(ViewIds.textview_empty)
    public TextView _emptyTextView;
    /**
     * The {@link View} which is used to display the filter controls for this {@link ApplicationListActivity}.
     */
    @BindView(ViewIds.layout_filter)
    public View _filterLayout;
    /**
     * The parent {@link View} of the filter controls.
     */
    @BindView(ViewIds.layout_filter_parent)
    public View _filterParent;
    /**
     * The {@link TextView} which is used to display the icon filter.
     */
    @BindView(ViewIds.textview_icons)
    public TextView _iconsTextView;
    /**
     * The {@link EditText} which is used to display the current name filter.
     */
    @BindView(ViewIds.text_name)
    public EditText _nameEditText;
    /**
     * The {@link EmptyRecyclerView} which is used to display this {@link ApplicationListActivity}'s applications.
     */
    @BindView(ViewIds.recyclerview)
    public EmptyRecyclerView _recyclerView;
    /**
     * The {@link TextView} which is used to display the state filter.
     */
    @BindView(ViewIds.textview_state)
    public TextView _stateTextView;
    /**
     * The {@link TextView} which is used to display the type filter.
     */
    @BindView(ViewIds.textview_type)
    public TextView _typeTextView;

    @Override
    public String getLogTag() {
        return "ApplicationListActivity";
    }

    @Override
    public void onPackageChanged(String packageName, PackageChange change) {
        // Any change to any package reloads the whole list from the watcher; packageName and
        // change are not consulted.
        viewModel.setApps(ApplicationWatcher.getInstance().getApplications());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the file picker opened in onOptionsItemSelected with request code
        // 28054 are handled here. A successful pick with a non-empty path starts
        // ImportPackagesTask in the background; every other result only reaches the superclass.
        if (28054 == requestCode && RESULT_OK == resultCode && data != null) {
            String file = data.getStringExtra(FilePickerActivity.EXTRA_FILE);
            if (!StringUtils.isEmpty(file)) {
                new ImportPackagesTask(this).execute(file);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open filter panel, and leaves the activity only when the panel
        // is already hidden.
        if (_filterLayout.getVisibility() == View.VISIBLE) {
            toggleFilterVisibility();
            // The rebuilt options menu shows the toggle icon of the hidden panel.
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @OnClick
    public void onClick(View view) {
        // Clear-name empties the text field, which fires the TextWatcher below, so an empty name
        // filter is also saved and applied. The three layout ids each open a single-choice dialog
        // whose id (8, 9 or 10) is matched again in onItemSelected to tell which filter was
        // chosen.
        int id = view.getId();
        if (id == ViewIds.button_clear_filter) {
            viewModel.resetFilters();
        } else if (id == ViewIds.button_clear_name) {
            _nameEditText.setText(null);
        } else {
            if (id == ViewIds.layout_icons) {
                ApplicationIcon selection = viewModel.iconFilter.getValue();
                ChoiceDialogFragment fragment = ChoiceDialogFragment.newInstance(8, selection,
                        StringUtils.getString(this, R_Strings.icons), ApplicationIcon.values());
                showDialog(fragment, true);
            } else if (id == ViewIds.layout_state) {
                ApplicationState selection = viewModel.stateFilter.getValue();
                ChoiceDialogFragment fragment = ChoiceDialogFragment.newInstance(9, selection,
                        StringUtils.getString(this, R_Strings.state), ApplicationState.values());
                showDialog(fragment, true);
            } else if (id == ViewIds.layout_type) {
                ApplicationType selection = viewModel.typeFilter.getValue();
                ChoiceDialogFragment fragment = ChoiceDialogFragment.newInstance(10, selection,
                        StringUtils.getString(this, R_Strings.type), ApplicationType.values());
                showDialog(fragment, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_application_list);
        setupDrawer(false);

        _actionModeButtons.setOnNavigationItemReselectedListener(this);
        _actionModeButtons.setOnNavigationItemSelectedListener(this);

        // Each edit saves the name under application_list_name_filter and runs the filter again.
        // The nameFilter observer further down writes to the field only when its text differs, so
        // a value set from either side does not bounce back and forth.
        _nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence value, int i, int i1, int i2) {
                String name = value.toString();
                // Persist the name filter and apply it
                Settings settings = AppSettings.getInstance();
                SharedPreferences.Editor editor = settings.preferences.edit();
                editor.putString("application_list_name_filter", name);
                settings.save(editor, false);
                viewModel.nameFilter.setValue(name);
                viewModel.applyFilter();
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Setup our app list
        adapter = new ComponentEntryRecyclerViewAdapter<>();
        adapter.listener = this;

        _recyclerView.setAdapter(adapter);
        _recyclerView.setEmptyView(_emptyTextView);
        _recyclerView.setHasFixedSize(true);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Selection must be enabled before the tracker exists, because getSelectionTracker on the
        // next line is used to attach the observer.
        adapter.enableSelection("ApplicationListActivity", _recyclerView);
        adapter.getSelectionTracker().addObserver(new SelectionTracker.SelectionObserver<Long>() {
            // The first selected item opens the action mode, and an emptied selection finishes it.
            // Any other change only refreshes buttons and title; for example, selecting a second
            // item keeps the mode open and sets the title to "2".
            @Override
            public void onSelectionChanged() {
                // Toggle action mode
                if (adapter.hasSelection() && actionMode == null) {
                    startActionMode();
                } else if (!adapter.hasSelection() && actionMode != null) {
                    actionMode.finish();
                } else {
                    updateActionButtons();
                    updateActionModeTitle();
                }
            }
        });

        // The view model is fetched through ViewModelProvider, so the same instance and its
        // filters remain after a configuration change. The observers below each update one part of
        // the screen from its LiveData.
        viewModel = new ViewModelProvider(this).get(AppListFilterViewModel.class);
        viewModel.filteredAppsLive.observe(this, this::onApplicationsLoaded);
        viewModel.iconFilter.observe(this, (icon) -> _iconsTextView.setText(icon.getName(this)));
        viewModel.stateFilter.observe(this, (state) -> _stateTextView.setText(state.getName(this)));
        viewModel.typeFilter.observe(this, (type) -> _typeTextView.setText(type.getName(this)));
        viewModel.nameFilter.observe(this, (name) -> {
            if (!_nameEditText.getText().toString().equals(name)) {
                _nameEditText.setText(name);
            }

            // The clear-name button is shown only while the name filter is non-empty; null counts
            // as empty here.
            _clearNameButton.setVisibility(!StringUtils.isEmpty(name) ? View.VISIBLE : View.GONE);
        });

        // The spacer inside the drawer is sized to the status bar height, so the listener must be
        // attached to the drawer layout; a missing drawer is treated as a fatal setup error.
        StatusBarInsetListener statusBarInsetListener = new StatusBarInsetListener(getWindow(),
                ViewIds.status_bar_spacer);

        DrawerLayout drawerLayout = _drawerLayout;
        if (drawerLayout == null) {
            throw new IllegalStateException("DrawerLayout is null");
        }
        drawerLayout.addDrawerListener(statusBarInsetListener);

        ApplicationWatcher watcher = ApplicationWatcher.getInstance();
        // The watcher's loading flag drives the progress display and the final list push in
        // updateLoadingState.
        watcher.getLoadingLive().observe(this, this::updateLoadingState);
        new ApplicationWatcher.Lifecycle(this);

        // Every license result recomputes the list's padding.
        getLicenseViewModel().licenseResult.observe(this, this::updateListPadding);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateMenu(MenuRes.menu_application_list, menu);
        // The toggle icon is set from the panel's current visibility; findItem may return null,
        // which updateFilterToggleIcon ignores.
        updateFilterToggleIcon(menu.findItem(ViewIds.action_toggle_filter));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == ViewIds.action_toggle_filter) {
            toggleFilterVisibility();
            updateFilterToggleIcon(menuItem);
            return true;
        } else if (id == ViewIds.navigation_favorites) {
            // Favorites, export and import require ProFeatures; without it, a purchase dialog
            // opens with the feature's key instead.
            if (!ProFeatures.isEnabled()) {
                showPurchaseDialog(false, "favorite");
            } else {
                FavoritesActivity.start(this);
            }
            return true;
        } else if (id == ViewIds.navigation_export) {
            if (!ProFeatures.isEnabled()) {
                showPurchaseDialog(false, "export");
            } else {
                // Export only opens the selection mode and shows a hint here; the export itself
                // runs later in onFilenameSelected with whatever entries are selected then.
                View rootView = getRootView();
                Snackbar.make(rootView, StringUtils.getString(rootView.getContext(), R_Strings.select_applications_to_export), Snackbar.LENGTH_LONG)
                        .show();
                startActionMode();
            }
            return true;
        } else if (id == ViewIds.navigation_import) {
            if (!ProFeatures.isEnabled()) {
                showPurchaseDialog(false, "import");
            } else {
                // Before the picker opens, the panel is collapsed and every filter is reset;
                // invalidateOptionsMenu rebuilds the menu so the toggle icon matches the collapsed
                // panel.
                _filterLayout.setVisibility(View.GONE);
                viewModel.resetFilters();
                invalidateOptionsMenu();
                FilePickerActivity.startForResult(this,
                        28054,
                        StringUtils.getString(this, R_Strings.import_packages));
            }
            return true;
        } else if (id == ViewIds.navigation_uninstall) {
            UninstallActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The selection is restored before the action mode starts, so startActionMode can show the
        // restored count and button states. The filter panel is hidden unless it was saved as
        // expanded.
        if (savedInstanceState.getBoolean("com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED", false)) {
            adapter.restoreSelectionState(savedInstanceState);
            startActionMode();
        }
        _filterLayout.setVisibility(savedInstanceState.getBoolean("com.dalrimex.appmanager.extra.IS_EXPANDED", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is replaced only when the watcher already has entries; an empty collection
        // keeps the current list, and updateLoadingState pushes the list once loading ends.
        Collection<ApplicationEntry> apps = ApplicationWatcher.getInstance().getApplications();
        if (apps.size() > 0) {
            viewModel.setApps(apps);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onRestoreInstanceState reads back.
        outState.putBoolean("com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED", actionMode != null);
        outState.putBoolean("com.dalrimex.appmanager.extra.IS_EXPANDED", _filterLayout.getVisibility() == View.VISIBLE);
        adapter.saveSelectionState(outState);
    }

    @Override
    public void onFilenameSelected(BaseDialogFragment dialog, String filename) {
        // An empty filename is ignored; otherwise the current selection is copied into an array
        // and handed to ExportTask.
        if (!StringUtils.isEmpty(filename)) {
            new ExportTask(this, filename).execute(adapter.getSelectedItems().toArray(new ApplicationEntry[0]));
        }
    }

    @Override
    public void onNavigationItemReselected(MenuItem menuItem) {
        // Reselecting a bottom item runs the same handling as selecting it through the options
        // menu.
        onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemClick(int position, long id) {
        ApplicationEntry app = adapter.getItem(position);
        if (app != null) {
            // Outside the action mode a tap opens the app's details. Inside it, the tap toggles
            // the entry's selection, which fires the selection observer.
            if (actionMode == null) {
                ApplicationDetailsActivity.start(this, app.info.packageName);
            } else {
                adapter.toggleItem(app);
            }
        }
    }

    @Override
    public void performOperation(ApplicationEntry app) {
        // Each entry the operation is performed on is removed from the selection.
        adapter.deselectItem(app);
    }

    @Override
    public ArrayList<ApplicationEntry> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    public void onItemSelected(BaseDialogFragment fragment, Identifiable item) {
        // The request codes are the ones the filter choice dialogs are created with
        switch (fragment.dialogId) {
            case 8:
                // The cast depends on each dialog id being paired with its enum in onClick. Each
                // choice is saved with putEnum under its own key, then pushed to the view model
                // before the filter runs again.
                ApplicationIcon icon = (ApplicationIcon) item;
                AppSettings.getInstance().putEnum("application_list_icon_filter", icon, false);
                viewModel.iconFilter.setValue(icon);
                viewModel.applyFilter();
                break;
            case 9:
                ApplicationState state = (ApplicationState) item;
                AppSettings.getInstance().putEnum("application_list_state_filter", state, false);
                viewModel.stateFilter.setValue(state);
                viewModel.applyFilter();
                break;
            case 10:
                ApplicationType type = (ApplicationType) item;
                AppSettings.getInstance().putEnum("application_list_type_filter", type, false);
                viewModel.typeFilter.setValue(type);
                viewModel.applyFilter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogCancelled() {
        performPendingOperation();
    }

    /**
     * Called when the {@link ApplicationEntry} {@link ArrayList} changes.
     *
     * @param apps The {@link ArrayList} of {@link ApplicationEntry}.
     */
    public void onApplicationsLoaded(ArrayList<ApplicationEntry> apps) {
        // The title counts the filtered list, not every installed app, and the subtitle appears
        // only while a filter is active.
        adapter.setItems(apps);
        setTitle(StringUtils.getString(this, R_Strings.applications_count, apps.size()));

        if (viewModel.hasFilters()) {
            setSubtitle(StringUtils.getString(this, R_Strings.filter_is_active));
        } else {
            setSubtitle(null);
        }

        updateActionButtons();
        updateActionModeTitle();
    }

    /**
     * Called when the app-loading state changes.
     *
     * @param isLoading Whether or not the app-loading state.
     */
    public void updateLoadingState(Boolean isLoading) {
        // The empty-list text is cleared during loading, so "no applications" is not shown before
        // any data has arrived. When loading ends, the watcher's full list is pushed to the view
        // model.
        if (isLoading) {
            showProgress(StringUtils.getString(this, R_Strings.loading_applications));
            setTitle(StringUtils.getString(this, R_Strings.loading_applications));
            _emptyTextView.setText(null);
        } else {
            hideProgress();
            _emptyTextView.setText(R_Strings.no_applications);
            viewModel.setApps(ApplicationWatcher.getInstance().getApplications());
        }
    }

    public void updateListPadding(Integer status) {
        String message = "**** License result: " + status;

        // applyDimension multiplies dp by the display density, and the cast truncates. At density
        // 2.0, the 8dp top padding becomes 16px and the 58dp bottom padding becomes 116px. The
        // 58dp bottom padding is used only when ProFeatures is off.
        int paddingLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        int paddingSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, getResources().getDisplayMetrics());
        int left = 0;
        int right = 0;
        int top = paddingLarge;
        int bottom = ProFeatures.isEnabled() ? paddingLarge : paddingSmall;
        _recyclerView.setPadding(left, top, right, bottom);
    }

    /**
     * Starts {@link ActionMode}.
     */
    public final void startActionMode() {
        // startSupportActionMode calls onCreateActionMode, which stores the mode in actionMode, so
        // the title update that follows has a mode to write to.
        startSupportActionMode(actionModeCallback);
        updateActionButtons();
        updateActionModeTitle();
    }

    /**
     * Toggles whether or not the filter menu is shown.
     */
    public final void toggleFilterVisibility() {
        // Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE.
        int visibility = _filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;

        _filterLayout.setVisibility(visibility);
    }

    /**
     * Enables and disables action buttons depending on selection.
     */
    public final void updateActionButtons() {
        // enable becomes true when any selected app is enabled, and it turns on the disable
        // button. disable becomes true when any selected app is disabled, and it turns on the
        // enable button. With one enabled and one disabled app selected, both buttons are on and
        // the loop stops early. A null entry returns at once and leaves every button as it was.
        ArrayList<ApplicationEntry> apps = adapter.getSelectedItems();
        int count = apps.size();
        boolean anySelected = count > 0;
        boolean enable = false;
        boolean disable = false;

        for (ApplicationEntry app : apps) {
            if (app == null) {
                return;
            }

            if (!disable && !app.isEnabled()) {
                disable = true;
            }

            if (!enable && app.isEnabled()) {
                enable = true;
            }

            if (disable && enable) {
                break;
            }
        }

        _actionModeButtons.getMenu()
                .findItem(ViewIds.action_clear_data)
                .setEnabled(anySelected);

        _actionModeButtons.getMenu()
                .findItem(ViewIds.action_disable)
                .setEnabled(enable);

        _actionModeButtons.getMenu()
                .findItem(ViewIds.action_enable)
                .setEnabled(disable);

        _actionModeButtons.getMenu()
                .findItem(ViewIds.action_export)
                .setEnabled(anySelected);

        _actionModeButtons.getMenu()
                .findItem(ViewIds.action_uninstall)
                .setEnabled(anySelected);
    }

    /**
     * Updates the title of {@link ActionMode}.
     */
    public final void updateActionModeTitle() {
        if (actionMode == null) {
            return;
        }
        // The title is just the number of selected entries.
        actionMode.setTitle(String.valueOf(adapter.getSelectedItems().size()));
    }

    /**
     * Updates the icon for {@link ViewIds#action_toggle_filter}.
     *
     * @param menuItem The {@link MenuItem}.
     */
    public final void updateFilterToggleIcon(final MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }

        final boolean isExpanded = _filterLayout.getVisibility() == View.VISIBLE;

        // The icon shows "less" while the panel is expanded and "more" while it is hidden.
        menuItem.setIcon(isExpanded ? DrawableRes.ic_expand_less_white : DrawableRes.ic_expand_more_white);
    }

    /**
     * {@link ActionMode.Callback} which listens to user interaction.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            boolean handled = false;
            int id = menuItem.getItemId();
            // Select all toggles each listed entry. With nothing selected it selects everything,
            // but any entry that was already selected ends up deselected.
            if (id == ViewIds.action_select_all) {
                for (ApplicationEntry item : adapter.items) {
                    adapter.toggleItem(item);
                }
                handled = true;
            } else if (id == ViewIds.action_toggle_filter) {
                toggleFilter(ApplicationListActivity.this);
                updateFilterToggleIcon(menuItem);
                handled = true;
            }
            return handled;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Storing the mode here is what the selection observer and onItemClick test to decide
            // whether selection mode is active. Returning true lets the mode start.
            ApplicationListActivity.this.actionMode = actionMode;
            actionMode.getMenuInflater().inflate(MenuRes.menu_application_list_action_mode, menu);
            _actionModeButtons.setVisibility(View.VISIBLE);
            updateFilterToggleIcon(menu.findItem(ViewIds.action_toggle_filter));
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing the selection after actionMode is set to null makes the observer take its
            // last branch. That branch refreshes the buttons, and the title update returns early
            // because no mode exists.
            ApplicationListActivity.this.actionMode = null;
            _actionModeButtons.setVisibility(View.GONE);
            adapter.clearSelection();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }
    }

    /**
     * Imports {@link ApplicationEntry} selections from a file.
     */
    public static final class ImportPackagesTask extends AsyncTask<String, Void, ArrayList<ApplicationEntry>> {

        /**
         * The {@link WeakReference} to an {@link ApplicationListActivity}.
         */
        public final WeakReference<ApplicationListActivity> activityRef;

        /**
         * Constructor.
         *
         * @param activity The {@link ApplicationListActivity}.
         */
        public ImportPackagesTask(ApplicationListActivity activity) {
            // Holding the activity weakly means the task does not keep a destroyed activity in
            // memory; both UI callbacks return early when it is gone.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public ArrayList<ApplicationEntry> doInBackground(String... files) {
            ArrayList<ApplicationEntry> entries = null;
            // The result is null when no path is given. Each existing file is read as a
            // PackageList in JSON through Moshi, and only names the watcher knows are kept. A
            // missing file is skipped; a read or parse error is logged, and that file adds nothing
            // while the other files are still processed.
            if (files != null && files.length > 0) {
                entries = new ArrayList<>();
                for (String file : files) {
                    File f = new File(file);
                    if (f.exists()) {
                        try (BufferedSource source = Okio.buffer(Okio.source(f))) {
                            PackageList packageList = JsonUtils.getMoshi().adapter(PackageList.class).fromJson(source);

                            for (String name : packageList.packages) {
                                ApplicationEntry entry = ApplicationWatcher.getInstance().getApplication(name);
                                if (entry != null) {
                                    entries.add(entry);
                                }
                            }
                        } catch (Exception e) {
                            Logs.logWithThrowable(4, "ApplicationListActivity", "An error occurred during import", e);
                        }
                    }
                }
            }

            return entries;
        }

        @Override
        public void onPostExecute(ArrayList<ApplicationEntry> entries) {
            ApplicationListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.hideProgress();

            // Entries are toggled, not selected, so a package listed twice, or one that is already
            // selected, ends up deselected. The success message appears when at least one
            // installed package matched; a null or empty result shows the failure message.
            if (entries != null && entries.size() > 0) {
                for (ApplicationEntry entry : entries) {
                    if (entry != null) {
                        activity.adapter.toggleItem(entry);
                    }
                }

                View rootView = activity.getRootView();
                Snackbar.make(rootView, StringUtils.getString(rootView.getContext(), R_Strings.import_success), Snackbar.LENGTH_LONG)
                        .show();
            } else {
                View rootView = activity.getRootView();
                Snackbar.make(rootView, StringUtils.getString(rootView.getContext(), R_Strings.import_failure), Snackbar.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onPreExecute() {
            ApplicationListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The progress shown here is hidden in onPostExecute once the background work has
            // finished.
            activity.showProgress(StringUtils.getString(activity, R_Strings.importing_packages));
        }
    }

    /**
     * Resizes a spacer {@link View} inside a {@link DrawerLayout} to the current status bar height the first time the
     * drawer slides.
     */
    public static class StatusBarInsetListener implements DrawerLayout.DrawerListener {

        /**
         * Used to track whether or not the {@link StatusBarInsetListener} has been handled.
         */
        public final AtomicBoolean handled;

        /**
         * The height of the status bar.
         */
        public int statusBarHeight;

        /**
         * The resource identifier of the {@link View} that {@link StatusBarInsetListener} is resizing inside the {@link DrawerLayout}.
         */
        public final int spacerId;

        /**
         * Constructor.
         *
         * @param window  The {@link Activity}'s {@link Window} which is used to access resources.
         * @param spacerId The resource identifier of the "spacer" {@link View}.
         */
        public StatusBarInsetListener(Window window, int spacerId) {
            // The flag starts false so the first drawer slide performs the resize.
            this.handled = new AtomicBoolean(false);

            Context context = window.getContext();
            Resources resources = context.getResources();
            // The height is looked up from the platform's status_bar_height dimension; when that
            // id is not found, the height stays 0 and no resize is ever done.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            this.statusBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
            this.spacerId = spacerId;
        }

        @Override
        public void onDrawerStateChanged(int state) {
            // No op
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // compareAndSet lets exactly one slide claim the resize. With a zero height the flag
            // stays set, so later slides do nothing. When the spacer is not found, the flag is
            // reset so the next slide tries again.
            if (handled.compareAndSet(false, true)) {
                if (statusBarHeight <= 0) {
                    return;
                }
                View view = drawerView.findViewById(spacerId);
                if (view == null) {
                    handled.set(false);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = statusBarHeight;
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // No op
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // No op
        }
    }
}
