/*
 * Draggable floating panel that stacks an unfolded panel, a folded panel and a live comment list,
 * and keeps fold state, lock state, long-move state and transparency the same across all three.
 * Settings and the last on-screen position are stored in SPControllerLocal when
 * GameStreamActivity.isLocalMode is set, and in SPController otherwise, under the same keys in
 * either store. Every touch passes through dispatchTouchEvent into handleTouch. A press held for
 * 200 ms without moving more than 10 px starts a drag, which is clamped to the content area from
 * ConstantData.
 */
package com.lornelia.gamestream.core.widget.broadcastfloatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

import java.util.ArrayList;

public class LiveFloatWindow extends RelativeLayout implements RelayMessageSink {
    private final BroadFloatWindow unFoldView;//大悬浮窗
    private final ClosedBroadFloatWindow foldView;//小悬浮窗
    private final DlLiveRelayMsgView relayView;//实时评论
    private BroadcastControlListener menuListener;
    private FloatWindowListener floatWindowListener;
    private SettingMenuListener settingMenuListener;

    private final Context context;
    private static final String TAG="FloatWindow";
    /**
     * downX/downY are view-local press coordinates used for the move threshold. offsetX/offsetY
     * are the view position minus the raw screen pointer at press time.
     */
    private float downX,downY,offsetX,offsetY;
    private boolean hasMoved=false,released=false,longPressed = false,locked = false,longMoving = false;
    private int contentWidth, contentHeight,windowWidth;

    public LiveFloatWindow(Context context) {
        this(context, null);
    }

