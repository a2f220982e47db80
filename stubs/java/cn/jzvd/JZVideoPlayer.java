// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayer (JitPack-only, not served by Maven): a
// FrameLayout with the player's states, its layout and start button; it decodes nothing (the
// video renderer is not part of this build), it only keeps the URL and the state.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class JZVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_WINDOW_NORMAL = 0;

    /** How the video is scaled into the view (0: fit). */
    public static int VIDEO_IMAGE_DISPLAY_TYPE = 0;

    private static JZVideoPlayer current;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public int widthRatio = 0;
    public int heightRatio = 0;
    public Object dataSource;
    public ImageView startButton;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findById("start");
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findById(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public void setUp(Object dataSource, int screen, Object... objects) {
        this.dataSource = dataSource;
        this.currentScreen = screen;
        onStateNormal();
    }

    public void startVideo() {
        if (current != null && current != this) {
            current.onStateNormal();
        }
        current = this;
        currentState = dataSource == null ? CURRENT_STATE_ERROR : CURRENT_STATE_PLAYING;
    }

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (currentState == CURRENT_STATE_PLAYING) {
                currentState = CURRENT_STATE_PAUSE;
            } else {
                startVideo();
            }
        }
    }

    /** Back in the full-screen player: there is none here, so nothing is consumed. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.onStateNormal();
            current = null;
        }
    }
}
