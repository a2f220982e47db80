/*
 * Decodes Android drawable resources and byte arrays into Bitmaps, scaling them down by a
 * power-of-two sample size so large images fit a requested size. The sized decoders first run a
 * bounds-only pass to read the source dimensions and pass those to calculateInSampleSize. They
 * then decode for real with the same Options object. If that decode throws, they retry at double
 * the sample size, and if it throws again they start over with half the requested size. Options
 * built here use RGB_565, which stores two bytes per pixel, and one shared instance is handed out
 * by getInstance.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片加载器
 * 封装了Bitmap的创建与缩放
 *
 */
public class BitmapLoader {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BitmapLoader instance;

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * With null options the resource is decoded at sample size 2 (half width and half height) and
     * retried at 4 if that throws. Otherwise the caller's options are used as given.
     */
    public Bitmap decodeResource(Resources resources, int resourceId, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        int sampleSize = 2;

        if (options == null) {
            try {
                bitmap = BitmapFactory.decodeResource(resources, resourceId, createOptions(sampleSize));
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(resources, resourceId, createOptions(4));
            }
            return bitmap;
        }

        try {
            bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
        } catch (Exception e) {
            try {
                options.inJustDecodeBounds = true;
                options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                BitmapFactory.decodeResource(resources, resourceId, options);
            } catch (Exception e1) {
                decodeResource(resources, resourceId, options);
            }
            bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
        }
        return bitmap;
    }

    /**
     * 返回按reqWidth,reqHeight缩放后的Bitmap
     *
     * @param reqWidth  目标需求Bitmap宽度
     * @param reqHeight 目标需求Bitmap高度
     */
    public Bitmap decodeResourceSized(Resources res, int resId, int reqWidth, int reqHeight) {
        // Negative sizes are rejected, while zero passes through and is handled below.
        if (reqWidth < 0 || reqHeight < 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }
        //获取配置，再适当的时候重置
        BitmapFactory.Options options = createSampledOptions(reqWidth, reqHeight);
        // A request of 0 (a rocker not yet measured) keeps the full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // In a bounds-only pass the decoder fills outWidth and outHeight without allocating
            // pixels, and calculateInSampleSize reads those values.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // This flag must be cleared before the real decode, or that decode would again return
            // no bitmap.
            options.inJustDecodeBounds = false;
        }
        try {
            //        先解析出来看看
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (Exception e) {
            // On failure the decode is retried once at double the sample size, so 4 becomes 8 and
            // each side is halved again.
            try {
                options.inJustDecodeBounds = true;
                options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeResource(res, resId, options);
            } catch (Exception e1) {
                // As a last resort the method starts over with half the request, which recomputes
                // the sample size from scratch; for example, a 300x300 request becomes 150x150.
                return decodeResourceSized(res, resId, reqWidth / 2, reqHeight / 2);
            }

        }
    }

    /**
     * Follows the same flow as decodeResourceSized but reads from data, which must not be null
     * because data.length is read.
     */
    public Bitmap decodeByteArraySized(byte[] data, int reqWidth, int reqHeight) {
        if (reqWidth < 0 || reqHeight < 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }
        //获取配置，再适当的时候重置
        BitmapFactory.Options options = createSampledOptions(reqWidth, reqHeight);
        // A request of 0 (a rocker not yet measured) keeps the full size.
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        }
        try {
            //        先解析出来看看
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            try {
                options.inJustDecodeBounds = true;
                options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception e1) {
                return decodeByteArraySized(data, reqWidth / 2, reqHeight / 2);
            }

        }
    }


    /**
     * Builds full-decode options for a fixed sample size. A negative value falls back to 2, and
     * inJustDecodeBounds ends false, so these options produce real pixels.
     */
    public BitmapFactory.Options createOptions(int sampleSize) {
        if (sampleSize < 0) {
            sampleSize = 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        return options;
    }


    /**
     * Same as createOptions, but the caller picks the pixel config instead of RGB_565.
     */
    public BitmapFactory.Options createOptionsWithConfig(int sampleSize, Bitmap.Config config) {
        if (sampleSize < 0) {
            sampleSize = 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        return options;
    }

    /**
     * @param reqWidth 目标需求Bitmap宽度
     * @param reqHeigt 目标需求Bitmap高度
     * @return 返回采样后的加载器配置
     */
    public BitmapFactory.Options createSampledOptions(int reqWidth, int reqHeigt) {
        if (reqWidth < 0 || reqHeigt < 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight can't be 0");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A fresh Options has outWidth and outHeight of 0, so this call returns 1. The sized
        // decoders overwrite it after their bounds pass.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeigt);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Finds the largest power of two that keeps both halved dimensions at or above the request.
     * For example, a 1000x800 source with a 200x200 request has halves of 500x400: sample size 1
     * passes (500, 400) and becomes 2, size 2 passes (250, 200) and becomes 4, and size 4 fails at
     * 125. The result is 4, which decodes to 250x200.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (height > reqHeight || width > reqWidth) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while ((halfWidth / sampleSize) >= reqWidth
                    && (halfHeight / sampleSize) >= reqHeight) {
                sampleSize *= 2;
            }
            // When a side exceeds the request by less than double, the loop never runs, yet the
            // image is still halved. For a 300x100 source and a 200x200 request, the half-width of
            // 150 is below 200, so 1 becomes 2 and the decode gives 150x50.
            if (sampleSize == 1) {
                sampleSize = 2;
            }
        }

        return sampleSize;
    }
}
