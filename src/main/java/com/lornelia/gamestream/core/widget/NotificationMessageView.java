/*
 * Banner that shows a text message with an animation and can be closed by its button, by a swipe,
 * or by calling dismiss. showMessage skips empty text, makes the view visible and plays the
 * entering animation. dismiss plays the leaving animation and sets the view to GONE when it ends.
 * Both animations are loaded on first use and then reused, with one shared interpolator and a 290
 * ms duration.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.touch.SwipeDismissTouchListener;

/**
 * 消息通知提示
 */
public class NotificationMessageView extends LinearLayout {

    private Context context;

    private View rootView;
    private ImageView closeButton;
    private TextView messageText;


    private Animation showAnimation;
    private Animation hideAnimation;
    private static final int ANIM_DURATION_MS = 290;
    private final Interpolator interpolator = new FastOutSlowInInterpolator();


    public NotificationMessageView(Context context) {
        this(context, null);
    }

    public NotificationMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // inflate with a parent attaches to it and returns that parent, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.dl_layout_notifycation_message_view, this);
        bindViews(rootView);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickable(true);
        // A swipe hides the view directly, without the leaving animation. canDismiss lets every
        // swipe dismiss.
        setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                view.setVisibility(GONE);
            }
        }));
        // Starts hidden until the first showMessage.
        setVisibility(GONE);
    }


    public void showMessage(String msg) {
        // Null or empty text does nothing, and any message already showing stays as it is.
        if (TextUtils.isEmpty(msg)) return;
        messageText.setText(msg);
        rootView.setVisibility(VISIBLE);
        startShowAnimation(rootView);
    }

    public void dismiss() {
        startHideAnimation(rootView);
    }


    private void bindViews(View rootView) {
        closeButton = rootView.findViewById(R.id.iv_close_notification_msg);
        messageText = rootView.findViewById(R.id.tv_notifycation_msg);

    }


    private void startHideAnimation(final View view) {

        // Created once on the first dismiss; the end listener is attached only then and reused
        // after that.
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.dl_notification_msg_out);
            hideAnimation.setInterpolator(interpolator);
            // Setting the duration after loading overrides the duration from the animation
            // resource, so both directions run 290 ms.
            hideAnimation.setDuration(ANIM_DURATION_MS);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the animation ends, so the view stays visible while it
                    // slides out.
                    NotificationMessageView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


        view.startAnimation(hideAnimation);
    }


    /**
     * No listener is needed because showMessage makes the view visible before this animation
     * starts.
     */
    private void startShowAnimation(View view) {
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.dl_notification_msg_top_in);
            showAnimation.setInterpolator(interpolator);
            showAnimation.setDuration(ANIM_DURATION_MS);
        }
        view.startAnimation(showAnimation);

    }


}
