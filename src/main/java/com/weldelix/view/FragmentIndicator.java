/*
 * Builds a horizontal tab bar of two, three or four text tabs and reports which tab the user taps.
 * Each tab is a container tagged with its Integer index, used by onClick, wrapping a TextView
 * tagged with a string, used by setIndicator to find and recolor the text. currentIndex tracks the
 * highlighted tab: a tap on a different tab notifies the listener and then moves the highlight.
 * The selected and unselected colors are static fields, so the two-argument constructor's resource
 * colors apply to every instance in the process.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelix.R;
import batu84.lib.util.DensityUtils;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener {
    private OnIndicatorListener indicatorListener = null;

    private static final String TAG_TEXT_0 = "text_tag_0";
    private static final String TAG_TEXT_1 = "text_tag_1";
    private static final String TAG_TEXT_2 = "text_tag_2";
    private static final String TAG_TEXT_3 = "text_tag_3";
    /**
     * Defaults apply only until the two-argument constructor replaces them: semi-transparent white
     * for unselected text and -1, opaque white as an ARGB int, for selected text.
     */
    private static int unselectedColor = Color.argb(100, 255, 255, 255);
    private static int selectedColor = -1;
    /**
     * Always sized four; slots beyond the number of tabs added stay null.
     */
    private View[] tabs;
    private int initialIndex = 0;
    /**
     * Starts at 0, matching the add methods, which give tab 0 the selected color and all others
     * the unselected color.
     */
    private int currentIndex;
    private Context context;

    /**
     * Both constructors create tabs and set context, and the add methods rely on
     * both.
     */
    public FragmentIndicator(Context context) {
        super(context);
        this.context = context;
        tabs = new View[4];
    }

    private View createTab(int uiId, int color, String tag, int tabPosition) {
        LinearLayout tabContainer = new LinearLayout(getContext());
        // Each tab is 48 dp high with weight 1, so the tabs share the bar's width equally.
        LayoutParams llParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 48), 1.0F);
        // 添加标签之间的间距
        switch (tabPosition) {
            // Positions are 1-based. Tab 1 gets a 1 dp right margin and tabs 3 and 4 a 1 dp left
            // margin, so every adjacent pair is split by 1 dp: with four tabs the gaps fall
            // between 1 and 2, 2 and 3, and 3 and 4.
            case 1:
                llParams.setMargins(0, 0, DensityUtils.dpToPx(context, 1), 0);
                break;
            case 3:
            case 4:
                llParams.setMargins(DensityUtils.dpToPx(context, 1), 0, 0, 0);
                break;
        }
        tabContainer.setLayoutParams(llParams);
        tabContainer.setGravity(Gravity.CENTER);
        TextView content = new TextView(getContext());
        content.setTag(tag);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(getResources().getColor(R.color.white));
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
        content.setTextColor(color);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        // The text argument is a string resource id, not literal text.
        content.setText(uiId);
        tabContainer.addView(content);
        tabContainer.setBackgroundColor(getResources().getColor(R.color.white));
        return tabContainer;
    }

    public void addTwoTabs(int uiid1, int uiid2) {
        tabs[0] = createTab(uiid1, selectedColor, TAG_TEXT_0, 1);
        // The Integer index set on the container is what onClick switches on; the string tag stays
        // on the inner TextView for setIndicator.
        tabs[0].setTag(0);
        tabs[0].setOnClickListener(this);
        addView(tabs[0]);

        tabs[1] = createTab(uiid2, unselectedColor, TAG_TEXT_1, 2);
        tabs[1].setTag(1);
        tabs[1].setOnClickListener(this);
        addView(tabs[1]);
    }

    public void addThreeTabs(int uiid1, int uiid2, int uiid3) {
        tabs[0] = createTab(uiid1, selectedColor, TAG_TEXT_0, 1);
        tabs[0].setTag(0);
        tabs[0].setOnClickListener(this);
        addView(tabs[0]);

        tabs[1] = createTab(uiid2, unselectedColor, TAG_TEXT_1, 2);
        tabs[1].setTag(1);
        tabs[1].setOnClickListener(this);
        addView(tabs[1]);

        tabs[2] = createTab(uiid3, unselectedColor, TAG_TEXT_2, 3);
        tabs[2].setTag(2);
        tabs[2].setOnClickListener(this);
        addView(tabs[2]);
    }

    public void addFourTabs(int uiid1, int uiid2, int uiid3, int uiid4) {
        tabs[0] = createTab(uiid1, selectedColor, TAG_TEXT_0, 1);
        tabs[0].setTag(0);
        tabs[0].setOnClickListener(this);
        addView(tabs[0]);

        tabs[1] = createTab(uiid2, unselectedColor, TAG_TEXT_1, 2);
        tabs[1].setTag(1);
        tabs[1].setOnClickListener(this);
        addView(tabs[1]);

        tabs[2] = createTab(uiid3, unselectedColor, TAG_TEXT_2, 3);
        tabs[2].setTag(2);
        tabs[2].setOnClickListener(this);
        addView(tabs[2]);

        tabs[3] = createTab(uiid4, unselectedColor, TAG_TEXT_3, 4);
        tabs[3].setTag(3);
        tabs[3].setOnClickListener(this);
        addView(tabs[3]);
    }

    /**
     * Does nothing for an index past the array or for a tab that was never added; it relies on the
     * TextView being the container's first child, as createTab builds it.
     */
    public void setTabText(int tabIndex, String text) {
        if (tabs == null) {
            return;
        }
        if (tabs.length - 1 < tabIndex || tabs[tabIndex] == null) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) tabs[tabIndex];
        TextView textView = (TextView) linearLayout.getChildAt(0);
        textView.setText(text);
    }


    /**
     * 获取指示器的监听
     */
    public OnIndicatorListener getOnIndicatorListener() {
        return indicatorListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps neither notify nor move the highlight.
        if (indicatorListener == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 0:
                // Tapping the tab that is already selected is ignored, so the listener fires only
                // on a change. It is told before the colors update.
                if (currentIndex != 0) {
                    indicatorListener.onTabSelected(v, 0);
                    setIndicator(0);
                }
                break;
            case 1:
                if (currentIndex != 1) {
                    indicatorListener.onTabSelected(v, 1);
                    setIndicator(1);
                }
                break;
            case 2:
                if (currentIndex != 2) {
                    indicatorListener.onTabSelected(v, 2);
                    setIndicator(2);
                }
                break;
            case 3:
                if (currentIndex != 3) {
                    indicatorListener.onTabSelected(v, 3);
                    setIndicator(3);
                }
                break;
        }
    }

    /**
     * 设置fragment的指定条目
     *
     * @param index 选中条目的索引
     */
    public void setIndicator(int index) {
        // 将上一次选中的条目更新颜色
        switch (currentIndex) {
            case 0:
                // Both tab slots involved must already hold views; calling this with an index
                // whose tab was not added fails on the null slot.
                TextView textView0 = (TextView) tabs[currentIndex].findViewWithTag(TAG_TEXT_0);
                textView0.setTextColor(unselectedColor);
                break;
            case 1:
                TextView textView1 = (TextView) tabs[currentIndex].findViewWithTag(TAG_TEXT_1);
                textView1.setTextColor(unselectedColor);
                break;
            case 2:
                TextView textView2 = (TextView) tabs[currentIndex].findViewWithTag(TAG_TEXT_2);
                textView2.setTextColor(unselectedColor);
                break;
            case 3:
                TextView textView3 = (TextView) tabs[currentIndex].findViewWithTag(TAG_TEXT_3);
                textView3.setTextColor(unselectedColor);
                break;
        }
        // 更新这一次选中的条目的颜色
        switch (index) {
            case 0:
                TextView textView0 = (TextView) tabs[index].findViewWithTag(TAG_TEXT_0);
                textView0.setTextColor(selectedColor);
                break;
            case 1:
                TextView textView1 = (TextView) tabs[index].findViewWithTag(TAG_TEXT_1);
                textView1.setTextColor(selectedColor);
                break;
            case 2:
                TextView textView2 = (TextView) tabs[index].findViewWithTag(TAG_TEXT_2);
                textView2.setTextColor(selectedColor);
                break;
            case 3:
                TextView textView3 = (TextView) tabs[index].findViewWithTag(TAG_TEXT_3);
                textView3.setTextColor(selectedColor);
                break;
        }
        // Recorded last so that the next call resets this tab's color before coloring its new
        // choice.
        currentIndex = index;
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        indicatorListener = listener;
    }

    /**
     * Reads the highlight colors from resources into the static fields, so they replace those of
     * every existing and future indicator.
     */
    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        currentIndex = 0;
        selectedColor = getResources().getColor(R.color.top_bar_title_right);
        unselectedColor = getResources().getColor(R.color.text_tip);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        tabs = new View[4];
    }

    public interface OnIndicatorListener {
        /**
         * 条目被选中时回调
         *
         * @param view     被点击的条目
         * @param position 条目的索引
         */
        void onTabSelected(View view, int position);
    }
}
