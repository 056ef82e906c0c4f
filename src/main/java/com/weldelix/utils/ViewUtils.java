/*
 * Static helpers for Android views: typed lookup, paint flags on text, capturing a view as a
 * bitmap, screen and display sizes, hiding the keyboard, opacity and background setters chosen by
 * SDK level, sizing lists and grids to their whole content, marquee speed and coloured text
 * ranges. No helper keeps state; each works only on the views and context passed in. The list and
 * grid sizers build and measure item views from the adapter, so their cost grows with the item
 * count, and the grid and marquee helpers read framework-private fields by name through
 * reflection.
 */
package com.weldelix.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelix.beans.TextIndexBean;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 视图工具类
 */
public class ViewUtils {

    /**
     * Finds a child view by id, typed as the caller wants it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result, not here.
        return (T) root.findViewById(id);
    }

    /**
     * 添加下划线
     */
    public static void underline(TextView textView) {
        // setFlags replaces the whole flag set, so a strike-through or other earlier flag is
        // dropped; anti-aliasing is set again explicitly for that reason.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 添加删除线
     */
    public static void strikeThrough(TextView textView) {
        // Like underline, this replaces every flag, so calling underline and then strikeThrough
        // leaves only the strike-through.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 截屏
     */
    public static Bitmap captureViewBitmap(View view){
        // UNSPECIFIED lets the view take the size it wants, so a view that was never laid out
        // still gets non-zero bounds before it is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at the origin with the measured size makes the drawing cache cover the whole
        // content.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /** 获取listView的整个高度，用于解决ListView嵌套在ScrollView中的问题 */
    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return 0;

        int totalHeight = 0;
        // Each item is built without a recycled view and measured with (0, 0), which are
        // unspecified specs, so each height is the item's own wanted height.
        for (int i = 0; i < adapter.getCount(); i++) {	// adapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);	// 计算子项View的宽，高
            totalHeight += listItem.getMeasuredHeight();	// 统计所有子项的总高度
        }
        // Dividers sit only between items, n items giving n - 1; Math.max keeps an empty adapter
        // from adding a negative amount. Example: 3 items of 100px, divider 2px, padding 10 and 10
        // give 300 + 4 + 20 = 324.
        totalHeight += (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
        return totalHeight;
    }

    /**
     * 获取屏幕宽高
     *
     * @return [宽, 高]
     */
    public static int[] getScreenSize(Activity context) {
        // Stays null when no activity is given, so callers must check before indexing.
        int[] size = null;
        if (context != null) {
            Display currentDisplay = context.getWindowManager().getDefaultDisplay();
            size = getDisplaySize(currentDisplay);
        }
        return size;
    }

    /**
     * 获得当前显示尺寸
     */
    public static int[] getDisplaySize(Display currentDisplay) {
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        // Width first, then height, both in pixels.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The decor view's token names the activity's window; flag 0 hides the keyboard
            // however it was shown.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    /**
     * 设置抗锯齿
     */
    public static void setAntiAliasOnly(TextView textView) {
        // Clears any underline or strike-through set by the helpers above, keeping only
        // anti-aliasing.
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置ImageView的不透明度 0(完全透明)-255（完全不透明）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setImageOpacity(ImageView imageView, int opacity) {
        // setImageAlpha exists from Jelly Bean on; older systems use ImageView.setAlpha(int),
        // which takes the same 0 to 255 range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(opacity);
        } else {
            imageView.setAlpha(opacity);
        }
    }

    /**
     * 设置背景，兼容低版本系统
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundCompat(View view, Drawable background) {
        // setBackground only exists from Jelly Bean on, so older systems take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    /** 设置GridView高度，用于解决GridView嵌套在ScrollView中的问题 */
    public static void setGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) { return; }

        //初始化列数与列距
        int columns = 0;
        int horizontalBorderHeight = 0;
        Class<?> clazz  = GridView.class;
        try {
            //利用反射，取得每行显示的个数
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            columns = (Integer)column.get(gridView);
            //利用反射，取得横向分割线高度
            Field horizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
            horizontalSpacing.setAccessible(true);
            horizontalBorderHeight = (Integer)horizontalSpacing.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //显示数量 除以 列数，有余数则多算一行
        int rows = adapter.getCount() % columns > 0
                ? adapter.getCount() / columns + 1
                : adapter.getCount() / columns;
        int totalHeight = 0;
        // Rows are count over columns rounded up: 7 items in 3 columns leave 7 % 3 = 1, so 7 / 3 +
        // 1 = 3 rows. Each row's height is taken from one measured item.
        for (int i = 0; i < rows; i++) {
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Spacing is added between rows only: 3 rows with a spacing of 10 add 20.
        params.height = totalHeight + horizontalBorderHeight * (rows - 1);
        gridView.setLayoutParams(params);
    }

    /**
     * 根据所有子项设置ListView的高度
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Same sum as getListViewHeight, written into the layout params so a parent ScrollView
        // sees the list's full height.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** 设置TextView Marquee滚动速度 */
    public static void setMarqueeSpeed(TextView textView, float speed) {
        Field marquee;
        try {
            if(null != textView) {
                // AppCompatTextView extends TextView, where mMarquee is declared, so the field is
                // looked up one class higher; any failed lookup lands in the catch below and
                // nothing changes.
                if(textView instanceof AppCompatTextView) {
                    marquee = textView.getClass().getSuperclass().getDeclaredField("mMarquee");
                } else {
                    marquee = textView.getClass().getDeclaredField("mMarquee");
                }
                if(marquee != null) {
                    marquee.setAccessible(true);
                    Object obj = marquee.get(textView);
                    // When the marquee object is still null, the speed is left as it is.
                    if(obj != null) {
                        // Lollipop及之后的字段名不同
                        String pixelPerName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "mPixelsPerSecond" : "mScrollUnit";
                        Field marqueeSpeed = obj.getClass().getDeclaredField(pixelPerName);
                        marqueeSpeed.setAccessible(true);
                        marqueeSpeed.setFloat(obj, speed);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 高亮
     * @param content 需要处理的文字
     * @param indexList 颜色到高亮位置的映射
     */
    public static SpannableStringBuilder highlightRanges(String content, IdentityHashMap<Integer, TextIndexBean> indexList) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Keys are compared by identity, so the same colour can appear more than once with
        // different ranges when it is boxed as separate Integer objects. Each range colours start
        // up to end, with end excluded, and the span does not grow when text is inserted at its
        // edges.
        for(Map.Entry<Integer, TextIndexBean> entry : indexList.entrySet()){
            Integer color = entry.getKey();
            TextIndexBean location = entry.getValue();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), location.getStart(), location.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * @desc TextView设置文字颜色，当colorId无效，即抛出异常，此时会导致程序崩溃
     */
    public static void setTextColorRes(Context context, TextView textView, int colorId) {
        textView.setTextColor(ContextCompat.getColor(context, colorId));
    }

}
