// Stand-in for the Baidu Panorama SDK class BMapManager: the panorama engine the real SDK needs
// before a PanoramaView is made. Here there is no engine; init always succeeds.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
