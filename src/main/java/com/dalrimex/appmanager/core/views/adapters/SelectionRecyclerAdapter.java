package com.dalrimex.appmanager.core.views.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.adapters.ComponentEntryRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import app.entries.PackageEntry;
import app.selection.SelectableAdapter;

/**
 * The older list's rows of package entries with their selection: while the selection mode is on, a tap toggles a
 * row. An entry's item id is its hash code.
 *
 * @param <T> {@link PackageEntry} subclass shown
 */
public class SelectionRecyclerAdapter<T extends PackageEntry<?>> extends SelectableAdapter<T> {

    public final Context context;

    /** Item ids of the selected entries */
    public final LinkedHashSet<Long> selectedIds = new LinkedHashSet<>();

    public boolean selectionMode;

    public SelectionListeners.OnSelectionChangedListener selectionChangedListener;

    public SelectionRecyclerAdapter(final Context context) {
        this.context = context;
        setHasStableIds(true);
        clickListener = (position, id) -> {
            if (selectionChangedListener != null) {
                selectionChangedListener.onSelectionChanged(position, id);
            }
        };
    }

    public void setSelectionChangedListener(final SelectionListeners.OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setItemLongClickListener(final SelectionListeners.OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public long keyFor(final T item) {
        return item.hashCode();
    }

    /**
     * Returns the selected entries, in the order of the list.
     */
    public ArrayList<T> getSelectedItems() {
        final ArrayList<T> selected = new ArrayList<>();
        synchronized (lock) {
            for (int i = 0; i < getItemCount(); i++) {
                if (selectedIds.contains(keyFor(items.get(i)))) {
                    selected.add(items.get(i));
                }
            }
        }
        return selected;
    }

    public void setSelected(final long itemId, final boolean selected) {
        if (selected ? selectedIds.add(itemId) : selectedIds.remove(itemId)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles the entry while the selection mode is on.
     *
     * @return Flag indicating whether or not the selection mode was on
     */
    public boolean toggleSelection(final long itemId) {
        if (selectionMode) {
            setSelected(itemId, !selectedIds.contains(itemId));
        }
        return selectionMode;
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Turns the selection mode on or off; off, nothing stays selected.
     */
    public void setSelectionMode(final boolean enabled) {
        selectionMode = enabled;
        if (!enabled) {
            clearSelection();
        }
    }

    public Bundle saveSelectionStates() {
        final long[] ids = new long[selectedIds.size()];
        int i = 0;
        for (final long id : selectedIds) {
            ids[i++] = id;
        }
        final Bundle states = new Bundle();
        states.putLongArray("selected_ids", ids);
        return states;
    }

    public void restoreSelectionStates(final Bundle states) {
        for (final long id : states.getLongArray("selected_ids")) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder<>(this, LayoutInflater.from(context).inflate(R.layout.list_item_application, parent, false));
    }

    /**
     * A row: the icon, the label in the entry's colour, the package name, a badge when disabled, activated while
     * selected.
     */
    public static class ViewHolder<T extends PackageEntry<?>> extends SelectableViewHolder<T, SelectionRecyclerAdapter<T>> {

        public ViewHolder(final SelectionRecyclerAdapter<T> adapter, final View view) {
            super(adapter, view);
        }

        @Override
        public void refresh() {
            ((ImageView) view.findViewById(R.id.imageview_icon)).setImageDrawable(null);
        }

        @Override
        public void bindItem(final T item, final int position) {
            ComponentEntryRecyclerViewAdapter.ViewHolder.bindRow(view, item);
            view.setActivated(adapter.selectedIds.contains(adapter.keyFor(item)));
        }
    }
}
