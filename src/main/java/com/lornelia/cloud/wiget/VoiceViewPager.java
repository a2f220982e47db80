package com.lornelia.cloud.wiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the cloud-computer tab (its pages are switched by the tab row).
 */
public class VoiceViewPager extends ViewPager {

    public VoiceViewPager(Context context) {
        super(context);
    }

    public VoiceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
