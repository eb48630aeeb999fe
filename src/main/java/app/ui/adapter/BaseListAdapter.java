/*
 * Serves both a RecyclerView and a classic AdapterView such as ListView from the same items list.
 * Subclasses supply a row layout and bindItem. onCreateViewHolder inflates that layout into a
 * CommonViewHolder that carries the click listeners. getView reuses the same two methods and
 * caches the holder in the row's tag. The two widget families listen on separate channels:
 * RecyclerView observers through notifyDataSetChanged, and ListView observers through
 * dataObservable. That is why setItems fires both.
 */
package app.ui.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> implements ListAdapter {
    public final int layoutId;
    public final List<T> items;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public final DataSetObservable dataObservable = new DataSetObservable();

    public BaseListAdapter(int layoutId) {
        setHasStableIds(false);
        this.items = new ArrayList<>();
        this.layoutId = layoutId;
    }

    public BaseListAdapter(Collection<T> data, int layoutId) {
        setHasStableIds(false);
        // The given collection becomes the backing list itself, with no copy, so it must actually
        // be a List, and later setItems calls clear and refill the caller's collection.
        this.items = (List<T>) data;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(CommonViewHolder holder, T item, int pos);

    public List<T> getItems() {
        return this.items;
    }

    public void notifyDataChanged() {
        dataObservable.notifyChanged();
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Positions at or past items.size() pass a null item, so bindItem implementations must
        // accept null.
        this.bindItem(holder, position < items.size() ? items.get(position) : null, position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Listeners are read when the holder is created, so setOnItemClickListener must run before
        // rows exist; holders already created keep the listener they were given.
        return new CommonViewHolder(view, itemClickListener, itemLongClickListener);
    }

    public BaseListAdapter<T> setItems(Collection<T> data) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
        notifyDataChanged();
        return this;
    }


    public BaseListAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    // List Adapter Compat
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder;
        // A non-null convertView was produced by the else branch below, so its tag is the holder
        // stored there.
        if (convertView != null)
            viewHolder = (CommonViewHolder) convertView.getTag();
        else {
            viewHolder = onCreateViewHolder(parent, getItemViewType(position));
            convertView = viewHolder.itemView;
            convertView.setTag(viewHolder);
        }
        onBindViewHolder(viewHolder, position);
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataObservable.unregisterObserver(observer);
    }
}
