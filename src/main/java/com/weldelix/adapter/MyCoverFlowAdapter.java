/*
 * Supplies a cover-flow view with three card bitmaps, each drawn on a Canvas the first time its
 * position is asked for and then kept in an array for later calls. All sizes are given in dp and
 * scaled by the screen density read once in the constructor.
 */
package com.weldelix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.weldelix.view.CoverFlowView;

/**
 * 红包卡片轮播的适配器
 */
public class MyCoverFlowAdapter extends CoverFlowView.CoverFlowAdapter {

    /**
     * 红包卡片数量
     */
    private static final int CARD_COUNT = 3;

    private Bitmap[] cards = new Bitmap[CARD_COUNT];

    private float density;

    public MyCoverFlowAdapter(Context context) {
        // Density is read only here, so cached bitmaps keep the scale of the context given at
        // construction. At density 2 a card is 300 by 400 pixels with a 20 pixel corner radius.
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return CARD_COUNT;
    }

    /**
     * Every card is the same red packet, drawn once on first use and kept.
     */
    @Override
    public Bitmap getImage(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        if (cards[position] == null) {
            cards[position] = drawCard();
        }
        return cards[position];
    }

    private Bitmap drawCard() {
        int width = (int) (150 * density);
        int height = (int) (200 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 红色封面
        paint.setColor(Color.parseColor("#E8453C"));
        canvas.drawRoundRect(new RectF(0, 0, width, height), 10 * density, 10 * density, paint);
        // 封口
        paint.setColor(Color.parseColor("#D23A31"));
        // The oval runs past both sides and the top, so only its lower curve shows inside the
        // bitmap. Its bottom edge at 0.4 of the height meets the centre of the circle drawn next.
        canvas.drawOval(new RectF(-width * 0.3f, -height * 0.35f, width * 1.3f, height * 0.4f), paint);
        // 金色圆扣
        paint.setColor(Color.parseColor("#FFD36B"));
        canvas.drawCircle(width / 2f, height * 0.4f, 24 * density, paint);
        paint.setColor(Color.parseColor("#E8453C"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * density);
        paint.setFakeBoldText(true);
        canvas.drawText("开", width / 2f, height * 0.4f + 7 * density, paint);
        paint.setColor(Color.parseColor("#FFD36B"));
        paint.setTextSize(16 * density);
        canvas.drawText("红包", width / 2f, height * 0.8f, paint);
        return bitmap;
    }
}
