/*
 * Backs an Android list adapter with a List<T>, so subclasses only need to supply getView. Each
 * mutating method changes that list in place and calls notifyDataSetChanged so the attached view
 * redraws. Most of them then call the optional ItemChangeListener. Positions double as item ids,
 * so getItem and getItemId follow the list's current order.
 */
package com.ixnefen.h3y.view.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.ixnefen.h3y.application.H3yApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbsBaseAdapter<T> extends BaseAdapter {
    public static final String TAG = AbsBaseAdapter.class.getSimpleName();

    protected Context context = H3yApp.getContext();
    // 数据源
    private List<T> datasource = new ArrayList<>();
    private ItemChangeListener itemChangeListener;

    public AbsBaseAdapter() {
    }

    public AbsBaseAdapter(List<T> datasource) {
        // The caller's list is kept by reference, not copied, so later changes made through this
        // adapter also appear in that list.
        this.datasource = datasource;
    }

    // getter setter
    public List<T> getDatasource() {
        return datasource;
    }

    // methods
    public void setDatasource(List<T> datasource) {
        setDatasource(datasource, null);
    }

    public void setDatasource(List<T> datasource, Comparator comparator) {
        // A null or empty list is ignored and the old data stays, so clear() is the way to empty
        // the adapter.
        if (datasource == null || datasource.size() == 0)
            return;
        this.datasource = datasource;
        // Sorting runs on the stored list itself, so the caller's list is reordered too.
        if (comparator != null)
            Collections.sort(this.datasource, comparator);
        notifyDataSetChanged();
        if (itemChangeListener != null)
            itemChangeListener.change();
    }

    public void addTopEntity(T entity) {
        if (entity == null) {
            return;
        }
        // Inserting at index 0 shifts every existing item down one position, so each of their ids
        // changes as well.
        datasource.add(0, entity);
        notifyDataSetChanged();
        if (itemChangeListener != null)
            itemChangeListener.change();
    }

    public void addEntity(T entity) {
        if (entity == null) {
            return;
        }
        datasource.add(datasource.size(), entity);
        notifyDataSetChanged();
        if (itemChangeListener != null)
            itemChangeListener.change();
    }

    public void addEntity(List<T> entityList) {
        if (entityList == null) {
            return;
        }
        if (datasource == null) {
            datasource = new ArrayList<T>();
        }
        datasource.addAll(entityList);
        notifyDataSetChanged();
        if (itemChangeListener != null)
            itemChangeListener.change();
    }

    public void clear() {
        datasource.clear();
        notifyDataSetChanged();
        if (itemChangeListener != null)
            itemChangeListener.change();
    }

    public void removeLast() {
        // On an empty list this asks for index -1, which an ArrayList rejects with
        // IndexOutOfBoundsException.
        datasource.remove(datasource.size() - 1);
        notifyDataSetChanged();
        if (itemChangeListener != null)
            itemChangeListener.change();
    }

    public void remove(T item) {
        // Only notifyDataSetChanged runs here and in removeAll; the item-change listener is not
        // called.
        datasource.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll(List<T> entities) {
        datasource.removeAll(entities);
        notifyDataSetChanged();
    }

    // rewrite BaseAdapter methods
    @Override
    public int getCount() {
        return datasource.size();
    }

    @Override
    public Object getItem(int position) {
        return datasource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across inserts or removals.
        return position;
    }

    public interface ItemChangeListener {
        void change();
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }
}
