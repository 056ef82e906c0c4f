// Stand-in for the Baidu Map SDK class WalkingRouteLine: a planned walking route, one straight
// step from the start to the end, with its great-circle length in metres.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine {

    public static class WalkingStep {

        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final List<WalkingStep> steps = new ArrayList<WalkingStep>();
    private final int distance;

    WalkingRouteLine(LatLng from, LatLng to) {
        List<LatLng> wayPoints = new ArrayList<LatLng>();
        wayPoints.add(from);
        wayPoints.add(to);
        steps.add(new WalkingStep(wayPoints));
        distance = (int) Math.round(DistanceUtil.getDistance(from, to));
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }
}
