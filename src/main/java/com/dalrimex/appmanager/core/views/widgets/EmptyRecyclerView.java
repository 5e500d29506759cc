package com.dalrimex.appmanager.core.views.widgets;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * {@link RecyclerView} that supports a separate empty view so it will display different content
 * when the adapter is empty.
 */

public class EmptyRecyclerView extends RecyclerView
{
    /**
     * Only callbacks that can change the item count update the state; range changes and moves keep
     * the count as it is.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver()
    {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(
                final int positionStart,
                final int itemCount)
        {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(
                final int positionStart,
                final int itemCount)
        {
            updateEmptyState();
        }
    };
    private View emptyView;

    public EmptyRecyclerView(
            final Context context)
    {
        super(context);
    }

    public EmptyRecyclerView(
            final Context context,
            final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmptyRecyclerView(
            final Context context,
            final AttributeSet attrs,
            final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Checks if the view is empty and will enable/disable the appropriate view.
     */
    void updateEmptyState()
    {
        // With no empty view or no adapter, visibility is left unchanged.
        if (emptyView != null && getAdapter() != null) {
            boolean showEmptyView = getAdapter().getItemCount() == 0;

            emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
            // Exactly one of the list and the empty view is visible at a time.
            setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sets the adapter used by the Recyclerview. If this is non-null and the adapter is empty
     * then the empty view will become visible.
     */
    @Override
    public void setAdapter(
            final RecyclerView.Adapter adapter)
    {
        // Unregistering stops the old adapter from toggling visibility after it has been replaced.
        final RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Registering an observer reports nothing about the current contents, so the state is
        // checked once here.
        updateEmptyState();
    }

    /**
     * Sets the empty view.
     * If this is an empty view and the adapter is empty this view will be visible to the user.
     */
    public void setEmptyView(
            final View emptyView)
    {
        // The old empty view is hidden and the list shown again before the switch. Passing null
        // therefore leaves the list visible.
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }

        this.emptyView = emptyView;
        updateEmptyState();
    }
}
