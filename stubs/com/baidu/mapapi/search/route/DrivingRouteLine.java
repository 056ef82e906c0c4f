// Stand-in for the Baidu Map SDK class DrivingRouteLine: a planned driving route, one step from
// each node to the next (start, pass-by points, end), each step a straight line between the two.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {

    public static class DrivingStep {

        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final List<DrivingStep> steps = new ArrayList<DrivingStep>();
    private int distance;

    DrivingRouteLine(List<LatLng> nodes) {
        double metres = 0;
        for (int i = 0; i + 1 < nodes.size(); i++) {
            List<LatLng> wayPoints = new ArrayList<LatLng>();
            wayPoints.add(nodes.get(i));
            wayPoints.add(nodes.get(i + 1));
            steps.add(new DrivingStep(wayPoints));
            metres += DistanceUtil.getDistance(nodes.get(i), nodes.get(i + 1));
        }
        distance = (int) Math.round(metres);
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    /** Length of the route in metres. */
    public int getDistance() {
        return distance;
    }
}
