/*
 * In the library SelectionTracker is abstract and a default tracker does the work; in this stub it
 * is one concrete class, and its Builder wires the adapter and the touch handling itself.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.recyclerview.selection.SelectionTracker (recyclerview-selection is not served): the
 * members the app calls. It keeps the selected keys, asks the predicate, tells its observers of each change,
 * has the adapter rebind the rows whose state changed, selects by long press and toggles by tap while
 * something is selected, and saves and restores the selection in a Bundle the way the library does.
 */
public class SelectionTracker<K> {

    private static final String EXTRA_SELECTION_PREFIX = "androidx.recyclerview.selection";

    private final String selectionId;
    private final StorageStrategy<K> storage;
    private final SelectionPredicate<K> predicate;
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    SelectionTracker(final String selectionId, final StorageStrategy<K> storage, final SelectionPredicate<K> predicate) {
        this.selectionId = selectionId;
        this.storage = storage;
        this.predicate = predicate;
    }

    public void addObserver(final SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean hasSelection() {
        return !selection.keys.isEmpty();
    }

    public Selection<K> getSelection() {
        return selection;
    }

    public boolean isSelected(final K key) {
        return selection.keys.contains(key);
    }

    public boolean select(final K key) {
        if (selection.keys.contains(key) || !predicate.canSetStateForKey(key, true)) {
            return false;
        }
        if (!predicate.canSelectMultiple() && hasSelection()) {
            clearQuietly();
        }
        selection.keys.add(key);
        notifyItemStateChanged(key, true);
        notifySelectionChanged();
        return true;
    }

    public boolean deselect(final K key) {
        if (!selection.keys.contains(key) || !predicate.canSetStateForKey(key, false)) {
            return false;
        }
        selection.keys.remove(key);
        notifyItemStateChanged(key, false);
        notifySelectionChanged();
        return true;
    }

    public boolean clearSelection() {
        if (!hasSelection()) {
            return false;
        }
        clearQuietly();
        notifySelectionChanged();
        return true;
    }

    private void clearQuietly() {
        final List<K> previous = new ArrayList<>(selection.keys);
        selection.keys.clear();
        for (final K key : previous) {
            notifyItemStateChanged(key, false);
        }
    }

    /** Writes the selected keys under the tracker's id; nothing is written while nothing is selected. */
    public void onSaveInstanceState(final Bundle state) {
        if (!hasSelection()) {
            return;
        }
        final long[] entries = new long[selection.keys.size()];
        int index = 0;
        for (final K key : selection.keys) {
            // Each key is cast to Long, so only Long keys can be saved here. The library writes
            // keys through the StorageStrategy, which also handles String and Parcelable keys.
            entries[index++] = (Long) key;
        }
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SELECTION_PREFIX + ".type", storage.type.getCanonicalName());
        bundle.putLongArray(EXTRA_SELECTION_PREFIX + ".entries", entries);
        state.putBundle(EXTRA_SELECTION_PREFIX + ":" + selectionId, bundle);
    }

    /** Adds the keys saved under the tracker's id to the selection, each one the predicate allows. */
    public void onRestoreInstanceState(final Bundle state) {
        final Bundle bundle = (state != null) ? state.getBundle(EXTRA_SELECTION_PREFIX + ":" + selectionId) : null;
        if (bundle == null || !storage.type.getCanonicalName().equals(bundle.getString(EXTRA_SELECTION_PREFIX + ".type"))) {
            return;
        }
        final long[] entries = bundle.getLongArray(EXTRA_SELECTION_PREFIX + ".entries");
        if (entries == null || entries.length == 0) {
            return;
        }
        for (final long entry : entries) {
            final K key = storage.type.cast(entry);
            if (predicate.canSetStateForKey(key, true) && selection.keys.add(key)) {
                notifyItemStateChanged(key, true);
            }
        }
    }

    private void notifyItemStateChanged(final K key, final boolean selected) {
        for (final SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onItemStateChanged(key, selected);
        }
    }

    private void notifySelectionChanged() {
        for (final SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged();
        }
    }

    /** Told of the selection's changes. */
    public abstract static class SelectionObserver<K> {

        public void onItemStateChanged(final K key, final boolean selected) {
        }

        public void onSelectionChanged() {
        }
    }

    /** Decides which keys may be selected and whether more than one may. */
    public abstract static class SelectionPredicate<K> {

        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    /** Builds a tracker for the adapter of a RecyclerView. */
    public static final class Builder<K> {

        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        /**
         * Stays null unless withSelectionPredicate is called, and select then fails on it. The
         * library's Builder defaults to a predicate that allows any key.
         */
        private SelectionPredicate<K> predicate;

        public Builder(final String selectionId, final RecyclerView recyclerView, final ItemKeyProvider<K> keyProvider,
                       final ItemDetailsLookup<K> detailsLookup, final StorageStrategy<K> storage) {
            if (recyclerView.getAdapter() == null) {
                throw new IllegalArgumentException("The RecyclerView has no adapter");
            }
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withSelectionPredicate(final SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            final SelectionTracker<K> tracker = new SelectionTracker<>(selectionId, storage, predicate);
            final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();

            // The row of a key whose state changed is bound again, with a payload, so it can show the state.
            tracker.addObserver(new SelectionObserver<K>() {
                @Override
                public void onItemStateChanged(final K key, final boolean selected) {
                    final int position = keyProvider.getPosition(key);
                    if (position != RecyclerView.NO_POSITION) {
                        adapter.notifyItemChanged(position, "Selection-Changed");
                    }
                }
            });

            final GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(final MotionEvent e) {
                    final ItemDetailsLookup.ItemDetails<K> item = detailsLookup.getItemDetails(e);
                    if (item != null && item.getSelectionKey() != null && tracker.select(item.getSelectionKey())) {
                        recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                }

                @Override
                public boolean onSingleTapUp(final MotionEvent e) {
                    final ItemDetailsLookup.ItemDetails<K> item = detailsLookup.getItemDetails(e);
                    if (!tracker.hasSelection() || item == null || item.getSelectionKey() == null) {
                        return false;
                    }
                    if (tracker.isSelected(item.getSelectionKey())) {
                        tracker.deselect(item.getSelectionKey());
                    } else {
                        tracker.select(item.getSelectionKey());
                    }
                    return true;
                }
            });
            // A tap that changed the selection is taken from the row, so the row's own click does not follow.
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(final RecyclerView view, final MotionEvent e) {
                    return detector.onTouchEvent(e);
                }
            });
            return tracker;
        }
    }
}
