package app.locale;

import android.content.Context;

/**
 * An integer identifier which can be associated with a value, for example to resolve a constant
 * independently of an <code>enum</code>'s ordinal.
 */
public interface Identifiable {

    /**
     * Gets an integer value to be associated with the implementation class.
     *
     * @return The integer identifier.
     */
    int getId();

    /**
     * Gets an associated {@link String} <code>name</code> for the implementation class.
     *
     * @param context A context object.
     *
     * @return The corresponding name for the object.
     */
    String getName(final Context context);

    /**
     * Tests if the given <code>id</code> is valid for the implementation class.
     *
     * @param id A value which should be checked if it corresponds to a valid element of the
     *         implementation.
     *
     * @return <code>true</code> if the value is valid, <code>false</code> otherwise.
     */
    boolean isValidId(final int id);
}
