// Stand-in for LitePal's entry class (org.litepal.LitePal, not served here): initialize keeps the
// application whose SQLite database DataSupport uses.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
