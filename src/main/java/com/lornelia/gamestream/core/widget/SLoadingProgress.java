/*
 * Shows a full-screen loading overlay whose percentage is simulated. The three flags given to
 * setAccountFlags or applyLoadingConfig split 100 percent into three to six stages, and
 * startLoading then starts a dot-animation thread, a two-minute idle timer and a creeping-progress
 * thread. The worker threads sleep and post their view work to a main-looper handler. The creeping
 * thread adds one point per tick until it is just past the current stage's share. handleEvent
 * moves index and progress forward when the host reports a stage code. Progress reaching 100, code
 * 101 and the idle timer all lead to hideLoading, which stops the threads and calls the
 * HideListener.
 */
package com.lornelia.gamestream.core.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.LoadingBean;
import com.lornelia.gamestream.core.bean.LoadingTip;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.NetIpUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading progress (simulated progress)
 */
public class SLoadingProgress extends FrameLayout {
    /**
     * Still background image; onDetachedFromWindow sets it to null, so code posted earlier must
     * test it again before use.
     */
    ImageView bgImage;
    private ViewFlipper imageFlipper;
    private FrameLayout videoContainer;
    private VideoView progressVideo;

    // 带开始阶段和结束阶段的上部分
    private RelativeLayout fileSpace;
    private RelativeLayout gameSpace;
    private RelativeLayout assistantSpace;
    /**
     * Each of the six bars gets max perProgress. updateProgressBars fills them in order: startBar
     * first, the three optional bars in the middle, and connectBar and endBar for the last two
     * stages.
     */
    private ProgressBar startBar;
    private ProgressBar fileBar;
    private ProgressBar gameBar;
    private ProgressBar assistantBar;
    private ProgressBar connectBar;
    private ProgressBar endBar;


    private TextView tipsText;
    private TextView dotText;
    private TextView percentText;


    private final Context context;
    /**
     * Shown percentage, from 0 to just over 100; volatile because the worker threads test it in
     * their loop conditions while other threads change it.
     */
    private volatile int progress;
    /**
     * One tip per stage, rebuilt by each startLoading call; its size becomes stageCount and a
     * stage index is a position in it.
     */
    private List<LoadingTip> tipList;
    private HideListener listener;
    /**
     * Each flag that is set adds one stage between the start tip and the end tip.
     */
    private boolean hasFile;
    private boolean hasGame;
    private boolean hasAssistant;
    /**
     * Integer share of 100 per stage: 3 stages give 33, 4 give 25, 5 give 20 and 6 give 16, so
     * stageCount*perProgress can total 99 or 96 rather than 100.
     */
    private int perProgress;

    /**
     * The what value of dot-animation messages; handleMessage ignores any other value.
     */
    private final int tickMessage=4097;

    private int stageCount =0;
    /**
     * Current stage as a position in tipList; volatile since both posted runnables and handleEvent
     * read it.
     */
    private volatile int index=0;

    private TextSwitchView textSwitchView;
    /**
     * Milliseconds between creeping ticks, set to stageCount*20, so 3 stages tick every 60 ms and
     * 6 every 120 ms.
     */
    private float sleepTime = 0;
    /**
     * Cleared by hideLoading and onDetachedFromWindow; this ends the dot and progress loops and
     * stops queued ticks from adding points.
     */
    private volatile boolean running = true;
    /**
     * Dot-tick counter that wraps from 300 back to 1.
     */
    private int dotCount =0;
    // Waiting counter, increased every 500 ms; the loading view is hidden when it reaches 240
    private volatile int idleCount =0;
    /**
     * 2*2*60 = 240, the same count startIdleTimer tests as a literal; at 500 ms per step that is
     * two minutes.
     */
    private final int idleLimit =2* 2* 60;

    TextView subtitleText;
    /**
     * Set by handleEvent; while true, creeping ticks ignore the stage ceiling and setProgressAt
     * skips its stage-complete guard.
     */
    private volatile boolean forceProgress=false;
    /**
     * Blocks a second fade from starting; only setAccountFlags and applyLoadingConfig clear it.
     */
    private boolean animating=false;
    int eventCode;
    public interface HideListener {
        void onHide();
    }

