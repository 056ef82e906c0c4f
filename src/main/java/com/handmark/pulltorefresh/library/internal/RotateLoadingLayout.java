/*
 * Provides a pull-to-refresh header whose image turns with the pull distance and spins without end
 * while refreshing. The constructor reads whether to rotate during the pull and builds a looping
 * two-turn rotation. onLoadingDrawableSet records the drawable's centre, which onPullImpl uses as
 * the pivot for a matrix rotation. refreshingImpl starts the spin, and resetImpl stops it and
 * restores the identity matrix.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Duration in milliseconds of one 720-degree cycle, so the image takes about 600 ms per
     * revolution.
     */
    static final int s = 1200;

    private final Animation rotateAnimation;
    private final Matrix matrix;

    private final boolean rotateWhilePulling;

    private float pivotX;
    private float pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);



        // Defaults to true when the attribute is absent.
        rotateWhilePulling = attrs.getBoolean(com.handmark.pulltorefresh.library.R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        mHeaderImage.setImageMatrix(matrix);

        // Two full turns about the view's centre, restarting from 0 on each repeat until the
        // animation is cleared.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(LoadingLayout.ANIMATION_INTERPOLATOR);
        rotateAnimation.setDuration(s);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Half the intrinsic size, rounded: a 41-by-40 drawable gives pivot (21, 20). A null
            // drawable leaves the previous pivot in place.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {
        mHeaderImage.clearAnimation();
        resetMatrix();
    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.startAnimation(rotateAnimation);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return com.handmark.pulltorefresh.library.R.drawable.default_ptr_rotate;
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        final float angle;
        if (rotateWhilePulling) {
            // Linear in the pull: scale 0.5 gives 45 degrees and scale 1.0 gives 90.
            angle = scaleOfLayout * 90f;
        } else {
            // No turn until half pulled, then clamped to 0..180: scale 0.5 gives 0, 0.75 gives 90,
            // and 1.0 or more gives 180.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }

        // setRotate replaces any earlier rotation rather than adding to it, so each pull event
        // sets an absolute angle.
        matrix.setRotate(angle, pivotX, pivotY);
        mHeaderImage.setImageMatrix(matrix);
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            mHeaderImage.setImageMatrix(matrix);
        }
    }
}
