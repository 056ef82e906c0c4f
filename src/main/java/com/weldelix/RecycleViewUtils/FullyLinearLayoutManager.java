/*
 * Measures a vertical list by measuring every adapter item with an unbounded height, summing their
 * heights and keeping the widest. The result becomes the measured size unless the parent fixed
 * that size exactly. onMeasure stores the summed height in contentHeight, and getContentHeight
 * returns it until the next measure pass.
 */
package com.weldelix.RecycleViewUtils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical LinearLayoutManager that measures every item, so a wrap-content RecyclerView inside a
 * ScrollView takes the height of its whole content. getContentHeight gives that height in px
 * after the list has been measured.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    private int contentHeight;

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView calls the onMeasure below instead of its own
        // measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        Rect decoration = new Rect();
        // Each item is bound and measured here, not just the visible ones, so cost grows with the
        // item count. With zero items the height is only the vertical padding.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, decoration);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin
                            + decoration.left + decoration.right, params.width);
            // An UNSPECIFIED parent spec lets a wrap_content item take its natural height, while a
            // fixed height in params still wins.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    params.topMargin + params.bottomMargin + decoration.top + decoration.bottom, params.height);
            view.measure(childWidthSpec, childHeightSpec);
            height += view.getMeasuredHeight() + params.topMargin + params.bottomMargin
                    + decoration.top + decoration.bottom;
            width = Math.max(width, view.getMeasuredWidth() + params.leftMargin + params.rightMargin
                    + decoration.left + decoration.right);
            // Hands the view back so later layout can reuse it.
            recycler.recycleView(view);
        }
        contentHeight = height + getPaddingTop() + getPaddingBottom();
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width + getPaddingLeft() + getPaddingRight();
        // For example, 3 items of 100 px with 10 px padding at top and bottom give 320 px under
        // wrap_content, while an EXACTLY spec of 500 gives 500.
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : contentHeight;
        setMeasuredDimension(width, height);
    }

    public int getContentHeight() {
        return contentHeight;
    }
}
