/*
 * Generic list adapter that holds an item list and one row layout, reuses row views through
 * ViewHolder and leaves filling each row to the subclass's bindView. A null list counts as empty,
 * and setItems, addItems and clear each refresh the view.
 */
package com.mr.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mr.ui.view.holder.ViewHolder;

import java.util.ArrayList;

public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    private ArrayList<T> items;// 数组数据
    private int layoutResId;// 布局文件

    public CommonBaseAdapter() {
        super();
    }

    public CommonBaseAdapter(ArrayList<T> items, int layoutResId) {
        super();
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never reaches items.get in that state.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get reuses convertView when one is given, otherwise it inflates layoutResId.
        ViewHolder viewHolder = ViewHolder.get(parent.getContext(), convertView, parent, layoutResId, position);
        this.bindView(viewHolder, this.getItem(position));
        return viewHolder.getConvertView();
    }

    public void setItems(ArrayList<T> items) {
        // Stores the caller's list itself, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.items = (items == null) ? new ArrayList<T> () : items;
        this.notifyDataSetChanged();
    }

    public void addItems(ArrayList<T> items) {
        items = (items == null) ? new ArrayList<T> () : items;
        if (this.items == null)
            this.items = new ArrayList<T>();
        // Appends after the existing items; a null argument adds nothing but still triggers a
        // refresh.
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * 在此方法里绑定数据到view，注意：viewHolder不为空
     *
     * @param viewHolder listview的每一项都会对应各自的viewHolder
     * @param item
     */
    public abstract void bindView(ViewHolder viewHolder, T item);

    public void clear() {
        if (this.items != null)
            this.items.clear();
        this.notifyDataSetChanged();
    }
}
