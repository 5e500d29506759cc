package com.dalrimex.appmanager.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.selection.SelectionTracker;

import com.dalrimex.appmanager.R;

import app.entries.ComponentEntry;
import app.entries.PackageEntry;
import app.selection.SelectionAdapter;
import core.base.listeners.ListActionListener;

/**
 * The selectable list of package entries: a row shows the icon, the label in the entry's colour, the package name
 * and, for a disabled entry, a badge. A click goes to the {@link #listener}.
 *
 * @param <T> {@link PackageEntry} subclass shown
 */
public class ComponentEntryRecyclerViewAdapter<T extends PackageEntry<?>> extends SelectionAdapter<T> {

    /** Told of the clicks on the rows */
    public ListActionListener listener;

    public ComponentEntryRecyclerViewAdapter() {
        setHasStableIds(true);
        clickListener = (position, id) -> {
            if (listener != null) {
                listener.onItemClick(position, id);
            }
        };
    }

    /**
     * Returns the tracker of the selection, which {@link #enableSelection} built.
     */
    public SelectionTracker<Long> getSelectionTracker() {
        return requireTracker();
    }

    /**
     * Returns a key made from the entry's id, so an entry keeps its key in a new process and a restored selection
     * finds it again.
     */
    @Override
    public long keyFor(final T item) {
        long key = 1125899906842597L;
        for (final char c : item.getId().toCharArray()) {
            key = 31 * key + c;
        }
        return key;
    }

    @Override
    public SelectionViewHolder<T, ComponentEntryRecyclerViewAdapter<T>> createItemViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder<>(this, inflate(R.layout.list_item_application, parent, false));
    }

    /**
     * A row of the list.
     */
    public static class ViewHolder<T extends PackageEntry<?>> extends SelectionViewHolder<T, ComponentEntryRecyclerViewAdapter<T>> {

        public ViewHolder(final ComponentEntryRecyclerViewAdapter<T> adapter, final View view) {
            super(adapter, view);
        }

        @Override
        public void refresh() {
            ((ImageView) view.findViewById(R.id.imageview_icon)).setImageDrawable(null);
        }

        @Override
        public void bindItem(final T item, final int position) {
            super.bindItem(item, position);
            bindRow(view, item);
        }

        /**
         * Shows the entry in a row of {@code list_item_application}.
         */
        public static void bindRow(final View view, final PackageEntry<?> item) {
            final Context context = view.getContext();
            final boolean darkMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            final TextView label = view.findViewById(R.id.textview_label);
            label.setText(item.label);
            // A component takes the colour of its application.
            final PackageEntry<?> owner = (item instanceof ComponentEntry) ? ((ComponentEntry<?>) item).application : item;
            label.setTextColor(owner.getTextColor(context, darkMode));
            ((TextView) view.findViewById(R.id.textview_package)).setText(item.info.packageName);
            ((ImageView) view.findViewById(R.id.imageview_icon)).setImageDrawable(item.loadIcon(context.getPackageManager()));
            view.findViewById(R.id.textview_disabled).setVisibility(item.isEnabled() ? View.GONE : View.VISIBLE);
        }
    }
}
