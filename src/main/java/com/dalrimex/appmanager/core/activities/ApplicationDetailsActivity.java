/*
 * Shows one installed package, looked up by name in the ApplicationRegistry cache: its label,
 * description, icon and enabled state, plus two pager tabs that list its activities and services
 * in ComponentListFragment instances. Menu items start enable, disable, clear-data and uninstall
 * operations through ComponentOperationService. Clear data and uninstall first store a
 * pendingOperation and ask for confirmation in dialogs 0 and 1. While resumed, a package listener
 * rebinds the screen when this package is added, removed or changed. Action mode survives
 * recreation through a flag in the saved state.
 */
package com.dalrimex.appmanager.core.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrimex.appmanager.common.utils.ViewUtils;
import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.core.data.ApplicationRegistry;
import app.common.BaseDialogFragment;
import app.core.dialogs.MessageDialogFragment;
import com.dalrimex.appmanager.core.fragments.ComponentListFragment;
import com.dalrimex.appmanager.core.licensing.LicenseManager;
import com.dalrimex.appmanager.models.Operation;
import app.entries.ApplicationEntry;
import com.dalrimex.appmanager.models.ComponentType;
import app.entries.OperationRecord;
import com.dalrimex.appmanager.core.receivers.BasePackageListener;
import com.dalrimex.appmanager.core.services.ComponentOperationService;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import app.util.StringUtils;
import com.dalrimex.appmanager.core.utils.resources.ColorUtils;
import com.dalrimex.appmanager.core.views.adapters.BaseTabAdapter;
import com.dalrimex.appmanager.core.views.widgets.SlidingTabLayout;
import com.dalrimex.appmanager.core.views.widgets.ViewPager;

/**
 * Represents a screen that displays information about a particular
 * {@link app.entries.ApplicationEntry}.
 */
