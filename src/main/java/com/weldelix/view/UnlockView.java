/*
 * Draws a rounded track with a circular thumb and lets a finger drag the thumb along it only while
 * sliding is allowed. The thumb's position is the offset field, set by drags, reset when sliding
 * is turned off, and animated back to the start when released short of the end.
 */
package com.weldelix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动验票控件：一条滑轨和一个滑块，只有允许滑动时滑块才能拖动
 */
public class UnlockView extends View {

	/**
	 * False until setAllowUserSlide(true), so a new view ignores touches.
	 */
	private boolean allowUserSlide;

	/**
	 * 滑块当前偏移
	 */
	private float offset;

	/**
	 * Finger x minus the offset at touch-down, so during a move the thumb keeps the same point
	 * under the finger.
	 */
	private float downX;

	private boolean dragging;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public UnlockView(Context context) {
		super(context);
		init();
	}

	public UnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		trackPaint.setColor(Color.parseColor("#33FFFFFF"));
		thumbPaint.setColor(Color.WHITE);
	}

	/**
	 * 设置是否允许用户滑动
	 */
	public void setAllowUserSlide(boolean allowUserSlide) {
		this.allowUserSlide = allowUserSlide;
		if (!allowUserSlide) {
			// A slide in progress is dropped and the thumb goes back to the start.
			dragging = false;
			offset = 0;
		}
		thumbPaint.setAlpha(allowUserSlide ? 255 : 128);
		invalidate();
	}

	/**
	 * Without exact sizes from the layout, the slider is 240dp by 44dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (240 * density), widthMeasureSpec),
				resolveSize((int) (44 * density), heightMeasureSpec));
	}

	private float maxOffset() {
		// The thumb occupies a square as wide as the view is high, so its travel is width minus
		// height: a 240 by 44dp slider travels 196dp, and a view taller than wide cannot move.
		return Math.max(0, getWidth() - getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		track.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(track, radius, radius, trackPaint);
		canvas.drawCircle(radius + offset, radius, radius * 0.85f, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!allowUserSlide) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a touch on the thumb starts a slide.
				dragging = event.getX() <= offset + getHeight();
				downX = event.getX() - offset;
				// Returning false when the touch misses the thumb leaves the rest of that gesture
				// to other views.
				return dragging;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					// Clamped to 0..maxOffset: with downX 10 and a travel of 200, a finger at 300
					// gives 200 and one at 5 gives 0.
					offset = Math.min(maxOffset(), Math.max(0, event.getX() - downX));
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Released before the end, the thumb slides back; at the end it stays there.
				if (dragging && offset < maxOffset()) {
					ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
					animator.setDuration(200);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							offset = (Float) animation.getAnimatedValue();
							invalidate();
						}
					});
					animator.start();
				}
				dragging = false;
				return true;
			default:
				return true;
		}
	}
}
