/*
 * Shows a list of images full screen in a ViewFlipper, one ImageView per URL, and reports back
 * which image the user picks. The constructor inflates the layout and wires the touch listener
 * before filling the flipper, because loadImages adds children to the flipper that initViews looks
 * up. Touches on the flipper go first through a pinch check in onTouch and otherwise to a gesture
 * detector. Horizontal flings page through the images, while a single tap or a two-finger pinch
 * inward passes the current index to the ImageSelectListener.
 */
package com.lornelia.gamestream.core.widget.gameteaching;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.loader.DLImageLoader;

import java.util.List;

public class FullScreenImg extends FrameLayout implements View.OnTouchListener {

    @SuppressWarnings("unused")
    private static final String TAG = "FullScreenImg";

    private final GestureDetector gestureDetector;
    private final List<String> imageUrls;
    private ViewFlipper flipper;
    private final Context context;
    private final ImageSelectListener listener;
    /**
     * Finger spacing taken at the first two-finger move of a gesture; 0 means no baseline yet.
     */
    private float pinchDistance;

    public FullScreenImg(Context context, List<String> imageUrls, ImageSelectListener listener) {

        super(context);

        this.context = context;
        this.imageUrls = imageUrls;
        this.listener = listener;

        gestureDetector = new GestureDetector(new FullScreenGestureListener());

        initViews();
        loadImages();

    }

    /**
     * Without animations the next child change is instant, which setCurrentView relies on when
     * jumping to an index.
     */
    private void clearAnimations() {
        flipper.setOutAnimation(null);
        flipper.setInAnimation(null);
    }

    private void loadImages() {
        int count = imageUrls.size();
        for (int i = 0; i < count; ++i) {
            ImageView img = new ImageView(getContext());
            DLImageLoader.getInstance().displayImage(img, imageUrls.get(i));

            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Children are added in list order, so a flipper child index equals that URL's
            // position in imageUrls.
            flipper.addView(img);
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_gameteach_full_screen, this, true);
        flipper = (ViewFlipper) findViewById(R.id.viewflipper);
        flipper.setOnTouchListener(this);
    }

    private void setupAnimations() {
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_gameteach_gradually_out));
        flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_gameteach_gradually_in));
        flipper.setFlipInterval(3000);
    }

    private class FullScreenGestureListener extends GestureDetector.SimpleOnGestureListener {

        final int minDistance = 100;

        final int minVelocity = 100;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 is the down event and e2 the up event, so start minus end above 100 px means the
            // finger moved left and shows the previous image; a rightward move of the same size
            // shows the next. Both also need over 100 px/s of horizontal speed.
            if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity) {
                setupAnimations();
                showPreviousImage();
            } else if (e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > minVelocity) {

                setupAnimations();
                showNextImage();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            listener.onImageSelected(getIndex());
            return false;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector receive the rest of the gesture, which it
            // needs to recognise flings and taps.
            return true;
        }

    }

    public int getIndex() {
        return flipper.getDisplayedChild();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new gesture starts, so the old pinch baseline is dropped.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pinchDistance = 0;

        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {

            float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);

            float newDistance = (float) Math.sqrt(x * x + y * y);

			// The baseline is never moved after it is taken, so each move is compared with the
			// first two-finger sample: a baseline of 200 px and a current 185 px differ by 15,
			// which is over 10, so the pinch counts as closing.
			if (pinchDistance == 0) {
                pinchDistance = newDistance;
			} else if (pinchDistance - newDistance > 10) {
                // Returning true keeps this event from the gesture detector.
                listener.onImageSelected(getIndex());
				return true;
			}
		}

		return gestureDetector.onTouchEvent(event);
	}

	private void showNextImage() {

		flipper.showNext();

	}

	private void showPreviousImage() {

		flipper.showPrevious();

	}

    /**
     * Used to open on a chosen image; animations are cleared first so the jump has no transition.
     */
    public void setCurrentView(int index) {
        clearAnimations();
		flipper.setDisplayedChild(index);
	}

}
