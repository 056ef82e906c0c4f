// Stand-in for the Baidu Map SDK class GeoCodeResult: the answer to an address search, which the
// app never asks for; the type exists because its result listener names it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
