/*
 * Renders remote cursor images into two image views and publishes the cursor size and hotspot to
 * InputHelper. showFrame decodes the incoming bytes on the calling thread. Type 2 frames are raw
 * pixels placed behind a prebuilt BMP header, with near-white pixels made transparent, and other
 * types are decoded as plain image data. It then switches to the UI thread to hide the primary
 * view or to swap the new bitmap into both views, recycling the bitmaps they held before. The
 * bitmap field is shared between the decoding step and that UI runnable, and in touch mode no
 * frame is decoded at all.
 */
package com.evvovia.gamestream.core.binding.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evvovia.games.communication.dlstream.h.BmpHeader;
import com.lornelia.gamestream.core.constant.ConstantData;

import java.io.ByteArrayOutputStream;

public class CursorHelper {
    private static final String logTag = "TAG:CursorHelper ";
    /**
     * Only the primary view's visibility is ever toggled; the secondary view only receives the
     * same bitmap as the primary.
     */
    private final ImageView primaryView;
    private final ImageView secondaryView;
    /**
     * Public hotspot fields; showFrame's own hotX/hotY parameters shadow these, and nothing here
     * writes them.
     */
    public int hotX = 0;
    public int hotY = 0;
    public int cursorState = 0;
    private final Activity activity;
    /**
     * Last decoded cursor, read later by the UI runnable when it runs; it keeps its previous value
     * when decoding throws OutOfMemoryError.
     */
    private Bitmap bitmap;
    private final BmpHeader bmpHeaderSource;

    public CursorHelper(Activity activity, ImageView primaryImageView, ImageView secondaryImageView) {
        this.activity = activity;
        this.primaryView = primaryImageView;
        this.secondaryView = secondaryImageView;
        // The header is built once here and copied into every type 2 frame.
        this.bmpHeaderSource = new BmpHeader();
        this.bmpHeaderSource.build();
    }

    /**
     * Dimensions are fixed at 20x20, so the input is read as NV21 of that size, which needs at
     * least 600 bytes (400 of luma plus half that in chroma). The conversion goes through a JPEG
     * at quality 80, so the result is lossy.
     */
    public Bitmap yuvToBitmap(byte[] nv21Data) {
        // 创建YuvImage对象
        int previewWidth = 20;
        int previewHeight = 20;
        YuvImage yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, previewWidth, previewHeight, null);

        // 创建ByteArrayOutputStream用于存储bitmap数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 使用YuvImage将NV21转换为JPEG（这是一个中间步骤）
        yuvImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, baos);

        // 将JPEG数据转换为Bitmap
        byte[] jpegByteArray = baos.toByteArray();
        return BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.length);
    }

    public void showFrame(byte[] bytes, int length, int type, int hotX, int hotY) {
        // Touch mode shows no cursor: the view is hidden on the UI thread and the frame is dropped
        // undecoded.
        if (ConstantData.IS_TOUCH_MODE) {
            if (primaryView.getVisibility() == View.VISIBLE) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        primaryView.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return;
        }

        if (type == 2) {
            // 54-byte BMP header followed by the raw cursor pixels
            byte[] cursorData = new byte[4150];

            byte[] header = bmpHeaderSource.toByteArray();
            System.arraycopy(header, 0, cursorData, 0, 54);
            System.arraycopy(bytes, 0, cursorData, 54, Math.min(bytes.length, cursorData.length - 54));
            // Type 2 frames do not update InputHelper's cursor size or offsets.
            bitmap = removeWhiteBackground(BitmapFactory.decodeByteArray(cursorData, 0, 4150));
        } else {
            try {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    InputHelper.cursorWidth = bitmap.getWidth();
                    InputHelper.cursorHeight = bitmap.getHeight();
                }
                // The hotspot is stored even when decoding returned null, so the offsets can
                // change while the size keeps its old value.
                InputHelper.offsetX = hotX;
                InputHelper.offsetY = hotY;
            } catch (OutOfMemoryError e) {
                // The frame is skipped, and the earlier bitmap is shown again by the UI step for
                // types 1 and 2.
                Runtime.getRuntime().gc();
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Types 3 and 4 only hide the cursor, types 1 and 2 show and update it, and any
                // other type changes nothing on screen.
                switch (type) {
                    case 3:
                        if (primaryView != null && primaryView.getVisibility() != View.INVISIBLE) {
                            primaryView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 4:
                        if (primaryView != null && primaryView.getVisibility() != View.INVISIBLE) {
                            primaryView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                    case 2:
                        if (primaryView != null && primaryView.getVisibility() != View.VISIBLE) {
                            // The view becomes visible only outside small-screen mode and when the
                            // control type is not 3, but the bitmap is still swapped in either
                            // way.
                            if (!ConstantData.DL_IS_SMALL_SCREEN && ConstantData.DL_CONTROL_TYPE != 3) {
                                primaryView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (bitmap == null) {
                            return;
                        }

                        // The old bitmap is recycled only when it differs from the new one, so
                        // redrawing the same bitmap does not destroy it.
                        if (primaryView.getDrawable() != null && primaryView.getDrawable() instanceof BitmapDrawable) {
                            Bitmap previousBitmap = ((BitmapDrawable) primaryView.getDrawable()).getBitmap();
                            if (previousBitmap != null && !previousBitmap.isRecycled() && !previousBitmap.equals(bitmap)) {
                                previousBitmap.recycle();
                            }
                        }

                        // Both views usually hold the same bitmap, so once the primary check has
                        // recycled it, isRecycled prevents a second recycle here.
                        if (secondaryView.getDrawable() != null && secondaryView.getDrawable() instanceof BitmapDrawable) {
                            Bitmap previousBitmap = ((BitmapDrawable) secondaryView.getDrawable()).getBitmap();
                            if (previousBitmap != null && !previousBitmap.isRecycled() && !previousBitmap.equals(bitmap)) {
                                previousBitmap.recycle();
                            }
                        }
                        primaryView.setImageBitmap(bitmap);
                        secondaryView.setImageBitmap(bitmap);
                        break;
                }
            }
        });
    }

    /**
     * A pixel whose red, green and blue are all at least 250 becomes fully transparent, and all
     * other pixels keep their alpha: (255, 252, 250) turns transparent while (249, 255, 255)
     * stays. The input is recycled, so callers must use only the returned copy.
     */
    private Bitmap removeWhiteBackground(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                int red = Color.red(pixel);
                int alpha = Color.alpha(pixel);

                if (green >= 250 && red >= 250 && blue >= 250) {
                    alpha = 0;
                }
                int newPixel = Color.argb(alpha, red, green, blue);
                outputBitmap.setPixel(x, y, newPixel);
            }
        }
        bitmap.recycle();
        return outputBitmap;
    }

    public void clear() {

    }
}
