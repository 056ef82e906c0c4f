/*
 * Extends the pull-to-refresh scroll view to report a long downward swipe that ends while the
 * content is at its top, through FadeEdgeListener.onTopPulled.
 */
package com.weldelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyScrollview extends PullToRefreshScrollView {

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollview(Context context) {
		super(context);
	}

	float lastTouchY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float curTouchY = ev.getY();
			float distance = curTouchY - lastTouchY;
			// The distance is in pixels from down to up. A down at y 100 and an up at y 500 give
			// 400, which is over 350, so the listener fires if scrollY is 0. Every event still
			// reaches super.
			if (distance > 350) {
				if (this.getRefreshableView().getScrollY() == 0) {
					if (fadeEdgeListener != null) {
						fadeEdgeListener.onTopPulled();
					}
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private FadeEdgeListener fadeEdgeListener;

	public void setOnFadeEdgeListener(final FadeEdgeListener listener) {
		this.fadeEdgeListener = listener;
	}

	public interface FadeEdgeListener {
		void onTopPulled();
	}

}
