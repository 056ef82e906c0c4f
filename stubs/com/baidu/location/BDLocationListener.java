// Stand-in for the Baidu Location SDK interface BDLocationListener: receives each fix of a
// LocationClient, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
