/*
 * Provides a pull-to-refresh header that animates a car on the header image and adds a background
 * view and two meteor image views, in place of a rotating icon. The constructor loads four XML
 * animations and inserts the extra views. refreshingImpl sets the shared refreshing flag and
 * starts the entry animation, whose end listener then chains the repeat animation. resetImpl
 * clears the flag and every animation it started. The pull, release and drawable hooks do nothing,
 * and the header text is hidden at construction, reset and refresh.
 */
package com.handmark.pulltorefresh.library.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class CarLoadingLayout extends LoadingLayout {

    /**
     * Identity matrix installed on the header image, so the MATRIX scale type draws it unscaled at
     * its top-left origin.
     */
    private Matrix matrix;

    private Animation translateAnimation;

    private final Animation repeatTranslateAnimation;

    private Animation meteorAnimationOne;

    private Animation meteorAnimationTwo;


    private ImageView meteorOne;

    private ImageView meteorTwo;

    /**
     * Set by refreshingImpl and cleared by resetImpl; read by the entry animation's end listener
     * to decide whether to chain the repeat animation.
     */
    private boolean refreshing;

    public CarLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // The context is cast to Activity, so this layout must be built with an Activity context
        // or a ClassCastException is thrown.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);

        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        mHeaderImage.setImageMatrix(matrix);

        // Timing, repeat counts and transforms come from these XML resources rather than from code
        // here.
        translateAnimation = AnimationUtils.loadAnimation(context,R.anim.car_translate);
        repeatTranslateAnimation = AnimationUtils.loadAnimation(context,R.anim.car_translate_repeat);
        meteorAnimationOne = AnimationUtils.loadAnimation(context,R.anim.meteor1);
        meteorAnimationTwo = AnimationUtils.loadAnimation(context,R.anim.meteor2);

        // The meteor views must exist before any refresh hook runs, because resetImpl and
        // refreshingImpl both touch them.
        addMeteorViews(context);

        setupTranslateListener();
    }

    private void setupTranslateListener(){

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // once the entry animation ends, keep looping the repeat animation
                if (refreshing) {
                    // Chains the next stage only if no reset happened during the entry animation;
                    // after resetImpl the flag is false and the car is left still.
                    mHeaderImage.startAnimation(repeatTranslateAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void addMeteorViews(Context context){

        // Background image inserted at child index 0, ahead of every child the superclass already
        // added.
        ImageView carBottom = new ImageView(context);
        carBottom.setImageResource(R.drawable.refresh);
        carBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(carBottom,0);

        meteorOne = new ImageView(context);
        meteorOne.setImageResource(R.drawable.meteor_litle);


        meteorOne.setScaleType(ImageView.ScaleType.CENTER);
        // The sizes are raw pixels (90 wide, 60 high), not dp, so the meteor box looks physically
        // smaller on denser screens.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(90,60);
        addView(meteorOne, 1, params);

        meteorTwo = new ImageView(context);
        meteorTwo.setImageResource(R.drawable.meteor_litle);
        meteorTwo.setScaleType(ImageView.ScaleType.CENTER);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(90,60);
        // Inserting at index 1 again pushes meteorOne to index 2, giving the child order
        // background, meteorTwo, meteorOne, then the inherited children.
        addView(meteorTwo, 1, params2);

        mHeaderText.setVisibility(View.INVISIBLE);

        meteorOne.setVisibility(View.INVISIBLE);
        meteorTwo.setVisibility(View.INVISIBLE);
    }

    private Bitmap decodeRawBitmap(Context context, int resId) {

        // ARGB_8888 keeps full alpha and colour depth; the purgeable and input-shareable flags let
        // the system drop the pixel memory and decode again from the stream when needed.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {
        // The first meteor stops at once, while the second is cleared 600 ms later by a Handler on
        // the calling thread's looper, so its animation can keep trailing briefly.
        if(meteorOne != null){
            meteorOne.clearAnimation();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(meteorAnimationTwo != null && meteorTwo != null){
                    meteorTwo.clearAnimation();
                }
            }
        }, 600);

        // Clearing the flag before clearing the header animation means an end callback from the
        // entry animation will not restart the repeat stage.
        refreshing = false;
        mHeaderImage.clearAnimation();



        mHeaderText.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void refreshingImpl() {
        // The flag is set before starting, so the end listener sees it when the entry animation
        // finishes.
        refreshing = true;
        mHeaderImage.startAnimation(translateAnimation);


        // Leftover meteor animations from an earlier cycle are cleared here; this method starts
        // none on them.
        if(meteorAnimationOne != null && meteorOne != null){
            meteorOne.clearAnimation();
        }
        if(meteorAnimationTwo != null && meteorTwo != null){
            meteorTwo.clearAnimation();
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(meteorAnimationTwo != null && meteorTwo != null){

                }
            }
        }, 600);
        mHeaderText.setVisibility(View.INVISIBLE);

    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.refresh_icon;
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

}
