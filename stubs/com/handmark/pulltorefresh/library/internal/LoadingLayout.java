// Stand-in for the pull-to-refresh library's loading layout base: the header or footer a
// PullToRefreshBase opens while pulled or refreshing. It holds the header image (mHeaderImage) and
// text (mHeaderText) and calls the subclass hooks as the pull goes on; the project's own
// CarLoadingLayout and RotateLoadingLayout extend it.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public abstract class LoadingLayout extends FrameLayout {

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * The header image.
     */
    protected final ImageView mHeaderImage;

    /**
     * The header text.
     */
    protected final TextView mHeaderText;

    private final int pullLabel;
    private final int releaseLabel;
    private final int refreshingLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            pullLabel = R.string.pull_to_refresh_from_bottom_pull_label;
            releaseLabel = R.string.pull_to_refresh_from_bottom_release_label;
            refreshingLabel = R.string.pull_to_refresh_from_bottom_refreshing_label;
        } else {
            pullLabel = R.string.pull_to_refresh_pull_label;
            releaseLabel = R.string.pull_to_refresh_release_label;
            refreshingLabel = R.string.pull_to_refresh_refreshing_label;
        }

        mHeaderImage = new ImageView(context);
        addView(mHeaderImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        mHeaderText = new TextView(context);
        addView(mHeaderText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        Drawable drawable = null;
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            drawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }
        if (drawable == null) {
            drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        }
        setLoadingDrawable(drawable);
        reset();
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(pullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(releaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(refreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(pullLabel);
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    /**
     * The header image was set.
     */
    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * The header is pulled open to scaleOfLayout times its refresh height.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    /**
     * Pulled, but not yet far enough to refresh.
     */
    protected abstract void pullToRefreshImpl();

    /**
     * The refresh runs.
     */
    protected abstract void refreshingImpl();

    /**
     * Pulled far enough: releasing now refreshes.
     */
    protected abstract void releaseToRefreshImpl();

    /**
     * Back to rest.
     */
    protected abstract void resetImpl();
}
