// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib, not served here): the layout a
// SwipeBackActivity wraps its window content in. A drag that starts at the left edge moves the
// content to the right; released past a third of the width it finishes the activity, else the
// content springs back. The code sets its listener through addSwipeListener(SwipeListener).
package me.imid.swipebacklayout.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int EDGE_LEFT = 1;

    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {

        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final int edgeSize;
    private final int touchSlop;
    private Activity activity;
    private View content;
    private SwipeListener listener;
    private boolean enabled = true;
    private boolean edgeTouched;
    private boolean dragging;
    private boolean overThreshold;
    private float startX;
    private float startY;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the listener told of edge touches and drags.
     */
    public void addSwipeListener(SwipeListener listener) {
        // Replaces any listener set before, so only the last one is told of swipes; the library's
        // addSwipeListener adds to a list and tells every listener added.
        this.listener = listener;
    }

    public void setEnableGesture(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Moves the activity's window content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null || decorChild == this) {
            return;
        }
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return edgeTouched && startDragIfMoved(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return edgeTouched;
            case MotionEvent.ACTION_MOVE:
                if (dragging || (edgeTouched && startDragIfMoved(ev))) {
                    float dx = Math.max(0, ev.getX() - startX);
                    content.setTranslationX(dx);
                    float percent = dx / getWidth();
                    if (listener != null) {
                        listener.onScrollStateChange(STATE_DRAGGING, percent);
                    }
                    if (!overThreshold && percent >= SCROLL_THRESHOLD) {
                        overThreshold = true;
                        if (listener != null) {
                            listener.onScrollOverThreshold();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Only the content's position decides the release here: at a third of the
                    // width or more the activity finishes, else it springs back; the library also
                    // finishes on a rightward fling that ends below the threshold.
                    settle(content.getTranslationX() >= getWidth() * SCROLL_THRESHOLD);
                }
                edgeTouched = false;
                dragging = false;
                return true;
        }
        return false;
    }

    private void onDown(MotionEvent ev) {
        startX = ev.getX();
        startY = ev.getY();
        dragging = false;
        overThreshold = false;
        edgeTouched = startX <= edgeSize;
        if (edgeTouched && listener != null) {
            listener.onEdgeTouch(EDGE_LEFT);
        }
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - startX;
        if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
            dragging = true;
        }
        return dragging;
    }

    /**
     * Slides the content out and finishes the activity, or slides it back.
     */
    private void settle(final boolean finish) {
        if (listener != null) {
            listener.onScrollStateChange(STATE_SETTLING, content.getTranslationX() / getWidth());
        }
        content.animate().translationX(finish ? getWidth() : 0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.animate().setListener(null);
                        if (listener != null) {
                            listener.onScrollStateChange(STATE_IDLE, finish ? 1f : 0f);
                        }
                        if (finish && !activity.isFinishing()) {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }).start();
    }
}
