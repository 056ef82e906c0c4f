package com.weldelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可平滑滚动内容的LinearLayout
 */
public class ScollLinearlayout extends LinearLayout {

	private Scroller scroller;

	private OnSmoothScrollListener smoothScrollListener;

	/**
	 * Advances the scroll one frame at a time until the scroller is done, then reports the end.
	 */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postOnAnimation(this);
			} else {
				// The listener may replace or clear itself in onScrollEnd.
				OnSmoothScrollListener listener = smoothScrollListener;
				if (listener != null) {
					listener.onScrollEnd();
				}
			}
		}
	};

	public ScollLinearlayout(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public ScollLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * 平滑滚动内容到(x, y)
	 *
	 * @param duration 滚动时长(毫秒)
	 */
	public void smoothScrollTo(int x, int y, int duration) {
		removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY(), duration);
		if (smoothScrollListener != null) {
			smoothScrollListener.onScrollStart();
		}
		postOnAnimation(scrollStep);
	}

	public void setOnSmoothScrollListener(OnSmoothScrollListener listener) {
		this.smoothScrollListener = listener;
	}

	public interface OnSmoothScrollListener {
		void onScrollStart();

		void onScrollEnd();
	}
}
