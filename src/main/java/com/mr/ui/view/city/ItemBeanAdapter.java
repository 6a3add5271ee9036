/*
 * Feeds a ListView from the city list it was given, building each row in code as a letter header
 * above a name line, and lets a letter side bar jump through getPositionForLetter. Whether a row
 * shows its header depends on comparing its city's firstLetter with the previous city's. The list
 * must therefore already be ordered by letter for each letter to get exactly one header. The list
 * is kept by reference, not copied.
 */
package com.mr.ui.view.city;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mr.model.entity.EntityCity;

import java.util.List;

/**
 * City list of the city picker: one row per city, with the city's first letter as a header above
 * the first city of each letter.
 */
public class ItemBeanAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * May be null, in which case getCount reports an empty list.
     */
    private final List<EntityCity> cities;

    public ItemBeanAdapter(Activity activity, List<EntityCity> cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public EntityCity getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids follow the list order and change if it is
        // reordered.
        return position;
    }

    /**
     * Returns the position of the first city under this letter of the letter bar, or -1 when no
     * city starts with it.
     */
    public int getPositionForLetter(String letter) {
        // Scans from the top, so in a sorted list the first hit is the head of that letter's
        // group. The test ignores case, so "a" finds "A", and a null letter never matches and
        // gives -1.
        for (int i = 0; i < getCount(); i++) {
            if (letter != null && letter.equalsIgnoreCase(getItem(i).firstLetter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        // A row is built only when the ListView has none to recycle; the RowViews tag lets a
        // recycled row be refilled without searching its children.
        if (convertView == null) {
            row = new RowViews();
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 10dp in pixels; e.g. density 2.0 gives 20 px, with half of it (10 px) above and
            // below the header text.
            int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
            row.letterView = new TextView(activity);
            row.letterView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            row.letterView.setTextColor(Color.parseColor("#999999"));
            row.letterView.setPadding(padding, padding / 2, padding, padding / 2);
            layout.addView(row.letterView);
            row.nameView = new TextView(activity);
            row.nameView.setTextColor(Color.parseColor("#333333"));
            row.nameView.setPadding(padding, padding, padding, padding);
            layout.addView(row.nameView);
            layout.setTag(row);
            convertView = layout;
        } else {
            row = (RowViews) convertView.getTag();
        }
        EntityCity city = getItem(position);
        // String.valueOf turns a null firstLetter into "null", so neighbours without a letter
        // count as one group and need no null check. Example: previous "B", this "C" shows the
        // header; previous "C", this "C" hides it.
        boolean firstOfLetter = position == 0
                || !String.valueOf(city.firstLetter).equals(String.valueOf(getItem(position - 1).firstLetter));
        // Visibility is set both ways because a recycled row may come from a position that showed
        // its header.
        row.letterView.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        row.letterView.setText(city.firstLetter);
        row.nameView.setText(city.cityName);
        return convertView;
    }

    static class RowViews {
        TextView letterView;
        TextView nameView;
    }
}
