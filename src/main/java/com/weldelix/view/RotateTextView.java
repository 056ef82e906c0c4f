/*
 * Draws the TextView's text turned 30 degrees counter-clockwise about the centre of its measured
 * box by rotating the canvas before the normal drawing.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer halves put the pivot half a pixel off-centre for odd sizes.
        canvas.rotate(-30, this.getMeasuredWidth()/2, this.getMeasuredHeight()/2);
        super.onDraw(canvas);
    }
}
