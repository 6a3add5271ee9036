/*
 * Stand-in for the Baidu Search SDK's SearchResult (not served by any registry): the outcome of a
 * search. A result says "not found" until a search fills it.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

	/** Outcome codes (the misspelling AMBIGUOUS_ROURE_ADDR is the SDK's own). */
	public enum ERRORNO {
		/**
		 * The real enum also has NETWORK_ERROR.
		 */
		NO_ERROR,
		RESULT_NOT_FOUND,
		AMBIGUOUS_ROURE_ADDR
	}
}
