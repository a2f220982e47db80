/*
 * Manages one overlay view placed directly in the WindowManager, as the shared base of the
 * floating bubbles. The constructor inflates the subclass layout, builds overlay layout parameters
 * and a default bottom-right position, then lets the subclass bind its views; nothing is shown
 * until show or showAt adds the view. After that, moveBy and dragBy shift the view and record its
 * new position in posX and posY, so refresh can re-add it at the same place after hide removes it.
 * The attached flag gates adding and removing, and updateVisibility combines it with app state to
 * decide whether the view is drawn.
 */
package com.lornelia.cloud.app.queuefloating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.helpers.ActivityLifecycleManager;
import com.lornelia.cloud.log.Logger;
import com.lornelia.dlbaselib.util.ScreenUtils;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

/**
 * <pre>
 *     desc  :悬浮框类
 * </pre>
 */
public abstract class BaseFloatingWindow {

    protected Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private final View view;
    private int posX;
    private int posY;
    private boolean attached = false;

    private ObjectAnimator blinkAnimator;

    /**
     * Runs subclass hooks during super(): getLayoutRes and initViews execute before the subclass's
     * own field initializers and constructor body. Fields set in initViews must therefore have no
     * initializer in the subclass, or that initializer would overwrite them.
     */
    public BaseFloatingWindow(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        initWindow();
        getLayoutRes();
        initViews();
        initListeners();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Also stores the new params in layoutParams, and initWindow assigns the same object again.
     * The window type depends on the API level: above N_MR1 (API 26 and up)
     * TYPE_APPLICATION_OVERLAY, exactly N_MR1 TYPE_SYSTEM_ALERT, KITKAT up to N TYPE_TOAST, and
     * older levels TYPE_SYSTEM_ALERT.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams windowLP = new WindowManager.LayoutParams();
        layoutParams = windowLP;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            windowLP.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
            windowLP.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 至 7.0
            windowLP.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            // 4.4 以下
            windowLP.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        windowLP.format = PixelFormat.RGBA_8888;

        // NOT_FOCUSABLE keeps key input with the app below. NOT_TOUCH_MODAL passes touches outside
        // the bubble to the windows behind it, and WATCH_OUTSIDE_TOUCH still reports them as
        // ACTION_OUTSIDE.
        windowLP.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        return windowLP;
    }

    /**
     * The cast to the caller's expected type is unchecked, so a wrong type fails with
     * ClassCastException where the result is assigned. An id that is not in the layout gives null.
     */
    public final <E extends View> E findView(int id) {
        return (E) view.findViewById(id);
    }

    /**
     * Adds the delta to the params currently held by the added view, not to the layoutParams
     * field, and mirrors the result into posX and posY. Any exception from updateViewLayout is
     * dropped, so the stored position changes even when the window does not move.
     */
    public void moveBy(int dx, int dy) {
        if (view == null || windowManager == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        int parentX = layoutParams.x += dx;
        int parentY = layoutParams.y += dy;
        posX = parentX;
        posY = parentY;
        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Runs once from the constructor, before the subclass binds its views; the WindowManager comes
     * from the application context.
     */
    protected void initWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        layoutParams = createLayoutParams();

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        Point size = ScreenUtils.getScreenSize(context);
        // Start point: x at the full screen width and y at the screen height less the px480
        // offset. When no screen size is available, both fall back to 200.
        if (size != null) {
            // 初始点，默认屏幕底部右侧
            posX = size.x;
            posY = size.y - context.getResources().getDimensionPixelOffset(R.dimen.px480);
        } else {
            posX = 200;
            posY = 200;
        }
    }

    protected boolean isAttached() {
        return attached;
    }

    /**
     * Hides the view while the current activity is a GameStreamActivity, while the service_logout
     * flag is set, or while no floating image URL is stored. Otherwise the view is visible only
     * while attached.
     */
    protected void updateVisibility() {
        if (getView() != null){
            Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();//判断游戏界面不显示浮窗
            if ((activity != null && activity instanceof GameStreamActivity) || SPController.getInstance().getBooleanValue("service_logout", false)
            || TextUtils.isEmpty(SPController.getInstance().getString("KEY_FLOATING_IMG_URL", ""))) {
                getView().setVisibility(View.GONE);
            } else {
                getView().setVisibility(isAttached() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Re-adds the view at the last recorded position. It does nothing if the view is already
     * attached, because showAt returns early.
     */
    protected void refresh() {
        show(posX, posY);
    }

    /**
     * 闪烁
     */
    public void startBlink() {
        if (view == null) {
            return;
        }
        // Cancels any running blink first, so only one animator drives the alpha at a time.
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.cancel();
        }
        // REVERSE with 120 repeats of 500 ms each makes 121 half-second fades, alternating 0→1 and
        // 1→0. That is about 60.5 s in total before onAnimationEnd fires.
        int mRepeatCount = 120;// one minute 1/2s
        blinkAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
        blinkAnimator.setRepeatCount(mRepeatCount);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.setDuration(500);

        // cancel() also ends the animator. That means hide() or
        // a new startBlink() stops the queue too, not only the full minute.
        blinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.logValue("闪烁结束");
                QueueFloatingManager.getInstance().stopQueue();
            }
        });
        blinkAnimator.start();
        Logger.logValue("开始闪烁" + view.getAnimation());
    }

    /**
     * The id must exist in the inflated layout; otherwise findView returns null and
     * setOnClickListener throws.
     */
    public final <E extends View> E findViewWithClick(int id, View.OnClickListener listener) {
        E view = findView(id);
        view.setOnClickListener(listener);
        return view;
    }

    protected void show(int pointX, int pointY) {
        showAt(pointX, pointY, false);
    }

    /**
     * Adding a view twice fails in WindowManager, so an attached view is left as it is, with its
     * size and position unchanged. fullScreen picks MATCH_PARENT for both sides; otherwise both
     * are WRAP_CONTENT.
     */
    protected void showAt(int x, int y, boolean fullScreen) {
        if (attached) {
            return;
        }
        if (fullScreen) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        posX = x;
        posY = y;
        windowManager.addView(view, layoutParams);
        // attached is set before updateVisibility so the view becomes visible on the first show.
        attached = true;
        updateVisibility();
    }

    /**
     * Works like moveBy, but y is clamped to at least limitY: with y 30, dy -50 and limitY 60, y
     * becomes -20 and is then raised to 60. x is not limited.
     */
    public void dragBy(int dx, int dy, int limitY) {
        if (view == null || windowManager == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        layoutParams.x += dx;
        layoutParams.y += dy;
        if (layoutParams.y <= limitY) {
            layoutParams.y = limitY;
        }

        posX = layoutParams.x;
        posY = layoutParams.y;
        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * The blink is cancelled first. attached is cleared before updateVisibility so the view goes
     * GONE before removeView takes it out of the window.
     */
    public void hide() {
        if (view != null && windowManager != null && attached) {
            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                blinkAnimator.cancel();
            }
            attached = false;
            updateVisibility();
            windowManager.removeView(view);
        }
    }
}
