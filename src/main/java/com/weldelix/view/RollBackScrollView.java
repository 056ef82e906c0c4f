/*
 * Lets a ScrollView's first child be dragged past the top or bottom of its scroll range at a
 * quarter of the finger's speed, then slides it back on release. onTouchEvent feeds each event to
 * handleTouch before the normal scrolling; the first move at an edge saves the child's bounds,
 * later moves at an edge shift the child, and a lift calls rollBack, which restores those bounds
 * and clears them. The saved Rect doubles as the dragged flag read by isRolledBack.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class RollBackScrollView  extends ScrollView {

    private static final int DRAG_DIVISOR = 4;  						    //上下拖动距离除以该值，使拖动变慢
    private float lastTouchY;												//保存Y轴最后修改的值
    private Rect originalRect = new Rect(); 						        //保存开始拖动时View的位置，回退时用它来还原
    private View contentView;

    public RollBackScrollView(Context context) {
        super(context);
    }

    public RollBackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(Build.VERSION.SDK_INT>=9){
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }


    /**
     * 动画返回
     */
    public void rollBack(){
        // The animation runs from the dragged top to the original top over 200 ms, while the
        // layout call below restores the real bounds at once.
        TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        ta.setDuration(200);
        contentView.startAnimation(ta);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    public void handleTouch(MotionEvent ev){
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY=ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                // Integer division truncates toward zero: a 40 px downward move gives −10, while
                // moves under 4 px give 0.
                int deltaY = (int) (lastTouchY - nowY);
                deltaY /= DRAG_DIVISOR;
                lastTouchY = nowY;

                if (isAtScrollEdge()){       //移动事件触发
                    // The first move at an edge only saves the bounds and returns, so it does not
                    // shift the child.
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                        return;
                    }
                    // Subtracting deltaY moves the child with the finger: a −10 delta lowers top
                    // and bottom by 10 px.
                    int top = contentView.getTop()-deltaY;                         //改变View的TOP
                    int bottom = contentView.getBottom() - deltaY;                //改变View的Bottom
                    contentView.layout(contentView.getLeft(), top, contentView.getRight(), bottom);
                 }
                break;
            case MotionEvent.ACTION_UP:     //抬起事件
                if (isRolledBack()) {               //判断是否回退
                    rollBack();
                }
                break;
        }
    }

    public boolean isRolledBack(){        //已保存原始位置时返回true，需要回退
        return !originalRect.isEmpty();
    }

    public boolean isAtScrollEdge(){
        // Example: a 1500 px child in a 1000 px view can scroll 500, so the edges are scrollY 0
        // and 500.
        int all=contentView.getMeasuredHeight()-getHeight();        //总和
        int now=getScrollY();                                       //当前
        boolean ret=false;
        if (now==0 || now==all){
            ret=true;
        }
        return ret;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // With no child contentView stays null, and onTouchEvent then skips the drag handling.
        if (getChildCount() > 0)
        {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        if (contentView==null){
            return super.onTouchEvent(ev);
        }
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }

}
