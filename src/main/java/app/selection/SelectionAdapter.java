package app.selection;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.Selection;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class SelectionAdapter<T> extends SelectableAdapter<T> {

  public boolean hasSelection() {
    // With no tracker there is never a selection.
    return selectionTracker != null && selectionTracker.hasSelection();
  }

  /**
   * Returns true from every check, for any key, position or next state.
   */
  public static class DefaultSelectionPredicate extends SelectionTracker.SelectionPredicate<Long> {
    @Override
    public boolean canSelectMultiple() {
      return true;
    }

    @Override
    public boolean canSetStateAtPosition(int position, boolean nextState) {
      return true;
    }

    @Override
    public boolean canSetStateForKey(@NonNull Long item, boolean nextState) {
      return true;
    }
  }

  /**
   * One shared instance serves every adapter that keeps the default.
   */
  public static final DefaultSelectionPredicate DEFAULT_PREDICATE = new DefaultSelectionPredicate();

  public static abstract class SelectionViewHolder<T, A extends SelectionAdapter<T>>
    extends SelectableViewHolder<T, A> {

    public SelectionViewHolder(final A adapter, final View view) {
      super(adapter, view);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // The view stays activated while it has focus or while its item is selected.
      v.setActivated(hasFocus || isSelected());
    }

    /**
     * Reflects the selection state of the item in the view, whether or not the view
     * gets focus changes.
     */
    @CallSuper
    @Override
    public void bindItem(T item, int position) {
      view.setActivated(isSelected());
    }

    /**
     * @return true iff this item is selected.
     */
    public boolean isSelected() {
      SelectionTracker<Long> tracker = adapter.selectionTracker;
      // With no tracker every item reads as unselected.
      return tracker != null && tracker.isSelected(getItemId());
    }
  }

  public abstract SelectionViewHolder<T, ? extends SelectionAdapter<T>> createItemViewHolder(ViewGroup parent, int viewType);

  /**
   * Restores the selection tracker state from savedInstanceState; does nothing while the
   * tracker or savedInstanceState is null.
   */
  public void restoreSelectionState(Bundle savedInstanceState) {
    if (selectionTracker != null) {
      if (savedInstanceState != null) {
        selectionTracker.onRestoreInstanceState(savedInstanceState);
      }
    }
  }

  /**
   * Saves the selection tracker state to the {@link Bundle} when anything is selected.
   */
  public void saveSelectionState(Bundle outState) {
    if (selectionTracker != null) {
      selectionTracker.onSaveInstanceState(outState);
    }
  }

  public SelectionTracker<Long> selectionTracker;

  /**
   * Throws instead of returning null, so callers never get a null tracker.
   */
  public final @NonNull SelectionTracker<Long> requireTracker() {
    if (selectionTracker == null) {
      throw new IllegalStateException("SelectionTracker is not initialized");
    }
    return selectionTracker;
  }

  /**
   * Toggle selection on the specified item.
   *
   * @param item to toggle selection state for.
   */
  public void toggleItem(T item) {
    // A null item is ignored.
    if (item == null) {
      return;
    }
    long key = keyFor(item);
    toggleSelection(key);
  }

  public void toggleSelection(long key) {
    // Unlike clearSelection, this throws when selection was never enabled.
    if (selectionTracker == null) {
      throw new IllegalStateException("SelectionTracker has not been initialized");
    }
    selectionTracker.select(key);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  /**
   * Clears selection by draining selection.
   */
  public void clearSelection() {
    if (selectionTracker != null) {
      selectionTracker.clearSelection();
    }
  }

  /**
   * Deselect a specific item from selection.
   *
   * @param item to deselect.
   */
  public void deselectItem(T item) {
    // A null item is ignored, but a missing tracker still throws through requireTracker.
    if (item == null) {
      return;
    }
    long key = keyFor(item);
    requireTracker().deselect(key);
  }

  public ArrayList<T> getSelectedItems() {
    if (selectionTracker == null) {
      // Selection was never set up / no tracker was set up. There is no selection.
      return new ArrayList<>();
    }

    ArrayList<T> selectedItems;
    synchronized (lock) {
      ArrayList<Long> invalidItems = new ArrayList<>();
      selectedItems = new ArrayList<>();

      // SelectableAdapter may remove items. Handle fact
      // that selection contains item IDs for items that aren't
      // present in the adapter.
      LinkedHashSet<Long> selection = new LinkedHashSet<>();
      // The ids are copied into a local set, so deselecting in the second loop does not change the
      // set being iterated.
      Selection<Long> current = selectionTracker.getSelection();
      for (Long id : current) {
        selection.add(id);
      }

      // Items keep the selection order. Ids with no item are collected; when stable ids are off,
      // getItemById returns null, so every id is collected.
      for (Long id : selection) {
        if (id == null) {
          continue;
        }
        T item = getItemById(id);
        if (item != null) {
          selectedItems.add(item);
        } else {
          invalidItems.add(id);
        }
      }

      // Stale ids are deselected only after the scan has finished.
      for (Long id : invalidItems) {
        if (id == null) {
          continue;
        }
        selectionTracker.deselect(id);
      }
    }
    return selectedItems;
  }

  /**
   * Builds the selection tracker once and wires its touch, mouse and band selection
   * handling into the RecyclerView.
   */
  public void enableSelection(String domain, RecyclerView recyclerView) {
    // Runs once; later calls are ignored while a tracker exists, even with another domain or
    // RecyclerView.
    if (selectionTracker == null) {

      AdapterKeyProvider keyProvider = new AdapterKeyProvider(this);
      ItemDetailsProvider detailsProvider = new ItemDetailsProvider(recyclerView);

      selectionTracker = new SelectionTracker.Builder<>(domain, recyclerView, keyProvider, detailsProvider,
        StorageStrategy.createLongStorage()).withSelectionPredicate(getDefaultPredicate()).build();
    }
  }

  @NonNull
  public SelectionTracker.SelectionPredicate<Long> getDefaultPredicate() { return DEFAULT_PREDICATE; }

  public static class ItemDetails<T, A extends SelectionAdapter<T>> extends ItemDetailsLookup.ItemDetails<Long> {
    public final A adapter;
    public final long key;

    public ItemDetails(long key, A adapter) {
      this.adapter = adapter;
      this.key = key;
    }

    @Override
    public int getPosition() {
      // Recomputed on each call from the current list; it gives NO_POSITION once the key has no
      // item or stable ids are off.
      return adapter.positionForKey(key);
    }

    @Override
    public Long getSelectionKey() {
      return key;
    }
  }

  public static class AdapterKeyProvider extends ItemKeyProvider<Long> {
    public final SelectionAdapter<?> adapter;

    public AdapterKeyProvider(SelectionAdapter<?> adapter) {
      super(ItemKeyProvider.SCOPE_MAPPED);
      this.adapter = adapter;
    }

    @Override
    public Long getKey(int position) {
      // The key is the adapter's item id, which is NO_ID for out-of-range positions or when stable
      // ids are off.
      return adapter.getItemId(position);
    }

    @Override
    public int getPosition(Long key) {
      return adapter.positionForKey(key);
    }
  }

  public static class ItemDetailsProvider extends ItemDetailsLookup<Long> {
    public final RecyclerView recyclerView;

    public ItemDetailsProvider(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ItemDetailsLookup.ItemDetails<Long> getItemDetails(MotionEvent e) {
      // Returns null when the event hits no child or a holder that is not a SelectionViewHolder.
      View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (v != null) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        if (holder instanceof SelectionViewHolder) {
          SelectionViewHolder<?, ?> keyTrackable =
            (SelectionViewHolder<?, ?>) holder;
          return new SelectionAdapter.ItemDetails(
            keyTrackable.getItemId(),
            (SelectionAdapter) keyTrackable.adapter);
        }
      }
      return null;
    }
  }
}
