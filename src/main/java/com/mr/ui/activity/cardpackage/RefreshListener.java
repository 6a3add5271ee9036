/*
 * Both pull directions set the screen's refreshMode and pageNo and then send the same page query,
 * so the query runs with the page just chosen.
 */
package com.mr.ui.activity.cardpackage;

import android.text.TextUtils;
import android.widget.ListView;

import com.mr.ui.view.pullToRefresh.PullToRefreshBase;

/**
 * Pull to refresh on CardTradeRecord: pulling down loads the first page again, pulling up loads
 * the next page, of the card trade records or of the migration records, whichever the screen
 * shows.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final CardTradeRecord activity;

	RefreshListener(CardTradeRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refreshMode = 1;
		// A pull down always restarts at page 1, whatever page had been reached.
		activity.pageNo = 1;
		load();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.refreshMode = 2;
		activity.pageNo++;
		load();
	}

	private void load() {
		// TextUtils.equals tolerates null, so a missing CardTradeRecord extra selects the
		// migration records.
		if (TextUtils.equals(activity.extras.getString("CardTradeRecord"), "trade")) {
			activity.queryTradeRecords(activity.pageNo, 3);
		} else {
			activity.queryMigRecords(activity.pageNo, 3);
		}
	}
}
