package app.locale;

import java.lang.reflect.Type;

/**
 * An interface which resolves {@link Identifiable} elements of one {@link Type} by their ids.
 */
public interface IdentifiableFactory<T extends Identifiable> {

    /**
     * Gets the Type which this factory supports. It is this type which will be used for matching
     * within {@link IdentifiableRegistry#get(Type)}.
     *
     * @return The {@link Type} used for identification.
     * @see IdentifiableRegistry
     */
    Type getType();

    /**
     * Resolves an element for the given id.
     *
     * @param id The id of the element.
     * @param defaultValue A default value.
     *
     * @return The resolved value.
     */
    T resolve(final int id, final T defaultValue);
}
