/*
 * Lays a small rounded red label with bold white text over one corner of another view. The
 * constructor styles the label in density-scaled pixels, then wraps the target in a new
 * FrameLayout that holds both. show builds FrameLayout params from the stored corner and margins,
 * so setBadgePosition and setBadgeMargin take effect only on the next show.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：覆盖在目标控件一角的小红点/数字
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;

	private int badgePosition = POSITION_TOP_RIGHT;

	private int badgeMarginH;

	private int badgeMarginV;

	/**
	 * The target is moved into a new FrameLayout that takes its place and layout params in the
	 * parent, and the badge is laid over it there. The badge starts hidden.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		// Sizes are in dp turned into pixels: at density 3 the 5dp margins become 15px and the
		// 10dp corner radius becomes 30px.
		float density = context.getResources().getDisplayMetrics().density;
		badgeMarginH = (int) (5 * density);
		badgeMarginV = (int) (5 * density);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int paddingH = (int) (5 * density);
		int paddingV = (int) (1 * density);
		setPadding(paddingH, paddingV, paddingH, paddingV);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#F25B4B"));
		background.setCornerRadius(10 * density);
		setBackgroundDrawable(background);
		// Stays GONE until show gives it layout params for a corner.
		setVisibility(View.GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// Without a ViewGroup parent the target is left where it is, and the container, holding
		// only the badge, is added to no view.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// Reusing the index and params puts the wrapper in the target's slot, so sibling order
			// and the size the parent gives it are kept.
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
			container.addView(target);
		}
		// Added after the target, the badge is drawn above it.
		container.addView(this);
	}

	/**
	 * 设置角标位置
	 */
	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
	}

	/**
	 * 设置角标与目标控件边缘的距离(像素)
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		this.badgeMarginH = horizontal;
		this.badgeMarginV = vertical;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Any value other than 1 to 4 falls to the top right corner; margins are set only on the
		// two edges the gravity points at.
		switch (badgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
				break;
			case POSITION_TOP_RIGHT:
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
				break;
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
