package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Subsampling image view of the gallery: setting an image keeps the scale and centre the view had,
 * so a re-bound page shows the same part of the picture.
 */
public class SaveStateSubsamplingScaleIamgeView extends SubsamplingScaleImageView {

    public SaveStateSubsamplingScaleIamgeView(Context context) {
        super(context);
    }

    public SaveStateSubsamplingScaleIamgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageRestoringSavedState(ImageSource source) {
        ImageViewState state = getState();
        if (state != null) {
            setImage(source, state);
        } else {
            setImage(source);
        }
    }
}
