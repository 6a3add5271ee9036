/*
 * Stand-in for the Baidu Search SDK's IndoorRouteResult (not served by any registry): the app
 * receives it but reads nothing from it.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
