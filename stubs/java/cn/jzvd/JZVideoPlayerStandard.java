// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayerStandard (JitPack-only, not served by
// Maven): the standard player's thumbnail and retry text, and the start-button image per state.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    public ImageView thumbImageView;
    public TextView retryTextView;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = findById("thumb");
        retryTextView = findById("retry_text");
    }

    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("jz_layout_standard", "layout", getContext().getPackageName());
    }

    @Override
    public void startVideo() {
        super.startVideo();
        updateStartImage();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        updateStartImage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        updateStartImage();
    }

    /** Shows the start button's image for the current state. */
    public void updateStartImage() {
        if (thumbImageView != null) {
            thumbImageView.setVisibility(currentState == CURRENT_STATE_PLAYING ? View.GONE : View.VISIBLE);
        }
    }
}
