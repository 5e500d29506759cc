/*
 * Shows the installed applications in a filterable list and runs bulk operations on a user
 * selection. A loader delivers the full list to onLoadFinished, which keeps an unfiltered copy in
 * applications and gives the adapter only the entries that match the name text and the icons,
 * state and type filters. Every later filter change re-filters that stored copy instead of
 * reloading. A long press starts an action mode that swaps the filter area for operation buttons;
 * each selection change refreshes the buttons and the count in the mode title, and the mode ends
 * when the selection empties. Clear data and Uninstall go through a confirmation dialog, while
 * Disable and Enable are stored in pendingOperation for a later retry when unlicensed.
 */
package com.dalrimex.appmanager.core.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrimex.appmanager.common.utils.ViewUtils;
import com.dalrimex.appmanager.core.AppResources.DrawableResources;
import com.dalrimex.appmanager.core.AppResources.IdRes;
import com.dalrimex.appmanager.core.AppResources.LayoutRes;
import com.dalrimex.appmanager.core.AppResources.MenuRes;
import com.dalrimex.appmanager.core.AppResources.StringResources;
import com.dalrimex.appmanager.core.AppRouter;
import com.dalrimex.appmanager.core.content.loaders.ApplicationListLoader;
import core.base.dialogs.ChoiceDialogFragment;
import app.common.BaseDialogFragment;
import app.core.dialogs.MessageDialogFragment;
import com.dalrimex.appmanager.core.licensing.LicenseManager;
import com.dalrimex.appmanager.models.Operation;
import app.entries.ApplicationEntry;
import app.entries.AppFilter;
import com.dalrimex.appmanager.models.ApplicationIcon;
import com.dalrimex.appmanager.models.ApplicationState;
import com.dalrimex.appmanager.models.ApplicationType;
import app.entries.OperationRecord;
import app.locale.Identifiable;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import com.dalrimex.appmanager.core.services.ComponentOperationService;
import com.dalrimex.appmanager.core.utils.ActivityUtils;
import app.util.StringUtils;
import com.dalrimex.appmanager.core.views.adapters.SelectionListeners;
import com.dalrimex.appmanager.core.views.adapters.SelectionRecyclerAdapter;
import com.dalrimex.appmanager.core.views.widgets.EmptyRecyclerView;

import java.util.ArrayList;

/**
 * The application list activity.
 *
 */
