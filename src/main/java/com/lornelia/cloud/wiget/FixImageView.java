/*
 * An AppCompatImageView that catches and logs exceptions from drawing, drawable invalidation and
 * setImageDrawable instead of letting them propagate. It keeps its own reference to the last
 * drawable passed to setImageDrawable, so onDraw can skip drawing when that drawable's bitmap is
 * null or recycled.
 */
package com.lornelia.cloud.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lornelia.cloud.util.VoiceLog;

public class FixImageView extends AppCompatImageView {

    private static final String TAG = "FixImageView";
    /**
     * Only this class's setImageDrawable writes this field.
     */
    private Drawable drawable;

    public FixImageView(Context context) {
        super(context);
    }

    public FixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        try {
            super.invalidateDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
            VoiceLog.logFormatted(TAG,"invalidateDrawable error %s",e.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (drawable instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // Drawing a recycled bitmap throws, so the frame is skipped and the view draws
                // nothing until a usable drawable is set.
                if (bitmap == null || bitmap.isRecycled()){
                    VoiceLog.logFormatted(TAG,"onDraw bitmap recycler");
                    return;
                }
            }
            super.onDraw(canvas);
        } catch (Exception e) {

            e.printStackTrace();
            VoiceLog.logFormatted(TAG,"onDraw error %s",e.toString());
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        try {
            // Stored before the super call, so the field holds the new drawable even if super
            // throws.
            this.drawable = drawable;
            super.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
            VoiceLog.logFormatted(TAG,"setImageDrawable error %s",e.toString());
        }
    }
}
