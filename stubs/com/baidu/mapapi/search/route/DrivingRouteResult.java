// Stand-in for the Baidu Map SDK class DrivingRouteResult: the answer to a driving search, one
// route line through the nodes, or RESULT_NOT_FOUND (no lines) when a start or end was missing.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

    DrivingRouteResult(List<LatLng> nodes) {
        if (nodes == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            routeLines.add(new DrivingRouteLine(nodes));
        }
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
