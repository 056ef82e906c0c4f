/*
 * Applies the same 800 ms debounce to adapter-view item clicks: isDoubleClick records each click
 * time, and only clicks it does not flag reach singleItemClick.
 */
package com.weldelix.utils;

import android.view.View;
import android.widget.AdapterView;

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 两次点击按钮之间的点击间隔不能少于800毫秒
     */
    private static int SPACE_TIME = 800;
    /**
     * Held per instance, so one listener shared by several lists gives them a single window;
     * because it starts at 0, the first click passes.
     */
    private long lastClickTime;
    /**
     * 判断是否是快速点击
     */
    public boolean isDoubleClick() {
        boolean isDouble = false;
        if (System.currentTimeMillis() - lastClickTime < SPACE_TIME) {
            isDouble = true;
        }
        lastClickTime = System.currentTimeMillis();
        return isDouble;
    }
    /**
     * 单击事件
     */
    public abstract void singleItemClick(AdapterView<?> listView, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        if (isDoubleClick()) {
            return;
        }
        singleItemClick(listView, view, position, id);
    }
}
