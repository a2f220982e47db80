package com.lornelia.gamestream.core.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The guide layer of the fingertip (ZSWK) mouse mode; the stream screen only holds a reference to it. */
public class DLGuideLayout extends FrameLayout {

    public DLGuideLayout(@NonNull Context context) {
        this(context, null);
    }

    public DLGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
