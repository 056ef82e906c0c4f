/*
 * Builds a three-tab bottom bar and tracks which tab is selected. Each tab is an icon above a
 * label, plus a hidden count badge. The tabs array and currentIndex are static, so the most
 * recently built instance's tabs are the ones used by the static setIndicator and by every
 * instance's setBadgeNumber and onClick. A click on an unselected tab notifies the listener and
 * then calls setIndicator. setIndicator returns the old tab to its plain icon and black text, and
 * gives the new tab its selected icon and orange text.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import batu84.lib.util.DensityUtils;
import com.weldelix.R;

public class FragmentTripIndicator extends LinearLayout implements View.OnClickListener {

	private TripIndicatorListener listener;
	private int tabIndex = 0;
	private static final String ICON_TAG_0 = "icon_tag_0";
	private static final String ICON_TAG_1 = "icon_tag_1";
	private static final String ICON_TAG_2 = "icon_tag_2";
	private static final String TEXT_TAG_0 = "text_tag_0";
	private static final String TEXT_TAG_1 = "text_tag_1";
	private static final String TEXT_TAG_2 = "text_tag_2";
	private static final String NUMBER_TAG_0 = "tag_number_0";
	private static final String NUMBER_TAG_1 = "tag_number_1";
	private static final String NUMBER_TAG_2 = "tag_number_2";
	private static final int COLOR_BLACK = Color.BLACK;
	/**
	 * Orange for the selected tab's label. Tab 0 starts in this color.
	 */
	private static final int COLOR_ORANGE = Color.parseColor("#ff6000");

	/**
	 * Both are static: each two-argument construction resets currentIndex to 0, and buildTabs
	 * rebuilds tabViews.
	 */
	private static int currentIndex;
	private static View[] tabViews;

	/**
	 * Builds no tabs, so tabViews keeps whatever the last two-argument construction created.
	 */
	private FragmentTripIndicator(Context context) {
		super(context);
	}

	public FragmentTripIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentIndex = 0;
		setOrientation(HORIZONTAL);
		buildTabs();
	}

	private View createTabView(int drawableId, int stringId, int textColor, String iconTag, String textTag, String numberTag) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(HORIZONTAL);
		// Weight 1 with wrap_content lets the three tabs share the bar's spare width equally.
		LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		layout.setLayoutParams(layoutParam);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView img = new ImageView(getContext());
		img.setTag(iconTag);
		// The icon is 25dp square, converted to pixels.
		layoutParam = new LayoutParams(DensityUtils.dpToPx(getContext(), 25f), DensityUtils.dpToPx(getContext(), 25f));
		img.setLayoutParams(layoutParam);
		img.setImageResource(drawableId);
		TextView txt = new TextView(getContext());
		txt.setTag(textTag);
		layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt.setLayoutParams(layoutParam);
		txt.setTextColor(textColor);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		txt.setText(stringId);
		// 增加未读消息数量文本控件
		TextView numText = new TextView(getContext());
		layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A left margin of minus 10 pixels pulls the badge back over the right edge of the
		// icon-and-label column.
		layoutParam.leftMargin = -10;
		numText.setLayoutParams(layoutParam);
		numText.setTextColor(Color.WHITE);
		numText.setGravity(Gravity.CENTER);
		numText.setBackgroundResource(R.drawable.textview);
		numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// INVISIBLE rather than GONE keeps the badge's space in the layout while it is hidden.
		numText.setVisibility(View.INVISIBLE);
		numText.setTag(numberTag);
		// First Linear
		LinearLayout iconLinear = new LinearLayout(getContext());
		layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLinear.setLayoutParams(layoutParam);
		iconLinear.setGravity(Gravity.CENTER);
		iconLinear.setOrientation(VERTICAL);
		iconLinear.addView(img);
		iconLinear.addView(txt);
		layout.addView(iconLinear);
		layout.addView(numText);
		return layout;
	}

	private void buildTabs() {
		tabViews = new View[3];
		// Tab 0 starts with an orange label but the plain icon. Only setIndicator applies the
		// selected icon.
		tabViews[0] = createTabView(R.drawable.firest_page_icon, R.string.bus_first_page, COLOR_ORANGE,
				ICON_TAG_0, TEXT_TAG_0, NUMBER_TAG_0);
		tabViews[0].setBackgroundColor(Color.WHITE);
		tabViews[0].setTag(0);
		tabViews[0].setOnClickListener(this);
		addView(tabViews[0]);

		tabViews[1] = createTabView(R.drawable.message_icon, R.string.bus_message, COLOR_BLACK,
				ICON_TAG_1, TEXT_TAG_1, NUMBER_TAG_1);
		tabViews[1].setBackgroundColor(Color.WHITE);
		tabViews[1].setTag(1);
		tabViews[1].setOnClickListener(this);
		addView(tabViews[1]);

		tabViews[2] = createTabView(R.drawable.me, R.string.bus_mine, COLOR_BLACK,
				ICON_TAG_2, TEXT_TAG_2, NUMBER_TAG_2);
		tabViews[2].setBackgroundColor(Color.WHITE);
		tabViews[2].setTag(2);
		tabViews[2].setOnClickListener(this);
		addView(tabViews[2]);
	}

	/**
	 * @param tabIndex
	 */
	public static void setIndicator(int tabIndex) {
		// A two-argument instance must exist and tabIndex must be 0 to 2. Both backgrounds are set
		// to white, so selection shows only through the icon swap and the label color. Clearing
		// before applying means that passing the current index still leaves that tab selected.
		tabViews[currentIndex].setBackgroundColor(Color.WHITE);
		switch (currentIndex) {
		case 0:
			((ImageView) tabViews[currentIndex].findViewWithTag(ICON_TAG_0)).setImageResource(R.drawable.firest_page_icon);
			((TextView) tabViews[currentIndex].findViewWithTag(TEXT_TAG_0)).setTextColor(COLOR_BLACK);
			break;
		case 1:
			((ImageView) tabViews[currentIndex].findViewWithTag(ICON_TAG_1)).setImageResource(R.drawable.message_icon);
			((TextView) tabViews[currentIndex].findViewWithTag(TEXT_TAG_1)).setTextColor(COLOR_BLACK);
			break;
		case 2:
			((ImageView) tabViews[currentIndex].findViewWithTag(ICON_TAG_2)).setImageResource(R.drawable.me);
			((TextView) tabViews[currentIndex].findViewWithTag(TEXT_TAG_2)).setTextColor(COLOR_BLACK);
			break;
		default:
			break;
		}
		tabViews[tabIndex].setBackgroundColor(Color.WHITE);
		switch (tabIndex) {
		case 0:
			((ImageView) tabViews[tabIndex].findViewWithTag(ICON_TAG_0)).setImageResource(R.drawable.firest_page_icon_select);
			((TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_0)).setTextColor(COLOR_ORANGE);
			break;
		case 1:
			((ImageView) tabViews[tabIndex].findViewWithTag(ICON_TAG_1)).setImageResource(R.drawable.message_icon_select);
			((TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_1)).setTextColor(COLOR_ORANGE);
			break;
		case 2:
			((ImageView) tabViews[tabIndex].findViewWithTag(ICON_TAG_2)).setImageResource(R.drawable.me_select);
			((TextView) tabViews[tabIndex].findViewWithTag(TEXT_TAG_2)).setTextColor(COLOR_ORANGE);
			break;
		default:
			break;
		}
		currentIndex = tabIndex;
	}

	/**
	 * Only indexes 0 to 2 find a badge. A count of zero or less hides it, and 1 to 9 shows the
	 * number in white. 10 or more shows it in red, so 12 appears as a red "12".
	 */
	public void setBadgeNumber(int tabIndex, int badgeNum) {
		TextView textView = null;
		switch (tabIndex) {
		case 0:
			textView = (TextView) tabViews[tabIndex].findViewWithTag(NUMBER_TAG_0);
			break;
		case 1:
			textView = (TextView) tabViews[tabIndex].findViewWithTag(NUMBER_TAG_1);
			break;
		case 2:
			textView = (TextView) tabViews[tabIndex].findViewWithTag(NUMBER_TAG_2);
			break;
		default:
			break;
		}
		if (badgeNum <= 0) {
			textView.setVisibility(View.INVISIBLE);// 下面所有的逻辑判断都只是为了冒泡数字展示
		} else if (badgeNum <= 9) {
			textView.setVisibility(View.VISIBLE);
			textView.setTextColor(Color.WHITE);
			textView.setText("" + badgeNum);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setTextColor(Color.parseColor("#FF0000"));
			textView.setText("" + badgeNum);
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener, clicks do nothing. A click on the selected tab is ignored. Otherwise
		// the listener is told before setIndicator restyles the tabs.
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
			default:
				break;
			}
		}
	}

	public void setOnIndicateListener(TripIndicatorListener listener) {
		this.listener = listener;
	}

	public interface TripIndicatorListener {
		public void onIndicatorSelected(View view, int tabIndex);
	}
}
