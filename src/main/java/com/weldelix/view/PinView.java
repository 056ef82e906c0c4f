/*
 * Limits an EditText's input to four digits and draws it as a row of four rounded boxes, one digit
 * per box, highlighting the box the next digit will go into.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：每位数字一个方框
 */
public class PinView extends EditText {

	/**
	 * 验证码位数
	 */
	private static final int PIN_COUNT = 4;

	private Paint boxPaint;
	private Paint digitPaint;
	private final RectF box = new RectF();
	private float density;

	public PinView(Context context) {
		super(context);
		init(context);
	}

	public PinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		// Because the filter caps the text at four characters, length runs from 0 to 4; at 4, no
		// box index equals it, so no box is highlighted.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_COUNT)});
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setCursorVisible(false);
		setLongClickable(false);
		// The boxes replace the usual underline, so no background is drawn.
		setBackgroundColor(Color.TRANSPARENT);
		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(density);
		digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		digitPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The EditText's own text and cursor are not drawn; each digit sits in its own box and
		// the box of the next digit to type is drawn in the text colour.
		CharSequence text = getText();
		int length = text.length();
		float gap = 8 * density;
		float left = getPaddingLeft();
		// Top and bottom are inset by 1dp, the stroke width, so the box outline is not cut off at
		// the view's edges.
		float top = getPaddingTop() + density;
		float bottom = getHeight() - getPaddingBottom() - density;
		// Equal box widths fill the padded width after three gaps: at 320px wide, no padding,
		// density 2, gap is 16 and size is (320 - 48) / 4 = 68, so box 1 spans 84 to 152.
		float size = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (PIN_COUNT - 1)) / PIN_COUNT;
		digitPaint.setColor(getCurrentTextColor());
		digitPaint.setTextSize(getTextSize());
		Paint.FontMetrics fm = digitPaint.getFontMetrics();
		for (int i = 0; i < PIN_COUNT; i++) {
			box.set(left + i * (size + gap), top, left + i * (size + gap) + size, bottom);
			boxPaint.setColor(i == length ? getCurrentTextColor() : Color.LTGRAY);
			canvas.drawRoundRect(box, 3 * density, 3 * density, boxPaint);
			if (i < length) {
				// Subtracting half of ascent plus descent centres the glyphs vertically on the
				// box's middle, since ascent is negative and descent positive.
				float baseline = box.centerY() - (fm.ascent + fm.descent) / 2;
				canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), baseline, digitPaint);
			}
		}
	}
}
