// Stand-in for the Baidu Map SDK class RoutePlanSearch: plans routes without a server. A driving
// route runs straight from node to node (start, the pass-by points in order, end); a walking
// route straight from start to end; distances are great-circle metres. As with the real search,
// the answer comes later, on the main thread, to the listener set at that time; after destroy
// no answer is delivered and no search is taken.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        List<LatLng> nodes = null;
        if (option.from != null && option.from.location != null
                && option.to != null && option.to.location != null) {
            nodes = new ArrayList<LatLng>();
            nodes.add(option.from.location);
            if (option.passBy != null) {
                for (PlanNode node : option.passBy) {
                    if (node != null && node.location != null) {
                        nodes.add(node.location);
                    }
                }
            }
            nodes.add(option.to.location);
        }
        final DrivingRouteResult result = new DrivingRouteResult(nodes);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        final WalkingRouteResult result = new WalkingRouteResult(
                option.from == null ? null : option.from.location,
                option.to == null ? null : option.to.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
