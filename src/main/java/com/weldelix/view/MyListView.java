/*
 * A ListView with over-scroll effects turned off and the same optional unbounded measuring as the
 * grid. It also drops touch-downs that arrive too soon after the last accepted one.
 */
package com.weldelix.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 解决ListView嵌套在ScrollView里显示不完整问题
 */
public class MyListView extends ListView {

	private boolean haveScrollbar = true;
	private long lastTouchTime;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT >= 9)
			setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	// ignores a touch-down that comes within 500 ms of the last accepted one
	private boolean isRapidTouch() {
		long time = System.currentTimeMillis();
		long diffTime = time - lastTouchTime;
		// lastTouchTime starts at 0 and moves only on accepted touches. For example, after a touch
		// accepted at 1000 ms, a down at 1400 (gap 400) is dropped. A down at 1600 (gap 600) is
		// accepted and becomes the new reference.
		if (diffTime >= 0 && diffTime <= 500) {
			return true;
		} else {
			lastTouchTime = time;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean handle = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handle = isRapidTouch();
			break;
		}
		// Returning true reports the down as handled without passing it to the list. Later events
		// of that gesture still go to super.
		return handle ? true : super.dispatchTouchEvent(ev);
	}

	/**
	 * ListView在ScrollView中可以完整显示其内容
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (!haveScrollbar) {
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * 设置是否有滚动条
	 * */
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

}// End MyListView
