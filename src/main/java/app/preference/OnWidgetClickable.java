package app.preference;

/**
 * Implemented by preferences that report widget clicks to an OnPreferenceWidgetClickListener.
 */
public interface OnWidgetClickable {

    /**
     * Binds an {@link OnPreferenceWidgetClickListener} to fire when the preference widget has been
     * clicked.
     */
    void setClickListener(OnPreferenceWidgetClickListener clickListener);
}
