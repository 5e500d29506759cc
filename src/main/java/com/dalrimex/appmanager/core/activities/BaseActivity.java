package com.dalrimex.appmanager.core.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.activities.Activity;
import com.dalrimex.appmanager.core.licensing.LicenseManager;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import app.common.BaseDialogFragment;
import app.core.features.Features;
import app.locale.Identifiable;

/**
 * Base of the older generation's screens: title, home button, dialogs and their results, tabs
 * hidden during an action mode, the purchase that unlocks the enabled-state toggle, the licence
 * and the reminder of a newer version.
 */
public abstract class BaseActivity extends Activity
        implements BaseDialogFragment.Listener, BaseDialogFragment.OnItemSelectedListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getActionBarTitle());
    }

    /**
     * The older screens set up no navigation drawer, so a layout's drawer stays closed.
     */
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);

        if (_drawerLayout != null) {
            _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Reminds of a newer version when the reminder is due.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (UpdateApplicationActivity.isUpdateDue(this)) {
            startActivity(new Intent(this, UpdateApplicationActivity.class));
        }
    }

    /**
     * Returns whether the screen is started, so that it may show results.
     */
    public boolean isRunning() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    protected String getScreenName() {
        return getLogTag();
    }

    protected String getActionBarTitle() {
        return String.valueOf(getTitle());
    }

    public void setHomeEnabled(final boolean enabled) {
        setDisplayHomeAsUpEnabled(enabled);
    }

    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    public void setTabsVisibility(final int visibility) {
        final View tabs = findViewById(R.id.sliding_tabs);
        if (tabs != null) {
            tabs.setVisibility(visibility);
        }
    }

    /**
     * Shows the tabs again, which the action mode hid.
     */
    public void onActionModeEnded() {
        setTabsVisibility(View.VISIBLE);
    }

    public void setToolbarVisibility(final int visibility) {
        final View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    /**
     * Shows the toolbar again, which the action mode hid.
     */
    public void onActionModeFinished() {
        setToolbarVisibility(View.VISIBLE);
    }

    /**
     * Asks the licence server again; the operation held back for the licence runs once it allows,
     * and a refusal offers the purchase instead.
     */
    public void requestLicense() {
        new LicenseChecker(this, LicenseManager.policy).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(final int reason) {
                runOnUiThread(BaseActivity.this::retryPendingOperation);
            }

            @Override
            public void dontAllow(final int reason) {
                runOnUiThread(BaseActivity.this::showPurchaseDialog);
            }

            @Override
            public void applicationError(final int errorCode) {
                runOnUiThread(BaseActivity.this::showPurchaseDialog);
            }
        });
    }

    /**
     * Runs the operation held back for the licence; the screen that holds one overrides it.
     */
    protected void retryPendingOperation() {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_check_license) {
            requestLicense();
            return true;
        } else if (item.getItemId() == R.id.action_upgrade) {
            showPurchaseDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers App Manager Pro, which unlocks enabling and disabling applications.
     */
    public void showPurchaseDialog() {
        showPurchaseDialog(false, "toggle");
    }

    /**
     * Toggles the enabled state once the purchase is made; the screen that offers the toggle
     * overrides it.
     */
    protected void toggleEnabledState() {
    }

    @Override
    public void onDialogResult(final BaseDialogFragment dialog, final int which) {
        onDialogClick(dialog, which);
    }

    /**
     * Handles the button that closed a dialog; the screens that show dialogs override it.
     */
    public void onDialogClick(final BaseDialogFragment dialog, final int which) {
        handleDialogResult(dialog, which);
    }

    @Override
    public void onItemSelected(final BaseDialogFragment dialog, final Identifiable item) {
        onChoiceSelected(dialog, item);
    }

    /**
     * Handles the value picked in a choice dialog; the screens that show one override it.
     */
    public void onChoiceSelected(final BaseDialogFragment dialog, final Identifiable option) {
    }

    /**
     * Handles the button that closed a dialog; "buy" in the purchase dialog (17) toggles the enabled
     * state when the store records the purchase.
     */
    public void handleDialogResult(final BaseDialogFragment dialog, final int which) {
        if (dialog.dialogId == 17 && which == DialogInterface.BUTTON_POSITIVE && Features.isUnlocked()) {
            toggleEnabledState();
        }
    }
}
