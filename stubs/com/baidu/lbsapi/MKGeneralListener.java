// Stand-in for the Baidu Panorama SDK interface MKGeneralListener: hears the result of the key
// check of BMapManager.init (never called here: there is no key to check).
package com.baidu.lbsapi;

public interface MKGeneralListener {

    void onGetPermissionState(int state);
}
