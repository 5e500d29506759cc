package app.locale;

import java.text.Collator;
import java.util.Locale;

/**
 * A custom data object which wraps a {@link Locale} and provides a {@link String} {@code
 * displayName} field so that the object data can be easily displayed to users for selection.
 * <p>
 * Items compare by their display names.
 */
@SuppressWarnings("WeakerAccess")
public class LocaleItem
        implements Comparable {

    /**
     * Built once with the default locale at class load; later locale changes do not alter the
     * ordering.
     */
    public final static Collator COLLATOR = Collator.getInstance();

    /**
     * The {@link Locale} representation.
     */
    public final Locale locale;

    /**
     * The {@link String} name.
     */
    public final String displayName;

    public LocaleItem(Locale locale) {
        this.displayName = locale.getDisplayName();
        this.locale = locale;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything but a LocaleItem throws ClassCastException.
        LocaleItem item = (LocaleItem) o;
        return COLLATOR.compare(displayName, item.displayName);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
