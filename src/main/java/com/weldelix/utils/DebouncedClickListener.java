/*
 * Base click listener that drops any click arriving less than 800 ms after the previous one and
 * forwards every other click to singleClick.
 */
package com.weldelix.utils;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * 两次点击按钮之间的点击间隔不能少于800毫秒
     */
    private static int SPACE_TIME = 800;
    private long lastTime;
    /**
     * 触发点击事件
     */
    public abstract void singleClick(View v);

    @Override
    public void onClick(View v) {
        if (onDoubClick()) {
            return;
        }

        singleClick(v);
    }
    /**
     * 判断是否属于快速点击
     */
    public boolean onDoubClick() {
        boolean bool = false;
        if (System.currentTimeMillis() - lastTime < SPACE_TIME) {
            bool = true; // 当前点击间隔时间小于预设值，为无效点击
        }
        // Updated on every click, rejected ones included, so a burst keeps being dropped: of
        // clicks at 0, 500 and 1000 ms, only the first passes.
        lastTime = System.currentTimeMillis();
        return bool;
    }
}
