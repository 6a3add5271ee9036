/*
 * Stand-in for the Baidu Search SDK's SuggestAddrInfo (not served by any registry): places
 * proposed when a start or end address is ambiguous. The stand-in search proposes none.
 */
package com.baidu.mapapi.search.route;

public class SuggestAddrInfo {
}
