/*
 * Draws a carousel of adapter bitmaps on one canvas: the card at the rounded scroll offset in
 * front, up to two on each side, each smaller, fainter and shifted by its fractional distance from
 * offset. Drags change offset directly; on release or cancel an animator eases it to the nearest
 * whole position. The first draw after the cards rest reports the front card's position and bounds
 * to the listener. The front card's rect recorded while drawing is also what the touch code tests
 * taps against.
 */
package com.weldelix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 卡片轮播：当前卡片居中最大，两侧卡片依次缩小，左右滑动切换
 */
public class CoverFlowView<T extends CoverFlowView.CoverFlowAdapter> extends View {

	/**
	 * 两侧各显示的卡片数
	 */
	private static final int SIDE_COUNT = 2;

	private T adapter;

	private CoverFlowListener<T> coverFlowListener;

	/**
	 * 滚动位置，以卡片为单位；整数时该位置的卡片在最上面
	 */
	private float offset;

	private float downX;

	/**
	 * Offset at ACTION_DOWN; each move recomputes offset from it and the total dx, so rounding
	 * does not build up over many moves.
	 */
	private float downOffset;

	/**
	 * Set once a move passes the touch slop and kept until the next down, so coming back near the
	 * start still counts as a drag.
	 */
	private boolean moved;

	private boolean dragging;

	private ValueAnimator snapAnimator;

	/**
	 * Set when the cards come to rest, so the next draw reports the top card.
	 */
	private boolean reportPending;

	private final int touchSlop;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private final RectF itemRect = new RectF();

	/**
	 * Bounds of the front card from the last draw, read by the report in onDraw and by the tap
	 * test.
	 */
	private final RectF topRect = new RectF();

	public CoverFlowView(Context context) {
		this(context, null);
	}

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(T adapter) {
		this.adapter = adapter;
		offset = 0;
		reportPending = true;
		invalidate();
	}

	public void setCoverFlowListener(CoverFlowListener<T> listener) {
		this.coverFlowListener = listener;
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private int getTopPosition() {
		// The card nearest the offset: 1.4 gives 1, 1.5 gives 2.
		return Math.round(offset);
	}

	/**
	 * 卡片的基准宽度：高度的3/4，且不超过控件宽度的一半
	 */
	private float getItemWidth() {
		// For a 400x300 view this is min(225, 200) = 200.
		return Math.min(getHeight() * 0.75f, getWidth() * 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		// Nothing is drawn or reported until there are items and a size; reportPending stays set,
		// so the report comes with the first real draw.
		if (count == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int top = getTopPosition();
		// The farthest cards are drawn first, so nearer cards cover them and the top card is last.
		for (int d = SIDE_COUNT; d >= 0; d--) {
			drawItem(canvas, top - d);
			if (d != 0) {
				drawItem(canvas, top + d);
			}
		}
		// Reports only while nothing moves, so a frame drawn mid-drag or mid-snap leaves the flag
		// for a later one.
		if (reportPending && !dragging && (snapAnimator == null || !snapAnimator.isRunning())) {
			reportPending = false;
			if (coverFlowListener != null) {
				coverFlowListener.onScrolled(this, top, topRect.left, topRect.top, topRect.right, topRect.bottom);
				coverFlowListener.onScrollEnd();
			}
		}
	}

	private void drawItem(Canvas canvas, int position) {
		if (position < 0 || position >= getCount()) {
			return;
		}
		Bitmap bitmap = adapter.getImage(position);
		if (bitmap == null) {
			return;
		}
		float distance = position - offset;
		// Size and opacity fall with distance: at distance 1 a card is 0.8 wide with alpha 178, at
		// distance 2 it is 0.6 wide with alpha 102.
		float scale = Math.max(0.4f, 1f - 0.2f * Math.abs(distance));
		float width = getItemWidth() * scale;
		// Height follows the bitmap's aspect ratio, so cards can differ in height but all are
		// centred vertically.
		float height = width * bitmap.getHeight() / bitmap.getWidth();
		// Neighbouring centres are 0.55 item widths apart, narrower than a card, so side cards
		// overlap the one in front of them.
		float centerX = getWidth() / 2f + distance * getItemWidth() * 0.55f;
		float centerY = getHeight() / 2f;
		itemRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
		paint.setAlpha((int) (255 * Math.max(0.3f, 1f - 0.3f * Math.abs(distance))));
		canvas.drawBitmap(bitmap, null, itemRect, paint);
		if (position == getTopPosition()) {
			topRect.set(itemRect);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getCount();
		if (count == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (snapAnimator != null) {
					snapAnimator.cancel();
				}
				downX = event.getX();
				downOffset = offset;
				moved = false;
				dragging = true;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - downX;
				if (Math.abs(dx) > touchSlop) {
					moved = true;
				}
				if (moved) {
					// A drag of about half a card width moves one card.
					offset = Math.max(0, Math.min(count - 1, downOffset - dx / (getItemWidth() * 0.55f)));
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				dragging = false;
				// A tap on the top card is a click; anything else settles on the nearest card.
				if (!moved && offset == getTopPosition() && topRect.contains(event.getX(), event.getY())) {
					if (coverFlowListener != null) {
						coverFlowListener.onItemClick(this, getTopPosition());
					}
				} else {
					snapTo(getTopPosition());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				snapTo(getTopPosition());
				return true;
			default:
				return true;
		}
	}

	private void snapTo(int position) {
		// Starts from the current offset, which can be fractional after a drag or a cancelled
		// snap.
		snapAnimator = ValueAnimator.ofFloat(offset, position);
		snapAnimator.setDuration(200);
		snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		snapAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// cancel() on ACTION_DOWN also ends the animator and sets this flag; the dragging
				// check in onDraw holds the report until the cards rest again.
				reportPending = true;
				invalidate();
			}
		});
		snapAnimator.start();
	}

	/**
	 * 卡片数据
	 */
	public static abstract class CoverFlowAdapter {
		public abstract int getCount();

		public abstract Bitmap getImage(int position);
	}

	public interface CoverFlowListener<T extends CoverFlowAdapter> {
		/**
		 * 点击了最上面的卡片
		 */
		void onItemClick(CoverFlowView<T> view, int position);

		/**
		 * 卡片停下后，最上面的卡片及其位置
		 */
		void onScrolled(CoverFlowView<T> view, int position, float left, float top, float right, float bottom);

		/**
		 * 滚动结束
		 */
		void onScrollEnd();
	}
}
