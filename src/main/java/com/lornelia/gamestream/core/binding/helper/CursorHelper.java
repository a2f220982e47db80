/*
 * Turns cursor images arriving from the stream into bitmaps shown on two ImageViews. Type 2 data
 * is monochrome: it gets the 54-byte BMP header built in the constructor and has its near-white
 * pixels made transparent; other types are decoded as they are, and their size and hotspot are
 * copied into static fields of StreamInputHandler. View changes are posted to the UI thread, where
 * types 3 and 4 hide the main cursor and types 1 and 2 show it and swap in the new bitmap. In
 * touch mode the cursor is only hidden.
 */
package com.lornelia.gamestream.core.binding.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lornelia.games.communication.dlstream.bmp.BmpHeader;
import com.lornelia.gamestream.core.constant.ConstantData;

public class CursorHelper {
    private final Activity activity;
    /**
     * Filled once by writeHeader() and reused for every monochrome image.
     */
    private final BmpHeader bmpHeaderSource;
    private final ImageView cursorView;
    private final ImageView secondaryCursorView;
    /**
     * The UI runnable reads this field when it runs, not when it is posted, so a later update can
     * replace the bitmap first.
     */
    private Bitmap cursorBitmap;
    private static final String TAG = "CursorHelper ";

    public CursorHelper(Activity activity, ImageView cursorView, ImageView secondaryCursorView) {
        this.activity = activity;
        this.cursorView = cursorView;
        this.secondaryCursorView = secondaryCursorView;
        this.bmpHeaderSource = new BmpHeader();
        bmpHeaderSource.writeHeader();
    }

    public void updateCursor(byte[] cursorPic, int arg, final int control_cursor_img_type, final int cursor_hotX, final int cursor_hotY) {
        // In touch mode the only work is hiding a visible cursor; the image and hotspot are
        // ignored.
        if (ConstantData.IS_TOUCH_MODE) {
            if (cursorView.getVisibility() == View.VISIBLE) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cursorView.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return;
        }

        if (control_cursor_img_type == 2) {
            // 54-byte BMP header followed by 4096 bytes of monochrome cursor data
            byte[] buffer = new byte[4150];

            System.arraycopy(bmpHeaderSource.toByteArray(), 0, buffer, 0, 54);

            // cursorPic must hold at least 4096 bytes, or arraycopy throws an
            // IndexOutOfBoundsException.
            System.arraycopy(cursorPic, 0, buffer, 54, 4096);
            Bitmap bmpMono = BitmapFactory.decodeByteArray(buffer, 0, 4150);
            cursorBitmap = makeWhiteTransparent(bmpMono);
        } else {
            try {
                // A null result still updates the hotspot fields; an OutOfMemoryError skips them
                // and keeps the previous bitmap.
                cursorBitmap = BitmapFactory.decodeByteArray(cursorPic, 0, cursorPic.length);
                if (cursorBitmap != null) {
                    // The bitmap's width and height go to screenOffsetX and screenOffsetY, and the
                    // hotspot to cursorWidth and cursorHeight.
                    StreamInputHandler.screenOffsetX = cursorBitmap.getWidth();
                    StreamInputHandler.screenOffsetY = cursorBitmap.getHeight();
                }
                StreamInputHandler.cursorWidth = cursor_hotX;
                StreamInputHandler.cursorHeight = cursor_hotY;
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (control_cursor_img_type == 3) {
                    if (cursorView != null && cursorView.getVisibility() != View.INVISIBLE) {
                        cursorView.setVisibility(View.INVISIBLE);
                    }
                } else if (control_cursor_img_type == 4) {
                    if (cursorView != null && cursorView.getVisibility() != View.INVISIBLE) {
                        cursorView.setVisibility(View.INVISIBLE);
                    }
                } else if (control_cursor_img_type == 1 || control_cursor_img_type == 2) {
                    // Shown only off small screens and when the control type is not 3; the bitmap
                    // is swapped even if the view stays hidden.
                    if (cursorView != null && cursorView.getVisibility() != View.VISIBLE
                            && !ConstantData.DL_IS_SMALL_SCREEN && ConstantData.DL_CONTROL_TYPE != 3) {
                        cursorView.setVisibility(View.VISIBLE);
                    }
                    if (cursorBitmap == null)
                        return;
                    // Old bitmaps in both views are recycled unless they are the new one; when
                    // both views held the same bitmap, the second check finds it recycled and
                    // skips it.
                    if (cursorView.getDrawable() != null) {
                        if (cursorView.getDrawable() instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) cursorView.getDrawable()).getBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (!bitmap.equals(cursorBitmap)) {
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                    if (secondaryCursorView.getDrawable() != null) {
                        if (secondaryCursorView.getDrawable() instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) secondaryCursorView.getDrawable()).getBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (!bitmap.equals(cursorBitmap)) {
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                    cursorView.setImageBitmap(cursorBitmap);
                    secondaryCursorView.setImageBitmap(cursorBitmap);
                }
            }
        });
    }

    /**
     * Returns a new ARGB_8888 copy where pixels with red, green and blue all at 250 or more get
     * alpha 0, e.g. (255, 252, 250) turns transparent while (255, 255, 249) keeps its alpha; the
     * input is recycled, so callers must not use it afterward.
     */
    private Bitmap makeWhiteTransparent(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int pixel;
        int red;
        int green;
        int blue;
        int alpha;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixel = bitmap.getPixel(x, y);
                // get colors
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);
                alpha = Color.alpha(pixel);
                // 如果指针的颜色为白色，则把颜色设置为透明
                if (green >= 250 && red >= 250 && blue >= 250) {
                    alpha = 0;
                }
                mutableBitmap.setPixel(x, y, Color.argb(alpha, red, green, blue));
            }
        }
        bitmap.recycle();
        return mutableBitmap;
    }

    public void reset() {

    }
}
