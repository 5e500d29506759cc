package com.dalrimex.appmanager.core.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.activities.Activity;

import app.common.BaseDialogFragment;
import app.core.features.Features;

/**
 * Base of the older generation's screens: title, home button, dialogs and their results, tabs
 * hidden during an action mode, and the purchase that unlocks the enabled-state toggle.
 */
public abstract class BaseActivity extends Activity implements BaseDialogFragment.Listener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getActionBarTitle());
    }

    protected String getActionBarTitle() {
        return String.valueOf(getTitle());
    }

    public void setHomeEnabled(final boolean enabled) {
        setDisplayHomeAsUpEnabled(enabled);
    }

    public void showDialog(final DialogFragment dialog, final boolean replace) {
        showDialogFragment(dialog, replace);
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
        handleDialogResult(dialog, which);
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