public class ApplicationListActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<ArrayList<ApplicationEntry>>, View.OnClickListener, BaseDialogFragment.Listener,
        SelectionListeners.OnSelectionChangedListener, SelectionListeners.OnItemLongClickListener
{
    private static final String TAG = ApplicationListActivity.class.getSimpleName();

    /**
     * Row of operation buttons shown only while the action mode is active; the callback toggles it
     * opposite filterParentLayout.
     */
    private View actionModeButtons;

    /**
     * Visible only while the name field holds text, as set by the text watcher in onCreate.
     */
    private View clearNameButton;

    /**
     * Enabled only when the selection holds at least one enabled entry, as computed by
     * updateButtonStates; enableButton is the mirror case for disabled entries.
     */
    private Button disableButton;

    private Button enableButton;

    private EditText nameEditText;

    private TextView emptyTextView;

    /**
     * Collapsible filter panel toggled from the options menu; its visibility is saved under
     * IS_EXPANDED.
     */
    private View filterLayout;

    /**
     * Container of the filter panel, hidden while the action mode runs so the operation buttons
     * take its place.
     */
    private View filterParentLayout;

    /**
     * These three labels show the display name of the current filter values and are refreshed by
     * updateFilterLabels.
     */
    private TextView iconsTextView;

    private TextView stateTextView;

    private TextView typeTextView;

    /**
     * Disable or Enable stored when tapped without a license; retryPendingOperation runs it
     * against whatever is selected at that time.
     */
    private Operation pendingOperation;

    /**
     * Non-null exactly while the selection mode is active; onItemLongClick checks it to decide
     * whether to start a new selection.
     */
    private ActionMode actionMode;

    private SelectionRecyclerAdapter<ApplicationEntry> adapter;

    private final ActionModeCallback actionModeCallback = new ActionModeCallback();

    /**
     * Last full, unfiltered list given to filterApplications, so the name watcher, the filter
     * dialogs and the clear-filter button can re-filter without a reload.
     */
    private ArrayList<ApplicationEntry> applications = new ArrayList<>();

    /**
     * All three filters start at Any and are reset to Any by the clear-filter button.
     */
    private ApplicationIcon iconsFilter = ApplicationIcon.Any;

    private ApplicationState stateFilter = ApplicationState.Any;

    private ApplicationType typeFilter = ApplicationType.Any;

    /**
     * The action mode callback.
     *
     */
    private class ActionModeCallback implements ActionMode.Callback
    {
        /**
         * Hides the toolbar, records the mode, swaps the filter area for the buttons and puts the
         * adapter into selection mode; returning true lets the mode start.
         */
        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
        {
            ApplicationListActivity.this.setToolbarVisibility(View.GONE);

            ApplicationListActivity.this.actionMode = mode;
            ApplicationListActivity.this.actionModeButtons.setVisibility(View.VISIBLE);
            ApplicationListActivity.this.filterParentLayout.setVisibility(View.GONE);
            ApplicationListActivity.this.adapter.setSelectionMode(true);

            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
        {
            // No menu items are added to the mode, so no item clicks are handled here.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
        {
            // Returning false reports that the mode's menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode)
        {
            // Clearing the field lets the next long press start a fresh selection.
            ApplicationListActivity.this.actionMode = null;
            ApplicationListActivity.this.actionModeButtons.setVisibility(View.GONE);
            ApplicationListActivity.this.filterParentLayout.setVisibility(View.VISIBLE);
            ApplicationListActivity.this.adapter.setSelectionMode(false);

            ApplicationListActivity.this.onActionModeFinished();
        }
    }

    /**
     * Performs the given operation.
     *
     * @param operation The operation to perform.
     */
    private void performOperation(final Operation operation)
    {
        // Builds one OperationRecord for each selected entry the operation would change, and
        // deselects each queued entry so only skipped entries stay selected.
        final ArrayList<ApplicationEntry> applicationList = this.adapter.getSelectedItems();
        final int size = applicationList.size();
        final ArrayList<OperationRecord> operations = new ArrayList<>();

        for(int i = 0; i < size; i++)
        {
            final ApplicationEntry application = applicationList.get(i);
            if(application != null)
            {
                final boolean isEnabled = application.isEnabled();
                // Skips Disable on an already disabled entry and Enable on an already enabled one;
                // any other operation passes for every entry. Example: Disable on two enabled and
                // one disabled entry queues the two, deselects them, and leaves the disabled one
                // selected.
                if((operation != Operation.Disable || isEnabled) && (operation != Operation.Enable || !isEnabled))
                {
                    // The entry's hashCode is used as its adapter item id when deselecting.
                    this.adapter.setSelected(application.hashCode(), false);
                    operations.add(new OperationRecord(application, operation));
                }
            }
        }

        // When every entry was skipped nothing is started and the selection stays as it was.
        if(operations.size() > 0)
        {
            ComponentOperationService.startOperations(this, operations);
        }

        // With no items left, finish() is called on the action mode. Otherwise the buttons and count
        // are refreshed for what remains.
        if(this.adapter.getSelectedItems().size() <= 0)
        {
            this.actionMode.finish();
        }
        else
        {
            this.updateButtonStates();
            this.updateSelectionCount();
        }
    }

    /**
     * Filters the given list of {@link ApplicationEntry} objects.
     *
     * @param applications The {@link ApplicationEntry} objects to filter.
     */
    private void filterApplications(final ArrayList<ApplicationEntry> applications)
    {
        // The incoming list is copied into applications before filtering, so later filter changes
        // re-run against the latest loaded data.
        final AppFilter filter = this.createFilter();
        final ArrayList<ApplicationEntry> filteredList = new ArrayList<>();
        this.applications = new ArrayList<>(applications);

        // Keeps only entries the filter matches, in the order they were loaded.
        for(final ApplicationEntry application : applications)
        {
            if(filter.matches(application))
            {
                filteredList.add(application);
            }
        }

        this.adapter.setItems(filteredList);
        // The title counts the filtered entries, not all loaded ones.
        this.setTitle(StringUtils.getString(this, StringResources.application_list_count, filteredList.size()));
        this.updateButtonStates();
    }

    /**
     * Handles loaded applications.
     *
     * @param applications The {@link ApplicationEntry} objects that were loaded.
     */
    private void onApplicationsLoaded(final ArrayList<ApplicationEntry> applications)
    {
        // Results that arrive while the activity is not running are dropped; onResume requests the
        // list again.
        if(this.isRunning())
        {
            // Keep the progress shown while an operation is still running.
            if(!ComponentOperationService.isRunning())
            {
                this.hideProgress();
            }
            else
            {
                this.showProgress(ComponentOperationService.getProgressText(this));
            }

            this.filterApplications(applications);
            this.updateButtonStates();
            this.updateSelectionCount();

            // The empty text is set only after loading, so the empty view stays blank while
            // loadApplications shows progress.
            this.emptyTextView.setText(StringUtils.getString(this, StringResources.no_applications));
        }
    }

    /**
     * Loads the applications.
     *
     * @param restart Whether or not to restart the loader.
     */
    private void loadApplications(final boolean restart)
    {
        // Cleared so the empty view shows nothing while the list loads.
        this.emptyTextView.setText(null);
        this.showProgress(StringUtils.getString(this, StringResources.loading_applications));
        this.setTitle(StringUtils.getString(this, StringResources.loading_applications));

        // 32892874 is the id of the application list loader.
        final LoaderManager loaderManager = this.getSupportLoaderManager();
        // restartLoader discards the current loader's data and loads afresh, while initLoader
        // reuses an existing loader with this id and delivers its last result if it has one.
        if(restart)
        {
            loaderManager.restartLoader(32892874, null, this);
        }
        else
        {
            loaderManager.initLoader(32892874, null, this);
        }
    }

    /**
     * Creates the filter.
     *
     * @return An {@link AppFilter} instance.
     */
    private AppFilter createFilter()
    {
        // Leaves query unset when the name field is empty, so the name doesn't narrow the list;
        // the three enum filters are always copied in.
        final AppFilter filter = new AppFilter();
        final String name = this.nameEditText.getText().toString();

        if(!StringUtils.isEmpty(name))
        {
            filter.query = name;
        }

        filter.icon = this.iconsFilter;
        filter.state = this.stateFilter;
        filter.type = this.typeFilter;

        return filter;
    }

    /**
     * Starts the selection action mode.
     */
    private void restartSelection()
    {
        // startSupportActionMode calls onCreateActionMode, which sets actionMode before
        // updateSelectionCount reads it; callers set the selection first.
        this.startSupportActionMode(this.actionModeCallback);
        this.updateButtonStates();
        this.updateSelectionCount();
    }

    /**
     * Updates the action button states.
     */
    private void updateButtonStates()
    {
        // anyDisabled turns true once any entry is disabled and gates the Enable button.
        // anyEnabled turns true once any entry is enabled and gates the Disable button. Two
        // enabled and one disabled turns both on, all enabled turns on only Disable, and an empty
        // list turns both off.
        boolean anyDisabled = false;
        boolean anyEnabled = false;

        final ArrayList<ApplicationEntry> applicationList = this.adapter.getSelectedItems();
        for(final ApplicationEntry application : applicationList)
        {
            // A null entry returns at once, leaving both buttons in their previous state.
            if(application == null)
            {
                return;
            }

            if(!anyDisabled && !application.isEnabled())
            {
                anyDisabled = true;
            }

            if(!anyEnabled && application.isEnabled())
            {
                anyEnabled = true;
            }

            // Once both flags are set no later entry can change the result.
            if(anyDisabled && anyEnabled)
            {
                break;
            }
        }

        this.disableButton.setEnabled(anyEnabled);
        this.enableButton.setEnabled(anyDisabled);
    }

    /**
     * Updates the selection count.
     */
    private void updateSelectionCount()
    {
        // Without an active action mode there is no title to update.
        if(this.actionMode != null)
        {
            this.actionMode.setTitle(String.valueOf(this.adapter.getSelectedItems().size()));
        }
    }

    /**
     * Updates the filter labels.
     */
    private void updateFilterLabels()
    {
        this.iconsTextView.setText(this.iconsFilter.getName(this));
        this.stateTextView.setText(this.stateFilter.getName(this));
        this.typeTextView.setText(this.typeFilter.getName(this));
    }

    @Override
    public Loader<ArrayList<ApplicationEntry>> onCreateLoader(final int id, final Bundle bundle)
    {
        // The id and bundle are ignored; each loader this activity requests is an
        // ApplicationListLoader.
        return new ApplicationListLoader(this);
    }

    @Override
    public void onSelectionChanged(final int position, final long itemId)
    {
        // When toggleSelection returns true the buttons and count are refreshed; when it returns
        // false the tap shows the tapped entry's label as a message instead.
        if(this.adapter.toggleSelection(itemId))
        {
            this.updateButtonStates();
            this.updateSelectionCount();
            // Deselecting the last item ends the mode, and onDestroyActionMode then restores the
            // filter area.
            if(this.adapter.getSelectedItems().size() <= 0 && this.actionMode != null)
            {
                this.actionMode.finish();
            }
        }
        else
        {
            ActivityUtils.showMessage(this, this.adapter.getItem(position).label);
        }
    }

    @Override
    public void onLoaderReset(final Loader<ArrayList<ApplicationEntry>> loader)
    {
        this.onApplicationsLoaded(null);
    }

    @Override
    public void onLoadFinished(final Loader<ArrayList<ApplicationEntry>> loader, final ArrayList<ApplicationEntry> applications)
    {
        this.onApplicationsLoaded(applications);
    }

    @Override
    public void onChoiceSelected(final BaseDialogFragment dialog, final Identifiable option)
    {
        switch(dialog.dialogId)
        {
            // Handle icon filter selection.
            case 4:
                // Request codes 4, 6 and 8 are the ones onClick passes to ChoiceDialogFragment for
                // icons, state and type. Each cast relies on the option coming from that filter's
                // values().
                this.iconsFilter = (ApplicationIcon)option;
                // Each branch updates its label and re-filters the stored list without reloading.
                this.updateFilterLabels();
                this.filterApplications(this.applications);
                break;

            // Handle state filter selection.
            case 6:
                this.stateFilter = (ApplicationState)option;
                this.updateFilterLabels();
                this.filterApplications(this.applications);
                break;

            // Handle type filter selection.
            case 8:
                this.typeFilter = (ApplicationType)option;
                this.updateFilterLabels();
                this.filterApplications(this.applications);
                break;

            default:
                // Other dialog ids are handled by the base activity.
                super.onChoiceSelected(dialog, option);
        }
    }

    @Override
    public void onDialogClick(final BaseDialogFragment dialog, final int which)
    {
        switch(dialog.dialogId)
        {
            // Handle clear data confirmation selection.
            case 0:
                // Ids 0 and 1 match the confirmation dialogs built in onClick; only the positive
                // button runs the operation, so cancel leaves the selection unchanged.
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    this.performOperation(Operation.ClearData);
                }
                break;

            // Handle uninstall confirmation selection.
            case 1:
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    this.performOperation(Operation.Uninstall);
                }
                break;

            default:
                super.onDialogClick(dialog, which);
        }
    }

    @Override
    public boolean onItemLongClick(final int position, final long itemId)
    {
        boolean isHandled = true;

        // Starts selection with only the pressed item selected; during an active mode the long
        // press is reported as unhandled.
        if(this.actionMode == null)
        {
            this.adapter.clearSelection();
            this.adapter.setSelected(itemId, true);
            this.restartSelection();
        }
        else
        {
            isHandled = false;
        }

        return isHandled;
    }

    @Override
    protected String getScreenName()
    {
        return "Application List";
    }

    @Override
    public void onClick(final View view)
    {
        final int id = view.getId();

        // Handle clear data button click.
        if(id == IdRes.button_clear_data)
        {
            // Confirmation dialog with id 0, whose answer comes back through onDialogClick.
            this.showDialog(MessageDialogFragment.newInstance(0, StringUtils.getString(this, StringResources.confirm_clear_data_multiple), null, StringUtils.getString(this, StringResources.clear_data), null, StringUtils.getString(this, android.R.string.cancel), true), true);
        }
        // Handle disable button click.
        else if(id == IdRes.button_disable)
        {
            // Without a license the operation is stored and a license request is made; with one it
            // runs at once on the selection.
            if(!LicenseManager.isLicensed())
            {
                this.pendingOperation = Operation.Disable;
                this.requestLicense();
            }
            else
            {
                this.performOperation(Operation.Disable);
            }
        }
        // Handle enable button click.
        else if(id == IdRes.button_enable)
        {
            if(!LicenseManager.isLicensed())
            {
                this.pendingOperation = Operation.Enable;
                this.requestLicense();
            }
            else
            {
                this.performOperation(Operation.Enable);
            }
        }
        // Handle uninstall button click.
        else if(id == IdRes.button_uninstall)
        {
            // Confirmation dialog with id 1, whose answer comes back through onDialogClick.
            this.showDialog(MessageDialogFragment.newInstance(1, StringUtils.getString(this, StringResources.confirm_uninstall_multiple), null, StringUtils.getString(this, StringResources.uninstall), null, StringUtils.getString(this, android.R.string.cancel), true), true);
        }
        // Handle clear filter button click.
        else if(id == IdRes.button_clear_filter)
        {
            // Resets the three enum filters but keeps the name text.
            this.iconsFilter = ApplicationIcon.Any;
            this.stateFilter = ApplicationState.Any;
            this.typeFilter = ApplicationType.Any;
            this.updateFilterLabels();
            this.filterApplications(this.applications);
        }
        // Handle clear name button click.
        else if(id == IdRes.button_clear_name)
        {
            // Clearing the text fires the watcher, which hides this button and re-filters.
            this.nameEditText.setText(null);
        }
        // Handle icons layout click.
        else if(id == IdRes.layout_icons)
        {
            // Dialog id 4 pairs with the icons case in onChoiceSelected; the current value is
            // passed along with all possible values.
            this.showDialog(ChoiceDialogFragment.newInstance(4, this.iconsFilter, StringUtils.getString(this, StringResources.icons), ApplicationIcon.values()), true);
        }
        // Handle state layout click.
        else if(id == IdRes.layout_state)
        {
            this.showDialog(ChoiceDialogFragment.newInstance(6, this.stateFilter, StringUtils.getString(this, StringResources.state), ApplicationState.values()), true);
        }
        // Handle type layout click.
        else if(id == IdRes.layout_type)
        {
            this.showDialog(ChoiceDialogFragment.newInstance(8, this.typeFilter, StringUtils.getString(this, StringResources.type), ApplicationType.values()), true);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_application_list);
        this.setHomeEnabled(false);

        // Look up the views.
        this.actionModeButtons = ViewUtils.requireView(this.findViewById(IdRes.layout_action_mode_buttons));
        // Clear data availability depends only on the operation factory and is set once here, not
        // per selection.
        Button button = ViewUtils.requireView((Button)this.findViewById(IdRes.button_clear_data));
        button.setEnabled(ComponentOperationTaskFactory.canClearData());
        button.setOnClickListener(this);
        this.clearNameButton = ViewUtils.requireView(this.findViewById(IdRes.button_clear_name));
        this.clearNameButton.setOnClickListener(this);
        this.disableButton = ViewUtils.requireView((Button)this.findViewById(IdRes.button_disable));
        this.disableButton.setOnClickListener(this);
        this.emptyTextView = ViewUtils.requireView((TextView)this.findViewById(android.R.id.empty));
        this.enableButton = ViewUtils.requireView((Button)this.findViewById(IdRes.button_enable));
        this.enableButton.setOnClickListener(this);
        this.filterLayout = ViewUtils.requireView(this.findViewById(IdRes.layout_filter));
        this.filterParentLayout = ViewUtils.requireView(this.findViewById(IdRes.layout_filter_parent));
        this.iconsTextView = ViewUtils.requireView((TextView)this.findViewById(IdRes.textview_icons));
        this.nameEditText = ViewUtils.requireView((EditText)this.findViewById(IdRes.text_name));
        this.stateTextView = ViewUtils.requireView((TextView)this.findViewById(IdRes.textview_state));
        this.typeTextView = ViewUtils.requireView((TextView)this.findViewById(IdRes.textview_type));

        // Update uninstall button availability.
        button = ViewUtils.requireView((Button)this.findViewById(IdRes.button_uninstall));
        button.setEnabled(ComponentOperationTaskFactory.canUninstall());
        button.setOnClickListener(this);

        ViewUtils.requireView(this.findViewById(IdRes.button_clear_filter)).setOnClickListener(this);
        ViewUtils.requireView(this.findViewById(IdRes.layout_icons)).setOnClickListener(this);
        ViewUtils.requireView(this.findViewById(IdRes.layout_state)).setOnClickListener(this);
        ViewUtils.requireView(this.findViewById(IdRes.layout_type)).setOnClickListener(this);

        // Every text change re-filters the stored list, so typing narrows the results without a
        // reload.
        this.nameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
            }

            @Override
            public void afterTextChanged(final Editable editable)
            {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                if(s != null && s.length() > 0)
                {
                    ApplicationListActivity.this.clearNameButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    ApplicationListActivity.this.clearNameButton.setVisibility(View.GONE);
                }

                ApplicationListActivity.this.filterApplications(ApplicationListActivity.this.applications);
            }
        });

        // Adapter callbacks route taps to onSelectionChanged and long presses to onItemLongClick.
        this.adapter = new SelectionRecyclerAdapter<>(this);
        this.adapter.setSelectionChangedListener(this);
        this.adapter.setItemLongClickListener(this);

        final EmptyRecyclerView recyclerView = ViewUtils.requireView((EmptyRecyclerView)this.findViewById(IdRes.recyclerview));
        recyclerView.setAdapter(this.adapter);
        // The empty text view appears whenever the adapter holds no items.
        recyclerView.setEmptyView(this.emptyTextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        this.getMenuInflater().inflate(MenuRes.menu_application_list, menu);
        // The license check and upgrade items show only while unlicensed.
        ViewUtils.requireView(menu.findItem(IdRes.action_check_license)).setVisible(!LicenseManager.isLicensed());
        ViewUtils.requireView(menu.findItem(IdRes.action_upgrade)).setVisible(!LicenseManager.isLicensed());
        // The menu is shared with the newer list, which hides this item.
        ViewUtils.requireView(menu.findItem(IdRes.action_uninstall)).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean isHandled = true;

        final int id = item.getItemId();
        if(id == IdRes.action_toggle_filter)
        {
            // Visibility is read before toggling, so the icon becomes expand-more when the panel
            // was just hidden and expand-less when it was just shown.
            final boolean isFilterShowing = this.filterLayout.getVisibility() == View.VISIBLE;
            this.filterLayout.setVisibility(isFilterShowing ? View.GONE : View.VISIBLE);

            int drawableId;
            if(isFilterShowing)
            {
                drawableId = DrawableResources.vector_expand_more_white;
            }
            else
            {
                drawableId = DrawableResources.vector_expand_less_white;
            }

            item.setIcon(drawableId);
        }
        else if(id == IdRes.action_uninstall)
        {
            // Uninstalls this app itself through the updater, not the selected entries.
            AppRouter.getUpdater().uninstallSelf(this);
        }
        else
        {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Selection states are restored before restartSelection so the count and button states
        // reflect them.
        if(savedInstanceState.getBoolean("com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED"))
        {
            this.adapter.restoreSelectionStates(savedInstanceState.getBundle("com.dalrimex.appmanager.extra.SELECTION_STATES"));
            this.restartSelection();
        }

        // A missing key restores the panel as collapsed.
        this.filterLayout.setVisibility(savedInstanceState.getBoolean("com.dalrimex.appmanager.extra.IS_EXPANDED", false) ? View.VISIBLE : View.GONE);

        // resolve maps each saved id back to a value with Any as the fallback; this runs before
        // onResume, so the labels and the load there use the restored filters.
        this.iconsFilter = new ApplicationIcon.Factory().resolve(savedInstanceState.getInt("com.dalrimex.appmanager.extra.ICONS"), ApplicationIcon.Any);
        this.stateFilter = new ApplicationState.Factory().resolve(savedInstanceState.getInt("com.dalrimex.appmanager.extra.STATE"), ApplicationState.Any);
        this.typeFilter = new ApplicationType.Factory().resolve(savedInstanceState.getInt("com.dalrimex.appmanager.extra.TYPE"), ApplicationType.Any);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.updateFilterLabels();
        // Loads on every resume; with initLoader an existing loader's last result can be delivered
        // again.
        this.loadApplications(false);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Keys read back in onRestoreInstanceState; the filters are stored by getId so resolve can
        // map them back.
        outState.putBoolean("com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED", this.actionMode != null);
        outState.putBundle("com.dalrimex.appmanager.extra.SELECTION_STATES", this.adapter.saveSelectionStates());

        outState.putBoolean("com.dalrimex.appmanager.extra.IS_EXPANDED", this.filterLayout.getVisibility() == View.VISIBLE);
        outState.putInt("com.dalrimex.appmanager.extra.ICONS", this.iconsFilter.getId());
        outState.putInt("com.dalrimex.appmanager.extra.STATE", this.stateFilter.getId());
        outState.putInt("com.dalrimex.appmanager.extra.TYPE", this.typeFilter.getId());
    }

    @Override
    protected void retryPendingOperation()
    {
        // Runs the stored operation against the selection present at retry time.
        this.performOperation(this.pendingOperation);
    }
}
