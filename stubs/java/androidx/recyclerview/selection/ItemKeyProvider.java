package androidx.recyclerview.selection;

/**
 * Stand-in for androidx.recyclerview.selection.ItemKeyProvider (recyclerview-selection is not served): maps the
 * adapter's positions to selection keys and back.
 */
public abstract class ItemKeyProvider<K> {

    /** Every key of the adapter can be mapped, not only those of the rows on screen. */
    public static final int SCOPE_MAPPED = 0;

    protected ItemKeyProvider(final int scope) {
    }

    public abstract K getKey(int position);

    public abstract int getPosition(K key);
}
