/*
 * A paged image gallery with arrow buttons, a dot counter, a close control and a full-screen mode.
 * setImages builds the pages once; each page is a frame holding the image and a centred progress
 * bar that fades out when loading ends. setImages also creates the FullScreenImg that shares the
 * same URLs. Flings and arrow clicks move the flipper and then refresh the counter. A tap or a
 * two-finger spread adds the full-screen view on top at the current index, and its
 * ImageSelectListener removes it again and jumps the flipper to the index chosen there.
 */
package com.lornelia.gamestream.core.widget.gameteaching;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lornelia.base.util.ViewUtils;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.TrackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class GameTeach extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private ImageCounter counter;
    private ViewFlipper flipper;
    private ImageView leftButton;
    private ImageView rightButton;
    private RelativeLayout returnLayout;
    private ImageView backgroundView;

    private ImageView pullButton;

    /**
     * Spacing between two fingers at the first two-finger move of the current gesture, 0 until
     * taken.
     */
    private float lastPinchDistance;

    private final ImageSelectListener fullScreenListener;

    /**
     * Holds the URLs from the first setImages call.
     */
    private final List<String> images = new ArrayList<>();

    /**
     * Set once the pages and the full-screen view are built; later setImages calls skip
     * rebuilding.
     */
    boolean loaded;

    private OnCloseListener closeListener;

    /**
     * Created in setImages, so the tap and pinch handlers that add it depend on setImages having
     * run.
     */
    private FullScreenImg fullScreenView;
    private final GestureDetector gestureDetector;
    private final Context context;

    public interface OnCloseListener {
        void onClose();
    }

    public GameTeach(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
        bindListeners();

        gestureDetector = new GestureDetector(new GameTeachGestureListener());
        // Closes the full screen view and shows the image that was selected there
        fullScreenListener = new ImageSelectListener() {

            @Override
            public void onImageSelected(final int index) {

                // The animations are cleared so the flipper jumps straight to the chosen index.
                // The counter is refreshed here because setDisplayedChild bypasses showNextImage
                // and showPreviousImage.
                removeView(fullScreenView);
                clearAnimations();
                flipper.setDisplayedChild(index);
                updateCounter();

            }
        };
    }

    private class GameTeachGestureListener extends GestureDetector.SimpleOnGestureListener {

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
            // A leftward fling over 100 px at over 100 px/s shows the previous image, a rightward
            // one the next.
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

            // Removing first keeps the view from being added while it already has a parent, which
            // addView rejects.
            if (fullScreenView != null) {
                removeView(fullScreenView);
            }
            addView(fullScreenView);

            // Opens the full-screen view on the image shown here, so both views point at the same
            // index.
            fullScreenView.setCurrentView(flipper.getDisplayedChild());

            return false;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }

    private void clearAnimations() {
        flipper.setOutAnimation(null);
        flipper.setInAnimation(null);
    }

    public int getIndex() {
        return flipper.getDisplayedChild();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            setupAnimations();
            showPreviousImage();
            TrackUtil.trackClickGameTeachAction("5");
        } else if (id == R.id.right) {
            setupAnimations();
            showNextImage();
            TrackUtil.trackClickGameTeachAction("4");
        } else if (id == R.id.returnRL || id == R.id.pull) {
            if (id == R.id.returnRL){
                if (closeListener != null){
                    closeListener.onClose();
                }
                TrackUtil.trackClickGameTeachAction("3");
            }
            setVisibility(GONE);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastPinchDistance = 0;

        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {

            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);

            float newDistance = (float) Math.sqrt(x * x + y * y);

            // Opposite of the full-screen view: here the fingers must spread. A baseline of 150 px
            // and a current 165 px differ by 15, which is at least 10, so the full-screen view
            // opens and the event is consumed.
            if (lastPinchDistance == 0) {
                lastPinchDistance = newDistance;
            } else if (newDistance - lastPinchDistance >= 10) {
                if (fullScreenView != null) {
                    removeView(fullScreenView);
                }
                addView(fullScreenView);

                fullScreenView.setCurrentView(flipper.getDisplayedChild());

                return true;
            }
        }
        return gestureDetector.onTouchEvent(event);

    }

    public void setCounter(ImageCounter counter) {
        this.counter = counter;
        // The counter shows at most 9 dots, so 12 images give 9 dots.
        if (getImageCount() > 9) {

            this.counter.setCount(9);
        } else {
            this.counter.setCount(getImageCount());
        }

    }

    public void setOnGameTeachListener(OnCloseListener listener) {
        closeListener = listener;
    }

    private void updateCounter() {
        // With more than 9 images, dots 0 to 7 follow the index, every middle page shares dot 7
        // and the last page gets dot 8. For 12 images, index 5 gives dot 5, index 10 gives dot 7
        // and index 11 gives dot 8. With 9 or fewer images, the dot equals the index.
        if (getImageCount() > 9 && getIndex() > 7 && getIndex() != getImageCount() - 1) {
            counter.select(7);
        } else if (getImageCount() > 9 && getIndex() == getImageCount() - 1) {
            counter.select(8);
        } else {
            counter.select(getIndex());
        }
    }

    private void setupAnimations() {
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_gameteach_gradually_out));
        flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dl_gameteach_gradually_in));
        flipper.setFlipInterval(3000);
    }

    private void bindListeners() {
        flipper.setOnTouchListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        pullButton.setOnClickListener(this);

    }

    private void initViews() {

        LayoutInflater.from(context).inflate(R.layout.dl_gameteach, this, true);
        backgroundView = (ImageView) findViewById(R.id.iv_game_teach_bg);
        flipper = (ViewFlipper) findViewById(R.id.viewflipper);
        counter = (ImageCounter) findViewById(R.id.imgsCounter);
        leftButton = (ImageView) findViewById(R.id.left);
        rightButton = (ImageView) findViewById(R.id.right);
        returnLayout = (RelativeLayout) findViewById(R.id.returnRL);

        pullButton = (ImageView) findViewById(R.id.pull);

    }

    private void showNextImage() {
        flipper.showNext();
        updateCounter();
    }

    private void showPreviousImage() {
        flipper.showPrevious();
        updateCounter();
    }

    public void setImages(List<String> imageUrls) {
        // The background is set again on every call, even when the pages are already built.
        DLImageLoader.getInstance().displayImage(backgroundView, R.mipmap.dl_menu_bg_picture);

        if (!loaded) {
            images.clear();
            images.addAll(imageUrls);

            int count = imageUrls.size();
            for (int i = 0; i < count; ++i) {
                FrameLayout frameLayout = new FrameLayout(getContext());

                final ImageView img = new ImageView(getContext());
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);

                final TextView textView = new TextView(getContext());
                textView.setTextColor(getResources().getColor(R.color.dl_game_teach_loading));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setVisibility(View.GONE);
                frameLayout.addView(img);

                final ProgressBar progressBar = new ProgressBar(getContext());
                progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.dl_progress_bar_game_teach));
                // A 64 by 64 px spinner. Its params are read back below, so gravity is set on the
                // same object and the spinner is centred in the page frame.
                progressBar.setLayoutParams(new FrameLayout.LayoutParams(64, 64));
                progressBar.setInterpolator(new LinearInterpolator());

                // LayoutParams resolves to FrameLayout.LayoutParams through inheritance, matching
                // the type set above.
                LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
                params.gravity = Gravity.CENTER;
                frameLayout.addView(progressBar);

                DLImageLoader.getInstance().displayImage(img, imageUrls.get(i), new IDLImageCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap resource) {
                        ViewUtils.fadeOut(progressBar);
                    }

                    @Override
                    public void onSuccess() {
                        ViewUtils.fadeOut(progressBar);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A TimeoutException as the cause picks the timeout message; any other
                        // failure gets the generic error.
                        int tips = e.getCause() instanceof TimeoutException ? R.string.dl_gallery_load_timeout : R.string.dl_gallery_load_error;
                        textView.setText(tips);
                        ViewUtils.crossFade(progressBar, textView);
                    }
                });
                // Pages are added in URL order, so flipper indexes match list positions and the
                // full-screen view's indexes.
                flipper.addView(frameLayout);
            }

            // Run after the loop because the dot count comes from the number of flipper children.
            setCounter(counter);

            fullScreenView = new FullScreenImg(getContext(), imageUrls, fullScreenListener);
            loaded = true;
        }

        // Arrows show only when the passed list has more than one URL, even on calls that skip
        // rebuilding.
        int visibility = imageUrls.size() > 1 ? View.VISIBLE : View.GONE;

        leftButton.setVisibility(visibility);

        rightButton.setVisibility(visibility);

        setVisibility(View.VISIBLE);
    }

    /**
     * Counts flipper pages, not entries in images.
     */
    public int getImageCount() {
        return flipper.getChildCount();
    }

}
