/*
 * Builds a horizontal strip of four equal-width text tabs and tracks which one is selected.
 * addTabs must run before any click or setIndicator call, because both index into tabViews and
 * find each tab's TextView by its string tag. A click on an unselected tab first notifies the
 * listener with the tab's index. Then setIndicator restyles the old and new tabs and records the
 * new index. The selected and unselected colors are static, so every instance shares whichever
 * values were loaded last.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import batu84.lib.util.DensityUtils;
import com.weldelix.R;

public class FragmentIndicatorStation extends LinearLayout implements View.OnClickListener {
	/**
	 * not selected color
	 */
	private static int unselectedColor = Color.argb(100, 255, 255, 255);
	/**
	 * selected color
	 */
	private static int selectedColor = Color.WHITE;

	/**
	 * Tags set on each tab's inner TextView so that setIndicator can find it with findViewWithTag.
	 * The outer tab containers carry Integer tags instead.
	 */
	private static final String TAG_TEXT_0 = "text_tag_0";
	private static final String TAG_TEXT_1 = "text_tag_1";
	private static final String TAG_TEXT_2 = "text_tag_2";
	private static final String TAG_TEXT_3 = "text_tag_3";
	private Context context;
	/**
	 * Index of the selected tab. It starts at 0 to match addTabs, which styles tab 0 as selected.
	 */
	private int currentIndex;
	private View[] tabViews;
	private IndicatorStationListener listener = null;
	private int tabIndex = 0;

	public FragmentIndicatorStation(Context context) {
		// Leaves the orientation, the gravity and the static colors as they are, and currentIndex
		// keeps its default of 0.
		super(context);
		this.context = context;
		tabViews = new View[4];
	}

	public FragmentIndicatorStation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		currentIndex = 0;
		// Writing the static colors here changes the colors that every instance uses from now on.
		selectedColor = getResources().getColor(R.color.text_yellow);
		unselectedColor = getResources().getColor(R.color.light_text_color);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		tabViews = new View[4];
	}

	private View createTabView(int stringId, int textColor, String textTag) {
		LinearLayout layout = new LinearLayout(getContext());
		// Each tab is 48dp high, converted to pixels, with weight 1, so the four tabs share the
		// strip's width equally.
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48f), 1);
		layout.setLayoutParams(layoutParam);
		layout.setGravity(Gravity.CENTER);
		TextView txt = new TextView(getContext());
		txt.setTag(textTag);
		txt.setGravity(Gravity.CENTER);
		layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		txt.setLayoutParams(layoutParam);
		txt.setTextColor(textColor);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		txt.setText(stringId);
		layout.addView(txt);
		return layout;
	}

	/**
	 * Tab 0 gets the selected color and drawable. The others get the unselected color and a
	 * transparent background, since Color.alpha(0) yields 0. Each container's Integer tag is what
	 * onClick reads back as the tab index.
	 */
	public void addTabs(int stringId1, int stringId2, int stringId3, int stringId4) {
		tabViews[0] = createTabView(stringId1, selectedColor, TAG_TEXT_0);
		tabViews[0].setBackgroundResource(R.drawable.mian_title_select_bg_detail_station);
		tabViews[0].setTag(0);
		tabViews[0].setOnClickListener(this);
		addView(tabViews[0]);
		tabViews[1] = createTabView(stringId2, unselectedColor, TAG_TEXT_1);
		tabViews[1].setBackgroundColor(Color.alpha(0));
		tabViews[1].setTag(1);
		tabViews[1].setOnClickListener(this);
		addView(tabViews[1]);
		tabViews[2] = createTabView(stringId3, unselectedColor, TAG_TEXT_2);
		tabViews[2].setBackgroundColor(Color.alpha(0));
		tabViews[2].setTag(2);
		tabViews[2].setOnClickListener(this);
		addView(tabViews[2]);
		tabViews[3] = createTabView(stringId4, unselectedColor, TAG_TEXT_3);
		tabViews[3].setBackgroundColor(Color.alpha(0));
		tabViews[3].setTag(3);
		tabViews[3].setOnClickListener(this);
		addView(tabViews[3]);
	}

	public IndicatorStationListener getOnIndicatorListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks change nothing, not even the highlight. A click on the tab
		// that is already selected is ignored. Otherwise the listener runs before setIndicator, so
		// it is called while the old tab still looks selected.
		if (listener != null) {
			int tabIndex = (Integer) v.getTag();
			switch (tabIndex) {
			case 0:
				tabIndex = 0;
				if (currentIndex != 0) {
					listener.onIndicatorSelected(v, tabIndex);
					setIndicator(tabIndex);
				}
				break;
			case 1:
				tabIndex = 1;
				if (currentIndex != 1) {
					listener.onIndicatorSelected(v, tabIndex);
					setIndicator(tabIndex);
				}
				break;
			case 2:
				tabIndex = 2;
				if (currentIndex != 2) {
					listener.onIndicatorSelected(v, tabIndex);
					setIndicator(tabIndex);
				}
				break;
			case 3:
				tabIndex = 3;
				if (currentIndex != 3) {
					listener.onIndicatorSelected(v, tabIndex);
					setIndicator(tabIndex);
				}
			default:
				break;
			}
		}
	}

	/**
	 * set select tab indicator
	 * 
	 * @param tabIndex
	 *            :select tab index
	 */
	public void setIndicator(int tabIndex) {
		// addTabs must have run and tabIndex must be 0 to 3, or the array access fails. The old
		// tab is cleared first, so passing the current index still leaves that tab selected.
		tabViews[currentIndex].setBackgroundColor(Color.alpha(0));
		switch (currentIndex) {
		case 0:
			((TextView) tabViews[currentIndex].findViewWithTag(TAG_TEXT_0)).setTextColor(unselectedColor);
			break;
		case 1:
			((TextView) tabViews[currentIndex].findViewWithTag(TAG_TEXT_1)).setTextColor(unselectedColor);
			break;
		case 2:
			((TextView) tabViews[currentIndex].findViewWithTag(TAG_TEXT_2)).setTextColor(unselectedColor);
			break;
		case 3:
			((TextView) tabViews[currentIndex].findViewWithTag(TAG_TEXT_3)).setTextColor(unselectedColor);
		default:
			break;
		}
		tabViews[tabIndex].setBackgroundResource(R.drawable.mian_title_select_bg_detail_station);
		switch (tabIndex) {
		case 0:
			((TextView) tabViews[tabIndex].findViewWithTag(TAG_TEXT_0)).setTextColor(selectedColor);
			break;
		case 1:
			((TextView) tabViews[tabIndex].findViewWithTag(TAG_TEXT_1)).setTextColor(selectedColor);
			break;
		case 2:
			((TextView) tabViews[tabIndex].findViewWithTag(TAG_TEXT_2)).setTextColor(selectedColor);
			break;
		case 3:
			((TextView) tabViews[tabIndex].findViewWithTag(TAG_TEXT_3)).setTextColor(selectedColor);
		default:
			break;
		}
		currentIndex = tabIndex;
	}

	/**
	 * set OnIndicatorListener
	 * 
	 * @param listener
	 */
	public void setOnIndicatorListener(IndicatorStationListener listener) {
		this.listener = listener;
	}

	public interface IndicatorStationListener {
		public void onIndicatorSelected(View view, int tabIndex);
	}
}
