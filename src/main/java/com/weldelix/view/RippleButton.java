/*
 * Draws a pill-shaped button behind the TextView's own text: a filled rounded body, an outline
 * ring around it and, once startAnimations runs, three expanding, fading ripples behind both.
 * onMeasure derives every geometry field from the text size and character count and forces an
 * exact view size. onDraw paints according to the state string, which the ripple starters switch
 * from INIT to RIPPLE. Each ripple's value animators write radius and alpha fields and post
 * redraws, and cancelling them makes their listeners reset those fields. Touches swap the body
 * colour between a pressed and a released resource unless clicks are disabled.
 */
package com.weldelix.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldelix.R;

import org.apache.commons.lang3.StringUtils;

public class RippleButton extends TextView {

    private static final String TAG = "SubmitButton";

    private String state = "INIT";
    /**
     * Both are final and initialised with constants, which makes them constant variables; that is
     * what lets onDraw use them as switch case labels.
     */
    private final String initState = "INIT", rippleState = "RIPPLE";

    /**
     * radius is the body's end radius, centerX/centerY and endX/endY are the centres of the left
     * and right ends (they share one y), and onMeasure recomputes all of them.
     */
    private float radius, centerX, centerY, endX, endY, textWidth, strokeWidth;
    private float maxRadius, arcRadius;
    /**
     * Ripple radii are measured outward from arcRadius and grow from minRippleRadius up to
     * maxRadius; onMeasure resets them to zero.
     */
    private float minRippleRadius, rippleRadius1, rippleRadius2, rippleRadius3;

    private int textColor, buttonLineColor,buttonBackColor,rippleAlpha1, rippleAlpha2, rippleAlpha3;
    private long duration;
    /**
     * When false, onTouchEvent consumes each event without passing it to the TextView, so there is
     * no press colour change and no click.
     */
    private boolean clickEnabled = true;
    private Context appContext;

    private Paint fillPaint, linePaint, ripplePaint1, ripplePaint2, ripplePaint3;

    private ValueAnimator radiusAnimator1, alphaAnimator1, radiusAnimator2, alphaAnimator2, radiusAnimator3, alphaAnimator3;
    private AnimatorSet rippleSet2, rippleSet3;

    public RippleButton(Context context) {
        super(context);
        appContext = context;
        initAttributes(null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        initAttributes(attrs);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context;
        initAttributes(attrs);
    }

    void initAttributes(AttributeSet set) {
        // Styled values are read by index: 0 body colour, 1 duration, 2 outline colour, 3 ripple
        // colour, each with a resource colour or 200 as fallback.
        TypedArray ta = getContext().obtainStyledAttributes(set, R.styleable.SubmitButton);

        fillPaint = new Paint();
        buttonBackColor = ta.getColor(0, ContextCompat.getColor(getContext(), R.color.sub_btn_background));
        fillPaint.setColor(buttonBackColor);
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        buttonLineColor = ta.getColor(2, ContextCompat.getColor(getContext(), R.color.ticket_line_color));
        linePaint.setColor(buttonLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        ripplePaint1 = new Paint();
        ripplePaint2 = new Paint();
        ripplePaint3 = new Paint();
        int rippleColor = ta.getColor(3, ContextCompat.getColor(getContext(), R.color.sub_btn_ripple));
        ripplePaint1.setColor(rippleColor);
        ripplePaint1.setAntiAlias(true);
        ripplePaint2.setColor(rippleColor);
        ripplePaint2.setAntiAlias(true);
        ripplePaint3.setColor(rippleColor);
        ripplePaint3.setAntiAlias(true);

        // Integer division gives one ripple cycle a third of the styled value: the default 200
        // becomes 66 ms.
        duration = ta.getInt(1, 200) / 3;

        // The text colour at construction is kept so that drawButton can reapply it on every draw.
        textColor = getCurrentTextColor();

        // The TypedArray is recycled only after its last read; every value needed later has been
        // copied into fields above.
        ta.recycle();
    }

    /**
     * Ripple 1 starts at once, ripple 2 after 500 ms and ripple 3 after 1000 ms, so the rings are
     * staggered; each call builds new animators and replaces the stored references.
     */
    public void startAnimations() {
        startRipple1();
        startRipple2();
        startRipple3();
    }

    private void startRipple1() {
        // From the next frame onDraw paints the ripples behind the button.
        state = rippleState;

        // The animation starts from the current radius, which is minRippleRadius after onMeasure
        // or after an end or cancel reset.
        radiusAnimator1 = ValueAnimator.ofFloat(rippleRadius1, maxRadius);
        alphaAnimator1 =  ValueAnimator.ofInt(255, 0);
        radiusAnimator1.setDuration(duration);
        alphaAnimator1.setDuration(duration);
        // With Integer.MAX_VALUE repeats the ring keeps restarting from its start values until
        // cancelAnimations stops it.
        radiusAnimator1.setRepeatCount(Integer.MAX_VALUE);
        alphaAnimator1.setRepeatCount(Integer.MAX_VALUE);

        radiusAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius1 = (float) animation.getAnimatedValue();
            }
        });

