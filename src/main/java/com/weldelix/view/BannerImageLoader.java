/*
 * Lets the banner widget load each slide through Glide, turning whatever path object it gets into
 * a string.
 */
package com.weldelix.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载
 */
public class BannerImageLoader extends ImageLoader {

	/**
	 * The path is the image URL.
	 */
	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		Glide.with(context).load(String.valueOf(path)).into(imageView);
	}
}
