/*
 * A row of dot indicators in which one dot is drawn as checked. setCount appends dots with the
 * first one checked, and select moves the checked state to another dot by index, unchecking the
 * previous one.
 */
package com.lornelia.gamestream.core.widget.gameteaching;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;

public class ImageCounter extends LinearLayout {

    private final ArrayList<ImageView> dots;
    /**
     * One LayoutParams object shared by every dot, giving each a 6 px margin on the left and
     * right.
     */
    private final LinearLayout.LayoutParams dotParams;
    private ImageView selectedDot;
    private final Context context;

    public ImageCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dots = new ArrayList<ImageView>();
        dotParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotParams.setMargins(6, 0, 6, 0);

    }

    /**
     * Dots are appended to any already present. The first new dot becomes the selected one and the
     * old selection is unchecked. A num of 0 or less adds nothing.
     */
    public void setCount(int num) {
        for (int i = 0; i < num; ++i) {
            ImageView dot = new ImageView(context);
            dot.setLayoutParams(dotParams);
            if (i == 0) {
                if (selectedDot != null) {
                    selectedDot.setBackgroundResource(R.drawable.dl_gameteach_counter_unchecked);
                }
                dot.setBackgroundResource(R.drawable.dl_gameteach_counter_checked);
                selectedDot = dot;
            } else {
                dot.setBackgroundResource(R.drawable.dl_gameteach_counter_unchecked);
            }
            addView(dot);
            dots.add(dot);
        }
    }

    public void select(int index) {
        if (selectedDot != null) {
            selectedDot.setBackgroundResource(R.drawable.dl_gameteach_counter_unchecked);
        }
        // index must be below the number of dots added so far, or dots.get throws
        // IndexOutOfBoundsException.
        selectedDot = dots.get(index);
        selectedDot.setBackgroundResource(R.drawable.dl_gameteach_counter_checked);
    }

}
