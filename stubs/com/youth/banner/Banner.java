// Stand-in for youth banner 1.x (com.youth.banner, not served here): Banner, an image carousel.
// Once started it shows one page per image, drawn by its image loader, and moves to the next page
// every few seconds. The code calls its setters B (image loader), C (images) and K (start).
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final int DELAY_TIME = 2000;

    private final ViewFlipper pages;
    private ImageLoaderInterface imageLoader;
    private List<?> images = new ArrayList<Object>();

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ViewFlipper(context);
        pages.setFlipInterval(DELAY_TIME);
        addView(pages, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the loader that makes and fills each page.
     */
    public Banner B(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Sets the images, one page each (anything the loader takes, e.g. URLs).
     */
    public Banner C(List<?> images) {
        this.images = images;
        return this;
    }

    /**
     * Builds the pages and starts turning them.
     */
    @SuppressWarnings("unchecked")
    public Banner K() {
        pages.stopFlipping();
        pages.removeAllViews();
        if (imageLoader != null && images != null) {
            for (Object path : images) {
                View page = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), path, page);
                pages.addView(page, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (pages.getChildCount() > 1) {
            pages.startFlipping();
        }
        return this;
    }
}
