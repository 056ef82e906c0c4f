// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, not served here):
// PullToRefreshBase, a small working pull container written from the project's callers. It holds
// a header (pull from start), the refreshable view and a footer (pull from end) in a vertical
// LinearLayout. A pull past the header height, released, starts a refresh and calls the listener;
// onRefreshComplete() closes it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.CarLoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends of the refreshable view may be pulled.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Scroll direction of the refreshable view.
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Pull distances are halved, so the finger moves twice as far as the header grows.
     */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    /**
     * Height of an open header in pixels, and the pull distance that starts a refresh.
     */
    private final int refreshHeight;
    private final int touchSlop;
    private final boolean ready;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    /**
     * The end being pulled or refreshed, or null while neither.
     */
    private Mode current;
    private boolean refreshing;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            switch (a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)) {
                case 1: mode = Mode.PULL_FROM_START; break;
                case 2: mode = Mode.PULL_FROM_END; break;
                case 3: mode = Mode.BOTH; break;
                default: mode = Mode.DISABLED; break;
            }
        }
        refreshableView = createRefreshableView(context, attrs);
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();

        super.addView(headerLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        ready = true;
    }

    /**
     * The project's car header (CarLoadingLayout) unless the layout asks for the rotating one
     * (ptrAnimationStyle="rotate"), which is RotateLoadingLayout.
     */
    private LoadingLayout createLoadingLayout(Context context, Mode end, TypedArray a) {
        if (a.hasValue(R.styleable.PullToRefresh_ptrAnimationStyle)
                && a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0) == 0) {
            return new RotateLoadingLayout(context, end, Orientation.VERTICAL, a);
        }
        return new CarLoadingLayout(context, end, Orientation.VERTICAL, a);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Children given in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (ready && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    /**
     * Closes the open header or footer once the caller has loaded its data.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        current = null;
        headerLayout.reset();
        footerLayout.reset();
        setLayoutHeight(headerLayout, 0);
        setLayoutHeight(footerLayout, 0);
    }

    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                current = null;
                break;
            case MotionEvent.ACTION_MOVE:
                return current != null || beginPull(ev.getY() - initialY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing inside took the touch: follow it in case it becomes a pull.
                initialY = ev.getY();
                current = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null || beginPull(ev.getY() - initialY)) {
                    onPull(Math.round(Math.abs(ev.getY() - initialY) / FRICTION));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    if (currentLayout().getLayoutParams().height >= refreshHeight) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
        }
        return false;
    }

    private boolean beginPull(float dy) {
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                current = Mode.PULL_FROM_START;
            } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                current = Mode.PULL_FROM_END;
            }
        }
        return current != null;
    }

    private LoadingLayout currentLayout() {
        return current == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void onPull(int distance) {
        LoadingLayout layout = currentLayout();
        setLayoutHeight(layout, distance);
        layout.onPull(distance / (float) refreshHeight);
        if (distance >= refreshHeight) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void startRefreshing() {
        refreshing = true;
        LoadingLayout layout = currentLayout();
        setLayoutHeight(layout, refreshHeight);
        layout.refreshing();
        if (refreshListener != null) {
            if (current == Mode.PULL_FROM_END) {
                refreshListener.onPullUpToRefresh(this);
            } else {
                refreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
