package app.preference;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dalrimex.preference.LocalePreference;

import app.locale.LocaleItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists a LocalePreference's locales as single choices; picking an item commits its locale and
 * closes the dialog.
 */
public class LocalePreferenceDialogFragment
        extends BasePreferenceDialogFragment {

    public CharSequence[] entries;

    public ArrayList<LocaleItem> entryValues;

    public int selectedIndex;

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // -1 means the current locale matched no item and nothing was picked; the preference stays
        // unchanged.
        if (positiveResult && selectedIndex >= 0) {
            // The committed value is the wrapped Locale, not the LocaleItem; entries and
            // entryValues must share indexes.
            Locale value = entryValues.get(selectedIndex).locale;
            LocalePreference pref =
                    (LocalePreference) getPreference();
            // A change listener returning false keeps the old locale.
            if (pref.callChangeListener(value)) {
                pref.setValue(value);
            }
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setSingleChoiceItems(entries, selectedIndex, (dialog, which) -> {
            selectedIndex = which;
            // Clicking on an item simulates the positive button
            // click, and dismisses the dialog.
            LocalePreferenceDialogFragment.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        });
        // Clear a dialog button; clicking an item already closes the dialog.
        builder.e(null, null);
    }

    /**
     * Reads the entries and entry values from the preference and selects the index of its
     * current locale, or restores the saved index.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this
     *         is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalePreference pref = (LocalePreference) getPreference();
        if (pref.entries == null || pref.entryValues == null) {
            throw new IllegalStateException(
                    "IdentifiablePreference requires an entries array and an entryValues array.");
        }
        if (savedInstanceState == null) {
            Locale value = pref.value;
            selectedIndex = -1;
            if (value != null) {
                for (int i = pref.entryValues.size() - 1; i >= 0; i--) {
                    // Matched with Locale.equals, searching from the end, so the last of duplicate
                    // locales wins.
                    if (pref.entryValues.get(i).locale.equals(value)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            // Falls back to 0 if the saved key is absent.
            selectedIndex = savedInstanceState.getInt("LocalePreferenceDialogFragment.index", 0);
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
        outState.putInt("LocalePreferenceDialogFragment.index", selectedIndex);
    }
}
