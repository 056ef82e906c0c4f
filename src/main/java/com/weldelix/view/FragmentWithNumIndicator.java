/*
 * Builds a row of two, three or four text tabs, set by which add method is called, with one
 * selected tab and an optional count badge over each. One add method must run before setIndicator,
 * setBadgeNumber or any click, since they index tabViews and find each label by its string tag.
 * Clicking an unselected tab calls the listener, then setIndicator moves the selected text color
 * from the old tab to the new one. Badges are created for a tab when it first needs one and are
 * kept in badgeViews for later count updates.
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

public class FragmentWithNumIndicator extends LinearLayout implements View.OnClickListener {

	/**
	 * 构造哦方法，初始化
	 * 
	 * @param context
	 */
	public FragmentWithNumIndicator(Context context) {
		// Does not load the colors from resources, so the static defaults apply, or whatever
		// values another instance loaded.
		super(context);
		this.context = context;
		tabViews = new View[4];
	}

	private NumIndicatorListener listener = null;
	private int tabIndex = 0;
	/**
	 * 未选中字体颜色
	 */
	private static int unselectedColor = Color.argb(100, 255, 255, 255);

	/**
	 * 选中字体颜色
	 */
	private static int selectedColor = Color.WHITE;

	private static final String TEXT_TAG_0 = "text_tag_0";
	private static final String TEXT_TAG_1 = "text_tag_1";
	private static final String TEXT_TAG_2 = "text_tag_2";
	private static final String TEXT_TAG_3 = "text_tag_3";
	private static final String NUMBER_TAG_0 = "tag_number_0";
	private static final String NUMBER_TAG_1 = "tag_number_1";
	private static final String NUMBER_TAG_2 = "tag_number_2";
	private static final String NUMBER_TAG_3 = "tag_number_3";
	private Context context;
	private int currentIndex;
	private View[] tabViews;
	/**
	 * The badge touched by the latest setBadgeNumber call. badgeViews holds the badge for each
	 * tab.
	 */
	private BadgeView badgeView;
	private BadgeView[] badgeViews = new BadgeView[4];
	/**
	 * Default text color, read from each newly created badge and reused to show counts of 1 to 9.
	 */
	private int badgeTextColor;

	/**
	 * @param context
	 * @param attrs
	 */
	public FragmentWithNumIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		currentIndex = 0;
		selectedColor = getResources().getColor(R.color.top_bar_title_right);
		unselectedColor = getResources().getColor(R.color.text_tip);
		setOrientation(HORIZONTAL);
		tabViews = new View[4];
	}

	/**
	 * isFirst is the tab's 1-based position. Position 1 gets a 1dp right margin, positions 3 and 4
	 * get a 1dp left margin, and position 2 gets none. This leaves a thin gap between each pair of
	 * neighbouring tabs in every row the add methods build.
	 */
	private View createTabView(int stringId, int textColor, String textTag, String numberTag, int isFirst) {
		LinearLayout layout = new LinearLayout(getContext());
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48f), 1);
		switch (isFirst) {
		case 1:
			layoutParam.setMargins(0, 0, DensityUtils.dpToPx(context, 1f), 0);
			break;
		case 2:
			break;
		case 3:
			layoutParam.setMargins(DensityUtils.dpToPx(context, 1f), 0, 0, 0);
			break;
		case 4:
			layoutParam.setMargins(DensityUtils.dpToPx(context, 1f), 0, 0, 0);
			break;
		}
		layout.setLayoutParams(layoutParam);
		layout.setOrientation(HORIZONTAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView txt = new TextView(getContext());
		txt.setTag(textTag);
		txt.setGravity(Gravity.CENTER);
		// The label fills its tab with a white background, which covers the tab container's own
		// background.
		txt.setBackgroundColor(getResources().getColor(R.color.white));
		layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		txt.setLayoutParams(layoutParam);
		txt.setTextColor(textColor);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		txt.setText(stringId);

		layout.addView(txt);
		return layout;
	}

	/**
	 * Tab 0 is created in selectedColor to match the starting currentIndex of 0, and the other
	 * tabs use unselectedColor. addThreeTabs and addFourTabs follow the same pattern with more
	 * positions.
	 */
	public void addTwoTabs(int stringId1, int stringId2) {
		tabViews[0] = createTabView(stringId1, selectedColor, TEXT_TAG_0, NUMBER_TAG_0, 1);
		tabViews[0].setTag(0);
		tabViews[0].setOnClickListener(this);
		addView(tabViews[0]);

		tabViews[1] = createTabView(stringId2, unselectedColor, TEXT_TAG_1, NUMBER_TAG_1, 2);
		tabViews[1].setTag(1);
		tabViews[1].setOnClickListener(this);
		addView(tabViews[1]);
	}

	public void addThreeTabs(int stringId1, int stringId2, int stringId3) {
		tabViews[0] = createTabView(stringId1, selectedColor, TEXT_TAG_0, NUMBER_TAG_0, 1);
		tabViews[0].setTag(0);
		tabViews[0].setOnClickListener(this);
		addView(tabViews[0]);

		tabViews[1] = createTabView(stringId2, unselectedColor, TEXT_TAG_1, NUMBER_TAG_1, 2);
		tabViews[1].setTag(1);
		tabViews[1].setOnClickListener(this);
		addView(tabViews[1]);

		tabViews[2] = createTabView(stringId3, unselectedColor, TEXT_TAG_2, NUMBER_TAG_2, 3);
		tabViews[2].setTag(2);
		tabViews[2].setOnClickListener(this);
		addView(tabViews[2]);
	}

	public void addFourTabs(int stringId1, int stringId2, int stringId3, int stringId4) {
		tabViews[0] = createTabView(stringId1, selectedColor, TEXT_TAG_0, NUMBER_TAG_0, 1);
		tabViews[0].setTag(0);
		tabViews[0].setOnClickListener(this);
		addView(tabViews[0]);

		tabViews[1] = createTabView(stringId2, unselectedColor, TEXT_TAG_1, NUMBER_TAG_1, 2);
		tabViews[1].setTag(1);
		tabViews[1].setOnClickListener(this);
		addView(tabViews[1]);

		tabViews[2] = createTabView(stringId3, unselectedColor, TEXT_TAG_2, NUMBER_TAG_2, 3);
		tabViews[2].setTag(2);
		tabViews[2].setOnClickListener(this);
		addView(tabViews[2]);

		tabViews[3] = createTabView(stringId4, unselectedColor, TEXT_TAG_3, NUMBER_TAG_3, 4);
		tabViews[3].setTag(3);
		tabViews[3].setOnClickListener(this);
		addView(tabViews[3]);
	}

	/**
	 * 添加提示动态消息数量
	 * 
	 * @param tabIndex
	 * @param num
	 */
	public void setBadgeNumber(int tabIndex, int num) {
		// The badge is anchored to the tab's label, found by its string tag. tabIndex must be 0 to
		// 3 and that tab must exist.
		TextView txt = null;
		switch (tabIndex) {
		case 0:
			txt = (TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_0);
			break;
		case 1:
			txt = (TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_1);
			break;
		case 2:
			txt = (TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_2);
			break;
		case 3:
			txt = (TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_3);
			break;
		default:
			break;
		}
		// Each tab's badge is built only on the first call for that tab, with offsets of 32dp and
		// 12dp converted to pixels and 11 as the text size. Later calls for that tab reuse it.
		badgeView = badgeViews[tabIndex];
		if (badgeView == null) {
			badgeView = new BadgeView(context, txt);
			badgeView.setBadgeMargin(DensityUtils.dpToPx(context, 32f), DensityUtils.dpToPx(context, 12f));
			badgeView.setTextSize(11);
			badgeTextColor = badgeView.getCurrentTextColor();
			badgeViews[tabIndex] = badgeView;
		}
		// A count of zero or less hides the badge, and 1 to 9 uses the badge's default color. 10
		// or more turns the text red, so 15 shows as a red "15".
		if (num <= 0) {
			badgeView.hide();
		} else if (num <= 9) {
			badgeView.setTextColor(badgeTextColor);
			badgeView.setText("" + num);
			badgeView.show();
		} else {
			badgeView.setTextColor(Color.parseColor("#FF0000"));
			badgeView.setText("" + num);
			badgeView.show();
		}
	}

	public NumIndicatorListener getOnIndicatorListener() {
		return listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks do nothing. A click on the selected tab is ignored. Otherwise
		// the listener runs before the tabs are restyled.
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
		// Only text colors mark the selection: the old container is set transparent and the new
		// one gets no background. The old tab is reset first, so passing the current index keeps
		// that tab selected.
		tabViews[currentIndex].setBackgroundColor(Color.alpha(0));
		switch (currentIndex) {
		case 0:
			((TextView) tabViews[currentIndex].findViewWithTag(TEXT_TAG_0)).setTextColor(unselectedColor);
			break;
		case 1:
			((TextView) tabViews[currentIndex].findViewWithTag(TEXT_TAG_1)).setTextColor(unselectedColor);
			break;
		case 2:
			((TextView) tabViews[currentIndex].findViewWithTag(TEXT_TAG_2)).setTextColor(unselectedColor);
			break;
		case 3:
			((TextView) tabViews[currentIndex].findViewWithTag(TEXT_TAG_3)).setTextColor(unselectedColor);
		default:
			break;
		}
		switch (tabIndex) {
		case 0:
			((TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_0)).setTextColor(selectedColor);
			break;
		case 1:
			((TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_1)).setTextColor(selectedColor);
			break;
		case 2:
			((TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_2)).setTextColor(selectedColor);
			break;
		case 3:
			((TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_3)).setTextColor(selectedColor);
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
	public void setOnIndicatorListener(NumIndicatorListener listener) {
		this.listener = listener;
	}

	public interface NumIndicatorListener {
		public void onIndicatorSelected(View view, int tabIndex);
	}
}
