/*
 * Turns the current activity window into a soft, blurred backdrop. captureActivity draws the decor
 * view into a bitmap and crops off the status bar strip. compressBitmap shrinks the result by
 * eight, runs a two-pass box blur on the raw pixel array, then scales it up to the screen width
 * with its aspect ratio kept. Screen sizes come from ViewUtils, and intermediate bitmaps are
 * recycled once the next one exists.
 */
package com.weldelix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screen size, status bar height, and the blurred screenshot behind the home search overlay.
 */
public class ScreenUtils {

    public static float getScreenWidth(Context context) {
        return ViewUtils.getScreenWidth(context);
    }

    public static float getScreenHeight(Context context) {
        return ViewUtils.getScreenHeight(context);
    }

    /**
     * The screen width in px.
     */
    public static int getScreenSize(Activity activity) {
        // Index 0 of ViewUtils' [width, height] array; activity must not be null, since
        // getScreenSize then returns null and indexing it throws.
        return ViewUtils.getScreenSize(activity)[0];
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The height is looked up by name among the platform's dimension resources; when nothing
        // is found the id is 0 and the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A screenshot of the activity's window below the status bar.
     */
    public static Bitmap captureActivity(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int statusBarHeight = getStatusBarHeight(activity);
        // Drops the top statusBarHeight rows, so a 1080x1920 capture with a 63px bar becomes
        // 1080x1857.
        Bitmap screen = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight);
        // createBitmap can return the source itself when the crop covers all of it (bar height 0),
        // so the capture is recycled only when a new bitmap was made.
        if (screen != bitmap) {
            bitmap.recycle();
        }
        return screen;
    }

    /**
     * Shrinks the bitmap to an eighth, blurs it, and scales it back to the screen width: a new
     * bitmap, the input is left as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, Activity activity) {
        int scale = 8;
        // Integer division with a floor of 1 keeps tiny inputs valid: 1080x1857 shrinks to
        // 135x232, and a 5px-wide bitmap to 1.
        int width = Math.max(1, bitmap.getWidth() / scale);
        int height = Math.max(1, bitmap.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Radius 3 averages up to 7 samples per pass at the reduced size, which after scaling back
        // up spreads over about 56 screen pixels.
        boxBlur(pixels, width, height, 3);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (small != bitmap) {
            small.recycle();
        }
        int screenWidth = (int) getScreenWidth(activity);
        // Keeps the source aspect ratio, and the long product cannot overflow int; a 1080x1857
        // source on a 1080-wide screen stays 1857 high.
        int screenHeight = (int) ((long) screenWidth * bitmap.getHeight() / bitmap.getWidth());
        Bitmap result = Bitmap.createScaledBitmap(blurred, screenWidth, screenHeight, true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * Averages every pixel with its neighbours within radius, first along rows, then columns.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] buffer = new int[pixels.length];
        blurPass(pixels, buffer, width, height, radius, true);
        // The row pass writes into buffer and the column pass writes back into pixels, so the
        // caller's array holds the result.
        blurPass(buffer, pixels, width, height, radius, false);
    }

    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at both ends of the line, so count runs from radius+1 at
                // the edges to 2*radius+1 inside.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Each channel is a truncated average of values in 0..255, so it stays in that
                // range and fits its byte.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
