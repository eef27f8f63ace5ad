// Stand-in for the maker's library class com.laputapp.ui.adapter.ListSubscriberAdapter (not published):
// a small RecyclerView adapter over a list that the list screens fill (DidacallBaseActivity.ListHelper).
package com.laputapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSubscriberAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<T> data = new ArrayList<>();

    public ListSubscriberAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Replaces the items and redraws the list. */
    public void updateData(List<T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return data.size();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(getItem(position), position, holder);
    }

    /** Subclasses override this or onCreateItemViewHolder. */
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("createItemViewHolder not implemented");
    }

    public abstract void bindItem(T item, int position, RecyclerView.ViewHolder holder);
}
