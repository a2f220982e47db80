/*
 * Turns a text into a black-on-white QR code bitmap of exactly the requested size with zxing's
 * QRCodeWriter, and returns null rather than throwing when the text cannot be encoded.
 */
package com.lornelia.cloud.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes a black-on-white QR code picture of a text (zxing).
 */
public final class QrCodeHelper {
    private QrCodeHelper() {
    }

    /** null for an empty text, a size below 1 or a text too long for a QR code. */
    public static Bitmap createQrCode(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width < 1 || height < 1) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets text beyond ASCII, such as Chinese, be encoded, and a one-module margin keeps
        // the white border thin.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // The matrix is already scaled to width by height, so each bitmap pixel reads one cell in
        // row-major order; with width 200, cell (5, 2) lands at index 2 * 200 + 5 = 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
