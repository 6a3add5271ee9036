/*
 * Shows a list over a dimmed backdrop inside a host FrameLayout, starting just below an anchor
 * view. The constructor builds the backdrop and list once. show() adds them to the container and
 * dismiss() removes them, so the same popup can be shown again. A row pick or a backdrop tap only
 * calls the listener; neither removes the popup, which only dismiss() does.
 */
package com.mr.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Drop-down filter list under a menu bar: show() puts the list with a dimmed backdrop into the
 * given container; picking a row or tapping the backdrop tells the listener.
 */
public class FilterPopup {

    private final int popupId;
    private final View anchor;
    private final FrameLayout container;
    private final FrameLayout content;

    /**
     * @param popupId   reported back with each pick, so one listener can serve several popups
     * @param anchor    the menu bar; the list opens right under it
     * @param container where the list and its backdrop are shown
     */
    public FilterPopup(Context context, final int popupId, View anchor, final OnPopupListener listener,
                       FrameLayout container, ListAdapter adapter) {
        this.popupId = popupId;
        this.anchor = anchor;
        this.container = container;

        content = new FrameLayout(context);
        // A half-transparent black backdrop fills the container below the anchor and catches taps
        // outside the list.
        content.setBackgroundColor(Color.parseColor("#80000000"));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPopupDismiss();
            }
        });

        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the popup's id and the row position first, then the dismiss request, in
                // that order.
                listener.onPopupItemSelected(FilterPopup.this.popupId, position);
                listener.onPopupDismiss();
            }
        });
        content.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        // Already shown: a second show() does nothing, so the view is never added twice.
        if (content.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When the container lies under the menu bar too, the popup starts below the bar.
        int[] anchorLocation = new int[2];
        int[] containerLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        container.getLocationInWindow(containerLocation);
        // For example, an anchor at window y 200 that is 48 px high, over a container at y 100,
        // gives a topMargin of 148. A container starting below the bar gives a negative value,
        // which is clamped to 0.
        params.topMargin = Math.max(0, anchorLocation[1] + anchor.getHeight() - containerLocation[1]);
        container.addView(content, params);
        content.bringToFront();
    }

    /** Takes the list away; the listener is not told. */
    public void dismiss() {
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
    }
}
