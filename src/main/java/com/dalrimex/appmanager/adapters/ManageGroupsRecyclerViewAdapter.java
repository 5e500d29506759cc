package com.dalrimex.appmanager.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.R;

import app.listener.OnItemClickListener;
import app.repository2.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of groups: a row shows the group's name, and a tap on it goes to the {@link #onItemClickListener}.
 */
public class ManageGroupsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<Group> items = new ArrayList<>();

    /** Told of the taps on the rows */
    public OnItemClickListener onItemClickListener;

    public void setItems(final List<Group> groups) {
        items.clear();
        items.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Returns the group at the position, {@code null} when there is none.
     */
    public Group getItem(final int position) {
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        view.setOnClickListener(v -> {
            final Group group = getItem(holder.getAdapterPosition());
            if (group != null && onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition(), group.id);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(items.get(position).name);
    }
}
