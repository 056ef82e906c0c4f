/*
 * Draws a vertical wheel of strings in which the item at a fixed selectedIndex sits in the middle
 * and its neighbours fan out above and below, shrinking and fading with distance. Dragging adds to
 * scrollOffset. Each time the offset passes half an item spacing, the list itself is rotated by
 * one and the offset wraps, so the index never changes while the content under it does. On
 * release, a Timer task posts to scrollHandler every 10 ms, and the handler eases the offset back
 * to zero. It then reports the centered item to the OnSelectListener.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮的自定义View
 */
public class PickerView extends View {

    public static final String TAG = "PickerView";

    /**
     * Distance between neighbouring item centers, as a multiple of textSizeMin.
     */
    public static final float ITEM_SPACE_RATIO = 2.8f;
    /**
     * Used both to halve the item spacing for the rotate threshold and as the 2-pixel step per
     * settle tick.
     */
    public static final float HALF_DIVISOR = 2f;
    /**
     * 滚轮Y轴偏移量
     */
    private float scrollOffset = 0f;

    private Paint paint;
    private int viewWidth, viewHeight;
    /**
     * 滚轮文字的最大大小
     */
    private float textSizeMax = 60.0f;
    /**
     * 滚轮文字的最小大小
     */
    private float textSizeMin = 40.0f;
    /**
     * 透明度
     */
    private float alphaMax = 255.0f;
    /**
     * 透明度
     */
    private float alphaMin = 120.0f;
    /**
     * 滚轮文字的颜色
     */
    private int textColor = 0x333333;

    /**
     * Stays put while scrolling; rotateUp and rotateDown move the list content under it instead.
     */
    private int selectedIndex;

    private float lastTouchY;

    private boolean ready = false;
    /**
     * 数据
     */
    private List<String> items;
    /**
     * 定时器
     */
    private Timer timer;
    /**
     * 回弹滚动任务
     */
    private ScrollTask scrollTask;
    /**
     * 滚动选择监听
     */
    private OnSelectListener selectListener;

    /**
     * Runs on the looper of the thread that constructs the view, so the Timer thread's messages
     * end up redrawing on that thread.
     */
    Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelect();
                }
            } else {
                // Moves the offset 2 px toward zero per tick; from 60 it takes 29 ticks, about 290
                // ms, before the snap branch above fires.
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * HALF_DIVISOR;
            }
            invalidate();
        }
    };

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PickerView(Context context) {
        super(context);
        initView();
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Copies into the internal list created in initView, so later rotations do not change the
     * caller's list.
     */
    public void setData(List<String> items) {

        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        // Centers the middle item, for example index 2 of 5 items or index 0 of an empty list.
        selectedIndex = items.size() / 2;
        ready = true;
        invalidate();
    }

    /**
     * The index must lie within the data, because drawing and getSelectedTime read items at it
     * directly.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
    }


    public String getSelectedTime() {
        if (items != null && !items.isEmpty()) {
            return items.get(selectedIndex);
        } else {
            // Returns "0" when no data is set.
            return "0";
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty list draws nothing, which avoids reading items at selectedIndex.
        if (ready && !items.isEmpty()) {
            drawCenterItem(canvas);
        }
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    private void drawCenterItem(Canvas canvas) {
        float alpha;
        float scale;
        float y;
        // Quarter of the view height, the distance at which calcScale reaches zero.
        float height = viewHeight / 4.0f;

            // 绘制选中项
            alpha = calcScale(height, scrollOffset);
            // With viewHeight 400 and offset 50: calcScale gives 0.75, so the text size is 50 +
            // 50×0.75 = 87.5 and the alpha is 120 + 135×0.75 ≈ 221.
            scale = (textSizeMax - textSizeMin) * alpha + textSizeMin;

            paint.setTextSize(scale);
            paint.setAlpha((int) ((alphaMax - alphaMin) * alpha + alphaMin));
            y = (float) (viewHeight / 2.0 + scrollOffset);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            // Font top is negative, so subtracting the midpoint of top and bottom centers the
            // glyphs vertically on y.
            float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
            canvas.drawText(items.get(selectedIndex), viewWidth / 2.0f, baseline, paint);

        // 绘制上下其他项
        for (int j = 1; selectedIndex - j >= 0; j++) {
            drawItem(canvas, j, -1);
        }

        for (int j = 1; selectedIndex + j < items.size(); j++) {
            drawItem(canvas, j, +1);
        }
    }

    /**
     * @param position 距离居中的偏移量
     */
    private void drawItem(Canvas canvas, int position, int type) {
        // d is this item's distance from the center, moved by the drag offset; type is -1 for
        // above and +1 for below, so y follows scrollOffset on both sides.
        float d = textSizeMin * ITEM_SPACE_RATIO * (position);
        d += type * scrollOffset;
        float alpha = calcScale(viewHeight / 4.0f, d);
        // 根据偏移量，设置字体的大小
        paint.setTextSize((textSizeMax - textSizeMin) * alpha + textSizeMin);
        // 透明度
        paint.setAlpha((int) ((alphaMax - alphaMin) * alpha + alphaMin));
        // 文字居中显示
        float y = (float) (viewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * position), viewWidth / 2.0f, baseline, paint);
    }

    /**
     * 根据偏移量与总高度的比例计算出缩放的比例
     */
    private float calcScale(float height, float offset) {
        // Parabolic falloff clamped at zero: with height 100, offset 50 gives 0.75, and an idle
        // neighbour at 140 gives a negative value clamped to 0.
        float calcResult = (float) (1 - Math.pow(offset / height, 2));
        return calcResult < 0 ? 0 : calcResult;
    }


    // 通知选中项
    private void notifySelect() {
        if (selectListener != null)
            selectListener.onItemSelected(items.get(selectedIndex));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes follow the measured height, so the initial 60 and 40 apply only before the
        // first measure.
        textSizeMax = viewHeight / 4.0f;
        textSizeMin = textSizeMax / 2f;
        ready = true;
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch stops any running settle, so the drag resumes from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        if (items.isEmpty()) {
            return;
        }
        scrollOffset += (event.getY() - lastTouchY);
        // With textSizeMin 50, the spacing is 140 and the threshold is 70; dragging to 80 rotates
        // the list and leaves an offset of 80 − 140 = −60.
        if (scrollOffset > textSizeMin * ITEM_SPACE_RATIO / HALF_DIVISOR) {
            rotateUp();
            scrollOffset -= textSizeMin * ITEM_SPACE_RATIO;
        } else if (scrollOffset < -textSizeMin * ITEM_SPACE_RATIO / HALF_DIVISOR) {
            rotateDown();
            scrollOffset += textSizeMin * ITEM_SPACE_RATIO;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // An offset of almost zero starts no settle task, so no selection is reported for that
        // release.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(scrollHandler);
        // Starts at once and repeats every 10 ms until the handler cancels the task.
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * Moves the last item to the front; [A,B,C,D,E] with index 2 becomes [E,A,B,C,D], putting B,
     * formerly above, at the center.
     */
    public void rotateUp() {
        String obj = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, obj);
    }

    /**
     * Moves the first item to the end, bringing the item below the center into it.
     */
    private void rotateDown() {
        String obj = items.get(0);
        items.remove(0);
        items.add(obj);
    }

    public interface OnSelectListener {
        void onItemSelected(String item);
    }

    /**
     * Runs on the Timer thread and only posts an empty message, leaving all state changes to the
     * handler.
     */
    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
