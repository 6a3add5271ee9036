/*
 * Turns a list of strings into code-built TextView rows, with one selectedPosition as its only
 * selection state. getView paints a row in the selected colour when its position matches, and each
 * row's click handler moves the selection before calling the OnItemClickListener. Every change to
 * the selection or the text size calls notifyDataSetChanged so visible rows are repainted. The
 * selection is by index, so it stays on the same index when the list contents change.
 */
package com.mr.ui.view.expandtabview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

import java.util.List;

/**
 * One-line text list for the merchant filter lists; the selected row gets its own background
 * colour, and tapping a row selects it and tells the listener.
 */
public class AllStoreLeftListAdapter extends BaseAdapter {

    /** Told which row was tapped. */
    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }

    private final Context context;
    /**
     * Kept by reference and may be null, which getCount reports as an empty list.
     */
    private final List<String> items;
    /**
     * Both colours are resolved once in the constructor; the rows use only these stored values.
     */
    private final int selectedColor;
    private final int normalColor;
    private float textSize = 14;
    /**
     * -1 selects no row, since no position equals it.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    /**
     * @param selectedColorRes colour resource of the selected row's background
     * @param normalColorRes   colour resource of the other rows' background
     */
    public AllStoreLeftListAdapter(Context context, List<String> items, int selectedColorRes,
                                   int normalColorRes) {
        this.context = context;
        this.items = items;
        this.selectedColor = context.getResources().getColor(selectedColorRes);
        this.normalColor = context.getResources().getColor(normalColorRes);
    }

    /** Text size of the rows, in sp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // The new size reaches visible rows because getView applies textSize on every bind.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Any TextView is reused; id, gravity, padding and layout params are set only when a row
        // is created, while text, size and background are set on every bind.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setId(R.id.text);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // 12dp in pixels; e.g. 36 px at density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final String item = getItem(position);
        textView.setText(item);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setBackgroundColor(position == selectedPosition ? selectedColor : normalColor);
        // A new click listener on each bind captures this position and item, so a recycled view
        // always reports the item it shows now.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves first, so a listener that reads the adapter already sees the
                // tapped row as selected.
                setSelectedPosition(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, position);
                }
            }
        });
        return textView;
    }
}