    /**
     * Folded height is 30 dp plus the comment list height. For example, at density 2 with a 200 px
     * list this gives 60 + 200 = 260 px. These heights are used for the vertical clamping.
     */
    public int getFoldHeight(){
        return CommonUtils.dip2px(getContext(),30)+relayView.getRvHeight();
    }
    /**
     * Same rule as the folded height but with a 234 dp base, so at density 2 with a 200 px list it
     * is 468 + 200 = 668 px.
     */
    public int getUnFoldHeight(){
        return CommonUtils.dip2px(getContext(),234)+relayView.getRvHeight();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The position is saved only while the panel is visible, so a hidden panel keeps the last
        // saved position.
        if (getVisibility()==VISIBLE){
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setFloatVaule("key_live_float_positon_x",getX());
                SPControllerLocal.getInstance().setFloatVaule("key_live_float_positon_y",getY());
            }else {
                SPController.getInstance().setFloatVaule("key_live_float_positon_x",getX());
                SPController.getInstance().setFloatVaule("key_live_float_positon_y",getY());
            }
        }
    }

    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener){
        this.settingMenuListener = settingMenuListener;
    }
    @SuppressLint("ClickableViewAccessibility")
    public LiveFloatWindow(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context;
        // With attachToRoot true, inflate returns the root, so view is this layout and the lookups
        // below search its inflated children.
        View view = LayoutInflater.from(context).inflate(com.lornelia.gamestream.core.R.layout.dl_view_live_float_window, this, true);
        initDimensions();
        // Must run before the child setup below. The listener fields are still null until this
        // call, and the panels would otherwise receive null listeners.
        initListeners();
        unFoldView=view.findViewById(com.lornelia.gamestream.core.R.id.unfold_view);
        unFoldView.setListeners(menuListener, floatWindowListener);
        foldView=view.findViewById(com.lornelia.gamestream.core.R.id.fold_view);
        foldView.setOnAddNewViewListener(floatWindowListener);
        relayView=view.findViewById(com.lornelia.gamestream.core.R.id.relay_view);
        // Returning true consumes the event, so the comment list's own touch handling is skipped.
        // It handles touches itself only while locked and not long-moving.
        relayView.setOnTouchListener((v, event) -> !locked||longMoving);
        // A missing stored value defaults to level 0, which setAlphaDegree maps to 0.8 alpha.
        int level;
        if (GameStreamActivity.isLocalMode){
           level = SPControllerLocal.getInstance().getIntValue("key_live_float_alpha_degree",0);
        }else {
            level=SPController.getInstance().getIntValue("key_live_float_alpha_degree",0);
        }
        setAlphaDegree(level);
    }

    /**
     * Applies the new fold state to all three children and then stores it under
     * "key_live_float_menu_unfold" in the store chosen by the mode.
     */
    public void setIsUnfold(boolean isUnfold){
        unFoldView.setIsUnfold(isUnfold);
        foldView.setIsUnfold(isUnfold);
        relayView.setUnfold(isUnfold);
        if (GameStreamActivity.isLocalMode){
            SPControllerLocal.getInstance().setBooleanValue("key_live_float_menu_unfold",isUnfold);
        }else {
            SPController.getInstance().setBooleanValue("key_live_float_menu_unfold",isUnfold);
        }
    }
    /**
     * Besides passing the flag to the children, hides the comment list while locked. handleTouch
     * reads the lock through unFoldView.isLocked(), which this method also sets.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        unFoldView.setIsLocked(locked);
        foldView.setIsLocked(locked);
        relayView.setLocked(locked);
        relayView.setVisibility(locked?INVISIBLE:VISIBLE);
    }
    public boolean isLocked() {
        return locked;
    }

    public void setLongMoving(boolean longMoving) {
        this.longMoving = longMoving;
        unFoldView.setIsLongMoving(longMoving);
        foldView.setIsLongMoving(longMoving);
        relayView.setLongMoving(longMoving);
    }
    /**
     * Maps levels 0, 1, 2 and 3 to 0.8, 0.6, 0.4 and 1.0 alpha. Any other value leaves the current
     * alpha unchanged.
     */
    private void setAlphaDegree(int degree){
        if(degree==0){
            unFoldView.setAlpha(0.8f);
            foldView.setAlpha(0.8f);
            relayView.setAlpha(0.8f);
        }
        else if(degree==1){
            unFoldView.setAlpha(0.6f);
            foldView.setAlpha(0.6f);
            relayView.setAlpha(0.6f);
        }
        else if(degree==2){
            unFoldView.setAlpha(0.4f);
            foldView.setAlpha(0.4f);
            relayView.setAlpha(0.4f);
        }
        else if(degree==3){
            unFoldView.setAlpha(1f);
            foldView.setAlpha(1f);
            relayView.setAlpha(1f);
        }

    }

    private void initDimensions() {
        contentWidth = ConstantData.DL_CONTENT_WIDTH;
        contentHeight = ConstantData.DL_CONTENT_HEIGHT;
        // The 196 dp panel width is used only for the right-edge clamp while dragging.
        windowWidth=CommonUtils.dip2px(context,196);
    }

    private void initListeners() {
        menuListener = new BroadcastControlListener() {

            /**
             * 修改透明度
             */
            @Override
            public void onAlphaDegreeChanged(int value) {

                // Stores the level first so it is restored at the next construction, then applies
                // it at once.
                if (GameStreamActivity.isLocalMode){
                  SPControllerLocal.getInstance().setIntValue("key_live_float_alpha_degree",value);
                }else{
                    SPController.getInstance().setIntValue("key_live_float_alpha_degree",value);
                }
                setAlphaDegree(value);
                TrackUtil.trackControlPannel( getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_live),getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_alpha_button),"124");
            }

            @Override
            public void onShowHostChanged(boolean showHost) {

            }

            @Override
            public void onLockChanged(boolean lock) {
                setLocked(lock);
                TrackUtil.trackControlPannel( getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_live),lock?getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_lock_button):getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_unlock_button),"124");
            }

            @Override
            public void onLiveSwitched(boolean open) {
                TrackUtil.trackControlPannel( getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_live),open?getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_open_live_button):getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_pause_live_button),"124");

            }

            @Override
            public void onReturnRoom(boolean confirm) {
                if (settingMenuListener!=null){
                    settingMenuListener.onConfirm();
                }
                TrackUtil.trackControlPannel( getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_live),getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_return_room_button),"124");

            }
        };

         floatWindowListener = new FloatWindowListener() {

            @Override
            public void onFold() {
                setIsUnfold(false);
                TrackUtil.trackControlPannel( getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_live),getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_unfold_button),"124");
            }

            @Override
            public void onUnfold() {
                setIsUnfold(true);
                TrackUtil.trackControlPannel( getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_live),getResources().getString(com.lornelia.gamestream.core.R.string.dl_menu_fold_button),"124");
                // keep the unfolded window inside the content area
                if (getY() + getUnFoldHeight() > contentHeight) {
                    invalidate();
                    setX(getX());
                    setY(Math.max(contentHeight - getUnFoldHeight(), 0));
                    requestLayout();
                }
            }
        };

    }

    /**
     * Returns whether a long press is active. Returns false at once while locked, so a locked
     * panel can never be dragged.
     */
    private boolean handleTouch(MotionEvent event) {
        if (unFoldView.isLocked()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                released = false;
                longPressed = false;
                downX = event.getX();
                downY = event.getY();
                // Storing position minus the raw pointer lets the drag compute newX = rawX +
                // offsetX, which keeps the grab point under the finger.
                offsetX = getX() - event.getRawX();
                offsetY = getY() - event.getRawY();
                // 200 ms after the press, a drag is allowed only if the finger has not passed the
                // threshold and has not been lifted. Moving early disables dragging for the rest
                // of the gesture.
                postDelayed(() -> longPressed = !hasMoved && !released, 200);
                break;


            case MotionEvent.ACTION_MOVE:
                // The 10 px threshold is measured in view-local coordinates from the press point
                // on either axis.
                if (Math.abs(event.getX() - downX) > 10
                        || Math.abs(event.getY() - downY) > 10) {
                    hasMoved = true;
                    if (longPressed) {
                        setLongMoving(true);
                        float newX = event.getRawX() + offsetX;
                        float newY = event.getRawY() + offsetY;
                        if (newX <= 0) {
                            newX = 0;
                        }
                        // Example: with a content width of 1920 and windowWidth 392 (196 dp at
                        // density 2), newX 1600 is clamped to 1528.
                        if (windowWidth + newX > ConstantData.DL_CONTENT_WIDTH)
                            newX = ConstantData.DL_CONTENT_WIDTH - windowWidth;
                        // The bottom limit uses the unfolded height when the unfolded panel is
                        // visible and the folded height otherwise.
                        if (unFoldView.getVisibility() == View.VISIBLE) {
                            if (newY + getUnFoldHeight() >= ConstantData.DL_CONTENT_HEIGHT)
                                newY = ConstantData.DL_CONTENT_HEIGHT - getUnFoldHeight();
                        } else {
                            if (newY + getFoldHeight() >= ConstantData.DL_CONTENT_HEIGHT)
                                newY = ConstantData.DL_CONTENT_HEIGHT - getFoldHeight();
                        }
                        // The top clamp runs last, so it wins when the panel is taller than the
                        // content area.
                        if (newY <= 0) {
                            newY = 0;
                        }
                        invalidate();
                        setX(newX);
                        setY(newY);
                        requestLayout();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the gesture flags. Clearing long-moving also lets the children restore
                // normal touch handling, including the comment list's touch listener.
                released = true;
                hasMoved = false;
                longPressed = false;
                setLongMoving(false);
                break;
        }
        return longPressed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The result of handleTouch is ignored, so every event still reaches the children and
        // super decides whether it is consumed.
        handleTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setRelayViewMsg(ArrayList<DlLiveChatControlView.Message> messages) {
        // Replaces the comment list's data with the given messages, and does nothing if the list
        // view was not found.
        if(relayView!=null){
            relayView.setNewData(messages);
        }
    }
}
