package app.preference;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dalrimex.preference.IdentifiablePreference;

import app.locale.Identifiable;

/**
 * Lists an IdentifiablePreference's entries as single choices; picking an item commits it and
 * closes the dialog.
 */
public class IdentifiablePreferenceDialogFragment
        extends BasePreferenceDialogFragment {

    public CharSequence[] entries;

    public Identifiable[] entryValues;

    public int selectedIndex;

    @SuppressWarnings("unchecked")
    @Override
    public void onDialogClosed(boolean positiveResult) {
        // -1 means the current value matched no entry and nothing was picked, so the preference is
        // left as it is.
        if (positiveResult && selectedIndex >= 0) {
            // entries and entryValues must line up index by index, since the index comes from the
            // displayed entries.
            Identifiable value = entryValues[selectedIndex];
            IdentifiablePreference pref =
                    (IdentifiablePreference) getPreference();
            // A change listener returning false keeps the old value.
            if (pref.callChangeListener(value)) {
                pref.setValue(value);
            }
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // With selectedIndex -1, no item starts checked.
        builder.setSingleChoiceItems(entries, selectedIndex, (dialog, which) -> {
            selectedIndex = which;
            // Clicking on an item simulates the positive button
            // click, and dismisses the dialog.
            IdentifiablePreferenceDialogFragment.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        });
        // Clear a dialog button; clicking an item already closes the dialog.
        builder.e(null, null);
    }

    /**
     * Reads the entries and entry values from the preference and selects the index of its
     * current value, or restores the saved index.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this
     *         is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IdentifiablePreference pref = (IdentifiablePreference) getPreference();
        if (pref.entries == null || pref.entryValues == null) {
            throw new IllegalStateException(
                    "IdentifiablePreference requires an entries array and an entryValues array.");
        }
        if (savedInstanceState == null) {
            Identifiable value = pref.value;
            selectedIndex = -1;
            if (value != null) {
                // Searched from the end, so with duplicate values the last match is selected.
                for (int i = pref.entryValues.length - 1; i >= 0; i--) {
                    if (pref.entryValues[i].equals(value)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            // Falls back to 0 if the saved key is absent.
            selectedIndex = savedInstanceState.getInt("IdentifiablePreferenceDialogFragment.index", 0);
        }
        entries = pref.entries;
        entryValues = pref.entryValues;
    }

    /**
     * Saves the selected index.
     *
     * @param outState Save the final state of any UI data here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("IdentifiablePreferenceDialogFragment.index", selectedIndex);
    }
}
