/*
 * Crops a bitmap around its center to the requested output aspect ratio and paints that crop, as a
 * Glide Transformation, through a clamped BitmapShader into a path with four independent corner
 * radii. The radii are given in output pixels and are scaled by the ratio of crop height to output
 * height, so they keep their visual size once the result is scaled to the output. The output
 * bitmap comes from Glide's BitmapPool when one of the right size is free and is returned wrapped
 * so Glide can put it back there.
 */
package com.lornelia.cloud.wiget.view.shadowlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

class RoundedCornerTransformation implements Transformation<Bitmap> {

    /**
     * Taken from the Glide instance for the constructor's context; it supplies output bitmaps and
     * gets them back through the BitmapResource that transform returns.
     */
    private final BitmapPool bitmapPool;

    /**
     * Corner radii in output pixels, stored as passed in top-left, bottom-left, top-right,
     * bottom-right order.
     */
    private float topLeftRadius;
    private float bottomLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;

    public RoundedCornerTransformation(Context context, float topLeftRadius, float bottomLeftRadius, float topRightRadius, float bottomRightRadius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.topLeftRadius = topLeftRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The crop is the largest region with the output aspect ratio. The side that matches the
        // longer output dimension spans the source and the other side is derived from it; if the
        // derived side is longer than the source, the crop spans the other source side instead.
        // Example: a 1000x400 source and a 400x300 output give a height of 750, which is more than
        // 400, so the crop becomes 533x400. A square output takes a square of the shorter source
        // side.
        int targetWidth = 0, targetHeight = 0;

        //按目标宽高比从原图中居中截取区域
        if(outWidth > outHeight) {
            targetWidth = source.getWidth();
            targetHeight = (int)(source.getWidth() * (outHeight / (float)outWidth));
            if(targetHeight > source.getHeight()) {
                targetHeight = source.getHeight();
                targetWidth = (int)(source.getHeight() * (outWidth / (float)outHeight));
            }
        } else if(outWidth < outHeight) {
            targetHeight = source.getHeight();
            targetWidth = (int)(source.getHeight() * (outWidth / (float)outHeight));
            if(targetWidth > source.getWidth()) {
                targetWidth = source.getWidth();
                targetHeight = (int)(source.getWidth() * (outHeight / (float)outWidth));
            }
        } else {
            targetWidth = Math.min(source.getWidth(), source.getHeight());
            targetHeight = targetWidth;
        }

        // 计算圆角得按裁剪出来的图片尺寸得出的缩放比计算
        float x = targetHeight / (float)outHeight;
        // Example: a 1000x500 crop for a 400x200 output gives a factor of 2.5, so a 10 px radius
        // becomes 25 px in the crop.
        float scaledTopLeftRadius = topLeftRadius * x;
        float scaledBottomLeftRadius = bottomLeftRadius * x;
        float scaledTopRightRadius = topRightRadius * x;
        float scaledBottomRightRadius = bottomRightRadius * x;

        Bitmap result = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Half of the surplus on each axis centers the crop. Translating the shader by the
        // negative offset maps source pixel (dx, dy) to the result's origin; for example, a
        // 1000x800 source cropped to 1000x500 gives dy = 150.
        int dx = (source.getWidth() - targetWidth) / 2;
        int dy = (source.getHeight() - targetHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Path.addRoundRect expects x/y radius pairs clockwise from the top-left, then top-right,
        // bottom-right and bottom-left, so the constructor's order is rearranged here.
        float[] radii = new float[]{scaledTopLeftRadius, scaledTopLeftRadius,
                scaledTopRightRadius, scaledTopRightRadius,
                scaledBottomRightRadius, scaledBottomRightRadius,
                scaledBottomLeftRadius, scaledBottomLeftRadius};
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return BitmapResource.obtain(result, bitmapPool);
    }

}
