/*
 * Shows a centred horizontal row of four dots whose opacities cycle to suggest motion.
 * startAnimation posts a Runnable that sends message 0 to a Handler every 200 ms, and each message
 * shifts the opacity pattern by one dot. stopAnimation removes the Runnable, and a running flag
 * keeps repeated starts from queuing a second ticker.
 */
package com.weldelix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldelix.R;
import com.weldelix.utils.ViewUtils;

import batu84.lib.util.DensityUtils;

public class RightSlideArrowLinearLayout extends LinearLayout {

    private int dotCount = 4;
    private ImageView[] dots;
    private int currentIndex = 0;

    private int minAlpha = 60;
    private int maxAlpha = 255;
    private boolean running = false;

    /**
     * Opacities 60, 120, 180 and 255. advanceDot indexes dots up to this array's length, so the
     * array must stay as long as dotCount.
     */
    private int[] alphaLevels = {minAlpha,2 * minAlpha,3 * minAlpha,255};

    private ImageView createDot(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each dot gets 4 dp on each side, and every dot starts fully opaque.
        layoutParams.setMargins(DensityUtils.dpToPx(getContext(),4),0,DensityUtils.dpToPx(getContext(),4),0);
        ImageView dot = new ImageView(getContext());
        dot.setImageResource(R.drawable.map_loading_oval);
        dot.setLayoutParams(layoutParams);
        ViewUtils.setImageOpacity(dot, maxAlpha);

        return dot;
    }

    private void addDots(){
        for(int i = 0;i < dots.length;i++){
            ImageView view = createDot();
            dots[i] = view;
            this.addView(dots[i]);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            switch (what){
                case 0:{
                    advanceDot();
                }break;
            }
        }
    };

    /**
     * The current dot gets 255, and any other dot j gets alphaLevels[(j - currentIndex) mod 4], so
     * the first level, 60, is not used here. Example with currentIndex 1: dot 0 takes
     * alphaLevels[3] = 255, dot 2 takes alphaLevels[1] = 120 and dot 3 takes alphaLevels[2] = 180,
     * giving 255, 255, 120, 180.
     */
    private void advanceDot(){
        ViewUtils.setImageOpacity(dots[currentIndex], maxAlpha);

        for (int i = 0; i < currentIndex; i++) {
            ViewUtils.setImageOpacity(dots[i], alphaLevels[alphaLevels.length - (currentIndex - i)]);
        }

        for (int i = currentIndex + 1; i < alphaLevels.length; i++) {
            ViewUtils.setImageOpacity(dots[i], alphaLevels[i - currentIndex]);
        }
        currentIndex++;
        if (currentIndex >= alphaLevels.length) {
            currentIndex = 0;
        }
    }

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            // The Runnable reposts itself, so the cycle runs until stopAnimation removes it. A
            // message 0 that is already queued may still advance one more step.
            handler.postDelayed(this, 200);
        }
    };

    public RightSlideArrowLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        dots = new ImageView[dotCount];
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addDots();
    }

    public RightSlideArrowLinearLayout(Context context){
        this(context, null);
    }

    /**
     * Returns true when more than one dot has been allocated.
     */
    public boolean hasMultipleDots() {
        return dots != null && dots.length > 1;
    }

    public void startAnimation() {
        if (!running) {
            // A restart always begins again from the first dot.
            currentIndex = 0;
            handler.postDelayed(ticker, 0);
            running = true;
        }
    }

    public void stopAnimation() {
        if (running) {
            handler.removeCallbacks(ticker);
            running = false;
        }
    }
}
