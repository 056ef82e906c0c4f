/*
 * Renders text as a square QR bitmap: both public calls share one private encoder and differ only
 * in the dark colour. The encoder asks ZXing for a 500×500 bit matrix with UTF-8 text and a
 * one-module margin, then paints set modules in that colour and the rest white.
 */
package com.weldelix.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images of the e-ticket: black for a valid ticket, grey for a refunded or reset one.
 */
public class QrCodeUtils {
    /**
     * Requested width and height in pixels; for a 500-pixel matrix the ARGB_8888 bitmap takes
     * 500×500×4 = 1,000,000 bytes.
     */
    private static final int SIZE = 500;

    public static Bitmap createQrCode(String content) {
        return createQrCode(content, Color.BLACK);
    }

    public static Bitmap createGrayQrCode(String content) {
        return createQrCode(content, Color.LTGRAY);
    }

    /**
     * Returns null when the content cannot be encoded (for example when it is empty).
     */
    private static Bitmap createQrCode(String content, int color) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: in a 500-wide matrix the module at x=3, y=2 lands at
                    // 2*500+3 = 1003.
                    pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
