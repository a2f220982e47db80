/*
 * RelativeLayout that forces its measured size to an aspect ratio, picked in one of two ways. A
 * fixed ratio from the "w:h" XML attribute or from setRatio takes priority. After normal
 * measuring, it keeps an exact height and derives the width, or else keeps the measured width and
 * derives the height. Without a fixed ratio, it fits the largest desiredAspectRatio box (16:9 by
 * default) into the given size and logs the result; a desiredAspectRatio of 0 keeps the normal
 * measurement. The setters request a new layout so a change takes effect.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.GSLog;

public class RatioRelativeLayout extends RelativeLayout {

    private static final String TAG = "RatioFrameLayout";
    /**
     * 0 means no fixed ratio, and onMeasure then uses desiredAspectRatio.
     */
    private float ratio;
    /**
     * 16:9 until setDesiredAspectRatio changes it; 0 turns fitting off.
     */
    private double desiredAspectRatio = 16.0f / 9;

    public RatioRelativeLayout(Context context) {
        super(context);
        parseAttributes(context, null, 0, 0);
    }

    public RatioRelativeLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0, 0);

    }

    public RatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr, 0);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DLRatioRelativeLayout,
                defStyleAttr,
                defStyleRes);
        // The TypedArray is recycled right after the one read, because it must be returned once it
        // is no longer needed.
        String ratioString = a.getString(R.styleable.DLRatioRelativeLayout_dl_frame_ratio);
        a.recycle();

        if (!TextUtils.isEmpty(ratioString)) {
            String[] tokens = ratioString.split(":");
            // Only two digit-only parts are accepted. "16:9" gives 16f / 9f ≈ 1.7778, while
            // "16.5:9" or "4:3:1" throws.
            if (tokens.length == 2 &&
                    TextUtils.isDigitsOnly(tokens[0]) && TextUtils.isDigitsOnly(tokens[1])) {
                int width = Integer.parseInt(tokens[0]);
                int height = Integer.parseInt(tokens[1]);
                ratio = (float)width / (float)height;
            } else {
                throw new IllegalArgumentException("app:ratio should be a string in the format \"<width>:<height>\": " +
                        ratioString);
            }
        }
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first means getMeasuredWidth and getMeasuredHeight hold values from which the
        // other side can be derived.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio > 0) {
            int width, height;
            // With an exact height the width follows, e.g. height 900 at 16:9 gives round(1.7778 *
            // 900) = 1600. Otherwise the measured width sets the height, e.g. 1280 gives 720.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                height = getMeasuredHeight();
                width = Math.round(ratio * (float)height);

                // On API levels above JELLY_BEAN, a larger minimum size wins over the ratio.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    width = Math.max(width, getMinimumWidth());
                }
            } else {
                width = getMeasuredWidth();
                height = Math.round((float)width / ratio);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    height = Math.max(height, getMinimumHeight());
                }
            }
            setMeasuredDimension(width, height);
            // Returning here skips the desiredAspectRatio fitting below.
            return;
        }

        if (desiredAspectRatio == 0) {
            // Don't target an aspect ratio
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }


        // Fits the largest desiredAspectRatio box inside the given sizes; an unspecified height
        // follows from the width. Example at 16:9: 2000x900 gives 1600x900, and 1280x900 gives
        // 1280x720.
        int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
        int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Calculate the max allowed width with our desired aspect ratio
        int width = (int)(initialHeight * desiredAspectRatio);

        int height;
        // An EXACTLY or AT_MOST height both count as a bound, so only a width wider than that
        // height allows for fitting to the height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && initialWidth > initialHeight * desiredAspectRatio) {
            // Width exceeded the bounds, so fit to height
            height = initialHeight;
        }
        else {
            //Bounds good. Don't change anything.
            width = initialWidth;
            // The cast truncates, e.g. width 1000 at 16:9 gives (int) 562.5 = 562.
            height = (int)(initialWidth / desiredAspectRatio);
        }

        // This logs on every measure pass.
        GSLog.info("RatioFrameLayout width = " + initialWidth + " height = " + initialHeight
                + " measureWidth = " + width + " measureHeight = " + height);
        setMeasuredDimension(width, height);
    }

    public void setDesiredAspectRatio(double desiredAspectRatio)  {
        // There is no change check, so each call requests a layout even when the value is the
        // same.
        this.desiredAspectRatio = desiredAspectRatio;

        requestLayout();
    }

    public void setRatio(float ratio) {
        // Setting the same value does nothing, which avoids an extra layout pass.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
            invalidate();
        }
    }

    public void setRatioByDimensions(float width, float height) {
        // Example: 1920 by 1080 gives a ratio of about 1.7778.
        setRatio(width/height);
    }
}
