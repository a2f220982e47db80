/*
 * Collapsed form of the broadcast float window: one line of text from LiveDataKit plus an open
 * icon. The text is filled each time the view is attached, and the view is a LiveDataKit listener
 * from attach until detach. Tapping the open icon asks FloatWindowListener to unfold. The lock
 * flag set by the owner decides whether touches on the text are consumed.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

public class ClosedBroadFloatWindow extends RelativeLayout implements View.OnClickListener, GameMessageListener {
    private static final String TAG = "ClosedBroadFloatWindow";

    private TextView contentView;
    private final Context context;
    private FloatWindowListener windowListener;
    private boolean locked;
    private boolean longMoving;

    public ClosedBroadFloatWindow(Context context) {
        this(context, null);
    }

    public ClosedBroadFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_broadcast_closedfloatwindow, this, true);
        ImageView open = findViewById(R.id.broadcast_open);
        contentView = findViewById(R.id.tv_broadcast_content);
        open.setOnClickListener(this);
        contentView.setOnTouchListener(touchBlocker);
    }

    private void updateContent() {
        if (contentView != null)
            contentView.setText(LiveDataKit.getInstance().getText());

    }

    /**
     * Returns true, consuming the touch, while unlocked, so the text view swallows long presses.
     * When locked it returns false and the view handles the touch itself.
     */
    private View.OnTouchListener touchBlocker = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return !locked;//屏蔽长按
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateContent();
        LiveDataKit.getInstance().addListener(this);
    }

    @Override
    public void onClick(View view) {
        // A disabled window ignores taps, and the unfold call is skipped if no listener has been
        // set.
        if (!isEnabled()) return;
        if (view.getId() == R.id.broadcast_open) {
            if (windowListener != null)
                windowListener.onUnfold();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveDataKit.getInstance().removeListener(this);
    }

    public void setIsLocked(boolean isLocked) {
        locked = isLocked;
    }

    public void setIsLongMoving(boolean isLongMoving) {
        longMoving = isLongMoving;
    }

    public void setIsUnfold(boolean isShow) {
        // Hidden while the expanded window is shown, and the reverse.
        setVisibility(isShow ? GONE : VISIBLE);
    }

    public void setOnAddNewViewListener(FloatWindowListener listener) {
        windowListener = listener;
    }

    @Override
    public void onReceive(DlLiveChatControlView.Message msg) {
    }
}
