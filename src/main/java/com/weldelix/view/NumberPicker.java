/*
 * Extends the platform number picker with two shared display formatters and a value-change
 * listener that receives this subclass instead of the platform picker type.
 */
package com.weldelix.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 数字选择器，供DatePicker和TimePicker使用
 */
public class NumberPicker extends android.widget.NumberPicker {

	/**
	 * 两位数显示，如 "05"
	 */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			// %02d pads to at least two digits, so 5 shows as "05" and 123 stays "123"; Locale.US
			// keeps the digits ASCII whatever the device's language.
			return String.format(Locale.US, "%02d", value);
		}
	};

	/**
	 * 原样显示数值
	 */
	public static final Formatter VALUE_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			return String.valueOf(value);
		}
	};

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is told about every value change made by the user, with this picker as the
	 * source.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				// NumberPicker.this is the same object as the platform picker argument, seen
				// through this subclass's type.
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
