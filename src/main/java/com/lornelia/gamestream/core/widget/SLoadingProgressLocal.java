/*
 * A full-screen loading overlay with two layers: a background (a default image, an image
 * slideshow, a GIF or a muted video) and a staged progress bar with a moving marker, stage icons,
 * a tip line, bouncing dots and a percentage. initLoading or setLoadingData sets up the background
 * and calls setupLoading, which builds the stage list and starts three worker threads: a dot
 * animator, a progress ticker and an idle timer. The threads share volatile fields (progress,
 * index, running, waitTicks) and route most writes through the main-thread handler. Outside stage
 * signals go through postStageProgress, which jumps the bar to a stage boundary and resets the
 * idle timer. hideLoading runs either when the bar reaches 100 or when the idle timer expires, and
 * it notifies the listener.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.widget.RoundCornerImageView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.LoadingBean;
import com.lornelia.gamestream.core.bean.LoadingGif;
import com.lornelia.gamestream.core.bean.LoadingImgs;
import com.lornelia.gamestream.core.bean.LoadingTips;
import com.lornelia.gamestream.core.bean.LoadingTipItem;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.NetIpGUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay is configured only through initLoading or setLoadingData, each of which ends in
 * setupLoading; until one of them runs, tipList is null and tipCount is zero.
 */
public class SLoadingProgressLocal extends FrameLayout {
    /**
     * Receives onHide from hideLoading, and updateProgress hides at 100% only when this listener
     * has been set.
     */
    private SloadingHideListener hideListener;

    /**
     * ViewFlipper控件
     */
    private ViewFlipper viewFlipper;

    private ImageView progressBgImage;

    /**
     * Its measured width is the full length of the bar; progressImage's width is set as a fraction
     * of it.
     */
    private FrameLayout progressContainer;

    private RoundCornerImageView progressImage;

    private FrameLayout videoContainer;

    private VideoView progressVideoView;

    /**
     * 各阶段对应的ImageView
     */
    private ImageView danceImage, startImage, fileImage, gameImage,assistantImage,endImage;

    private View fileSpace,gameSpace,assistantSpace;

    /**
     * 当前进行阶段tip，进度数字
     */
    private TextView progressTips, dotDanceText, progressNumText;
    private TextSwitchView textSwitchView;

    private Context context;

    /**
     * Cached once, on the first measure pass that gives a positive width; updateProgressBar scales
     * against it.
     */
    private int containerWidth;

    //阶段名称集合
    private List<LoadingTipItem> tipList;

    /**
     * Message code the dot thread sends so the handler can redraw the dots on the main thread.
     */
    private final int dotMessageWhat = 4097;

    /**
     * Set by initLoading; decides whether the file stage appears in tipList and on screen, and so
     * shifts the index of every stage after it.
     */
    private boolean hasFile;

    private boolean hasGame;

    private boolean hasAssistant;

    //最大等待次数，每次0.5秒
    private final int maxWaitTicks = 240;

    /**
     * Cleared by hideLoading and onDetachedFromWindow; both the dot loop and the ticker loop check
     * it on each pass.
     */
    private volatile boolean running = true;

    /**
     * 总阶段数
     */
    private int tipCount = 0;
    /**
     * Current stage, used as an index into tipList; tracks the tip shown and the cap applied by
     * canAdvance.
     */
    private volatile int index = 0;
    /**
     * Milliseconds between ticker steps, set to tipCount * 20, e.g. 80 ms for four stages.
     */
    private float sleepTime = 0;
    /**
     * Written by the dot thread and read by the handler; it cycles through 1..300.
     */
    private int dotTick=0;
    /**
     * Shown percentage, written by the ticker (through the handler) and by updateProgress.
     */
    private volatile int progress;
    //每个阶段的加载进度
    private int perStageProgress;
    /**
     * Counts 0.5 s idle steps; stage signals reset it to 0, and setting it to maxWaitTicks + 100
     * (340) disables the timer for good.
     */
    private volatile int waitTicks = 0;
    /**
     * When true, the ticker ignores the per-stage cap and updateProgress skips its stage-done
     * check; postStageProgress sets it on every call.
     */
    private boolean forceProgress = false;

