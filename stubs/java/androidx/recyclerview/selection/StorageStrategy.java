package androidx.recyclerview.selection;

/**
 * Stand-in for androidx.recyclerview.selection.StorageStrategy (recyclerview-selection is not served): the type
 * of the keys a {@link SelectionTracker} saves in a Bundle.
 */
public class StorageStrategy<K> {

    final Class<K> type;

    private StorageStrategy(final Class<K> type) {
        this.type = type;
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>(Long.class);
    }
}
