// Stand-in for the Baidu Map SDK class BikingRouteResult: the app never asks for this kind of
// route; the type exists because its result listener names it.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
