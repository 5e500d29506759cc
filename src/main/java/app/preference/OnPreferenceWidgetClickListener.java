package app.preference;

import androidx.preference.Preference;

/**
 * A callback interface that can be registered with a {@link OnWidgetClickable}
 * object to be notified when a click event occurs on its widget.
 */
public interface OnPreferenceWidgetClickListener {

    /**
     * Called when a preference widget has been clicked.
     *
     * @param preference The preference object that the click happened in
     *
     * @return True if the click was handled
     */
    boolean onPreferenceWidgetClick(Preference preference);
}
