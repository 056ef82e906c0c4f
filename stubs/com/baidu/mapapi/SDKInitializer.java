// Stand-in for the Baidu Map SDK class SDKInitializer: the real one loads the native map engine
// and checks the API key; here there is nothing to load, so initialize only has to be callable
// from Application.onCreate.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
