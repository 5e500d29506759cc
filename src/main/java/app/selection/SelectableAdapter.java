/*
 * Keeps a copied list of items and, when stable ids are on, a map from each item's key to the
 * item, with all reads and writes of both guarded by lock. setItems rebuilds both and notifies the
 * view. Ids, id lookups and key-to-position lookups all go through keyFor and that map. Each view
 * holder sends clicks and long clicks to the adapter's listeners with its bound position and id,
 * and marks its view activated while it has focus.
 */
package app.selection;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnItemClickListener;
import app.listener.OnItemLongClickListener;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T> extends RecyclerView.Adapter {

  public final Object lock = new Object();
  public final LongSparseArray<T> idToItem = new LongSparseArray<>();

  public List<T> items;
  public OnItemClickListener clickListener;
  public OnItemLongClickListener longClickListener;

  @Override
  public int getItemCount() {
    synchronized (lock) {
      return items != null ? items.size() : 0;
    }
  }

  @Override
  public long getItemId(int position) {
    if (!hasStableIds()) {
      return RecyclerView.NO_ID;
    }
    synchronized (lock) {
      T item = getItem(position);
      // An out-of-range position gives a null item and so NO_ID, e.g. position 5 with 5 items.
      return item != null ? keyFor(item) : RecyclerView.NO_ID;
    }
  }

  @Override
  @CallSuper
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    @SuppressWarnings("unchecked")
    SelectableViewHolder<T, ?> holder
      = (SelectableViewHolder<T, ?>) viewHolder;
    T item = getItem(position);
    // refresh runs before each bindItem, as it does once in the constructor.
    holder.refresh();
    holder.bindItem(item, position);
  }

  public @Nullable
  T getItem(int position) {
    synchronized (lock) {
      // Negative or too-large positions give null rather than throwing.
      if (items != null && position >= 0 && position < items.size()) {
        return items.get(position);
      }
    }
    return null;
  }

  public @Nullable T getItemById(long id) {
    if (!hasStableIds()) {
      return null;
    }
    synchronized (lock) {
      return idToItem.get(id, null);
    }
  }

  public abstract long keyFor(T item);

  public int positionForKey(long key) {
    if (!hasStableIds()) {
      return RecyclerView.NO_POSITION;
    }
    synchronized (lock) {
      T item = getItemById(key);
      // indexOf matches by equals, so with equal items the first position is returned.
      return item != null ? items.indexOf(item) : RecyclerView.NO_POSITION;
    }
  }

  public View inflate(int resId, ViewGroup parent, boolean attachToRoot) {
    return LayoutInflater.from(parent.getContext())
      .inflate(resId, parent, attachToRoot);
  }

  public void setItems(@Nullable List<T> list) {
    synchronized (lock) {
      // The list is copied, so later changes to the caller's list are not seen, and null becomes
      // an empty list.
      items = list == null ? new ArrayList<T>() : new ArrayList<>(list);
      idToItem.clear();
      // The map is filled only when stable ids are on at this call, so enabling them later leaves
      // it empty until the next setItems.
      if (hasStableIds() && items != null) {
        for (T item : items) {
          // If two items share a key, the later one replaces the earlier one in the map.
          idToItem.put(keyFor(item), item);
        }
      }
      notifyDataSetChanged();
    }
  }

  public static abstract class SelectableViewHolder<T, A extends SelectableAdapter<T>>
    extends RecyclerView.ViewHolder
    implements View.OnClickListener,
    View.OnFocusChangeListener,
    View.OnLongClickListener {

    public final A adapter;
    public final View view;

    public SelectableViewHolder(final A adapter, final View view) {
      super(view);
      this.adapter = adapter;
      this.view = view;
      view.setOnClickListener(this);
      view.setOnFocusChangeListener(this);
      view.setOnLongClickListener(this);
      // Fields are bound before refresh runs, so refresh can use them.
      ButterKnife.bind(this, view);
      refresh();
    }

    public Context getContext() {
      return view.getContext();
    }

    public abstract void bindItem(T item, int position);

    public abstract void refresh();

    @Override
    @CallSuper
    public void onClick(View v) {
      if (adapter.clickListener != null) {
        adapter.clickListener.onItemClick(getBindingAdapterPosition(), getItemId());
      }
    }

    @Override
    @CallSuper
    public void onFocusChange(View v, boolean hasFocus) {
      view.setActivated(hasFocus);
    }

    @Override
    public final boolean onLongClick(View v) {
      // With no long-click listener this returns false and the long click is not consumed.
      return adapter.longClickListener != null &&
        adapter.longClickListener.onItemLongClick(getBindingAdapterPosition(), getItemId());
    }
  }
}