public class ApplicationDetailsActivity
        extends BaseActivity
        implements OnPageChangeListener {

    private static final String TAG =
            ApplicationDetailsActivity.class.getSimpleName();

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; onSaveInstanceState stores
     * whether it is set so the mode can be restarted after recreation.
     */
    private ActionMode actionMode;


    private final ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Replaced on every bindApplication call; null when the package was not found in the cache, in
     * which case the activity has already been told to finish.
     */
    private ApplicationEntry appInfo;
    private ViewPager pager;
    /**
     * Operation waiting on confirmation dialog 0 or 1; handleDialogResult either starts it or
     * drops it, and clears it in both cases.
     */
    private OperationRecord pendingOperation;

    /**
     * Registered in onResume and unregistered in onPause, so package events reach this screen only
     * while it is in the foreground.
     */
    private final PackageEventListener packageListener = new PackageEventListener();

    /**
     * Opens the details of the package.
     */
    public static void start(final Context context, final String packageName) {
        // The package name travels in the ID extra that onCreate reads back; a missing or empty
        // name makes the screen finish immediately.
        context.startActivity(new Intent(context, ApplicationDetailsActivity.class)
                .putExtra("com.dalrimex.appmanager.extra.ID", packageName));
    }

    /**
     * Binds the application from the registry.
     *
     * @param packageName The package name for the application to bind.
     * @param reloadList  True if list should be reloaded from cache after binding.
     */
    private void bindApplication(final String packageName, final boolean reloadList) {
        // Query cache for application information
        appInfo = ApplicationRegistry.getInstance(this).getCache().get(packageName);

        // Make sure we have something non-null
        if (appInfo == null) {
            // Exit if the application is not in the cache
            finish();
        } else {
            // Grab view references
            final TextView title = ViewUtils.nonNull((TextView) findViewById(R.id.textview_label));

            // Set text, text color and title
            title.setText(appInfo.label);
            title.setTextColor(appInfo.getTextColor(this, true));
            ViewUtils.nonNull((TextView) findViewById(R.id.textview_description)).setText(appInfo.info.loadDescription(getPackageManager()));

            // Load icon
            final Drawable icon = appInfo.loadIcon(getPackageManager());

            // When the package yields no icon, the app's own launcher icon is shown in its place.
            if (icon != null) {
                ViewUtils.nonNull((ImageView) findViewById(R.id.imageview_icon)).setImageDrawable(icon);
            } else {
                ViewUtils.nonNull((ImageView) findViewById(R.id.imageview_icon))
                        .setImageResource(R.mipmap.ic_launcher);
            }

            // Component state
            ViewUtils.nonNull(findViewById(R.id.imageview_activity_disabled)).setVisibility(View.GONE);

            final View v = ViewUtils.nonNull(findViewById(R.id.imageview_application_disabled));
            // The application-disabled marker is visible only while the package is disabled; the
            // activity marker is always hidden on this screen.
            v.setVisibility(appInfo.isEnabled() ? View.GONE : View.VISIBLE);

            // Make sure list is up to date with the changes
            if (reloadList) {
                // Only package events ask for a reload. onCreate passes false because the pager
                // does not exist yet at that point, and this lookup needs it.
                final ComponentListFragment fragment = getCurrentFragment();

                // Re-populate list
                fragment.refresh();
            }

            // Menu item visibility depends on the enabled state (see onPrepareOptionsMenu), so the
            // menu is refreshed after every bind.
            refreshOptionsMenu();
        }
    }

    /**
     * Hook for the selection of the page at the specified tab index.
     *
     * @param tabIndex The selected tab index.
     */
    private void selectPage(final int tabIndex) { /* EMPTY */ }

    /**
     * Gets the current ComponentListFragment displayed within the view pager.
     *
     * @return The current ComponentListFragment displayed within the view pager.
     */
    private ComponentListFragment getCurrentFragment() {
        // The tag is built from the pager id and the current index, so it finds only fragments the
        // adapter has already created for that page.
        final String tag = BaseTabAdapter.getFragmentTag(R.id.pager, pager.getCurrentItem());
        final ComponentListFragment fragment = (ComponentListFragment) getSupportFragmentManager().findFragmentByTag(tag);

        // A missing fragment is logged, and null is returned to the caller.
        if (fragment == null) {
            Log.e(TAG, "************ ComponentListFragment is null! ************");
        }

        return fragment;
    }

    @Override
    public void onPageSelected(final int position) {
        // Page changes are forwarded to selectPage, whose body is empty.
        selectPage(position);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) { /* EMPTY */}

    @Override
    public void onPageScrollStateChanged(final int state) { /* EMPTY */ }

    @Override
    public void handleDialogResult(final BaseDialogFragment dialog, final int which) {
        // Dialogs 0 and 1 are the clear-data and uninstall confirmations raised by this screen;
        // every other id is passed to the base class.
        switch (dialog.dialogId) {
            case 0:
            case 1:
                // Clear data and uninstall confirmations start the operation now
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only the positive button starts the stored operation; any other button
                    // cancels it.
                    ComponentOperationService.startOperation(this, pendingOperation);
                }

                // Clear reference to component operation
                pendingOperation = null;
                break;
            default:
                super.handleDialogResult(dialog, which);
        }
    }

    @Override
    protected String getActionBarTitle() {
        return "Application Details";
    }


    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure we have the required data available
        final String packageName = getIntent().getStringExtra("com.dalrimex.appmanager.extra.ID");

        // A missing extra and an empty string are both rejected here.
        if (StringUtils.isEmpty(packageName)) {
            Log.e(getLogTag(), "PackageName was not supplied");

            finish();
        } else {
            // Set content view
            setContentView(R.layout.activity_application_details);

            // Set home button
            setHomeEnabled(true);

            // Bind application information
            bindApplication(packageName, false);
            // bindApplication has already called finish when the package is not cached; returning
            // here skips pager setup, which would read the null appInfo.
            if (appInfo == null) {
                return;
            }

            // Setup pager
            pager = ViewUtils.nonNull((ViewPager) findViewById(R.id.pager));
            pager.setOnPageChangeListener(this);
            // The adapter builds each tab's title and fragment from appInfo, so it is attached
            // only after a successful bind.
            pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

            // Setup sliding tabs
            final SlidingTabLayout tabs = ViewUtils.nonNull((SlidingTabLayout) findViewById(R.id.sliding_tabs));
            tabs.setTabViewResources(R.layout.tab_item, R.id.textview_title);
            tabs.setDistributeEvenly(false);
            tabs.setSelectedIndicatorColors(ColorUtils.getColor(getApplicationContext(), R.color.accent));
            tabs.setViewPager(pager);

            // Setup page
            selectPage(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_application_details, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Records whether this screen consumed the item; items it does not handle fall through to
        // the base class.
        boolean handled = false;
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

            handled = true;
        } else if (id == R.id.action_clear_data) {
            // Show the clear data dialog
            showClearDataDialog();

            handled = true;
        } else if (id == R.id.action_disable || id == R.id.action_enable) {
            // If user is not licensed display the dialog
            if (!LicenseManager.isLicensed()) {
                // Enable and disable require a license. An unlicensed user sees the purchase
                // dialog, and no operation starts.
                showPurchaseDialog();
            } else {
                // Launch operation
                ComponentOperationService.startOperation(this, new OperationRecord(appInfo, appInfo.isEnabled() ? Operation.Disable : Operation.Enable));
            }

            handled = true;
        } else if (id == R.id.action_uninstall) {
            // Show the uninstall dialog
            showUninstallDialog();

            handled = true;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregister event listener
        packageListener.unregister(this);

        // Unregistering happens before super.onPause and mirrors the registration in onResume.
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clear data and uninstall appear only when the installed task factory supports them.
        // Enable and disable are complementary, so exactly one of them is visible for the current
        // state.
        ViewUtils.nonNull(menu.findItem(R.id.action_clear_data))
                .setVisible(ComponentOperationTaskFactory.canClearData());
        ViewUtils.nonNull(menu.findItem(R.id.action_enable)).setVisible(!appInfo.isEnabled());
        ViewUtils.nonNull(menu.findItem(R.id.action_disable)).setVisible(appInfo.isEnabled());
        ViewUtils.nonNull(menu.findItem(R.id.action_uninstall))
                .setVisible(ComponentOperationTaskFactory.canUninstall());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restarts action mode when it was active at save time; startActionMode calls into the
        // current page fragment.
        if (savedInstanceState != null && savedInstanceState.getBoolean("com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED")) {
            startActionMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register event listener
        packageListener.register(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saved as a boolean flag, not the mode itself; onRestoreInstanceState reads it back.
        outState.putBoolean("com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED", actionMode != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void toggleEnabledState() {
        // Flips the state: an enabled package gets a Disable record and a disabled one an Enable
        // record. No license check is made on this path.
        ComponentOperationService.startOperation(this, new OperationRecord(appInfo, appInfo.isEnabled() ? Operation.Disable : Operation.Enable));
    }

    /**
     * Shows the Clear data dialog.
     */
    protected void showClearDataDialog() {
        // Set as pending item
        pendingOperation = new OperationRecord(appInfo, Operation.ClearData);

        // Show dialog
        showDialog(MessageDialogFragment.newInstance(0,
                StringUtils.getString(this, R.string.confirm_clear_data),
                null,
                StringUtils.getString(this, R.string.clear_data),
                null,
                StringUtils.getString(this, android.R.string.cancel),
                true), true);
    }

    /**
     * Shows an uninstall dialog.
     */
    protected void showUninstallDialog() {
        // Set as pending item
        pendingOperation = new OperationRecord(appInfo, Operation.Uninstall);

        // Show dialog
        showDialog(MessageDialogFragment.newInstance(1,
                StringUtils.getString(this, R.string.confirm_uninstall, appInfo.label),
                null,
                StringUtils.getString(this, R.string.uninstall),
                null,
                StringUtils.getString(this, android.R.string.cancel),
                true), true);
    }

    /**
     * Starts the action mode.
     */
    public void startActionMode() {
        // AppCompat calls ActionModeCallback.onCreateActionMode while starting the mode. That sets
        // actionMode and passes the mode to the current fragment before the next line asks the
        // fragment to show it.
        startSupportActionMode(actionModeCallback);
        getCurrentFragment().showActionMode();
    }

    /**
     * Responsible for creating package notifications and refreshing the underlying list.
     */
    public final class PackageEventListener extends BasePackageListener {

        @Override
        protected void onPackageAdded(final String packageName) {
            // Events for other packages are ignored. For this package the screen rebinds from the
            // cache and reloads the list. If the package is no longer cached, bindApplication
            // closes the screen, and events that still arrive before onPause are ignored.
            if (appInfo != null && appInfo.info.packageName.equals(packageName)) {
                bindApplication(appInfo.info.packageName, true);
            }
        }

        @Override
        protected void onPackageRemoved(final String packageName) {
            // Handled the same way as onPackageAdded: only events for the displayed package cause
            // a rebind.
            if (appInfo != null && appInfo.info.packageName.equals(packageName)) {
                bindApplication(appInfo.info.packageName, true);
            }
        }

        @Override
        protected void onPackageChanged(final String packageName) {
            // Same filter as the other two events; a change to the displayed package rebinds the
            // header and menu and reloads the list.
            if (appInfo != null && appInfo.info.packageName.equals(packageName)) {
                bindApplication(appInfo.info.packageName, true);
            }
        }
    }

    /**
     * Pager adapter supplying the activity and service tabs.
     */
    public class TabPagerAdapter extends BaseTabAdapter {

        /**
         * Constructor.
         *
         * @param fm The fragment manager to be used with this adapter.
         */
        public TabPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two tabs, index 0 for activities and index 1 for services; getPageTitle and
            // getItem throw for any other index.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            final CharSequence title;

            switch (position) {
                case 0:
                    // The title string resource is formatted with the number of components, so
                    // each tab label carries its count.
                    title = StringUtils.getString(ApplicationDetailsActivity.this,
                            R.string.activities,
                            appInfo.activities.size());
                    break;
                case 1:
                    title = StringUtils.getString(ApplicationDetailsActivity.this,
                            R.string.services,
                            appInfo.services.size());
                    break;
                default:
                    throw new IndexOutOfBoundsException("Invalid 'position' specified");
            }

            return title;
        }

        @Override
        public Fragment getItem(final int position) {
            Log.e(TAG, "getItem - " + position);
            final Fragment fragment;

            switch (position) {
                case 0:
                    // Each fragment receives only the package name and component type, not the
                    // entry itself.
                    fragment = ComponentListFragment.newInstance(appInfo.info.packageName, ComponentType.Activity);
                    break;
                case 1:
                    fragment = ComponentListFragment.newInstance(appInfo.info.packageName, ComponentType.Service);
                    break;
                default:
                    throw new IndexOutOfBoundsException("Invalid 'position' specified");
            }

            return fragment;
        }
    }

    /**
     * Represents the action mode callback.
     */
    private class ActionModeCallback
            implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            // Returning false leaves action item clicks unhandled in this callback.
            return false;
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            // Tabs are hidden and paging is turned off below, so the selection stays on one page
            // while the mode is active.
            setTabsVisibility(View.GONE);

            actionMode = mode;

            // Disable pagination
            pager.setPagingEnabled(false);

            // Configure action mode
            getCurrentFragment().setActionMode(mode);

            // Returning true lets the action mode start.
            return true;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // Clearing the field makes onSaveInstanceState record the mode as inactive from now
            // on.
            actionMode = null;

            // Re-enable pagination
            pager.setPagingEnabled(true);

            // Paging is re-enabled first, then the current page's selection is cleared, since the
            // selection belonged to the mode that is ending.
            getCurrentFragment().clearSelection();

            // Call action mode ended callback
            onActionModeEnded();
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // Returning false signals that the action menu was not changed on prepare.
            return false;
        }
    }
}
