/*
 * Adds nothing to ViewPager: both constructors only pass their arguments on.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The view pager of the keyboard picker's tabs. */
public class CommonViewPager extends ViewPager {

    public CommonViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, so the pager can be declared in XML.
     */
    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
