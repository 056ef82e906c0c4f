// Stand-in for the pull-to-refresh library's loading layout base (the code calls it f.d_2): the
// header or footer a PullToRefreshBase opens while pulled or refreshing. It holds the header
// image (b) and text (e) and calls the subclass hooks as the pull goes on; the project's own
// f.e_2 and f.f_2 extend it.
package com.handmark.pulltorefresh.library.f;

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

public abstract class d_2 extends FrameLayout {

    static final Interpolator m = new LinearInterpolator();

    /**
     * The header image.
     */
    protected final ImageView b;

    /**
     * The header text.
     */
    protected final TextView e;

    private final int pullLabel;
    private final int releaseLabel;
    private final int refreshingLabel;

    public d_2(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.l scrollDirection, TypedArray attrs) {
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

        b = new ImageView(context);
        addView(b, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        e = new TextView(context);
        addView(e, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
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
        b.setImageDrawable(imageDrawable);
        b(imageDrawable);
    }

    public final void onPull(float scaleOfLayout) {
        d(scaleOfLayout);
    }

    public final void pullToRefresh() {
        e.setText(pullLabel);
        f();
    }

    public final void releaseToRefresh() {
        e.setText(releaseLabel);
        j();
    }

    public final void refreshing() {
        e.setText(refreshingLabel);
        h();
    }

    public final void reset() {
        e.setText(pullLabel);
        l();
    }

    protected abstract int getDefaultDrawableResId();

    /**
     * The header image was set.
     */
    protected abstract void b(Drawable imageDrawable);

    /**
     * The header is pulled open to scaleOfLayout times its refresh height.
     */
    protected abstract void d(float scaleOfLayout);

    /**
     * Pulled, but not yet far enough to refresh.
     */
    protected abstract void f();

    /**
     * The refresh runs.
     */
    protected abstract void h();

    /**
     * Pulled far enough: releasing now refreshes.
     */
    protected abstract void j();

    /**
     * Back to rest.
     */
    protected abstract void l();
}