    /**
     * Fills the flipper with one center-cropped ImageView per URL, each loaded through
     * DLImageLoader; a null or empty list shows the default background instead. Every child shares
     * the flipper's own layout params object, which is set to MATCH_PARENT and cast to
     * RelativeLayout params, so the flipper must sit in a RelativeLayout.
     */
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void setImageList(List<String> list) {
        if (list == null || list.size() == 0) {
            showDefaultBackground();
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ImageView view = new ImageView(context);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageFlipper.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            DLImageLoader.getInstance().displayImage(view, list.get(i));
            imageFlipper.addView(view);
        }
        imageFlipper.setBackgroundColor((getResources().getColor(R.color.dl_black)));
        //如果只有一张图片的情况就不打开动画了
        if (list.size() > 1) {
            // With two or more images the flipper cross-fades and, through auto start, advances
            // every 3000 ms by itself.
            imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.dl_gradually_out));
            imageFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.dl_gradually_in));
            imageFlipper.setFlipInterval(3000);
            imageFlipper.setAutoStart(true);
        }
    }


    /**
     * Keeps the current stage; the creeping ticks use this.
     */
    private void setProgress(int progress) {
        setProgressAt(progress,this.index);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Drops pending handler work and stops the workers. idleCount 340 ends the idle loop, which
     * runs only below 240, and also fails that timer's final idleCount<340 test, so no hide
     * happens after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(progressVideo!=null&&progressVideo.isPlaying()){
            progressVideo.pause();
        }
        if(bgImage!=null){
            bgImage.setBackground(null);
            bgImage=null;
            bgImage=null;
        }

        running=false;
        idleCount=340;

    }

    public void setOnSloadingListener(HideListener listener) {
        this.listener = listener;
    }


    public SLoadingProgress(Context context) {
        this(context, null);
    }

    public SLoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Must run after the three flags are set. It builds tipList from them, so stageCount is 3 plus
     * one per set flag, then resets index and running before starting the idle and progress
     * threads. Example: file and game only give four tips, perProgress 25 and every bar max 25.
     */
    @SuppressLint({"ResourceType"})
    private void startLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One tick every 500 ms until hidden or progress reaches 100; the handler turns
                // each tick into dot text.
                while (running&&progress < 100) {
                    try {
                        Thread.sleep(500);
                        if (dotCount == 300) {
                            dotCount = 0;
                        }
                        dotCount++;
                        handler.sendEmptyMessage(tickMessage);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
        //初始化提示的数据
        if (tipList == null) {
            tipList = new ArrayList<>();
        } else {
            tipList.clear();
        }
        tipList.add(new LoadingTip(getResources().getString(R.string.dl_loading_pre_start_tip)));//预启动
        tipList.add(new LoadingTip(getResources().getString(R.string.dl_loading_start_tip)));//启动开始
        if (hasFile) {
            tipList.add(new LoadingTip(getResources().getString(R.string.dl_loading_file_tip)));//游戏进度
        }
        if (hasGame) {
            tipList.add(new LoadingTip(getResources().getString(R.string.dl_loading_game_tip)));//游戏启动
        }
        if (hasAssistant) {
            tipList.add(new LoadingTip(getResources().getString(R.string.dl_loading_assistant_tip)));//游戏启动中
        }
        tipList.add(new LoadingTip(getResources().getString(R.string.dl_loading_end_tip)));//连接开始
        //动态设置进度段的显示
        fileSpace.setVisibility(hasFile ? VISIBLE : GONE);
        gameSpace.setVisibility(hasGame ? VISIBLE : GONE);
        assistantSpace.setVisibility(hasAssistant ? VISIBLE : GONE);

        // 初始化进度条数据
        stageCount = tipList.size();
        GSLog.info("file file dataSize = " + stageCount + " , ");
        index = 0;
        running = true;
        // Integer division; stageCount is at least 3 here, so this never divides by zero.
        perProgress = 100 / stageCount;
        startBar.setMax(perProgress);
        fileBar.setMax(perProgress);
        gameBar.setMax(perProgress);
        assistantBar.setMax(perProgress);
        connectBar.setMax(perProgress);
        endBar.setMax(perProgress);
        GSLog.info("file file mPerProgress = " + perProgress);
        startIdleTimer();
        startProgressThread();
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void showDefaultBackground() {
        DLImageLoader.getInstance().displayImage(bgImage, R.mipmap.main_bg);
    }

    /**
     * The increments are posted to the main thread, so the loop ends after about 240 half-second
     * steps with no reset, roughly two minutes. handleEvent and resumeAtLastStage set idleCount
     * back to 0, which restarts the wait. The value 340 ends the loop early, and the check in the
     * final post then skips the hide.
     */
    private void startIdleTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while(idleCount<240) {
                        Thread.sleep(500);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                idleCount++;
                            }
                        });
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(idleCount<340) {
                                hideLoading();
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Chooses a branch from progress alone. Up to perProgress goes to startBar; the second-to-last
     * stage's range goes to connectBar and the last stage's range to endBar, each after topping up
     * the earlier bars. Any other progress lies in the optional middle stages, where each bar gets
     * progress minus its slot's start and ProgressBar clamps it to 0..max, so earlier bars show
     * full and later ones empty.
     */
    private void updateProgressBars() {
        if(progress<=perProgress){
            startBar.setProgress(this.progress);
        }else if(progress>(stageCount-2)*perProgress&&progress<=(stageCount-1)*perProgress){
            startBar.setProgress(perProgress);
            fileBar.setProgress(perProgress);
            gameBar.setProgress(perProgress);
            assistantBar.setProgress(perProgress);
            connectBar.setProgress(this.progress-perProgress*(stageCount-2));
        }
        else if(progress>(stageCount-1)*perProgress&&progress<=(stageCount)*perProgress){
            startBar.setProgress(perProgress);
            fileBar.setProgress(perProgress);
            gameBar.setProgress(perProgress);
            assistantBar.setProgress(perProgress);
            connectBar.setProgress(perProgress);
            endBar.setProgress(this.progress-perProgress*(stageCount-1));
        }else if(stageCount==4){
            startBar.setProgress(perProgress);
            if(hasFile){
                fileBar.setProgress(this.progress-perProgress*(stageCount-3));
            }else if(hasGame){
                gameBar.setProgress(this.progress-perProgress*(stageCount-3));
            }else if(hasAssistant){
                assistantBar.setProgress(this.progress-perProgress*(stageCount-3));
            }
        }else if(stageCount==5){
            startBar.setProgress(perProgress);
            if(hasFile){
                fileBar.setProgress(this.progress-perProgress*(stageCount-4));
                if(hasGame){
                    gameBar.setProgress(this.progress-perProgress*(stageCount-3));
                }else{
                    assistantBar.setProgress(this.progress-perProgress*(stageCount-3));
                }
            }else{
                gameBar.setProgress(this.progress-perProgress*(stageCount-4));
                assistantBar.setProgress(this.progress-perProgress*(stageCount-3));
            }
        }else {
            startBar.setProgress(perProgress);
            fileBar.setProgress(this.progress - perProgress * (stageCount - 5));
            gameBar.setProgress(this.progress - perProgress * (stageCount - 4));
            assistantBar.setProgress(this.progress - perProgress * (stageCount - 3));

        }
    }

    /**
     * Inflates the layout into this view and binds the children; nothing animates until
     * setAccountFlags or applyLoadingConfig is called.
     */
    public SLoadingProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * True while creeping may still add a point in the given stage. Progress must stay under 100
     * and under the stage end perProgress*(index+1), plus a margin of 0 for 4 or 5 stages, 2 for 3
     * stages and 5 for 6. Example: 6 stages at index 0 give a ceiling of 16+5 = 21, so creeping
     * stops at 21.
     */
    private boolean isStalled(int index) {
        return (progress<perProgress*(index+1)&&(stageCount==4||stageCount==5)||
                progress<perProgress*(index+1)+2&&stageCount==3||progress<perProgress*(index+1)+5&&stageCount==6)&&progress < 100;
    }
    /**
     * Posts one tick per sleepTime. A tick adds a point only while running and either below the
     * stage ceiling or forced, so progress waits at the ceiling until handleEvent raises index.
     * The loop ends once running is cleared or progress passes 100.
     */
    private void startProgressThread() {
        sleepTime = stageCount*20;
        GSLog.info("file file sleeptime = " + sleepTime);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running&&progress <= 100) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (running&&(isStalled(index)||forceProgress)) {
                                progress++;
                                setProgress(progress);
                            }
                        }
                    });
                    try {
                        Thread.sleep((long) sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dl_view_screen_loading, this);
        bgImage = rootView.findViewById(R.id.iv_svga_bg);
        imageFlipper = rootView.findViewById(R.id.view_flipper);
        videoContainer = rootView.findViewById(R.id.fl_video);
        progressVideo = rootView.findViewById(R.id.vv_progress_bg);
        // 带开始阶段和结束阶段的上部分
        fileSpace = rootView.findViewById(R.id.rl_space_file);
        gameSpace = rootView.findViewById(R.id.rl_space_game);
        assistantSpace = rootView.findViewById(R.id.rl_space_assistant);
        startBar = rootView.findViewById(R.id.probar_space_start);
        fileBar = rootView.findViewById(R.id.probar_space_file);
        gameBar = rootView.findViewById(R.id.probar_space_game);
        assistantBar = rootView.findViewById(R.id.probar_space_assistant);
        connectBar = rootView.findViewById(R.id.probar_space_connect);
        endBar = rootView.findViewById(R.id.probar_space_end);

        tipsText = rootView.findViewById(R.id.tv_progress_tips);
        dotText = rootView.findViewById(R.id.tv_dot_dance);
        percentText = rootView.findViewById(R.id.tv_progress_num);
        textSwitchView = rootView.findViewById(R.id.text_switch_view);
    }
    /**
     * Restarts the idle wait and jumps to the start of stage stageCount-2, the second-to-last.
     * Example: 4 stages give progress 50 at index 2; the stage change always passes the
     * setProgressAt guard.
     */
    public void resumeAtLastStage(){
        idleCount =0;
        setProgressAt(perProgress*(stageCount-2),stageCount-2);
    }

    /**
     * Caller-supplied flags instead of the account info; restarts loading with the new stage
     * layout.
     */
    public void setAccountFlags(boolean hasFile, boolean hasGame, boolean hasAssistant){
        animating=false;
        GSLog.info("file file initSkillKeyData = " + hasFile + " , " + hasGame + " , " + hasAssistant);
        this.hasFile = hasFile;
        this.hasGame = hasGame;
        this.hasAssistant = hasAssistant;
        startLoading();
    }
    /**
     * Derives the flags from the account info: a file stage when is_archives is 1, a game stage
     * whenever the info exists, an assistant stage when account and password are both non-empty.
     * It picks one background in order of priority (video, GIF, image list, default) and then
     * starts loading. A null LoadingBean shows the default background and leaves the tip switcher
     * unset.
     */
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @RequiresApi(api = 17)
    public void applyLoadingConfig(@NonNull GStreamApp app) {
        animating=false;
        final GameAccountInfo gameAccountInfo = app.getGameAccountInfo();
        hasFile = gameAccountInfo != null && gameAccountInfo.getIs_archives() == 1;
        hasGame = gameAccountInfo != null;
        hasAssistant = gameAccountInfo != null && !TextUtils.isEmpty(gameAccountInfo.getGaccount())
                && !TextUtils.isEmpty(gameAccountInfo.getGpasswd());

        final LoadingBean loading = app.getLoadingBean();
        if (loading == null) {
            showDefaultBackground();
        } else {
            List<String> list = new ArrayList<>();
            if(loading.getLoadingVideo()!=null&&!TextUtils.isEmpty(loading.getLoadingVideo().getContent())) {
                if(!NetIpUtils.isWifi(context)){
                    ToastUtil.getInstance().show("The video is currently being played using mobile data. Please note your mobile data consumption.");
                }
                // The video takes the place of the text tip switcher.
                videoContainer.setVisibility(VISIBLE);
                textSwitchView.setVisibility(View.GONE);
                Uri uri = Uri.parse(loading.getLoadingVideo().getContent());
                progressVideo.setVideoURI(uri);
                progressVideo.requestFocus();
                progressVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Once prepared, playback is muted and looped, and the still background fades out
                // over 1200 ms to reveal the video.
                progressVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                            mp = new MediaPlayer();
                        }
                        mp.setVolume(0f, 0f);
                        mp.setLooping(true);
                        mp.start();
                        fadeOutAndHide(bgImage, 1200, 1.0f, 0.0f);
                    }
                });
                progressVideo.setFocusable(false);
                progressVideo.start();
            }else if(loading.getLoadingGif()!=null&&!TextUtils.isEmpty(loading.getLoadingGif().getContent())){
                // The GIF goes into bgImage after a 1200 ms delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DLImageLoader.getInstance().displayImage(bgImage, loading.getLoadingGif().getContent());
                    }
                },1200);
            }else if(loading.getLoadingImgs()!=null&&loading.getLoadingImgs().size() > 0){
                for (int i = 0; i < loading.getLoadingImgs().size(); i++) {
                    list.add(loading.getLoadingImgs().get(i).getContent());
                }
                setImageList(list);
            }else{
                showDefaultBackground();
            }
            textSwitchView.setLoadingText(loading.getLoadingTips());
        }
        startLoading();
    }


    /**
     * Main-looper handler that receives the worker threads' posts, so their view updates run on
     * the UI thread. handleMessage maps dotCount mod 3 to one, two or three dots.
     */
    private final Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==tickMessage){
                if (dotCount % 3 == 0) {
                    dotText.setText(" .");
                } else if (dotCount % 3 == 1) {
                    dotText.setText(" . .");
                } else if (dotCount % 3 == 2) {
                    dotText.setText(" . . .");
                }
            }
        }
    };
    /**
     * Stores progress and index only when forced, when the stage changes, or while the current
     * stage is not yet past its completion mark; it then posts the tip, percent and bar refresh.
     * Example: 4 stages at index 1 with progress 52: isStageComplete(1) needs more than 51, so a
     * call for the same stage is dropped, but one for index 2 passes. At 100 with a listener set,
     * hideLoading runs first.
     */
    private void setProgressAt(int progress,int index) {
        if (progress >= 100&&listener!=null) {
            hideLoading();
         }
        GSLog.info("file file progress = " + progress+", index = "+index +" , " + perProgress * (index + 1));
        if ((forceProgress||index!=this.index)||!isStageComplete(index)){
            this.progress = progress;
            this.index = index;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(SLoadingProgress.this.index<=stageCount){
                        tipsText.setText(tipList.get(SLoadingProgress.this.index).getText());
                    }
                    // The text is capped at 100 because a forced run can push progress past it.
                    percentText.setText(Math.min(SLoadingProgress.this.progress, 100) + "%");
                    updateProgressBars();
                }
            });

        }
    }

    /**
     * Reads the stored progress, not a new value. Its margins sit one point above isStalled's
     * ceiling for every stage count, so creeping alone never marks a stage complete; any progress
     * over 100 counts as complete.
     */
    private boolean isStageComplete(int index) {
        return (progress>perProgress*(index+1)+1&&(stageCount==4||stageCount==5)||
                progress>perProgress*(index+1)+2&&stageCount==3||progress>perProgress*(index+1)+5&&stageCount==6)||progress>100;
    }



    /**
     * Truncates the scaled value. Example: 10 dp at density 2.0 gives 20 px.
     */
    public static int dpToPx(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());

    }
    /**
     * Stores the flag and code at once but acts later on the main thread, and only while the view
     * is visible. Each code maps to its stage's tip position: pre-start is 0, start is 1, and
     * absent optional stages are skipped. A code is ignored when its stage is absent, or when
     * progress is already more than 5 points past that stage's start (for 1001, any point past)
     * and the call is not forced. Accepted codes reset idleCount.
     */
    public void handleEvent(final int code,boolean force) {
        this.forceProgress=force;
        this.eventCode=code;
        handler.post(new Runnable() {
            @SuppressLint({"ResourceType"})
            @Override
            public void run() {
                if(getVisibility() != View.VISIBLE){
                    return;
                }
                if(code==1001){// 进入启动阶段
                   if(progress>perProgress&&!forceProgress){
                        return;
                    }
                    idleCount=0;
                    setProgressAt(perProgress, 1);
                }else if(code == 31){//游戏进度
                    // && binds tighter than ||, so a missing file stage always returns, while a
                    // passed stage returns only when not forced.
                    if(!hasFile||progress>perProgress*2+5&&!forceProgress){
                        return;
                    }
                    idleCount =0;
                    setProgressAt(perProgress*2,2);
                }else if(code== 32){// 开始启动游戏
                    if(!hasGame) {
                        return;
                    }
                    // The game stage sits at index 3 after a file stage and at 2 without one.
                    if(hasFile){
                        if(progress>perProgress*3+5&&!forceProgress) {
                            return;
                        }
                        idleCount =0;
                        setProgressAt(perProgress*3,3);
                    }else{
                        if(progress>perProgress*2+5&&!forceProgress) {
                            return;
                        }
                        idleCount=0;
                        setProgressAt(perProgress*2,2);
                    }
                }else if(code ==33){//游戏启动中
                    if(!hasAssistant) {
                        return;
                    }
                    // Example: file and game present give index 4 at 4*perProgress; file alone
                    // gives index 3.
                    if(hasFile){
                        if(progress>perProgress*(hasGame?4:3)+5&&!forceProgress){
                            return;
                        }
                        idleCount =0;
                        setProgressAt(perProgress*(hasGame?4:3),hasGame?4:3);
                    }else{
                        if(progress>perProgress*(hasGame?3:2)+5&&!forceProgress) {
                            return;
                        }
                        idleCount=0;
                        setProgressAt(perProgress*(hasGame?3:2),hasGame?3:2);
                    }


                } else if (code == 34
                        || code == 35
                        || code == 38) {// 进入最后阶段
                    // The last stage is always index stageCount-1 at (stageCount-1)*perProgress.
                    if(progress>perProgress*(stageCount-1)+5&&!forceProgress){
                        return;
                    }
                    idleCount=0;
                    setProgressAt(perProgress*(stageCount-1),stageCount-1);
                } else if (code == 101) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Stops the workers, blocks the idle timer with 340 and jumps to 99 at the last stage. Hiding
     * the video and background is posted to the UI thread. listener.onHide() runs on the calling
     * thread, the main thread for the idle timer too.
     */
    public void hideLoading() {
        running=false;
        idleCount =340;
        // Index stageCount-1 shows the end tip, and 99 keeps setProgressAt from calling back into
        // hideLoading.
        setProgressAt(99, stageCount -1);
        if(progressVideo!=null)
            progressVideo.post(new Runnable() {
                @Override
                public void run() {
                    if(progressVideo==null)return;
                    progressVideo.setVisibility(GONE);
                }
            });
        // The posted runnable checks again because onDetachedFromWindow can clear bgImage before
        // it runs.
        if(bgImage!=null)
            bgImage.post(new Runnable() {
                @Override
                public void run() {
                    if(bgImage==null)return;
                    bgImage.setVisibility(GONE);
                }
            });
            if(listener!=null) {
                listener.onHide();
                progressVideo.pause();
            }
    }

    /**
     * Consumes every touch, so views under the overlay receive none while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    /**
     * Animates alpha from startValue to endValue unless a fade has already set animating; the flag
     * stays set afterwards.
     */
    private void fadeView(final View view, final int duration, final float startValue, final float endValue) {
        if(animating){
            return;
        }
        animating=true;
        final ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", startValue, endValue);
        fadeAnim.setDuration(duration);
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final String value = animation.getAnimatedValue().toString();
            }
        });
        fadeAnim.start();
    }
    /**
     * Fades alpha from beginValue to endValue. Once an animated value reaches endValue or lower,
     * it posts hiding the view and cancelling the animation. It shares the animating guard with
     * fadeView, so only one fade can start between calls that clear the flag.
     */
    private void fadeOutAndHide(final View view, final int duration, final float beginValue, final float endValue) {
        if(animating){
            return;
        }
        animating=true;
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", beginValue, endValue);
        fadeOut.setDuration(duration);
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               final String value = animation.getAnimatedValue().toString();
                // ofFloat yields Float values, so the string form parses back to the same number.
                double alphaValue = Double.parseDouble(value);
                if (alphaValue <= endValue) {
                    if(null!=view)
                        view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(GONE);
                            fadeOut.cancel();
                        }
                    });

                }
            }
        });
        fadeOut.start();
    }
}
