// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnPhotoTapListener (JitPack-only, not
// served by Maven): a tap on the photo, with the tap point relative to the image (0..1).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