    public SLoadingProgressLocal(Context context) {
        this(context, null);
    }

    public SLoadingProgressLocal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLoadingProgressLocal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindViews();
    }

    /**
     * Fallback background: a black flipper behind the bundled loading image.
     */
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void showDefaultImage() {
        viewFlipper.setBackgroundColor(getResources().getColor(R.color.dl_black));
        DLImageLoader.getInstance().displayImage(progressBgImage, R.mipmap.dl_sloading);
    }

    /**
     * Inflates the layout with this view as the parent and caches every child view the other
     * methods use, so it must run before any of them.
     */
    private void bindViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dl_view_screen_loading_local, this);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        progressBgImage = (ImageView) rootView.findViewById(R.id.img_progress_bg);
        progressContainer = (FrameLayout) rootView.findViewById(R.id.flt_progress);
        progressImage = (RoundCornerImageView) rootView.findViewById(R.id.img_progress);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.fl_video);
        progressVideoView = (VideoView) rootView.findViewById(R.id.vv_progress_bg);
        danceImage = rootView.findViewById(R.id.img_dance);
        startImage = rootView.findViewById(R.id.img_start);
        fileImage = rootView.findViewById(R.id.img_file);
        gameImage = rootView.findViewById(R.id.img_game);
        assistantImage = rootView.findViewById(R.id.img_assistant);
        endImage = rootView.findViewById(R.id.img_end);
        fileSpace = rootView.findViewById(R.id.space_file);
        gameSpace = rootView.findViewById(R.id.space_game);
        assistantSpace = rootView.findViewById(R.id.space_assistant);
        progressTips = (TextView) rootView.findViewById(R.id.tv_progress_tips);
        dotDanceText = rootView.findViewById(R.id.tv_dot_dance);
        progressNumText = (TextView) rootView.findViewById(R.id.tv_progress_num);
        textSwitchView = (TextSwitchView) rootView.findViewById(R.id.text_switch_view);
    }

    /**
     * Consumes every touch so that nothing underneath the overlay reacts while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Cancels the pending dot and UI posts, pauses the video, and stops the worker loops; the wait
     * value 340 ends the idle loop without letting its final check call hideLoading.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressVideoView != null && progressVideoView.isPlaying()) {
            progressVideoView.pause();
        }
        running = false;
        waitTicks = maxWaitTicks + 100;
    }

    /**
     * 用于更新加载提示后的跳动圆点
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Picks one, two or three dots from dotTick mod 3, e.g. dotTick 5 gives " . . .".
            switch (msg.what) {
                case dotMessageWhat:
                    if (dotTick % 3 == 0) {
                        dotDanceText.setText(" .");
                    } else if (dotTick % 3 == 1) {
                        dotDanceText.setText(" . .");
                    } else if (dotTick % 3 == 2) {
                        dotDanceText.setText(" . . .");
                    }
                    break;
            }
        }
    };

    /**
     * 设置图片集合到Viewfliper
     *
     * @param imgList 图片地址集合
     */
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void setImageList(List<String> imgList) {
        // A null or empty list falls back to the default image; otherwise each URL becomes a
        // center-cropped ImageView child of the flipper.
        if (imgList == null || imgList.size() == 0) {
            showDefaultImage();
            return;
        }
        for (int i = 0; i < imgList.size(); i++) {
            ImageView iv = new ImageView(context);
            RelativeLayout.LayoutParams libparams = (RelativeLayout.LayoutParams) viewFlipper.getLayoutParams();
            libparams.width = LayoutParams.MATCH_PARENT;
            libparams.height =LayoutParams.MATCH_PARENT;
            iv.setLayoutParams(libparams);
            //ImageView 代表图片   setScaleType 代表固定图片大小 CENTER_CROP 代表裁剪
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            DLImageLoader.getInstance().displayImage(iv, imgList.get(i));
            viewFlipper.addView(iv);
        }
        viewFlipper.setBackgroundColor(getResources().getColor(R.color.dl_black));
        // Fade animations and 3 s auto-flipping are set only when there are at least two images; a
        // single image stays static.
        if (imgList.size() > 1) {
            Animation out = AnimationUtils.loadAnimation(context, R.anim.dl_gradually_out);//渐变展示启动屏
            viewFlipper.setOutAnimation(out);
            Animation in = AnimationUtils.loadAnimation(context, R.anim.dl_gradually_in);
            viewFlipper.setInAnimation(in);
            viewFlipper.setFlipInterval(3000);
            viewFlipper.setAutoStart(true);
        }
    }

    /**
     * Idle watchdog: while no stage signal resets waitTicks, the increments posted every 0.5 s
     * reach 240 after about 120 s, and the overlay is then hidden.
     */
    private void startWaitTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (waitTicks < maxWaitTicks) {
                        Thread.sleep(500);
                        // The increment runs on the main thread, the same thread where
                        // postStageProgress resets the counter.
                        handler.post(() -> waitTicks++);
                    }
                    handler.post(() -> {
                        // Skips the hide when hideLoading or onDetachedFromWindow has already set
                        // waitTicks to 340.
                        if (waitTicks < maxWaitTicks + 100) {
                            hideLoading();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Callback for when the overlay finishes, either by completion or by timeout.
     */
    public interface SloadingHideListener {
        public void onHide();
    }

    /**
     * Measures first so that progressContainer has a measured width to cache.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (containerWidth <= 0) {
            containerWidth = progressContainer.getMeasuredWidth();
        }
    }

    /**
     * 小火箭进度更新
     */
    private void updateProgressBar() {
        // Bar width is the container width minus the unfilled part, e.g. width 300 at 40% gives
        // 300 - 180 = 120 px; the marker is then placed 35 dp to the right of the bar's end.
        float persent = (float) progress / (float) 100;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressImage.getLayoutParams();
        lp.width = containerWidth - (int) (containerWidth * (1 - persent));
        progressImage.setLayoutParams(lp);
        progressImage.postInvalidate();
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) danceImage.getLayoutParams();
        params.leftMargin = dp2px(context,35)+lp.width;
        danceImage.setLayoutParams(params);
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dp      dp值
     */
    public static int dp2px(Context context, int dp) {
        // Converts dp to pixels using the display density.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                dm);
    }

    /**
     * Ticker cap for stage i: progress may creep up to the stage's end, plus slack that depends on
     * tipCount (none for 4 or 5 stages, 2 for 3 stages, 5 for 6 stages), and never reaches 100
     * this way. Example: 4 stages give 25 per stage, so at stage 1 the ticker stops below 50.
     */
    private boolean canAdvance(int i) {
        return ((progress < (perStageProgress * (i + 1)) && (tipCount == 4 || tipCount == 5))
                || (progress < (perStageProgress * (i + 1)+2) && tipCount == 3)
                || (progress < (perStageProgress * (i + 1)+5) && tipCount == 6))
                && progress < 100;
    }

    /**
     * 统一更新进度
     *
     * @param progress 当前流程百分比
     * @param i        当前阶段
     */
    private void updateProgress(int progress, int i) {
        // Reaching 100 triggers hideLoading only when a listener is set; the rest of the method
        // still runs.
        if (progress >= 100 && hideListener != null) {
            hideLoading();
        }
        GSLog.info("file file progress = " + progress + ", index = " + i + " , " + perStageProgress * (i + 1));
        // Drops an update for the current stage once progress has passed that stage's end plus its
        // slack (see isStageDone), unless a forced signal is active.
        if (!forceProgress && i == index && isStageDone(i)) {
            return;
        }
        this.progress = progress;
        this.index = i;
        // UI changes are posted to the main thread; the tip comes from the current index and the
        // number shown is clamped to 100.
        handler.post(() -> {
            if (index <= tipCount) {
                progressTips.setText(tipList.get(index).getText());
            }
            progressNumText.setText(Math.min(SLoadingProgressLocal.this.progress, 100) + "%");
            updateProgressBar();
        });
    }

    /**
     * Mirrors canAdvance with slightly wider slack (1 for 4 or 5 stages, 2 for 3, 5 for 6), plus
     * anything above 100 counts as done. Example: 5 stages give 20 per stage, so stage 1 is done
     * once progress exceeds 41.
     */
    private boolean isStageDone(int i) {
        return (progress > (perStageProgress * (i + 1)+1)
                && (tipCount == 4 || tipCount == 5))
                || (progress > (perStageProgress * (i + 1)+2)
                && tipCount == 3)
                || (progress > (perStageProgress * (i + 1)+5)
                && tipCount == 6)
                || progress > 100;
    }

    /**
     * Resets icons to their unpassed images, starts the dot thread, and rebuilds tipList from the
     * stage flags. It then derives tipCount and perStageProgress and starts the ticker and idle
     * timer. Each call starts new worker threads.
     */
    @SuppressLint("ResourceType")
    private void setupLoading() {
        progressImage.setRadiusDp(2);
        // Chooses between two sets of images (rocket vs. dragon marker and matching icons)
        // according to ConstantData.IS_ZSWK.
        if (ConstantData.IS_ZSWK) {
            DLImageLoader.getInstance().displayImage(progressImage, R.drawable.dl_loading_gradient_zswk);
            DLImageLoader.getInstance().displayImage(danceImage, R.mipmap.dl_loading_rocket_zswk);
            DLImageLoader.getInstance().displayImage(startImage, R.mipmap.dl_loading_connect_unpassed_zswk);
            DLImageLoader.getInstance().displayImage(fileImage, R.mipmap.dl_loading_file_unpassed_zswk);
            DLImageLoader.getInstance().displayImage(gameImage, R.mipmap.dl_loading_game_unpassed_zswk);
            DLImageLoader.getInstance().displayImage(assistantImage, R.mipmap.dl_loading_assistant_unpassed_zswk);
            DLImageLoader.getInstance().displayImage(endImage, R.mipmap.dl_loading_end_unpassed_zswk);
        } else {
            DLImageLoader.getInstance().displayImage(progressImage, R.drawable.dl_loding_gradient);
            DLImageLoader.getInstance().displayGif(danceImage, R.drawable.dl_loading_dragon);
            DLImageLoader.getInstance().displayImage(startImage, R.mipmap.dl_loading_connect_unpassed);
            DLImageLoader.getInstance().displayImage(fileImage, R.mipmap.dl_loading_file_unpassed);
            DLImageLoader.getInstance().displayImage(gameImage, R.mipmap.dl_loading_game_unpassed);
            DLImageLoader.getInstance().displayImage(assistantImage, R.mipmap.dl_loading_assistant_unpassed);
            DLImageLoader.getInstance().displayImage(endImage, R.mipmap.dl_loading_end_unpassed);
        }

        // 每0.5秒添加一个点
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The dot loop stops when running is cleared or progress reaches 100; the counter
                // wraps from 300 back to 1.
                while (running && progress < 100) {
                    try {
                        Thread.sleep(500);
                        if (dotTick == 300) {
                            dotTick = 0;
                        }
                        dotTick += 1;
                        handler.sendEmptyMessage(dotMessageWhat);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


        // tipList always holds the pre-start, start and end tips plus up to three optional ones,
        // so tipCount is always between 3 and 6, the only counts canAdvance and isStageDone
        // handle.
        if (tipList == null){
            tipList = new ArrayList<>();
        }else{
            tipList.clear();
        }
        tipList.add(new LoadingTipItem(getResources()
                .getString(R.string.dl_loading_pre_start_tip)));
        tipList.add(new LoadingTipItem(getResources()
                .getString(R.string.dl_loading_start_tip)));
        if (hasFile) {
            tipList.add(new LoadingTipItem(getResources()
                    .getString(R.string.dl_loading_file_tip)));
        }

        if (hasGame) {
            tipList.add(new LoadingTipItem(getResources()
                    .getString(R.string.dl_loading_game_tip)));
        }

        if (hasAssistant) {
            tipList.add(new LoadingTipItem(getResources()
                    .getString(R.string.dl_loading_assistant_tip)));
        }

        tipList.add(new LoadingTipItem(getResources()
                .getString(R.string.dl_loading_end_tip)));

        // Hiding an optional icon together with its spacer keeps the remaining icons evenly laid
        // out.
        fileImage.setVisibility(hasFile?View.VISIBLE:View.GONE);
        fileSpace.setVisibility(hasFile?View.VISIBLE:View.GONE);

        gameImage.setVisibility(hasGame?View.VISIBLE:View.GONE);
        gameSpace.setVisibility(hasGame?View.VISIBLE:View.GONE);

        assistantImage.setVisibility(hasAssistant?View.VISIBLE:View.GONE);
        assistantSpace.setVisibility(hasAssistant?View.VISIBLE:View.GONE);

        tipCount = tipList.size();
        GSLog.info("file file dataSize = "+tipCount+" , " + (gameImage.getVisibility() == View.VISIBLE));
        index = 0;
        running = true;
        // Integer division: 3 stages give 33, 4 give 25, 5 give 20 and 6 give 16, so stage
        // boundaries never quite reach 100.
        perStageProgress = 100 / tipCount;
        GSLog.info("file file mPerProgress = "+perStageProgress);

        startProgressThread();
        startWaitTimer();
    }

    /**
     * Stops the worker loops and disables the idle timer so that it cannot hide a second time. It
     * then requests the final stage at 99%, hides the video on its own message queue, and notifies
     * the listener.
     */
    private void hideLoading() {
        running = false;
        waitTicks = 240 + 100;
        updateProgress(99, tipCount - 1);
        if (progressVideoView != null) {
            progressVideoView.post(new Runnable() {
                @Override
                public void run() {
                    if (progressVideoView == null) {
                        return;
                    }
                    progressVideoView.setVisibility(View.GONE);
                }
            });
        }
        if (hideListener != null) {
            hideListener.onHide();
            progressVideoView.pause();
        }
    }

    /**
     * The stage flags must be set before setupLoading, because they decide both the tip list and
     * which icons are visible; tips here come from the caller instead of the loading bean.
     */
    public void initLoading(boolean hasFile, boolean hasGame, boolean hasAssistant, List<LoadingTips> tips){
        GSLog.info("file file initSkillKeyData = "+hasFile+" , " + hasGame+ " , " + hasAssistant);
        this.hasFile = hasFile;
        this.hasGame = hasGame;
        this.hasAssistant = hasAssistant;
        showDefaultImage();
        textSwitchView.setLoadingText(tips);
        setupLoading();
    }

    /**
     * Picks a single background by priority: video, then GIF, then image list, with the default
     * image when there is no loading bean. The stage flags keep whatever values they already had,
     * and setupLoading always runs at the end.
     */
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    public void setLoadingData(GStreamAppLocal appLocal) {
        LoadingBean loadingBean = appLocal.getLoadingBean();
        if (loadingBean == null) {
            showDefaultImage();
        } else {
            List<String> imgList = new ArrayList<String>();
            LoadingGif gif = loadingBean.getLoadingVideo();
            if (gif != null && !TextUtils.isEmpty(loadingBean.getLoadingVideo().getContent())) {
                // Off Wi-Fi, a toast warns that the video uses mobile data before playback starts.
                if (!NetIpGUtils.isWifi(this.context)) {
                    ToastUtil.getInstance().show("当前流量播放视频中，请注意流量消耗");
                }
                videoContainer.setVisibility(View.VISIBLE);
                // When a video is shown, the text switcher is hidden.
                textSwitchView.setVisibility(View.GONE);
                Uri uri = Uri.parse(loadingBean.getLoadingVideo().getContent());
                progressVideoView.setVideoURI(uri);
                progressVideoView.requestFocus();
                progressVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                            mp = new MediaPlayer();
                        }
                        // Playback is muted and plays once.
                        mp.setVolume(0f, 0f);
                        mp.setLooping(false);
                        mp.start();
                    }
                });

                progressVideoView.setFocusable(false);
                progressVideoView.start();
            } else if (loadingBean.getLoadingGif() != null && !TextUtils.isEmpty(loadingBean.getLoadingGif().getContent())) {
                DLImageLoader.getInstance().displayImage(progressBgImage, loadingBean.getLoadingGif().getContent());
            } else if (loadingBean.getLoadingImgs() != null) {
                for (int i = 0; i < loadingBean.getLoadingImgs().size(); i++) {
                    imgList.add(((LoadingImgs) loadingBean.getLoadingImgs().get(i)).getContent());
                }
                setImageList(imgList);
            }
            textSwitchView.setLoadingText(loadingBean.getLoadingTips());
        }
        setupLoading();
    }

    /**
     * Posts a step every sleepTime ms. Each step adds one percent on the main thread only while
     * canAdvance allows it for the current stage, or while forceProgress is set, so the bar creeps
     * within a stage and waits for the next stage signal.
     */
    private void startProgressThread() {
        sleepTime = (float) (tipCount * 20);
        GSLog.info("file file sleeptime = "+sleepTime);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && progress <= 100) {
                    handler.post(() -> {
                        if (running && progress <= 100 && (canAdvance(index) || forceProgress)) {
                            progress++;
                            setProgress(progress);
                        }
                    });
                    try {
                        Thread.sleep((long) sleepTime);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Feeds a ticker step through updateProgress for the current stage.
     */
    private void setProgress(int progress) {
        updateProgress(progress, index);
    }

    public int getIndex() {
        return index;
    }

    public void setOnSloadingListener(SloadingHideListener listen) {
        this.hideListener = listen;
    }

    /**
     * Applies an outside stage signal on the main thread and does nothing while the overlay is not
     * visible. 1001 is the connect stage; 31, 32 and 33 are the optional file, game and assistant
     * stages; 34, 35 and 101 are the end stage.
     */
    public void postStageProgress(final int what, boolean force) {
        this.forceProgress = force;
        handler.post(new Runnable() {
            @SuppressLint("ResourceType")
            @Override
            public void run() {
                if (getVisibility() != VISIBLE) {
                    return;
                }
                // A signal is ignored once progress is already past that stage's boundary plus 5,
                // unless force is set. Applying it resets the idle timer, jumps to the boundary
                // and marks the icon as passed.
                if(what == 1001){
                    if (progress <= perStageProgress || forceProgress) {
                        waitTicks = 0;
                        updateProgress(perStageProgress, 1);
                        DLImageLoader.getInstance().displayImage(startImage, R.mipmap.dl_loading_connect_passed);
                    }
                } else if(what == 31){
                    if (hasFile && (progress <= perStageProgress * 2 + 5 || forceProgress)) {
                        waitTicks = 0;
                        updateProgress(perStageProgress * 2, 2);
                        DLImageLoader.getInstance().displayImage(fileImage, R.mipmap.dl_loading_file_passed);
                    }
                }else if(what == 32) {
                    if (!hasGame) {
                        return;
                    }
                    if(hasFile){
                        if (progress > perStageProgress * 3 + 5 && !forceProgress) {
                            return;
                        }
                        waitTicks = 0;
                        updateProgress(perStageProgress * 3, 3);
                    }else{
                        if (progress > perStageProgress * 2 + 5 && !forceProgress) {
                            return;
                        }
                        waitTicks = 0;
                        updateProgress(perStageProgress * 2, 2);
                    }
                    DLImageLoader.getInstance().displayImage(gameImage, R.mipmap.dl_loading_game_passed);
                }else if(what == 33) {
                    if (!hasAssistant) {
                        return;
                    }
                    // The assistant index counts the optional stages before it: 4 with both file
                    // and game, 3 with only one of them, 2 with neither.
                    if(hasFile){
                        int stage = hasGame ? 4 : 3;
                        if (progress > perStageProgress * stage + 5 && !forceProgress) {
                            return;
                        }
                        waitTicks = 0;
                        updateProgress(perStageProgress * stage, stage);
                    }else{
                        int stage = hasGame ? 3 : 2;
                        if (progress > perStageProgress * stage + 5 && !forceProgress) {
                            return;
                        }
                        waitTicks = 0;
                        updateProgress(perStageProgress * stage, stage);
                    }
                    DLImageLoader.getInstance().displayImage(assistantImage, R.mipmap.dl_loading_assistant_passed);
                }else if(what == 34 || what == 35 || what==101) {
                    // The end stage is always the last entry in tipList, whatever optional stages
                    // exist.
                    if (progress > perStageProgress * (tipCount - 1) + 5 && !forceProgress) {
                        return;
                    }
                    waitTicks = 0;
                    updateProgress(perStageProgress * (tipCount - 1), tipCount - 1);
                    DLImageLoader.getInstance().displayImage(endImage, R.mipmap.dl_loading_end_passed);
                }

            }
        });
    }


}
