// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib, not served here): SwipeBackActivity,
// an AppCompat activity whose window content sits in a SwipeBackLayout, so a drag from the left
// edge finishes it.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * False turns the edge swipe off (e.g. where a map takes horizontal drags); true turns it on.
     */
    public void setSwipeBackEnabled(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }
}
