// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, not served here):
// PullToRefreshScrollView, a PullToRefreshBase around a ScrollView, with the additions of the
// project's modified copy: a scroll-changed listener (OnScrollChangedListener, set by setOnScollChangedListener) and
// setCanScroll, which locks scrolling and pulling.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * Told each time the inner ScrollView scrolls.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollChangedListener scrollChangedListener;
    private boolean canScroll = true;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs) {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return canScroll && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return canScroll && super.onTouchEvent(ev);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollChangedListener != null) {
                    scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
                }
            }
        };
        // The XML id stays on this container; the inner view gets its own for its saved state.
        scrollView.setId(View.generateViewId());
        return scrollView;
    }

    public void setOnScollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /**
     * False stops the user from scrolling the content or pulling it; true allows both again.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return canScroll && super.isReadyForPullStart();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return canScroll && super.isReadyForPullEnd();
    }
}
