package app.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.Analytics;
import app.common.BaseDialogFragment;

import app.logging.LogTagProvider;

import app.util.StringUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Base for preference screens. It becomes the change listener of every keyed preference, reports
 * accepted changes as events and reports itself as the current screen on resume.
 */
public abstract class BaseSettingsFragment
        extends PreferenceFragmentCompat
        implements LogTagProvider, Preference.OnPreferenceChangeListener {

    /**
     * Reports this fragment as the current screen if {@link #shouldTrackScreen()} returns true
     * and the parent activity is not null.
     */
    private void setCurrentScreen() {
        if (!shouldTrackScreen()) {
            return;
        }
        // getActivity is null while the fragment is detached; nothing is reported then.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Analytics.setCurrentScreen(activity, this);
        }
    }

    private void setOnPreferenceChangeListener(final Preference preference) {
        // add appends and remove takes the head, so this walks the tree breadth-first; the order
        // does not affect the result.
        Deque<Preference> queue = new ArrayDeque<>();
        queue.add(preference);
        while (!queue.isEmpty()) {
            Preference currentPreference = queue.remove();
            // A group is itself a preference: it gets the listener too if it has a key, in
            // addition to its children.
            if (currentPreference instanceof PreferenceGroup) {
                PreferenceGroup categoryPref = (PreferenceGroup) currentPreference;
                int childCount = categoryPref.getPreferenceCount();
                // Add all inner preferences to the queue
                for (int i = 0; i < childCount; i++) {
                    Preference childPref = categoryPref.getPreference(i);
                    queue.add(childPref);
                }
            }
            // Only preferences with a key get this fragment as change listener.
            if (!StringUtils.isEmpty(currentPreference.getKey())) {
                currentPreference.setOnPreferenceChangeListener(this);
            }
        }
    }

    /**
     * Invoked to create the preferences of this fragment.
     *
     * @param args The saved instance state.
     * @param root The root key.
     */
    public abstract void createPreferences(Bundle args, String root);

    /**
     * Finds the preference with the given key.
     *
     * @throws IllegalArgumentException If no preference is defined for the key.
     */
    @Override
    public <T extends Preference> T findPreference(CharSequence key) {
        // Never returns null, so callers such as setOnPreferenceClickListener use the result
        // without a check.
        Preference preference = super.findPreference(key);
        if (preference != null) {
            //noinspection unchecked
            return (T) preference;
        } else {
            throw new IllegalArgumentException("No preference defined for: " + key);
        }
    }

    /**
     * @return The current application context.
     */
    public abstract Context getApplicationContext();

    /**
     * Retrieves whether debugging is enabled.
     */
    public boolean getDebug() {
        return false;
    }

    /**
     * Retrieves the name of the shared preferences.
     */
    public abstract String getSharedPreferencesName();

    /**
     * Validates a preference change.
     */
    public boolean isPreferenceChangeValid(Preference preference, Object value) {
        // Returning false rejects the change and suppresses the setting_changed event.
        return true;
    }

    /**
     * Return false to keep accepting changes without sending setting_changed events.
     */
    public boolean logSettingChangedEvent() {
        return true;
    }

    /**
     * Verbose lifecycle logging; does nothing.
     */
    public final void logVerbose(String message) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logVerbose("onActivityCreated()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logVerbose("onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logVerbose("onCreate()");
    }

    /**
     * Sets the shared preferences name, creates the preferences through
     * {@link #createPreferences(Bundle, String)} and registers this fragment as the change
     * listener of every preference with a key.
     *
     * @param savedInstanceState The saved instance state.
     * @param rootKey The root key.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        String preferenceName = getSharedPreferencesName();
        preferenceManager.setSharedPreferencesName(preferenceName);

        // Runs after the manager is configured and before the walk below, which needs the screen
        // this call builds.
        createPreferences(savedInstanceState, rootKey);

        // Register each preference so they fire change events even if there are
        // nested categories.
        PreferenceGroup rootPreference = getPreferenceScreen();
        // createPreferences must leave a preference screen set; otherwise this throws
        // NullPointerException.
        int count = rootPreference.getPreferenceCount();
        // Only the root's descendants are visited; the root screen itself gets no listener.
        for (int i = 0; i < count; i++) {
            Preference preference = rootPreference.getPreference(i);
            setOnPreferenceChangeListener(preference);
        }
        logVerbose("onCreatePreferences()");
    }

    @Override
    public void onDestroy() {
        logVerbose("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        logVerbose("onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        logVerbose("onDetach()");
        super.onDetach();
    }

    @Override
    public void onPause() {
        logVerbose("onPause()");
        super.onPause();
    }

    /**
     * Called when a Preference has been changed by the user. Valid changes are reported as a
     * "setting_changed" event if {@link #logSettingChangedEvent()} returns true.
     *
     * @param preference The changed preference
     * @param value The new value of the preference
     *
     * @return {@code true} to update the state of the Preference with the new value
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String key = preference.getKey();
        if (StringUtils.isEmpty(key)) {
            // Returning false also makes the preference keep its old value; nothing is logged.
            return false;
        }
        boolean success = isPreferenceChangeValid(preference, value);
        if (success && logSettingChangedEvent()) {
            Context context = requireContext();
            // value must be non-null here, or toString throws.
            String stringValue = value.toString();
            if (Analytics.isEnabled(context)) {
                // Sized for the two parameters below.
                Bundle params = new Bundle(2);
                params.putString("setting_name", key);
                params.putString("setting_value", stringValue);
                FirebaseAnalytics.getInstance(context).logEvent("setting_changed", params);
            }
        }
        return success;
    }

    @Override
    public void onResume() {
        super.onResume();
        logVerbose("onResume()");
        // Called after super.onResume on every resume, so returning to this screen reports it
        // again.
        setCurrentScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        logVerbose("onStart()");
    }

    @Override
    public void onStop() {
        logVerbose("onStop()");
        super.onStop();
    }

    /**
     * A convenience method for setting a {@link androidx.preference.Preference.OnPreferenceClickListener}
     * onto a preference.
     *
     * @param key The key used to find the correct {@link androidx.preference.Preference} object
     * in this preference screen
     * @param clickListener An implemented listener which will be invoked when a click has occured
     * on this preference
     */
    public void setOnPreferenceClickListener(String key,
                                             Preference.OnPreferenceClickListener clickListener) {
        Preference preference = findPreference(key);
        // No null check is needed: findPreference throws for an unknown key.
        preference.setOnPreferenceClickListener(clickListener);
    }

    /**
     * A convenience method for setting a {@link OnPreferenceWidgetClickListener} onto a preference.
     *
     * @param key The key used to find the correct {@link androidx.preference.Preference} object in
     *         this preference screen.
     * @param clickListener An implemented listener which will be invoked when a click has
     *         occured on this preference
     * @return The preference.
     */
    public <T extends Preference> T setOnWidgetClickListener(
            String key,
            OnPreferenceWidgetClickListener clickListener) {
        Preference rawPreference = findPreference(key);
        // Throws ClassCastException if the preference does not implement OnWidgetClickable.
        OnWidgetClickable clickable = (OnWidgetClickable) rawPreference;
        clickable.setClickListener(clickListener);
        //noinspection unchecked
        return (T) clickable;
    }

    /**
     * Whether this fragment is reported as the current screen when resumed.
     */
    public boolean shouldTrackScreen() {
        return true;
    }

    /**
     * A convenience method for showing a {@link BaseDialogFragment} with this fragment as target.
     *
     * @param dialog The dialog fragment to be shown.
     * @param isCancelable Whether the dialog fragment is cancelable.
     */
    public final void showDialogFragment(BaseDialogFragment dialog, boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        Dialog internalDialog = dialog.getDialog();
        // The Dialog exists only after it has been created; when it does, cancelability is applied
        // to it directly as well.
        if (internalDialog != null) {
            internalDialog.setCancelable(isCancelable);
        }
        dialog.setShowsDialog(true);
        // Sets this fragment as the target, so the dialog can deliver its result here.
        dialog.setTargetFragment(this, dialog.dialogId);
        // Every dialog shown this way uses the same tag.
        dialog.show(getParentFragmentManager(), "dialog_fragment");
    }
}
