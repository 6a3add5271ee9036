package com.mr.ui.view.popup;

/**
 * Host of FilterPopup: told which row of which popup was picked, and when the user closes a
 * popup by tapping outside its list.
 */
public interface OnPopupListener {

    /**
     * @param popupId  the id the FilterPopup was built with
     * @param position row index in that popup's adapter
     */
    void onPopupItemSelected(int popupId, int position);

    /** The user tapped outside the list; the host closes its popups and resets its menu. */
    void onPopupDismiss();
}
