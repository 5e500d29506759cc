package app.locale;

import java.lang.reflect.Type;

/**
 * An {@link IdentifiableFactory} for an <code>enum</code> whose constants are {@link Identifiable}:
 * an id resolves to the constant that has it.
 *
 * @param <T> The enum type.
 */
public class EnumIdentifiableFactory<T extends Enum<T> & Identifiable>
        implements IdentifiableFactory<T> {

    public final Class<T> type;

    public EnumIdentifiableFactory(final Class<T> type) {
        this.type = type;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public T resolve(final int id, final T defaultValue) {
        for (final T constant : type.getEnumConstants()) {
            if (IdentifiableMatcher.matchesId(constant, id)) {
                return constant;
            }
        }

        return defaultValue;
    }
}
