/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when a touch is released over that icon. The view registers itself as its own
 * focus listener and text watcher, and both paths decide visibility through setClearIconVisible.
 * It also offers a horizontal shake animation.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.weldelix.R;

public class AmwellClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/**
	 * Kept even while hidden, so the icon can be put back without reloading it.
	 */
	private Drawable clearDrawable;
	
	public AmwellClearEditText(Context context) {
		this(context, null);
	}
	
	/**
	 * Uses the platform editTextStyle as the default style so the view looks like a plain
	 * EditText.
	 */
	public AmwellClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public AmwellClearEditText(Context context, AttributeSet attrs, int defAttrsStyle) {
		super(context, attrs, defAttrsStyle);
		initClearIcon();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	//初始化clear图标
	private void initClearIcon() {
		// Uses a right-hand drawable set in XML if there is one, else a default; it is hidden
		// straight away.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		// Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws a drawable with its current bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// Registering itself replaces any earlier focus listener, since a View holds only one.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	/**
	 * Moves the view from 0 to 10 pixels right and back; CycleInterpolator repeats that count
	 * times over the 1000 ms duration, so count 5 gives five swings in one second.
	 */
	public static Animation createShakeAnimation(int count) {
        final Animation translateAnimationRight = new TranslateAnimation(0, 10, 0, 0);
        translateAnimationRight.setInterpolator(new CycleInterpolator(count));
        translateAnimationRight.setDuration(1000);
        return translateAnimationRight;
    }
	
	public void shake() {
        setAnimation(createShakeAnimation(5));
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only when the icon is showing is a released touch tested. It counts if x lies in the
		// icon-wide band just left of the right padding.
		if (getCompoundDrawables()[2] != null) {
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP;
            // 判断点击触摸位置是否在clear图标上
            if (touchable) {
                // 如果点击的图标在设置的间距和文字间的间隙区间，则清空内容
                if (event.getX() < (getWidth() - getPaddingRight()) && event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())) {
                	// Emptying the text fires onTextChanged with length 0, which hides the icon
                	// again.
                	setText("");
                }
            }
        }
		return super.onTouchEvent(event);
	}
	
	/**
	 * Keeps the left, top and bottom drawables and only swaps the right one.
	 */
	protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
