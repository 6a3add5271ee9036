/*
 * Adapts a list of PopupItem to a list view. Each row is a padded white TextView showing the
 * item's content, and getItemId returns the item's own id rather than its position.
 */
package com.mr.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the content of each PopupItem as one text row.
 */
public class PopupWindowAdapter extends BaseAdapter {

    private final Context context;
    private final List<PopupItem> items;

    public PopupWindowAdapter(Context context, List<PopupItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and getItem is never called.
        return items == null ? 0 : items.size();
    }

    @Override
    public PopupItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from PopupItem.id, so two items with equal ids report the same id. hasStableIds
        // is not overridden and stays false.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is reused only if it is a TextView. Its styling was set when it was
        // created, so only the text changes here.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // Converts 10 dp to pixels; for example, 30 px at density 3.0.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.WHITE);
            // AbsListView.LayoutParams is used because the row's parent is a list view.
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(getItem(position).content);
        return textView;
    }
}
