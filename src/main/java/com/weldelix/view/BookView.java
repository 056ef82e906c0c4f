/*
 * Draws a weekly booking grid (a header row of day labels, a left column of time labels and a
 * block of ticket cells laid out five per row) and lets the user toggle cells by tapping.
 * onMeasure fixes the size, onLayout builds the paints and grid path through GridStyle, and onDraw
 * paints the cells from the list given to setTickes. onTouch stores a tap as a pending six-wide
 * index in caheIndex; the next onDraw applies it to the values list of selected indices and
 * reports it to the ItemClickListener. isBookTickets runs parallel to tickets and marks cells
 * whose text is hidden under a check image.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import batu84.lib.util.DensityUtils;

import com.weldelix.R;
import com.weldelix.beans.TicketModel;

import java.util.ArrayList;
import java.util.List;

public class BookView extends View implements OnTouchListener {

    private Context context;
    private LayoutInflater inflater;
    private GridStyle style = null;
    private ItemClickListener itemListener;// 表格每个单元点击的监听

    /**
     * Pending tap as a six-wide grid index (row * 6 + column, where column 0 is the time column);
     * 0 or any multiple of 6 means there is nothing to apply.
     */
    private int caheIndex = 0;
    /**
     * Selected cells, each stored as the decimal string of its six-wide index, e.g. "8" for the
     * second data row, third column.
     */
    private List<String> values = new ArrayList<String>();// 返回的值
    /**
     * Pixel height of the whole view, header included; onMeasure uses it as the exact height, so
     * it must be set through the int constructor or setViewHeight before measuring.
     */
    private int viewHeight = 0;
    /**
     * 1-based ticket index of the last tapped cell, derived in selectCell.
     */
    private int currtView = 0;
    /**
     * Horizontal inset of 10dp, set in onMeasure; the background fill, the left grid edge and the
     * corner image start here.
     */
    private int xOffset = 0;
    /**
     * 1为点击表格事件
     */
    private int isTouch = -1;

    private String[] weekText = new String[]{"时间", "8.11(一)", "8.12(二)", "8.13(三)", "8.14(四)", "8.15(五)"};
    private String[] times = new String[]{"08:00", "08:30", "9:00", "10:00", "11:00", "12:00"};
    private List<TicketModel> tickets = null;
    /**
     * One flag per ticket, in the same order and of the same size as tickets: 1 means the cell is
     * drawn as selected and its remaining-count text is skipped.
     */
    private List<Integer> isBookTickets = null;

    public BookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BookView(Context context, int viewHeight) {
        super(context);
        this.context = context;
        this.viewHeight = viewHeight;
        init();
    }

    public BookView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public interface ItemClickListener {
        public void onItemClick(BookView v);
    }

    public void refresh() {

    }

    /**
     * Holds colors, paints and geometry; the paints and geometry are valid only after buildLayout,
     * which needs width, height and density to be set first.
     */
    private class GridStyle {
        public Paint gridPaint;
        public Paint labelPaint;
        public Paint headerPaint;
        public Paint cellTextPaint;
        public Path gridPath;
        public int emptyColor;
        private int textColor = Color.BLACK;
        public int invalidColor;
        private int borderColor;
        private int gridColor;
        public int highlightColor;
        public Paint borderPaint;
        public int checkColor;
        public int soldOutColor;
        public int reservedColor;
        public Paint checkPaint;
        public Paint fillPaint;
        public int grayColor;

        GridStyle() {
            this.emptyColor = Color.parseColor("#f5f5f5");
            this.grayColor = Color.GRAY;
            this.borderColor = Color.parseColor("#666666");
            this.gridColor = Color.parseColor("#CCCCCC");
            this.invalidColor = Color.RED;
            this.highlightColor = Color.parseColor("#CCFFFF");
            this.checkColor = Color.parseColor("#42C568");
            this.soldOutColor = Color.parseColor("#ff6100");
            this.reservedColor = Color.parseColor("#ddd1c1");
        }
        public int width;
        public int height;
        public float density;
        public float headerHeight;
        public float rowHeight;
        public float columnWidth;
        public float top;
        public float strokeWidth;
        public void buildLayout() {
            int rows	= times.length + 1;
            // The base row height is enlarged by 30% only to size the header: with height 700 and
            // six times, rh is 100 then 130, so headerHeight is 91 and rowHeight is (700 - 91) / 6
            // = 101.5.
            float rh 		= (float) ((float)height / rows);
            rh 		= rh + (rh * 0.3f);
            headerHeight 	= (float) (rh * 0.7);
            top = 0;
            rowHeight = (float) ((float)(height - top - headerHeight) /(rows - 1));
            // Six equal columns span the width: the time column plus five day columns.
            columnWidth = (float)width / 6;

            this.gridPaint = new Paint();
            gridPaint.setColor(gridColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            strokeWidth = (float)(density * 0.5);// the grid border is 0.5dp
            if(strokeWidth < 1) strokeWidth = 1;// the  minimum value is 1;
            gridPaint.setStrokeWidth(strokeWidth);

            this.labelPaint = new Paint();
            labelPaint.setColor(textColor);
            labelPaint.setAntiAlias(true);
            labelPaint.setTextSize(rowHeight * 0.4f);// text size of row
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

            this.headerPaint = new Paint();
            headerPaint.setColor(textColor);
            headerPaint.setAntiAlias(true);
            fillPaint	= new Paint();
            fillPaint.setColor(emptyColor);
            headerPaint.setTextSize(headerHeight * 0.4f);// text size of header
            headerPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.cellTextPaint = new Paint();
            cellTextPaint.setColor(textColor);
            cellTextPaint.setAntiAlias(true);
            cellTextPaint.setTextSize(rowHeight * .4f);// text size of row
            cellTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

            this.gridPath = new Path();
            // The path is built once here and onDraw only strokes it, so a change to times or size
            // needs a new buildLayout.
            gridPath.moveTo(xOffset, 0);// header path	
            gridPath.rLineTo(width, 0);
            gridPath.moveTo(xOffset + 0, top + headerHeight);// row header path
            gridPath.rLineTo(width, 0);
            gridPath.moveTo(xOffset, top);// column path
            gridPath.rLineTo(0, height - top);

            // Inner vertical lines are placed at multiples of columnWidth without adding xOffset,
            // unlike the left edge.
            for (int i = 1; i < 6; i++) {
                gridPath.moveTo(columnWidth * i, top);
                gridPath.rLineTo(0, height - top);
            }
            // The right edge is pulled in by one pixel so its stroke stays inside the view.
            gridPath.moveTo(columnWidth * 6 - 1, top);
            gridPath.rLineTo(0, height - top);
            for (int i = 1; i < times.length; i++) {
                gridPath.moveTo(xOffset + 0, top + headerHeight + i * rowHeight);
                gridPath.rLineTo(width, 0);
            }
            // The bottom line sits two pixels above the view's lower edge, where the last row
            // ends, so it is not clipped.
            gridPath.moveTo(xOffset + 0, top + headerHeight + times.length * rowHeight - 2);
            gridPath.rLineTo(width, 0);

            // 填充边框的Paint
            this.borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            borderPaint.setColor(borderColor);
            // 填充勾的Paint
            this.checkPaint = new Paint();
            checkPaint.setAntiAlias(true);
            checkPaint.setStyle(Paint.Style.FILL);
            checkPaint.setColor(checkColor);

        }
    }

    /**
     * Maps a six-wide index to a 1-based column and row; index 8 gives column 3, row 2.
     */
    private int columnOfSix(int i) {
        return ((i) % 6) + 1;
    }

    private int rowOfSix(int i) {
        return ((i) / 6) + 1;
    }

    /**
     * Same mapping for ticket indices laid out five per row; index 6 gives column 2, row 2.
     */
    private int columnOfFive(int i) {
        return ((i) % 5) + 1;
    }

    private int rowOfFive(int i) {
        return ((i) / 5) + 1;
    }

    /**
     * Fills the inside of the cell at a six-wide index, inset by strokeWidth so the grid lines
     * stay visible; it changes the color of the shared checkPaint.
     */
    private void drawCellFill(Canvas canvas, int caheIndex, int color) {
        int col = columnOfSix(caheIndex);
        int row = rowOfSix(caheIndex);
        style.checkPaint.setColor(color);
        float hdx = (col - 1) * style.columnWidth + style.strokeWidth;
        float vdy = style.top + style.headerHeight + (row - 1) * style.rowHeight;
        canvas.drawRect(hdx, vdy, hdx + style.columnWidth - style.strokeWidth, vdy + style.rowHeight - style.strokeWidth, style.checkPaint);// 用画笔CheckPaint
    }

    /**
     * 填充格子
     */
    private void drawCellBitmap(Canvas canvas, int caheIndex, Bitmap bitmap) {
        int col = columnOfSix(caheIndex);
        int row = rowOfSix(caheIndex);
        // Uses the same top-left corner as drawCellFill; the caller scales the bitmap to the cell
        // size minus the stroke.
        float hdx = (col - 1) * style.columnWidth + style.strokeWidth;
        float vdy = style.top + style.headerHeight + (row - 1) * style.rowHeight;
        canvas.drawBitmap(bitmap, hdx, vdy, style.checkPaint);// 用画笔CheckPaint
    }

    private void drawCellText(Canvas canvas, int caheIndex, String text,
                              int color) {
        // A ticket index is moved one column right through col * columnWidth, which skips the time
        // column, and its text is centered horizontally with the baseline at three quarters of the
        // row height.
        int col = columnOfFive(caheIndex);
        int row = rowOfFive(caheIndex);
        style.cellTextPaint.setColor(color);
        canvas.drawText(text, col * style.columnWidth
                + (style.columnWidth - style.cellTextPaint.measureText(text))
                / 2f, style.top + style.headerHeight + (row - 1) * style.rowHeight
                + style.rowHeight * 3f / 4, style.cellTextPaint);
    }

    private void drawTimeLabel(Canvas canvas, int caheIndex, String text,
                               int color) {
        style.cellTextPaint.setColor(color);
        // The text is centered in the first column with a 2px nudge right; caheIndex here is
        // simply the row number.
        canvas.drawText(text, (style.columnWidth - style.cellTextPaint
                .measureText(text)) / 2f + 2, style.top + style.headerHeight + caheIndex
                * style.rowHeight + style.rowHeight * 3f / 4,
                style.cellTextPaint);
    }

    /**
     * density must be set here because buildLayout reads it; the view listens to its own touches.
     */
    private void init() {
        inflater = LayoutInflater.from(context);
        this.style = new GridStyle();
        style.density = getResources().getDisplayMetrics().density;
        this.setOnTouchListener(this);
    }

    private void drawSelections(Canvas canvas) {
        // A pending tap is applied once, because caheIndex is reset to 0 before the listener runs.
        // Without a listener the tap is still applied and drawing continues.
        int flag = caheIndex % 6;
        if (flag != 0) {
            if (values.contains(caheIndex + "")) {
                values.remove(caheIndex + "");
            } else {
                values.add(caheIndex + "");
            }
            caheIndex = 0;
            if (itemListener != null) {
                itemListener.onItemClick(this);// 选中后通知监听
            }
        }
        String ticketNum = null;
        for (int i = 0; i < values.size(); i++) {
            // Converts the six-wide index back to a ticket index: 8 gives 2 + 5 - 1 = 6. A value
            // outside the tickets range throws here, and the try in onDraw skips the rest of this
            // method.
            int dIndex = Integer.parseInt(values.get(i)) % 6 + Integer.parseInt(values.get(i)) / 6 * 5 - 1;

            // Setting the flag makes onDraw skip this cell's remaining-count text so the check
            // image shows.
            isBookTickets.set(dIndex, 1);
            // The check image is decoded and scaled again for each selected cell on every draw.
            Bitmap img = BitmapFactory.decodeResource(
                    this.getResources(), R.drawable.order_piece_check);
            Bitmap bitmap = Bitmap.createScaledBitmap(img,
                    (int) (style.columnWidth - style.strokeWidth),
                    (int) (style.rowHeight - style.strokeWidth), false);
            this.drawCellBitmap(canvas, Integer.parseInt(values.get(i)), bitmap);
        }

        for (int j = 0; j < tickets.size(); j++) {
            // A local index shadows the field, so the pending tap is left alone; ticket j maps to
            // j + j / 5 + 1, e.g. j = 5 gives 7, the first day column of row 2.
            int caheIndex = 0;
            if (j < 5) {
                caheIndex = j + 1;
            } else {
                caheIndex = j / 5 + 1 + j;
            }

            TicketModel ticket = tickets.get(j);
            // Ticket number "0" is shaded as sold out; numbers of -1 or lower are shaded as
            // reserved below, while null, empty or "check" numbers get no reserved shading.
            if (ticket.getTicketNumber().equals("0")) {
                this.drawCellFill(canvas, caheIndex, style.soldOutColor);
            }

            ticketNum = ticket.getTicketNumber();
            if (null == ticketNum || ticketNum.length() <= 0 || "check".equals(ticketNum)) {
                continue;
            }

            if (Integer.parseInt(ticketNum) <= -1) {
                drawCellFill(canvas, caheIndex, style.reservedColor);
            }
        }

    }

    private void drawFooter(Canvas canvas, int i, String text, int color) {
        canvas.drawRect(1.0f * style.columnWidth + style.strokeWidth, viewHeight - 20, 1.0f * style.columnWidth + style.strokeWidth + style.columnWidth - style.strokeWidth, viewHeight - 20 + style.rowHeight - style.strokeWidth, style.checkPaint);// 用画笔CheckPaint
        canvas.drawText(text, 80, viewHeight - 10, style.headerPaint);

    }

    /**
     * Converts a touch point to a 1-based column and row, then to a six-wide index and a 1-based
     * ticket index. With columnWidth 100, the header ending at 40 and rowHeight 50, a tap at (250,
     * 120) gives column 3, row 2, index 8 and currtView 7.
     */
    private void selectCell(float ex, float ey) {
        if (ey > style.top + style.headerHeight && ex > style.columnWidth) {
            int xIndex = (int) (Math.floor(ex / style.columnWidth) + 1);
            int yIndex = (int) (Math.floor((ey - (style.top + style.headerHeight)) / (Float.valueOf(style.rowHeight))) + 1);
            int index = (yIndex - 1) * 6 + xIndex - 1;
            caheIndex = index;
            currtView = caheIndex % 6 + caheIndex / 6 * 5;
        }
    }

    /**
     * Returns true for every event so that the view keeps receiving the gesture through ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = 1;
                break;
            case MotionEvent.ACTION_UP:
                if (isTouch != 1) {
                    break;
                }
                // Only taps right of the offset time column, below the header and within the width
                // count; rows are not bounded here, so a tap past the last ticket throws in the
                // lookup and the catch clears the pending tap.
                if (event.getY() > style.top + style.headerHeight
                        && event.getX() > style.columnWidth + xOffset
                        && event.getX() <= style.width) {
                    try {
                        selectCell(event.getX(), event.getY());
                        // Sold-out ("0") and unavailable ("-1") cells cannot be toggled; clearing
                        // caheIndex stops the next draw from applying the tap.
                        if (!tickets.get(currtView - 1).getTicketNumber()
                                .equals("0")
                                && !tickets.get(currtView - 1)
                                .getTicketNumber()
                                .equals("-1")) {
                            confirmSelection();
                        } else {
                            caheIndex = 0;
                        }
                    } catch (Exception e) {
                        caheIndex = 0;
                    }
                }

                break;
        }
        return true;
    }

    /**
     * Clears the cell's flag before redrawing: if the toggle in drawSelections removes the cell,
     * its text reappears, and if it adds the cell, drawSelections sets the flag back to 1.
     */
    private void confirmSelection() {
        isBookTickets.set(currtView - 1, 0);
        TicketModel model = tickets.get(currtView - 1);
        tickets.set(currtView - 1, model);
        invalidate();
    }

    /**
     * Draws in layers: background, grid, header labels, corner image, selections and shading, then
     * cell texts and time labels on top. buildLayout must have run and tickets must be set; the
     * ticket loop runs outside the try.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(xOffset, 0, style.width, style.height, style.fillPaint);// fill
        // the view
        canvas.drawPath(style.gridPath, style.gridPaint); // grid
        // draw header
        float startHeadX = style.top + style.headerHeight * 3f / 4;// header
        // y

        for (int i = 0; i < weekText.length; i++) {// header
            float startX = i * style.columnWidth
                    + (style.columnWidth - style.headerPaint
                    .measureText(weekText[i])) / 2f;
            canvas.drawText(weekText[i], startX, startHeadX, style.headerPaint);
        }

        // draw row header
        Bitmap order_bg = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.order_piece_date);

        // The width leaves out xOffset because the image is drawn starting at xOffset; the height
        // covers the header band.
        Bitmap bitmap = Bitmap.createScaledBitmap(order_bg, (int) (style.columnWidth) - this.xOffset,
                (int) (style.top + style.headerHeight), true);

        canvas.drawBitmap(bitmap, 1 * this.xOffset, style.top,
                style.checkPaint);

        try {
            drawSelections(canvas);// 填充选中
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Text priority for each ticket: a positive current count shows "N位", then "0" shows 满 in
        // the background color, "-1" shows a dash, and otherwise the remaining count is shown
        // unless the cell is selected.
        for (int i = 0; i < tickets.size(); i++) {
            String text = "  ";
            int textColor = style.textColor;
            TicketModel ticket = tickets.get(i);
            if (ticket.getCurentTicketCount() > 0) {
                text = ticket.getCurentTicketCount() + "位";
                this.drawCellText(canvas, i, text, textColor);
                continue;
            } else if (ticket.getTicketNumber().equals("0")) {
                text = "满";
                textColor = style.emptyColor;
                this.drawCellText(canvas, i, text, textColor);
                continue;
            } else if (ticket.getTicketNumber().equals("-1")) {
                text = "——";
                textColor = style.grayColor;
                this.drawCellText(canvas, i, text, textColor);
                continue;
            }

            if (isBookTickets.get(i) == 1) {
                continue;
            } else {
                text = ticket.getTicketNumber();
                text = "余" + text;
                this.drawCellText(canvas, i, text, textColor);
            }
        }
        // time
        for (int i = 0; i < times.length; i++) {
            String text = times[i];
            int textColor = style.textColor;
            this.drawTimeLabel(canvas, i, text, textColor);
        }
    }

    /**
     * Geometry is rebuilt only when the bounds change; width and height come from the preceding
     * onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (changed) {
            this.style.buildLayout();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Ignores the parent's specs: the width is the screen width minus xOffset and the height is
     * viewHeight, both EXACTLY, so the super call settles on the same size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        xOffset = DensityUtils.dip2px(context, 10.0F);
        style.width = getResources().getDisplayMetrics().widthPixels - 1 * xOffset;
        style.height = viewHeight;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.width,
                MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight,
                MeasureSpec.EXACTLY);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemListener = itemClickListener;
    }

    // 主要完成数据对表格各个格的填充
    public void setTickes(List<TicketModel> tickets) {
        this.tickets = tickets;
        // Resets every selection flag to 0 but keeps values, so existing selected indices are
        // applied again on the next draw.
        this.isBookTickets = new ArrayList<Integer>();
        for (int i = 0; i < tickets.size(); i++) {
            isBookTickets.add(0);// 全部初始为0
        }
    }

    /**
     * Returns the live list held by the view.
     */
    public List<String> getValues() {
        return values;
    }

    public List<TicketModel> getTickes() {
        return tickets;
    }

    /**
     * Entries must be decimal six-wide indices, because drawSelections parses each one.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * Drops the pending tap and all selected indices, then redraws.
     */
    public void clearSelection() {
        caheIndex = 0;
        values.clear();
        invalidate();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public String[] getWeekText() {
        return weekText;
    }

    public void setWeekText(String[] weekText) {
        this.weekText = weekText;
    }

    public final String[] getTimes() {
        return times;
    }

    /**
     * The row count and grid lines follow times only when buildLayout next runs, which onLayout
     * does on a bounds change.
     */
    public final void setTimes(String[] times) {
        this.times = times;
    }
}
