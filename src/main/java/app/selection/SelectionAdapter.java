package app.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import b.b.k.m;
import b.t.e.a0;
import b.t.e.c0;
import b.t.e.e0;
import b.t.e.f0;
import b.t.e.g0;
import b.t.e.g_2;
import b.t.e.h0;
import b.t.e.h_2;
import b.t.e.i0;
import b.t.e.j0;
import b.t.e.k0;
import b.t.e.k_2;
import b.t.e.l;
import b.t.e.m0;
import b.t.e.o;
import b.t.e.o0;
import b.t.e.p;
import b.t.e.r;
import b.t.e.x;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class SelectionAdapter<T> extends SelectableAdapter<T> {

  public boolean hasSelection() {
    // With no tracker there is never a selection.
    return selectionTracker != null && selectionTracker.g();
  }

  /**
   * Returns true from every check, for any key, position or next state.
   */
  public static class DefaultSelectionPredicate extends j0.c_2<Long> {
    @Override
    public boolean a() {
      return true;
    }

    @Override
    public boolean b(int position, boolean nextState) {
      return true;
    }

    @Override
    public boolean c(@NonNull Long item, boolean nextState) {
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
      j0 tracker = adapter.selectionTracker;
      // With no tracker every item reads as unselected.
      return tracker != null && tracker.i(getItemId());
    }
  }

  public abstract SelectionViewHolder<T, ? extends SelectionAdapter<T>> createItemViewHolder(ViewGroup parent, int viewType);

  /**
   * Restores the selection tracker state from savedInstanceState; does nothing while the
   * tracker or savedInstanceState is null.
   */
  public void restoreSelectionState(Bundle savedInstanceState) {
    if (selectionTracker != null) {
      b.t.e.e_2 tracker = (b.t.e.e_2) selectionTracker;
      if (savedInstanceState != null) {
        // Reads the bundle from the same key saveSelectionState writes: the prefix plus tracker.i.
        Bundle state = savedInstanceState.getBundle("androidx.recyclerview.selection:" + tracker.i);
        if (state != null) {
          k0 storage = (k0.a) tracker.e;
          String type = state.getString("androidx.recyclerview.selection.type", null);
          long[] entries;
          c0 restored;
          // Restores only when the stored type matches the storage class name and the entries
          // array is present.
          if (type != null && type.equals(storage.a.getCanonicalName())
            && (entries = state.getLongArray("androidx.recyclerview.selection.entries")) != null) {
            restored = new c0<>();
            for (long entry : entries) {
              restored.b.add(entry);
            }
          } else {
            restored = null;
          }
          // An empty or rejected state leaves the current selection untouched.
          if (restored != null && !restored.isEmpty()) {
            m.i_2.f(true);
            for (Object key : restored.b) {
              // tracker.q runs only when both tracker.k and tracker.a.add return true; add is
              // skipped when tracker.k returns false.
              if (tracker.k(key, true) && tracker.a.add(key)) {
                tracker.q(key, true);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Saves the selection tracker state to the {@link Bundle} when anything is selected.
   */
  public void saveSelectionState(Bundle outState) {
    if (selectionTracker != null) {
      b.t.e.e_2 tracker = (b.t.e.e_2) selectionTracker;
      // Nothing is written for an empty tracker.a, so a later restore finds no bundle and changes
      // nothing.
      if (!tracker.a.isEmpty()) {
        String key = "androidx.recyclerview.selection:" + tracker.i;
        c0 selection = tracker.a;
        k0 storage = (k0.a) tracker.e;
        Bundle state = new Bundle();
        state.putString("androidx.recyclerview.selection.type", storage.a.getCanonicalName());
        long[] entries = new long[selection.size()];
        int index = 0;
        for (Object entry : selection) {
          // Each entry is cast to Long; any other type throws ClassCastException.
          entries[index] = (Long) entry;
          index++;
        }
        state.putLongArray("androidx.recyclerview.selection.entries", entries);
        outState.putBundle(key, state);
      }
    }
  }

  public j0<Long> selectionTracker;

  /**
   * Throws instead of returning null, so callers never get a null tracker.
   */
  public final @NonNull j0<Long> requireTracker() {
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
    selectionTracker.j(key);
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
      selectionTracker.e();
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
    requireTracker().f(key);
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
      LinkedHashSet<Long> ranges = new LinkedHashSet<>();
      // The ids are copied into a local set, so deselecting in the second loop does not change the
      // set being iterated.
      c0 current = ((b.t.e.e_2) selectionTracker).a;
      selection.clear();
      selection.addAll(current.b);
      ranges.clear();
      ranges.addAll(current.c);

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
        selectionTracker.f(id);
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

      k0.a storage = new k0.a();

      j0.a builder = new j0.a<>(domain, recyclerView, keyProvider, detailsProvider, storage);
      j0.c_2<Long> predicate = getDefaultPredicate();
      m.i_2.f(predicate != null);
      builder.f = predicate;

      b.t.e.e_2 tracker = new b.t.e.e_2<>(builder.d, builder.h, predicate, builder.e);
      RecyclerView.Adapter adapter = builder.b_4;
      new g_2<>(tracker, builder.h, adapter);
      adapter.registerAdapterDataObserver(tracker.g);

      o0 scroller = new o0(new o0.a(builder.a));
      l gestureRouter = new l<>();
      GestureDetector gestureDetector = new GestureDetector(builder.c, gestureRouter);
      b.t.e.m gestureHelper = new b.t.e.m(tracker, builder.f, new b.t.e.m.a(builder.a), scroller, builder.g);

      h_2 eventRouter = new h_2();
      builder.a.addOnItemTouchListener(eventRouter);
      builder.a.addOnItemTouchListener(new k_2(gestureDetector));

      a0 resetManager = new a0<>();
      tracker.a(resetManager.c);
      eventRouter.b(0, resetManager.b);
      resetManager.a.add(tracker);
      resetManager.a.add(builder.g.b);
      resetManager.a.add(gestureHelper);

      // Defaults are created only for builder fields that are still null.
      builder.l = builder.l == null ? new e0(builder) : builder.l;
      builder.k = builder.k == null ? new f0(builder) : builder.k;
      builder.m_2 = builder.m_2 == null ? new g0(builder) : builder.m_2;

      h0 dragListener = new h0(builder, gestureHelper);
      i0 touchListener = new i0(builder);
      m0 touchInputHandler = new m0<>(tracker, builder.h, builder.i, builder.f, dragListener,
        builder.l, builder.k, builder.j, touchListener);
      // Each tool type in builder.p gets the touch handler and the gesture helper; builder.q types
      // below get only the mouse handler.
      for (int toolType : builder.p) {
        gestureRouter.b_4.b(toolType, touchInputHandler);
        eventRouter.b(toolType, gestureHelper);
      }

      r mouseInputHandler = new r<>(tracker, builder.h, builder.i, builder.m_2, builder.k, builder.j);
      for (int toolType : builder.q) {
        gestureRouter.b_4.b(toolType, mouseInputHandler);
      }

      b.t.e.c_2 bandSelection = null;
      // bandSelection stays null unless both checks pass, and it is passed to x either way.
      if (builder.h.b(0) && builder.f.a()) {
        b.t.e.d_2 bandHost = new b.t.e.d_2<>(builder.a, builder.o, builder.h, builder.f);
        bandSelection = new b.t.e.c_2<>(bandHost, scroller, builder.h, tracker, builder.n, builder.j, builder.g);
        resetManager.a.add(bandSelection);
      }
      eventRouter.b(3, new x(builder.i, builder.l, bandSelection));

      // Assigned last, so every method that checks selectionTracker sees null until all the wiring
      // above is done.
      selectionTracker = tracker;
    }
  }

  @NonNull
  public j0.c_2<Long> getDefaultPredicate() { return DEFAULT_PREDICATE; }

  public static class ItemDetails<T, A extends SelectionAdapter<T>> extends o.a<Long> {
    public final A adapter;
    public final long key;

    public ItemDetails(long key, A adapter) {
      this.adapter = adapter;
      this.key = key;
    }

    @Override
    public int a() {
      // Recomputed on each call from the current list; it gives NO_POSITION once the key has no
      // item or stable ids are off.
      return adapter.positionForKey(key);
    }

    @Override
    public Long b() {
      return key;
    }
  }

  public static class AdapterKeyProvider extends p {
    public final SelectionAdapter<?> adapter;

    public AdapterKeyProvider(SelectionAdapter<?> adapter) {
      super(0);
      this.adapter = adapter;
    }

    @Override
    public Object a(int position) {
      // The key is the adapter's item id, which is NO_ID for out-of-range positions or when stable
      // ids are off.
      return adapter.getItemId(position);
    }
  }

  public static class ItemDetailsProvider extends o<Long> {
    public final RecyclerView recyclerView;

    public ItemDetailsProvider(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public o.a<Long> a(MotionEvent e) {
      // Returns null when the event hits no child or a holder that is not a SelectionViewHolder.
      View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (v != null) {
        RecyclerView.ViewHolder holder = recyclerView.L(v);
        if (holder instanceof SelectionViewHolder) {
          SelectionViewHolder<?, ?> keyTrackable =
            (SelectionViewHolder<?, ?>) holder;
          return new ItemDetails(
            keyTrackable.getItemId(),
            (SelectionAdapter) keyTrackable.adapter);
        }
      }
      return null;
    }
  }
}
