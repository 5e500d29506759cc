package com.dalrimex.appmanager.core.views.adapters;

/**
 * What a {@link SelectionRecyclerAdapter} tells of its rows.
 */
public final class SelectionListeners {

    /**
     * Told of a long press on a row.
     */
    public interface OnItemLongClickListener extends app.listener.OnItemLongClickListener {
    }

    /**
     * Told of a tap on a row, which toggles its selection while the selection mode is on.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position, long itemId);
    }
}
