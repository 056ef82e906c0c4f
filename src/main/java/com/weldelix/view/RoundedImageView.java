/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view, rebuilding the clip
 * path from the current size on every draw.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

	/**
	 * 圆角半径(dp)
	 */
	private static final float CORNER_RADIUS_DP = 5f;

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private float radius;

	public RoundedImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The corner radius is fixed in pixels once: 5dp at density 3 gives 15px.
		radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn through a rounded clip the size of the view.
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after the image keeps the rounding from applying to
		// anything drawn later on the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
