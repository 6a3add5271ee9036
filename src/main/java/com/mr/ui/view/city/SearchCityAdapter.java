/*
 * Shows a filtered view of a fixed city list. getFilter's Filter computes matches on a worker
 * thread in performFiltering and swaps them in through publishResults, after which getCount,
 * getItem and getView read the new list. allCities never changes here, while shownCities starts as
 * the whole list and is replaced on each run. A blank query brings back every city.
 */
package com.mr.ui.view.city;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mr.model.entity.EntityCity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search results of the city picker: its filter keeps the cities whose name contains the typed
 * text or whose full or short pinyin starts with it (case ignored).
 */
public class SearchCityAdapter extends BaseAdapter implements Filterable {

    private final Activity activity;
    private final List<EntityCity> allCities;
    /**
     * Starts as the same list object as allCities and is replaced wholesale by publishResults.
     */
    private List<EntityCity> shownCities;
    private Filter filter;

    public SearchCityAdapter(Activity activity, List<EntityCity> cities) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount and the filter never meet null.
        this.allCities = cities == null ? new ArrayList<EntityCity>() : cities;
        this.shownCities = this.allCities;
    }

    @Override
    public int getCount() {
        return shownCities.size();
    }

    @Override
    public EntityCity getItem(int position) {
        return shownCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, not in allCities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        // Only a TextView is reused; any other convertView is ignored and a new row is built.
        if (convertView instanceof TextView) {
            nameView = (TextView) convertView;
        } else {
            nameView = new TextView(activity);
            int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
            nameView.setPadding(padding, padding, padding, padding);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        nameView.setText(getItem(position).cityName);
        return nameView;
    }

    @Override
    public Filter getFilter() {
        // Made once and kept, so repeated calls return the same Filter instance.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Trimmed and lowered with Locale.US, the same way matches() lowers the city
                    // fields, so case never matters.
                    String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
                    List<EntityCity> matches = new ArrayList<EntityCity>();
                    // Loops over a copy, so the filter thread does not walk the shared list
                    // itself.
                    for (EntityCity city : new ArrayList<EntityCity>(allCities)) {
                        // Example: query "sh" keeps a city whose pinyin starts with "shang" or
                        // whose shortPinyin is "SH"; query "hai" matches through the pinyin only
                        // at its start, but through the name anywhere.
                        if (text.isEmpty() || matches(city, text)) {
                            matches.add(city);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread; the new list is in place before the ListView is told
                    // to redraw.
                    shownCities = (List<EntityCity>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    /**
     * The name test is a substring test and the pinyin tests are prefix tests; a null field is
     * skipped rather than failing.
     */
    private static boolean matches(EntityCity city, String text) {
        return (city.cityName != null && city.cityName.toLowerCase(Locale.US).contains(text))
                || (city.pinyin != null && city.pinyin.toLowerCase(Locale.US).startsWith(text))
                || (city.shortPinyin != null && city.shortPinyin.toLowerCase(Locale.US).startsWith(text));
    }
}
