// Stand-in for the Baidu Map SDK class WalkingRouteResult: the answer to a walking search, one
// route line, or RESULT_NOT_FOUND (no lines) when the start or end was missing.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();

    WalkingRouteResult(LatLng from, LatLng to) {
        if (from == null || to == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            routeLines.add(new WalkingRouteLine(from, to));
        }
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
