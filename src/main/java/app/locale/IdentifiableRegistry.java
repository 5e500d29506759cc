package app.locale;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.ServiceLoader;

/**
 * A registry of the {@link IdentifiableFactory} objects found through {@link ServiceLoader},
 * keyed by their type. The first factory registered for a type is kept.
 */
public class IdentifiableRegistry {

    public static final HashMap<Type, IdentifiableFactory<?>> factories = new HashMap<>();

    /**
     * Must stay declared before the static block: static initializers run in textual order, and
     * register locks on this.
     */
    public static final Object lock = new Object();

    static {
        // Runs on first use of the class; these factories win over later register calls for the
        // same type.
        for (IdentifiableFactory<?> factory : ServiceLoader.load(IdentifiableFactory.class)) {
            register(factory);
        }
    }

    public static IdentifiableFactory<?> get(final Type type) {
        synchronized (lock) {
            return factories.containsKey(type) ? factories.get(type) : null;
        }
    }

    public static void register(final IdentifiableFactory<?> factory) {
        synchronized (lock) {
            if (!factories.containsKey(factory.getType())) {
                factories.put(factory.getType(), factory);
            }
        }
    }
}
