package com.lornelia.cloud.app.serviceinfo.scorsystem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.cloud.R;

/**
 * Five tappable stars. A tap on star n (1-5) selects n stars and reports (n, n - 1) to the
 * listener: the star count and its index, e.g. into a list of five descriptions.
 */
public class CustomRatingBar extends LinearLayout {

    public interface StarChangeListener {
        void onStarChanged(float star, int progress);
    }

    private static final int STARS = 5;
    private final ImageView[] stars = new ImageView[STARS];
    private float selectedNum;
    private StarChangeListener starChangeListener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            final int index = i;
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.mipmap.ic_comments_star_gray);
            stars[i].setOnClickListener(v -> select(index + 1));
            addView(stars[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void select(int count) {
        selectedNum = count;
        for (int i = 0; i < STARS; i++) {
            stars[i].setImageResource(i < count ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray);
        }
        if (starChangeListener != null) {
            starChangeListener.onStarChanged(selectedNum, count - 1);
        }
    }

    public void setStarChangeListener(StarChangeListener listener) {
        this.starChangeListener = listener;
    }

    /** 0 until a star is tapped. */
    public float getSelectedNum() {
        return selectedNum;
    }
}
