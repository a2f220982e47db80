package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * The star picker of the comment form: 1 to 5 whole stars, 5 at first.
 */
public class CommentsStarLayout extends LinearLayout {

    private final RatingBar ratingBar;

    public CommentsStarLayout(Context context) {
        this(context, null);
    }

    public CommentsStarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(5f);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating < 1f) {
                bar.setRating(1f);
            }
        });
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The star count as text, the form the comment request sends. */
    public String getStarNumber() {
        return String.valueOf(Math.round(ratingBar.getRating()));
    }
}
