/*
 * Base activity for ticket detail screens, holding the shared header views and helpers that
 * subclasses use. A subclass calls bindViews after setting a layout that contains the rl_layout,
 * ll_ticket, iv_ad and iv_new_year ids. After that, loadTopAd and showNewYearImage can safely
 * touch those views. loadTopAd filters the global ad list, loads one image asynchronously and
 * shows it sized relative to the screen width.
 */
package com.weldelix.controller.bus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.HomePageAdcolumnBean;
import com.weldelix.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseTicketDetailActivity extends BaseActivity {

	protected ImageView iv_new_year;

	protected ImageView iv_ad;

	protected LinearLayout ll_ticket;

	protected RelativeLayout rl_layout;

	protected LinearLayout ll_content;

	protected String defaultColor = "#d8d8d8";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Subtracts l minutes from an "HH:mm" time and wraps past midnight: ("08:30", 45) gives
	 * "07:45", and ("00:10", 20) gives "23:50". It returns "" when StringUtils.isEmpty holds or parsing fails.
	 */
	private String tempDate(String time, long l) {
		if (StringUtils.isEmpty(time)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			long ts = sdf.parse(time).getTime() - l * 60 * 1000;
			Date date = new Date(ts);
			String nextDay = sdf.format(date);
			return nextDay;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Must run after setContentView; findViewById returns null for any id the current layout
	 * lacks.
	 */
	protected void bindViews() {
		rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
		ll_ticket = (LinearLayout) findViewById(R.id.ll_ticket);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		iv_new_year = (ImageView) findViewById(R.id.iv_new_year);

	}

	protected void loadTopAd() {
		if (IApplication.adColumns != null) {
			final List<HomePageAdcolumnBean> adColumnsCopy = new ArrayList<HomePageAdcolumnBean>();
			for (HomePageAdcolumnBean homePageAdcolumnBean : IApplication.adColumns) {
				// Keeps only type "5" entries whose URL passes StringUtils.isNotEmpty and whose city matches.
				if ("5".equals(homePageAdcolumnBean.getType()) && StringUtils
						.isNotEmpty(homePageAdcolumnBean.getUrl()) &&
					isCityMatchOrAll(homePageAdcolumnBean.getCityName())) {
					adColumnsCopy.add(homePageAdcolumnBean);
				}
			}
			if (adColumnsCopy.size() > 0) {
				// When several ads match, the last one in list order is shown; with three matches,
				// index 2 is used.
				final HomePageAdcolumnBean adColumn = adColumnsCopy.get(adColumnsCopy.size() - 1);
				ImageLoader.getInstance().loadImage(adColumn.getUrl(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The callback can arrive after the activity is gone, so a destroyed
						// activity or a null bitmap leaves iv_ad untouched.
						if (loadedImage == null || isDestroyed) {
							return;
						}
						iv_ad.setVisibility(View.VISIBLE);
						iv_ad.setImageBitmap(loadedImage);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_ad
								.getLayoutParams();
						// The width is cast to int before the integer division; a 1080 px wide
						// screen gives a 216 by 270 ad.
						lp.width = (int) ScreenUtils.getScreenWidth(appContext) / 5;
						lp.height = (int) ScreenUtils.getScreenWidth(appContext) / 4;
						iv_ad.setLayoutParams(lp);
						// The bean is kept as the view's tag so that a click handler can read the
						// ad that was shown.
						iv_ad.setTag(adColumn);
					}
				});
			}
		}
	}

	protected void showNewYearImage() {
		// The new-year image is shown only when the inherited statusBarDark flag is true;
		// otherwise it keeps its layout visibility.
		if (statusBarDark) {
			iv_new_year.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