        // Only the alpha listener posts a redraw; the two animators run in step, so each redraw
        // also picks up the radius field as last written.
        alphaAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleAlpha1 = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        radiusAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting here means the next start begins at the smallest radius with full
                // opacity.
                rippleRadius1 = minRippleRadius;
                rippleAlpha1 = 255;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                rippleRadius1 = minRippleRadius;
                rippleAlpha1 = 255;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // This set is not kept in a field, so cancelAnimations reaches ripple 1 only through its
        // two animators.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(radiusAnimator1, alphaAnimator1);
        animatorSet.start();
    }

    private void startRipple2() {
        state = rippleState;

        radiusAnimator2 = ValueAnimator.ofFloat(rippleRadius2, maxRadius);
        alphaAnimator2 =  ValueAnimator.ofInt(255, 0);
        radiusAnimator2.setDuration(duration);
        alphaAnimator2.setDuration(duration);
        radiusAnimator2.setRepeatCount(Integer.MAX_VALUE);
        alphaAnimator2.setRepeatCount(Integer.MAX_VALUE);

        radiusAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius2 = (float) animation.getAnimatedValue();
            }
        });

        alphaAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleAlpha2 = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        radiusAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rippleRadius2 = minRippleRadius;
                rippleAlpha2 = 255;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                rippleRadius2 = minRippleRadius;
                rippleAlpha2 = 255;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = rippleSet2 = new AnimatorSet();
        animatorSet.playTogether(radiusAnimator2, alphaAnimator2);
        // The 500 ms delay is fixed and does not scale with duration.
        animatorSet.setStartDelay(500);
        animatorSet.start();
    }

    private void startRipple3() {
        state = rippleState;

        radiusAnimator3 = ValueAnimator.ofFloat(rippleRadius3, maxRadius);
        alphaAnimator3 =  ValueAnimator.ofInt(255, 0);
        radiusAnimator3.setDuration(duration);
        alphaAnimator3.setDuration(duration);
        radiusAnimator3.setRepeatCount(Integer.MAX_VALUE);
        alphaAnimator3.setRepeatCount(Integer.MAX_VALUE);

        radiusAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius3 = (float) animation.getAnimatedValue();
            }
        });

        alphaAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleAlpha3 = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        radiusAnimator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rippleRadius3 = minRippleRadius;
                rippleAlpha3 = 255;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                rippleRadius3 = minRippleRadius;
                rippleAlpha3 = 255;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = rippleSet3 = new AnimatorSet();
        animatorSet.playTogether(radiusAnimator3, alphaAnimator3);
        // Twice ripple 2's delay, so the third ring trails the second by another 500 ms.
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In RIPPLE the rings are painted first so the outline, the body and then the text from
        // super.onDraw cover them.
        switch (state) {
            case initState:
                drawTicketLine(canvas, 90, 180, 0);
                drawButton(canvas);
                break;
            case rippleState:
                drawRipple1(canvas);
                drawRipple2(canvas);
                drawRipple3(canvas);
                drawTicketLine(canvas, 90, 180, 0);
                drawButton(canvas);
                break;
        }
        super.onDraw(canvas);
    }

    void drawButton(Canvas canvas) {
        // Reapplying the stored colour keeps the text colour captured when the view was built.
        setTextColor(textColor);
        fillPaint.setColor(buttonBackColor);
        // A 360-degree sweep draws a full circle at each end and the rectangle joins the two
        // centres; since endY equals centerY it spans centerY ± radius. Example: radius 48 with
        // centres at x 99 and 199 gives a body from x 51 to 247, 96 px tall.
        canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 90, 360, false, fillPaint);
        canvas.drawRect(centerX, centerY - radius, endX, endY + radius, fillPaint);
        canvas.drawArc(new RectF(endX - radius, endY - radius, endX + radius, endY + radius), -90, 360, false, fillPaint);
    }

    void drawTicketLine(Canvas canvas, float startAngle, float arcAngle, float lineStartOffset) {
        // Setting the colour on each draw is what makes setButtonLineColor show at the next
        // redraw.
        linePaint.setColor(buttonLineColor);
        float x_y = arcRadius - strokeWidth/2; //绘制圆弧的边界是以线条中点为依据的，所以需要留出strokeWidth/2的位置
        // Starting at -90 and sweeping -180 runs counter-clockwise from the top through the left
        // side to the bottom; the right arc starts at 90, the bottom, and sweeps -180 up through
        // the right side.
        canvas.drawArc(new RectF(centerX - x_y, centerY - x_y , centerX + x_y,centerY + x_y),
                -startAngle, -arcAngle, false, linePaint);
        // lineStartOffset shortens the top line at its left end and the bottom line at its right
        // end; onDraw always passes 0.
        canvas.drawLine(centerX + lineStartOffset, centerY - x_y, endX, centerY - x_y, linePaint);
        canvas.drawLine(centerX, centerY + x_y, endX - lineStartOffset, centerY + x_y, linePaint);
        canvas.drawArc(new RectF(endX - x_y, endY - x_y,endX + x_y, endY + x_y),
                startAngle, -arcAngle, false, linePaint);
    }

    void drawRipple1(Canvas canvas) {
        ripplePaint1.setAlpha(rippleAlpha1);
        // At maxRadius the ring reaches arcRadius + maxRadius, exactly the margin onMeasure
        // reserves, so the largest ring touches the view's edges: 51 + 48 = 99 = centerX.
        float x_y = arcRadius + rippleRadius1;
        // With useCenter false a filled 180-degree arc closes along its diameter into a half-disc;
        // this one sweeps from 90 through the left side, the right one from -90 through the right,
        // and the rectangle fills the span between.
        canvas.drawArc(new RectF(centerX - x_y,  centerY - x_y,  centerX + x_y, centerY + x_y), 90, 180, false, ripplePaint1);
        canvas.drawRect(centerX, centerY - arcRadius - rippleRadius1, endX, endY + arcRadius + rippleRadius1, ripplePaint1);
        canvas.drawArc(new RectF(endX - x_y, endY - x_y, endX + x_y, endY + x_y), -90, 180, false, ripplePaint1);
    }

    void drawRipple2(Canvas canvas) {
        ripplePaint2.setAlpha(rippleAlpha2);
        float x_y = arcRadius + rippleRadius2;
        canvas.drawArc(new RectF(centerX - x_y, centerY - x_y, centerX + x_y, centerY + x_y), 90, 180, false, ripplePaint2);
        canvas.drawRect(centerX, centerY - arcRadius - rippleRadius2, endX, endY + arcRadius + rippleRadius2, ripplePaint2);
        canvas.drawArc(new RectF(endX - x_y, endY - x_y, endX + x_y, endY + x_y), -90, 180, false, ripplePaint2);
    }

    void drawRipple3(Canvas canvas) {
        ripplePaint3.setAlpha(rippleAlpha3);
        float x_y = arcRadius + rippleRadius3;
        canvas.drawArc(new RectF(centerX - x_y, centerY - x_y, centerX + x_y, centerY + x_y), 90, 180, false, ripplePaint3);
        canvas.drawRect(centerX, centerY - arcRadius - rippleRadius3, endX, endY + arcRadius + rippleRadius3, ripplePaint3);
        canvas.drawArc(new RectF(endX - x_y, endY - x_y, endX + x_y, endY + x_y), -90, 180, false, ripplePaint3);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Centre gravity puts the text in the middle of the box that onMeasure sizes.
        setGravity(Gravity.CENTER);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置按钮宽高
        float fontSize = getTextSize();
        // This counts characters, not measured glyph widths, so the body's length ignores how wide
        // the text really renders.
        float textLength = getText().length();

        // Example: text size 40 px gives radius 48, strokeWidth round(3.2) = 3, arcRadius 51 and
        // centerX = centerY = 99.
        radius = Math.round(fontSize * 1.2);

        strokeWidth = Math.round(radius / 15.0F);
        maxRadius = radius;
        minRippleRadius = 0;
        // Each measure pass puts the ripple radii back at zero.
        rippleRadius1 = minRippleRadius;
        rippleRadius2 = minRippleRadius;
        rippleRadius3 = minRippleRadius;

        //设置常量值
        textWidth = textLength * fontSize - 60;
        arcRadius = radius + strokeWidth;
        centerX = centerY = arcRadius + maxRadius;
        endX = centerX + textWidth;
        endY = centerY;

        // The stroke width depends on radius, so it can only be set once the size is known here.
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // The box leaves arcRadius + maxRadius around each end centre, room for a ripple at full
        // size. The parent's measure modes and sizes are replaced by exact sizes.
        int width = (int) ((arcRadius + maxRadius) * 2 + textWidth);
        // With the figures above, width is 99 × 2 + 100 = 298 and height is 198.
        int height = (int) ((arcRadius + maxRadius) * 2);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super still claims the whole gesture, so views beneath
        // get none of it and no click listener fires.
        if (!clickEnabled) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the stored colour changes; drawButton applies it the next time the view
                // draws.
                buttonBackColor = ContextCompat.getColor(appContext,R.color.ticket_ripple_select_color);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                buttonBackColor = ContextCompat.getColor(appContext,R.color.ticket_color);
                break;
        }
        // The TextView handles pressed state and click dispatch; its result is ignored and true is
        // returned so the rest of the gesture keeps arriving here.
        super.onTouchEvent(event);
        return true;
    }

    public void cancelAnimations() {
        // The null checks cover calls made before startAnimations has ever run; cancelling a
        // radius animator fires its listener's reset to the smallest radius and full alpha.
        if(radiusAnimator1 != null) {
            radiusAnimator1.cancel();
        }

        if(alphaAnimator1 != null) {
            alphaAnimator1.cancel();
        }

        if(radiusAnimator2 != null) {
            radiusAnimator2.cancel();
        }

        if(alphaAnimator2 != null) {
            alphaAnimator2.cancel();
        }

        if(radiusAnimator3 != null) {
            radiusAnimator3.cancel();
        }

        if(alphaAnimator3 != null) {
            alphaAnimator3.cancel();
        }

        // Cancelling the sets also stops rings still waiting out their start delay.
        if(rippleSet2 != null) {
            rippleSet2.cancel();
        }

        if(rippleSet3 != null) {
            rippleSet3.cancel();
        }
    }

    /**
     * No redraw is requested; the colour appears at the next draw, and the next touch overwrites
     * it with the pressed or released resource.
     */
    public void setButtonBackColor (int color) {
        this.buttonBackColor = color;
    }

    public void setButtonLineColor(int color) {
        this.buttonLineColor = color;
    }

    public void setContent(String text) {
        // If StringUtils.isNotEmpty returns false for the text, the call does nothing.
        if(StringUtils.isNotEmpty(text)) {
            setText(text);
            postInvalidate();
        }
    }

    public void setEnableClick(boolean clickEnabled) {
        this.clickEnabled  = clickEnabled;
    }
}
