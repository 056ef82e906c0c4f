/*
 * A banner that pages through images endlessly and moves to the next page every four seconds, with
 * one dot per image marking the current one. setData picks URL images, or a single default
 * drawable when the URL list is empty. It then sizes the dots and installs an adapter whose huge
 * item count and modulo indexing make the pager wrap around. Touching the pager cancels the
 * pending advance, and releasing it or the pager settling to idle schedules the next one.
 */
package com.weldelix.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldelix.R;

import java.util.ArrayList;

public class AmwellImageCycleView extends LinearLayout {
    private static final int DEFAULT_PAGE_LIMIT = 12;
    private ViewPager viewPager = null;
    private ImageView dotView = null;
    private ImageView[] dots = null;
    private ViewGroup dotContainer;
    private float density;
    /**
     * Index of the current image within 0..pageCount-1, derived from the pager position by modulo.
     */
    private int currentIndex = 0;
    private Context context;
    private ImageCycleAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Runs on the main thread through the handler and advances one page; the pager becoming idle
     * afterwards schedules it again, which keeps the cycle going.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
        }
    };
    private int pageCount;

    public AmwellImageCycleView(Context context) {
        this(context, null);
    }

    public AmwellImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setListeners();
    }

    private void initView(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        ViewGroup root = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.ad_cycle_view, this);
        viewPager = (ViewPager) root.findViewById(R.id.adv_pager);
        dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
    }

    private void setListeners(){
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Any touch action except release pauses the cycle and release resumes it. Returning false
        // lets the pager still handle the swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    resumeAutoScroll();
                }else{
                   pauseAutoScroll();
                }
                return false;
            }
        });
    }

    private void setupAdapter(ArrayList<String> imageUrls,ImageCycleListener listener,
                              int[] res) {
        // URL images win whenever the list is non-empty; the resource array is used only for an
        // empty list.
        if(imageUrls.size()>0){
            adapter = new ImageCycleAdapter(context, imageUrls, listener);
        }else{
            adapter = new ImageCycleAdapter(context, res, listener);
        }
        viewPager.setAdapter(adapter);
        // start at a large position so the pager can scroll both ways
        viewPager.setCurrentItem(8000);

    }
   
    private void createDots(){
        dotContainer.removeAllViews();
        dots = new ImageView[pageCount];
        // Dots are drawn only for two or more images; with one image the array stays full of
        // nulls.
        if (dots.length > 1) {
            for (int i = 0; i < pageCount; i++) {
                dotView = new ImageView(context);
                // Converts 5 dp to pixels, rounding to nearest; density 1.5 gives (int)(7.5 + 0.5)
                // = 8.
                int padding=(int) ((5 * density) + 0.5f);
                dotView.setPadding(padding, padding, padding, padding);
                dots[i] = dotView;
                if (i == 0) {
                    dots[i].setImageResource(R.drawable.banner_dian_focus);
                } else {
                    dots[i].setImageResource(R.drawable.banner_dian_blur);
                }

                dotContainer.addView(dots[i]);
            }
        }
    }
    
    private void computePageCount(ArrayList<String> imageUrls, int[] res) {
        if (imageUrls.size()>0){
            pageCount=imageUrls.size();
        }else{
            pageCount=res.length;
        }
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Maps the large pager position onto an image; with 3 images, position 8001 gives 8001
            // % 3 = 0.
            currentIndex = (pos) % pageCount;
            // Guards the dot array, whose entries are null when there is only one image.
            if (pageCount>1) {
                dots[currentIndex]
                        .setImageResource(R.drawable.banner_dian_focus);
                for (int i = 0; i < dots.length; i++) {
                    if (currentIndex != i) {
                        dots[i]
                                .setImageResource(R.drawable.banner_dian_blur);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // After any swipe or automatic move settles, the next advance is scheduled.
            if (state==ViewPager.SCROLL_STATE_IDLE){
               resumeAutoScroll();
            }
        }

    };


    /**
     * Cancels first, so at most one advance is pending and repeated calls do not stack.
     */
    private void scheduleNextPage(){
        pauseAutoScroll();
        handler.postDelayed(autoScrollTask,4000);
    }

    private void cancelScheduledPage(){
        handler.removeCallbacks(autoScrollTask);
    }

    public void pauseAutoScroll(){
        cancelScheduledPage();
    }

    public void resumeAutoScroll(){
        // With one image there is nothing to cycle to, so no advance is scheduled.
        if (pageCount>=2){
            scheduleNextPage();
        }
    }

    private class ImageCycleAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls = new ArrayList<String>();
        private int[] imageResIds = {};
        private Context context;
        private ImageCycleListener listener;

        public ImageCycleAdapter(Context context, ArrayList<String> ads,
                                 ImageCycleListener listener) {
            this.context=context;
            imageUrls = ads;
            this.listener = listener;
        }

        public ImageCycleAdapter(Context context, int[] resIds,
                                 ImageCycleListener listener) {
            this.context=context;
            imageResIds = resIds;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // One image gives a count of 1, so the pager does not scroll; otherwise the
            // near-infinite count lets positions keep increasing and wrap by modulo.
            if(imageUrls.size()==1||imageResIds.length==1){
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself, so identity is the right test.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // URL pages fill the width and leave the loading to the listener; the URL is stored as
            // the view's tag.
            if(imageUrls.size()>0){
                final String url = imageUrls.get(position
                        % imageUrls.size());
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports the image index, not the pager position; type 0 marks a URL
                        // image and 1 a resource image.
                        listener.onItemClick(position%imageUrls.size(), v, 0);
                    }
                });
                imageView.setTag(url);
                container.addView(imageView);
                listener.loadImage(url, imageView);
                return imageView;
            }else{
                // Resource pages wrap their content and load the drawable directly, tagging the
                // view with its id.
                final int resId = imageResIds[position % imageResIds.length];
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(resId);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position%imageResIds.length, v, 1);
                    }
                });
                imageView.setTag(resId);
                container.addView(imageView);
                return imageView;
            }
        }
    }

    /**
     * Implemented by the host to load a URL into a view and to handle clicks on an image index.
     */
    public interface ImageCycleListener{
        void loadImage(String url, ImageView imageView);
        void onItemClick(int position, View imageView,int type);
    }


    public void setData(ArrayList<String> imageViewsUrl, ImageCycleListener listener) {
        //创建默认的资源ID
        int[] defaultImage={
                R.drawable.default_banner1
        };
        // Order matters: dots need pageCount, and the adapter's page changes read both the dots
        // and pageCount.
        computePageCount(imageViewsUrl,defaultImage);
        createDots();
        setupAdapter(imageViewsUrl,listener,defaultImage);
    }

}
