/*
 * Detects the soft keyboard showing and hiding by measuring the decor view's visible display frame
 * on every global layout and comparing it with the last recorded height. The first layout pass
 * only records a baseline. Later passes report a drop of more than 200 px as show and a rise of
 * more than 200 px as hide to the callback, then move the baseline. restoreIfNeeded and the flag
 * fields track changes in ScreenUtils2.isFlagged() between keyboard sessions, and reset() makes
 * the next layout record a fresh baseline. Instances are built through register, which attaches
 * the callback.
 */
package com.lornelia.cloud.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lornelia.cloud.App;

/**
 * 通过监听根视图可见区域的变化来判断软键盘的弹出与隐藏。
 */
@SuppressLint("RestrictedApi")
public class SoftKeyBoardListener  implements GenericLifecycleObserver {
    private static final String TAG = "SoftKeyBoardListener";

    // 键盘高度监听接口
    public interface KeyBoardListener {
        // 软键盘弹出
        void keyBoardShow(int height);

        // 软键盘隐藏
        void keyBoardHide(int height);
    }

    // 键盘回调接口
    private KeyBoardListener keyBoardCallback;


    private View decorView; // activity的根视图

    private int screenOffset = 0; // 屏幕偏移

    /**
     * This is set true when the keyboard shows and stays true through hiding until 200 ms later;
     * while it is true, restoreIfNeeded does nothing.
     */
    private boolean keyboardShowing = false; //键盘隐藏后的短时间内为true

    int visibleHeight; // 当前窗口下去掉输入法高度部分的view高度

    /**
     * 屏幕状态变化后待处理的标志
     * 1. {@link #restoreIfNeeded()} 发现状态变化时设置为true
     * 2. 下一次软键盘弹出时据此计算margin，非0时清除该标志
     */
    private boolean restorePending = false;
    /**
     * 上一次 ScreenUtils2.isFlagged() 的值
     */
    private boolean lastFlag = false;

    public SoftKeyBoardListener(Activity activity) {
        // 获取activity的根视图
        decorView = activity.getWindow().getDecorView();
        // The offset is read once, so a later change in ScreenUtils2.getOffset() is never seen by
        // this instance.
        screenOffset = ScreenUtils2.getOffset();
        // 监听视图变化
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取视图区域大小
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // 竖屏下可见高度等于屏幕高度时减去状态栏高度；横屏首次计算时使用屏幕宽度
                int h;
                // In portrait, a frame equal to the full screen height still includes the status
                // bar, so the bar is subtracted to match later frames. In landscape, the first
                // baseline is the screen width, which later frame heights are then compared
                // against.
                if (rect.height() == ScreenUtils.getScreenHeight() && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) {
                    h = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight();
                } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && visibleHeight == 0) {
                    h = ScreenUtils.getScreenWidth();
                } else {
                    h = rect.height();
                }

                // A zero height means there is no baseline yet (first pass or after reset), so
                // this pass only records one and reports nothing.
                if (visibleHeight == 0) {
                    visibleHeight = h;
                    VoiceLog.logFormatted(TAG, "", visibleHeight);
                    return;
                }


                if (visibleHeight == h) {
                    // 未发生变化
                    return;
                }

                int margin = 0;
                int hh = visibleHeight - h;

                // Changes of 200 px or less are ignored and leave the baseline unchanged. Example:
                // a baseline of 2000 and a new height of 1200 give hh = 800, so keyBoardShow
                // receives 800 plus screenOffset and the baseline becomes 1200.
                if (visibleHeight - h > 200) {// 有变化判断为软键盘弹出
                    if (keyBoardCallback != null) {
                        // margin is only logged. With a restore pending, it is the negated offset
                        // if the last flag was set and the positive offset otherwise. If
                        // screenOffset is 0, margin stays 0 and restorePending is not cleared.
                        if (restorePending) {
                            if (lastFlag) {
                                margin = -screenOffset;
                            } else {
                                margin = screenOffset;
                            }
                        }
                        VoiceLog.logFormatted(TAG, "原来高度 = %d,margin = %d", hh, margin);

                        keyBoardCallback.keyBoardShow(hh + screenOffset);
                        keyboardShowing = true;
                        if (margin!=0){
                            restorePending = false;
                        }
                    }
                    // 记录值
                    visibleHeight = h;
                } else if (h - visibleHeight > 200) {// 软键盘隐藏
                    // Example: a baseline of 1200 and a new height of 2000 report 800 to
                    // keyBoardHide.
                    if (keyBoardCallback != null) {
                        // 软键盘隐藏
                        keyBoardCallback.keyBoardHide(h - visibleHeight);
                        resetFlagDelayed();
                    }
                    // 记录值
                    visibleHeight = h;
                }
            }
        });
    }

    /**
     * 软键盘隐藏后将keyboardShowing置为true，200ms后重置为false
     */
    private void resetFlagDelayed() {
        this.keyboardShowing = true;
        App.postDelayed(()->keyboardShowing = false,200L);
    }

    /**
     * 重置记录的可见高度
     */
    public void reset(){
        // The next global layout records a new baseline instead of reporting a change.
        visibleHeight = 0;
    }

    private void setKeyBoardCallback(KeyBoardListener keyBoardCallback) {
        // 记录键盘监听
        this.keyBoardCallback = keyBoardCallback;
    }

    public void restoreIfNeeded(){
        // A restore is marked pending only when a baseline exists, no restore is already pending,
        // the keyboard is not showing, and isFlagged() differs from the last seen value. lastFlag
        // is then updated, so the same change is never counted twice.
        if (visibleHeight==0){
            return;
        }
        if (!restorePending && !keyboardShowing){
            if (ScreenUtils2.isFlagged() != lastFlag){
                restorePending = true;
                lastFlag = ScreenUtils2.isFlagged();
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY acts, and the layout listener stays on the decor view's
        // ViewTreeObserver.
        if (event == Lifecycle.Event.ON_DESTROY){
            source.getLifecycle().removeObserver(this);
        }
    }

    // 提供注册方法
    public static SoftKeyBoardListener register(Activity activity, KeyBoardListener callback) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        // The callback is set after construction, and layouts seen without a callback still move
        // the baseline for show and hide but report nothing.
        softKeyBoardListener.setKeyBoardCallback(callback);
        return softKeyBoardListener;
    }
}
