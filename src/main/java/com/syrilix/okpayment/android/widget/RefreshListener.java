package com.syrilix.okpayment.android.widget;

/**
 * Told by PullToRefreshListView when the user releases a pull past the threshold; the list stays
 * in its refreshing state until finishRefresh is called.
 */
public interface RefreshListener {

	void onRefresh();
}
