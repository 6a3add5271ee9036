/*
 * Holds merchant filter state in static fields, so every subclass activity in the process reads
 * and writes one shared copy. The static block sets defaults at class load and resetFilters
 * restores them, though the two differ. selectedSortIndex starts at -1 but resets to 0, and the
 * filter strings start null but reset to empty.
 */
package com.syrilix.okpayment.android.ui;

import java.util.ArrayList;
import java.util.List;

public class MerchantsBaseActivity extends BaseActivity {
	protected static String filterKeyword;
	protected static String filterArea;
	protected static String filterCategory;
	protected static String filterType;
	protected static String filterCity;
	protected static String filterSort;
	protected static boolean initialized = false;
	/**
	 * One list for all subclasses; resetFilters clears it in place rather than replacing it.
	 */
	protected static List filterItems = new ArrayList();
	protected static List sortOptions;
	protected static int sortIndex;
	protected static int selectedSortIndex;
	protected static int categoryIndex;
	protected static int typeIndex;
	protected static int fromType;
	protected static String serviceFee;
	protected static int pageNo;

	static {
		// Five fixed sort labels, built once at class load; resetFilters leaves them untouched.
		sortOptions = new ArrayList();
		sortOptions.add("\u9ed8\u8ba4\u6392\u5e8f");
		sortOptions.add("\u6309\u63a8\u8350\u6307\u6570\u6392\u5e8f");
		sortOptions.add("\u6309\u5ba2\u5355\u4ef7\u6392\u5e8f");
		sortOptions.add("\u6309\u6536\u85cf\u91cf\u6392\u5e8f");
		sortOptions.add("\u6309\u4ea4\u6613\u91cf\u6392\u5e8f");
		sortIndex = 0;
		selectedSortIndex = -1;
		categoryIndex = 0;
		typeIndex = 0;
		fromType = 101;
		serviceFee = "0.5";
		pageNo = 1;

	}

	protected static void resetFilters() {
		filterItems.clear();
		sortIndex = 0;
		selectedSortIndex = 0;
		categoryIndex = 0;
		typeIndex = 0;
		fromType = 101;
		filterKeyword = "";
		filterArea = "";
		filterCategory = "";
		filterType = "";
		filterCity = "";
		pageNo = 1;
		serviceFee = "0.5";
		filterSort = "";
	}

}
