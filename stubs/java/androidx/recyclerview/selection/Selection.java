package androidx.recyclerview.selection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for androidx.recyclerview.selection.Selection (recyclerview-selection is not served): the selected
 * keys of a {@link SelectionTracker}, in the order they were selected.
 */
public class Selection<K> implements Iterable<K> {

    final Set<K> keys = new LinkedHashSet<>();

    @Override
    public Iterator<K> iterator() {
        return keys.iterator();
    }
}
