/*
 * Wraps one on-screen key, treated as child 0, in a frame that can be dragged, resized and tapped
 * to open its settings while edit mode is on. A touch records the frame into the bound fields,
 * moves update them through clampMove, and release runs snapToLines; each step writes the frame
 * back as top/left margins plus width and height. The enlarge and shrink methods resize either the
 * size only (scaleCenter) or every edge (scaleFrame), then resize the child to match. The view is
 * registered with the default EventBus while attached, so it receives guide lines, touch-region
 * changes and skill-circle events, and on a tap it posts a settings bean chosen by keyStyle.
 * setOriginalSize takes a snapshot of the bound frame, and restoreOriginalSize returns to it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.NKeySettingBean;
import com.lornelia.gamestream.core.bean.SKeySettingBean;
import com.lornelia.gamestream.core.bean.SwitchKeySettingBean;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.keyboardevent.EditShowTitleEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.RegionChangedEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.SkillCircleEvent;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyLabels;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CLeftRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineView;

import java.util.ArrayList;
import java.util.List;

public class CustomMoveLayout extends RelativeLayout {

    /**
     * Gets the identity set through setIdentity when notifyDelete runs.
     */
    public interface OnDeleteListener { void onDelete(int pid); }
    /**
     * notifyDialog and notifyKeyList forward to the first two methods; each forwards only when a
     * listener has been set.
     */
    public interface OnShowDialogListener { void onShowDialog(String keyName, int keyCode, int keyChildIndex);
        void onShowKeyList(List<SubKeyConfig> subKeyConfigs, int keyCode, boolean isCharKey, CustomMoveLayout layout);
        void onDismiss(); }

    private int identity = 0;
    /**
     * Pending frame in parent coordinates. ACTION_DOWN fills it from the current position,
     * clampMove, snapToLines and scaleFrame update it, and it is then applied as margins and size.
     */
    private int boundLeft, boundRight, boundTop, boundBottom;
    /**
     * Snapshot filled by setOriginalSize from the bound frame and read back by
     * restoreOriginalSize; until both have been set it holds zeros.
     */
    private int originalLeft, originalRight, originalTop, originalBottom;
    /**
     * Limits that the clamps and scale methods keep the frame inside; init gives them defaults and
     * setContentSize replaces them.
     */
    private int contentWidth, contentHeight;
    /**
     * Raw screen coordinates of the last touch point used, so that each move is applied as a delta
     * from it.
     */
    private float lastRawX, lastRawY;
    /**
     * snappedToLine is set by snapToLines and cleared by clampMove. clickCandidate stays true only
     * while every move of the gesture stays under clickSensitive.
     */
    private boolean snappedToLine = false, heightLimitEnabled = false, clickCandidate = false;
    /**
     * A maxLimitLevel of -1 or 0 turns off the level cap, because scaleCenter checks the cap only
     * when it is above zero.
     */
    private int maxLimitLevel = -1, heightLimit, minWidth, maxWidthLength, perWidthLength;
    /**
     * Height divided by width. It gives the height that goes into the settings beans and the
     * height limits inside scaleFrame.
     */
    private float heightWidthRatio = 1f;
    /**
     * Movement threshold in pixels on each axis; below it a gesture still counts as a tap.
     */
    private int keySizeLevel, originalSizeLevel, clickSensitive = 10;
    private final List<LineView> lineViews = new ArrayList<>();
    /**
     * A keyShape of 2 makes both scale methods square the frame. A keyMode of 5 turns on the
     * trigger and start/select label checks when the key is tapped.
     */
    private int keyMode = 1, keyShape = 2, keyStyle;
    private String keyName, keyRealName;
    private int rockerType;
    private boolean greyMaskShown = false;
    /**
     * Radius of the circle, centred on the layout, that accepts a first touch. Zero or less
     * accepts the whole layout.
     */
    private float touchRadius = 0.0f;
    private boolean regionEnabled = false;
    private List<SubKeyConfig> subKeyConfigs;
    /**
     * Direction codes passed to scaleCenter and scaleFrame.
     */
    private static final int SCALE_ENLARGE = 0, SCALE_SHRINK = 1;
    /**
     * One shared instance, posted on every touch action while edit mode is on.
     */
    private static final EditShowTitleEvent KEY_LAYOUT_EVENT = new EditShowTitleEvent(false, EditShowTitleEvent.EDIT_TITLE_TYPE);
    private SkillCircleView skillCircleView;
    private KeyConfig keyConfig;
    /**
     * Only stored and returned here.
     */
    private int switchKeyBoardMethod = 0;
    private OnDeleteListener deleteListener = null;
    private OnShowDialogListener dialogListener = null;

    public CustomMoveLayout(Context context) { this(context, null); }

    public CustomMoveLayout(Context context, @Nullable AttributeSet attrs) { this(context, attrs, 0); }

    public CustomMoveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Seeds the content bounds so that the clamps work before setContentSize is called.
     */
    private void init() {
        contentWidth = ConstantData.DL_CONTENT_WIDTH;
        contentHeight = ConstantData.DL_CONTENT_HEIGHT;
    }

    public void setOnDeleteMoveLayout(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setShowDialogListener(OnShowDialogListener listener) {
        dialogListener = listener;
    }

    public void setIdentity(int pid) {
        identity = pid;
    }

    public int getIdentity() {
        return identity;
    }

    public void setKeyStyle(int keyStyle) {
        this.keyStyle = keyStyle;
    }

    public void setKeyNames(String keyName, String keyRealName) {
        this.keyName = keyName;
        this.keyRealName = keyRealName;
    }

    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps a second attach from registering the same subscriber twice with
        // EventBus.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops bus events from reaching a view that has left the window.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Posted before the action switch, so it goes out for down, move and up alike.
        if (UiEventKeys.isEditMode) EventBus.getDefault().post(KEY_LAYOUT_EVENT);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts out as a possible tap.
                clickCandidate = true;
                // Seeds the pending frame from the current position, so a tap that is later
                // snapped starts from where the view sits.
                boundLeft = getLeft(); boundRight = getRight(); boundTop = getTop(); boundBottom = getBottom();
                lastRawX = event.getRawX(); lastRawY = event.getRawY();
                // Only when region mode is on and sub keys exist. A down outside the circle
                // returns false, so the rest of that gesture does not reach this view. With a
                // 200x100 layout (centre 100,50) and radius 40, a touch at (10,50) is 90 away and
                // is rejected.
                if (regionEnabled && !CommonUtils.isListEmpty(subKeyConfigs) &&
                        !isWithinRadius(event.getX(), event.getY(), (boundRight - boundLeft) / 2, (boundBottom - boundTop) / 2, touchRadius)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (UiEventKeys.isEditMode) {
                    // The last raw point is not updated while under the threshold, so the first
                    // real drag delta includes that early drift. With a threshold of 10, a 4px
                    // move stays a tap, and a later 12px offset drags by 12 and ends the tap for
                    // good.
                    if (Math.abs(event.getRawX() - lastRawX) < clickSensitive && Math.abs(event.getRawY() - lastRawY) < clickSensitive && clickCandidate) {
                        clickCandidate = true;
                    } else {
                        clickCandidate = false;
                        float rawX = event.getRawX() - lastRawX;
                        float rawY = event.getRawY() - lastRawY;
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        // Gives a frame that is moved by the delta but kept inside the content
                        // area at the same size.
                        clampMove((int) rawX, (int) rawY);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                        // The cast assumes the parent is a RelativeLayout. Position is carried
                        // only by the left/top margins.
                        params.width = boundRight - boundLeft; params.height = boundBottom - boundTop;
                        params.setMargins(boundLeft, boundTop, 0, 0);
                        setLayoutParams(params); requestLayout();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP counts as a tap. CANCEL skips to the snap below.
                if (event.getAction() == MotionEvent.ACTION_UP && clickCandidate && UiEventKeys.isEditMode) {
                    // Outside skill-circle mode a tap selects the key and posts the settings bean
                    // for its keyStyle. In that mode it toggles circle selection instead, or shows
                    // a toast for a rocker.
                    if (!UiEventKeys.SKILL_CIRCLE_MODE) {
                        if (keyStyle == 0) {
                            if (getChildAt(0) != null && getChildAt(0) instanceof CustomKeyViewNew) {
                                ((CustomKeyViewNew) getChildAt(0)).setSelected(true);
                            }
                            // subType is 1 when the child's key mode is 2 or 3, when its shape is
                            // 1, or when keyMode is 5 and the label is a trigger key. The label is
                            // the child's real name, or its name when the real name is empty.
                            int subType = 0;
                            if (getChildAt(0) != null && getChildAt(0) instanceof CustomKeyViewNew) {
                                if (((CustomKeyViewNew) getChildAt(0)).getKeyMode() == 2
                                        || ((CustomKeyViewNew) getChildAt(0)).getKeyMode() == 3) {
                                    subType = 1;
                                }
                                if (((CustomKeyViewNew) getChildAt(0)).getKeyShape() == 1) {
                                    subType = 1;
                                }
                                if (keyMode == 5
                                        && KeyLabels.INSTANCE.isTriggerKey(TextUtils.isEmpty(((CustomKeyViewNew) getChildAt(0)).getKeyRealName())
                                                ? ((CustomKeyViewNew) getChildAt(0)).getKeyName()
                                                : ((CustomKeyViewNew) getChildAt(0)).getKeyRealName())) {
                                    subType = 1;
                                }
                            }
                            // Start/select keys in keyMode 5 get the same SKeySettingBean as
                            // keyStyle 1. Every other style-0 key gets an NKeySettingBean.
                            if (keyMode == 5 && getChildAt(0) != null && getChildAt(0) instanceof CustomKeyViewNew
                                    && KeyLabels.INSTANCE.isStartOrSelectKey(TextUtils.isEmpty(((CustomKeyViewNew) getChildAt(0)).getKeyRealName())
                                            ? ((CustomKeyViewNew) getChildAt(0)).getKeyName()
                                            : ((CustomKeyViewNew) getChildAt(0)).getKeyRealName())) {
                                // The height argument is perWidthLength times the ratio,
                                // truncated: 100 and 1.5 give 150.
                                EventBus.getDefault().post(new SKeySettingBean(keyStyle, keyMode, keySizeLevel, this, perWidthLength, (int) ((float) perWidthLength * heightWidthRatio), keyName, keyRealName, "", null, 1, rockerType, keyConfig));
                            } else {
                                EventBus.getDefault().post(new NKeySettingBean(keySizeLevel, this, perWidthLength, (int) ((float) perWidthLength * heightWidthRatio), subType, keyStyle));
                            }
                        } else if (keyStyle == 5) {
                            if (getChildAt(0) != null && getChildAt(0) instanceof CustomKeyViewNew) {
                                ((CustomKeyViewNew) getChildAt(0)).setSelected(true);
                            }
                            EventBus.getDefault().post(new NKeySettingBean(keySizeLevel, this, perWidthLength, (int) ((float) perWidthLength * heightWidthRatio), 0, keyStyle));
                        } else if (keyStyle == 3) {
                            // A style-3 tap posts nothing unless setSkillCircle has supplied a
                            // view.
                            if (skillCircleView != null) {
                                skillCircleView.setKeySelected(true);
                                skillCircleView.setSkillOpen(true);
                                EventBus.getDefault().post(new NKeySettingBean(keySizeLevel, this, perWidthLength, (int) ((float) perWidthLength * heightWidthRatio), 1, keyStyle));
                            }
                        } else if (keyStyle == 2 || keyStyle == 4) {
                            if (getChildAt(0) != null && getChildAt(0) instanceof CustomKeyViewNew) {
                                ((CustomKeyViewNew) getChildAt(0)).setSelected(true);
                            }
                            EventBus.getDefault().post(new NKeySettingBean(keySizeLevel, this, perWidthLength, (int) ((float) perWidthLength * heightWidthRatio), 0, keyStyle));
                        } else if (keyStyle == 1) {
                            EventBus.getDefault().post(new SKeySettingBean(keyStyle, keyMode, keySizeLevel, this, perWidthLength, (int) ((float) perWidthLength * heightWidthRatio), keyName, keyRealName, "", null, 1, rockerType, keyConfig));
                        } else if (keyStyle == 6) {
                            if (getChildAt(0) != null && getChildAt(0) instanceof CustomKeyViewNew) {
                                ((CustomKeyViewNew) getChildAt(0)).setSelected(true);
                            }
                            // Posts type 2 together with the current global switch-key state.
                            EventBus.getDefault().post(new SwitchKeySettingBean(keySizeLevel, this, perWidthLength, (int) ((float) perWidthLength * heightWidthRatio), 2, UiEventKeys.SWITCH_KEY_STATE));
                        }
                    } else if (getChildAt(0) instanceof CustomKeyViewNew) {
                        ((CustomKeyViewNew) getChildAt(0)).toggleCircleSelect();
                    } else if (getChildAt(0) instanceof CRockerView) {
                        // A rocker cannot join a skill circle, so the user gets a message instead.
                        ToastHelper.getInstance().show(getContext(),
                                getResources().getString(R.string.dl_grey_cannot_create_skill_circle));
                    }
                }
                // Runs for every up and cancel, taps and drags alike. Zero deltas mean it works
                // from the current laid-out position.
                snapToLines(0, 0);
                // A drag has already applied its params during the moves, so params are rewritten
                // here only when a line moved the frame.
                if (snappedToLine) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.width = boundRight - boundLeft; params.height = boundBottom - boundTop;
                    params.setMargins(boundLeft, boundTop, 0, 0);
                    setLayoutParams(params); requestLayout();
                }
                break;
        }
        // The return value comes from RelativeLayout's own handling, except for the early false on
        // a rejected down.
        return super.onTouchEvent(event);
    }

    /**
     * Returns both the frame and the size level to the setOriginalSize snapshot, then resizes the
     * child to the restored size.
     */
    public void restoreOriginalSize() {
        requestLayout();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = originalRight - originalLeft; params.height = originalBottom - originalTop;
        params.setMargins(originalLeft, originalTop, 0, 0);
        setLayoutParams(params);
        keySizeLevel = originalSizeLevel;
        if (getChildAt(0) == null) return;
        // The child is resized according to its type: a rocker gets the pixel size, a key gets the
        // level, and a skill circle gets half the height as its radius.
        if (getChildAt(0) instanceof CLeftRockerView) ((CLeftRockerView) getChildAt(0)).resize(originalRight - originalLeft, originalBottom - originalTop);
        else if (getChildAt(0) instanceof CustomKeyViewNew) ((CustomKeyViewNew) getChildAt(0)).updateKeySize(keySizeLevel);
        else if (getChildAt(0) instanceof SkillCircleView) ((SkillCircleView) getChildAt(0)).setRadius((originalBottom - originalTop) / 2.0f, false);
    }

    /**
     * Read only by scaleCenter, and only when above zero.
     */
    public void setMaxLimitLevel(int maxLimitLevel) {
        this.maxLimitLevel = maxLimitLevel;
    }

    public void setKeySizeLevel(int keySizeLevel) {
        this.keySizeLevel = keySizeLevel;
    }

    /**
     * When enabled, the scale methods refuse to shrink at or below the limit and grow any frame
     * that falls under it.
     */
    public void setHeightLimit(boolean enabled, int limit) {
        this.heightLimitEnabled = enabled;
        this.heightLimit = limit;
    }

    /**
     * The level is stored before scaling, so scaleCenter can undo it when it refuses. The return
     * value is the scaleCenter code.
     */
    public int enlargeCenter(int per, int perHeight, int level) {
        keySizeLevel = level;
        return scaleCenter(per, perHeight, SCALE_ENLARGE);
    }

    public int shrinkCenter(int per, int perHeight, int level) {
        keySizeLevel = level;
        return scaleCenter(per, perHeight, SCALE_SHRINK);
    }

    /**
     * Stores the level first for the same reason, then delegates to scaleFrame.
     */
    public int enlargeFrame(int per, int perHeight, int level) {
        keySizeLevel = level;
        return scaleFrame(per, perHeight, SCALE_ENLARGE);
    }

    public int shrinkFrame(int per, int perHeight, int level) {
        keySizeLevel = level;
        return scaleFrame(per, perHeight, SCALE_SHRINK);
    }

    public void setHeightWidthRadio(float radio) {
        heightWidthRatio = radio;
    }

    public float getHeightWidthRadio() {
        return heightWidthRatio;
    }

    /**
     * This width and the width times the ratio are the sizes reported in the settings beans.
     */
    public void setPerWidthLength(int perWidthLength) {
        this.perWidthLength = perWidthLength;
    }

    public int getmKeyStyle() {
        return keyStyle;
    }

    public void setClickSensitive(int clickSensitive) {
        this.clickSensitive = clickSensitive;
    }

    /**
     * Sticky, so a layout that registers later still gets the last posted guide lines. The
     * elements are copied into this layout's own list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setLineViewList(List<LineView> lineViewList) {
        lineViews.clear();
        lineViews.addAll(lineViewList);
    }

    /**
     * A non-positive radius accepts every point. Squared distances are compared, so no square root
     * is needed: centre (50,50) and touch (80,90) give 900+1600=2500, which lies inside a radius
     * of 50.
     */
    private boolean isWithinRadius(float touchX, float touchY, float centerX, float centerY, float radius) {
        if (radius <= 0.0f) return true;
        float dx = centerX - touchX, dy = centerY - touchY;
        return dx * dx + dy * dy <= radius * radius;
    }

    public void setKeyShape(int keyShape) {
        this.keyShape = keyShape;
    }

    public void setKeyMode(int keyMode) {
        this.keyMode = keyMode;
    }

    public void setMaxWidthLength(int maxWidthLength) {
        this.maxWidthLength = maxWidthLength;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Copies the current pending frame. Call it after that frame has been filled, by a touch or by
     * scaleFrame.
     */
    public void setOriginalSize(int keySizeLevel) {
        originalBottom = boundBottom;
        originalLeft = boundLeft;
        originalRight = boundRight;
        originalTop = boundTop;
        originalSizeLevel = keySizeLevel;
    }

    /**
     * The new radius and flag take effect at the next ACTION_DOWN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void invalidRegion(RegionChangedEvent event) {
        touchRadius = event.getTouchRadius();
        regionEnabled = event.isRegionEnabled();
    }

    /**
     * Acts only when child 0 is a rocker. Showing adds a full-size grey mask as child 1, and
     * hiding removes it. The child count and greyMaskShown together keep a mask from being added
     * twice or a wrong child from being removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skillCircleCreate(SkillCircleEvent event) {
        if (!(getChildAt(0) instanceof CRockerView)) return;
        if (event.isShow()) {
            if (getChildCount() == 1 && !greyMaskShown) {
                View maskView = new View(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                maskView.setLayoutParams(layoutParams);
                maskView.setBackground(getResources().getDrawable(R.drawable.dl_key_cannot_selected));
                addView(maskView);
                greyMaskShown = !greyMaskShown;
            }
        } else {
            if (getChildCount() == 2 && greyMaskShown) {
                removeViewAt(1);
                greyMaskShown = !greyMaskShown;
            }
        }
    }

    /**
     * Does nothing when no listener is set; the same holds for the two notify methods below.
     */
    public void notifyDelete() {
        if (deleteListener != null) deleteListener.onDelete(identity);
    }

    public void notifyDialog(String keyName, int keyCode, int childIndex) {
        if (dialogListener != null) dialogListener.onShowDialog(keyName, keyCode, childIndex);
    }

    public void notifyKeyList(List<SubKeyConfig> subKeyConfigs, int keyCode, boolean isCharKey, CustomMoveLayout layout) {
        if (dialogListener != null) dialogListener.onShowKeyList(subKeyConfigs, keyCode, isCharKey, layout);
    }

    /**
     * The sub-key list also gates the touch-region check on ACTION_DOWN.
     */
    public void setSkillCircle(SkillCircleView skillCircleView, List<SubKeyConfig> subKeyConfigs) {
        this.skillCircleView = skillCircleView;
        this.subKeyConfigs = subKeyConfigs;
    }

    public void setKeyConfig(KeyConfig keyConfig) {
        this.keyConfig = keyConfig;
    }

    public KeyConfig getKeyConfig() {
        return keyConfig;
    }

    public int getSwitchKeyBoardMethod() {
        return switchKeyBoardMethod;
    }

    public void setSwitchKeyBoardMethod(int switchKeyBoardMethod) {
        this.switchKeyBoardMethod = switchKeyBoardMethod;
    }

    // Resizes around the current center; returns 1/2/3 when a max/min/height limit blocks the change, else 0.
    private int scaleCenter(int per, int perHeight, int direction) {
        GSLog.info("vkvkvk scaleCenter per = " + per + " , " + perHeight + " , " + direction + " , " + keyShape);
        // Each refusal undoes the caller's level change: enlarge decrements it, shrink increments
        // it. The checks run in order, so the width limits come before the level cap.
        if (getWidth() >= maxWidthLength && direction == SCALE_ENLARGE) { --keySizeLevel; return 1; }
        if (getWidth() <= minWidth && direction == SCALE_SHRINK) { ++keySizeLevel; return 2; }
        // A level above the cap is pulled back to the cap and 0 is returned with the size
        // unchanged.
        if (maxLimitLevel > 0 && keySizeLevel > maxLimitLevel) { keySizeLevel = maxLimitLevel; return 0; }
        if (heightLimitEnabled && getHeight() <= heightLimit && direction == SCALE_SHRINK) { ++keySizeLevel; return 3; }
        int newWidth = getWidth(), newHeight = getHeight();
        // A square shape shrinks to its smaller side first: 120x90 becomes 90x90, and enlarging by
        // 10 then gives 110x110.
        if (keyShape == 2) {
            if (newWidth != newHeight) { newWidth = Math.min(newWidth, newHeight); newHeight = newWidth; }
        }
        // Both sides count, so a width of 100 enlarged with per 8 becomes 116.
        if (direction == SCALE_ENLARGE) { newWidth += per * 2; newHeight += perHeight * 2; }
        else if (direction == SCALE_SHRINK) { newWidth -= per * 2; newHeight -= perHeight * 2; }
        // The new size is capped at the content area.
        if (newWidth >= contentWidth) newWidth = contentWidth;
        if (newHeight >= contentHeight) newHeight = contentHeight;
        // Below the height limit, the height is set to the limit and the width is worked out from
        // the ratio: limit 60 and ratio 1.5 give a width of 40.
        if (heightLimitEnabled && newHeight < heightLimit) { newWidth = (int) ((float) heightLimit / heightWidthRatio); newHeight = heightLimit; }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Only width and height are written; the margins are left as they are.
        params.width = newWidth; params.height = newHeight; setLayoutParams(params);
        if (getChildAt(0) == null) return 0;
        if (getChildAt(0) instanceof CLeftRockerView) ((CLeftRockerView) getChildAt(0)).resize(newWidth, newHeight);
        else if (getChildAt(0) instanceof CustomKeyViewNew) ((CustomKeyViewNew) getChildAt(0)).updateKeySize(keySizeLevel);
        else if (getChildAt(0) instanceof SkillCircleView) ((SkillCircleView) getChildAt(0)).setRadius((float) newWidth / 2.0f, false);
        return 0;
    }

    // Resizes by moving every edge, keeping the frame inside the content area and within the size limits.
    private int scaleFrame(int per, int perHeight, int direction) {
        // The same width and height refusals as in scaleCenter, with the same level rollback but
        // without the maxLimitLevel cap.
        if (getWidth() >= maxWidthLength && direction == SCALE_ENLARGE) { --keySizeLevel; return 1; }
        if (getWidth() <= minWidth && direction == SCALE_SHRINK) { ++keySizeLevel; return 2; }
        if (heightLimitEnabled && getHeight() <= heightLimit && direction == SCALE_SHRINK) { ++keySizeLevel; return 3; }
        int left = 0, top = 0, right = 0, bottom = 0;
        // Each edge moves by per or perHeight, so each dimension changes by twice that step.
        if (direction == SCALE_ENLARGE) { left = getLeft() - per; top = getTop() - perHeight; right = getRight() + per; bottom = getBottom() + perHeight; }
        else if (direction == SCALE_SHRINK) { left = getLeft() + per; top = getTop() + perHeight; right = getRight() - per; bottom = getBottom() - perHeight; }
        // An edge that crosses the content border shifts the frame back at the same size: left -5
        // and right 95 become 0 and 100.
        if (left < 0) { right += -left; left = 0; }
        if (right > contentWidth) { left -= right - contentWidth; right = contentWidth; }
        if (top < 0) { bottom += -top; top = 0; }
        if (bottom > contentHeight) { top -= bottom - contentHeight; bottom = contentHeight; }
        // Extra height beyond maxWidthLength times the ratio is trimmed equally from top and
        // bottom: a cap of 100 with a height of 110 moves each side in by 5.
        if ((float) (bottom - top) > (float) maxWidthLength * heightWidthRatio) {
            int diff = (int) ((float) (bottom - top - maxWidthLength * heightWidthRatio) / 2.0f);
            top += diff; bottom -= diff;
        }
        // Extra width beyond maxWidthLength is split between both sides.
        if (right - left > maxWidthLength) { int diff = (right - left - maxWidthLength) / 2; right -= diff; left += diff; }
        // A frame shorter than minWidth times the ratio grows at both ends by half of the
        // shortfall.
        if ((float) (bottom - top) < (float) minWidth * heightWidthRatio) {
            int diff = (int) ((float) (minWidth * heightWidthRatio - (float) (bottom - top)) / 2.0f);
            top -= diff; bottom += diff;
        }
        // Halving uses integer division, so a shortfall of 7 adds 3 on each side.
        if (heightLimitEnabled && bottom - top < heightLimit) { int diff = (heightLimit - (bottom - top)) / 2; top -= diff; bottom += diff; }
        if (right - left < minWidth) { int diff = (minWidth - (right - left)) / 2; right += diff; left -= diff; }
        // The pending frame keeps the size from before squaring, and the child resize below reads
        // from it.
        boundLeft = left; boundTop = top; boundRight = right; boundBottom = bottom;
        int newWidth = right - left, newHeight = bottom - top;
        if (keyShape == 2) { if (newWidth != newHeight) { newWidth = Math.min(newWidth, newHeight); newHeight = newWidth; } }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // The margins place the new top-left corner, so this method repositions the frame as well
        // as resizing it.
        params.width = newWidth; params.height = newHeight; params.setMargins(boundLeft, boundTop, 0, 0);
        setLayoutParams(params);
        if (getChildAt(0) == null) return 0;
        if (getChildAt(0) instanceof CLeftRockerView) ((CLeftRockerView) getChildAt(0)).resize(boundRight - boundLeft, boundBottom - boundTop);
        else if (getChildAt(0) instanceof CustomKeyViewNew) ((CustomKeyViewNew) getChildAt(0)).updateKeySize(keySizeLevel);
        else if (getChildAt(0) instanceof SkillCircleView) ((SkillCircleView) getChildAt(0)).setRadius((float) (boundBottom - boundTop) / 2.0f, false);
        return 0;
    }

    /**
     * Moves the current frame by the delta and pushes it back inside the content area at the same
     * size. A drag clears the snap flag. With a content width of 1000, a width of 100 and left
     * 950, a move of +80 becomes left 900, right 1000.
     */
    private void clampMove(int deltaX, int deltaY) {
        int newLeft = getLeft() + deltaX, newTop = getTop() + deltaY, newRight = getRight() + deltaX, newBottom = getBottom() + deltaY;
        // Pinned to the left edge, the right side becomes the width itself.
        if (newLeft < 0) { newRight = getWidth() + 0; newLeft = 0; }
        if (newRight > contentWidth) { newLeft = contentWidth - getWidth(); newRight = contentWidth; }
        if (newTop < 0) { newBottom = getHeight() + 0; newTop = 0; }
        if (newBottom > contentHeight) { newTop = contentHeight - getHeight(); newBottom = contentHeight; }
        boundLeft = newLeft; boundTop = newTop; boundRight = newRight; boundBottom = newBottom; snappedToLine = false;
    }

    // Snaps the layout edges to nearby guide lines (direction 0: horizontal, 1: vertical).
    private void snapToLines(int deltaX, int deltaY) {
        // Without guide lines nothing can snap.
        if (lineViews == null || lineViews.size() <= 0) { snappedToLine = false; return; }
        int newLeft = getLeft() + deltaX, newTop = getTop() + deltaY, newRight = getRight() + deltaX, newBottom = getBottom() + deltaY;
        // Lines are checked in order, and a later match overrides an earlier one on the same axis.
        // A horizontal line and a vertical line can both apply.
        for (LineView lineView : lineViews) {
            LineConfig config = lineView.getLineConfig();
            if (config == null) continue;
            // A horizontal line applies when the frame overlaps its span. A top edge inside the
            // padded band is placed just below the line, or else a bottom edge inside the band is
            // placed on its top. With top 300, thickness 4 and padding 10, the band is 290..314,
            // so a top of 305 becomes 304.
            if (config.getLineDirection() == 0) {
                if (getWidth() + newLeft >= config.getLineLeft() && newLeft <= config.getLineLeft() + config.getLineLength()) {
                    if (newTop >= config.getLineTop() - lineView.getLinePadding() && newTop <= config.getLineTop() + lineView.getLineThick() + lineView.getLinePadding()) {
                        newTop = config.getLineTop() + lineView.getLineThick(); newBottom = getHeight() + newTop; snappedToLine = true;
                    } else if (newBottom >= config.getLineTop() - lineView.getLinePadding() && newBottom <= config.getLineTop() + lineView.getLineThick() + lineView.getLinePadding()) {
                        newBottom = config.getLineTop(); newTop = newBottom - getHeight(); snappedToLine = true;
                    }
                }
            } else if (config.getLineDirection() == 1) {
                // The same as above for vertical lines, working on the left and right edges.
                if (getHeight() + newTop >= config.getLineTop() && newTop <= config.getLineTop() + config.getLineLength()) {
                    if (newLeft >= config.getLineLeft() - lineView.getLinePadding() && newLeft <= config.getLineLeft() + lineView.getLineThick() + lineView.getLinePadding()) {
                        newLeft = config.getLineLeft() + lineView.getLineThick(); newRight = getWidth() + newLeft; snappedToLine = true;
                    } else if (newRight >= config.getLineLeft() - lineView.getLinePadding() && newRight <= config.getLineLeft() + lineView.getLineThick() + lineView.getLinePadding()) {
                        newRight = config.getLineLeft(); newLeft = newRight - getWidth(); snappedToLine = true;
                    }
                }
            }
        }
        // Clamps and writes only when the snap flag is set.
        if (!snappedToLine) return;
        // The same content clamp as in clampMove, so a snap never leaves the frame outside the
        // area.
        if (newLeft < 0) { newRight = getWidth() + 0; newLeft = 0; }
        if (newRight > contentWidth) { newLeft = contentWidth - getWidth(); newRight = contentWidth; }
        if (newTop < 0) { newBottom = getHeight() + 0; newTop = 0; }
        if (newBottom > contentHeight) { newTop = contentHeight - getHeight(); newBottom = contentHeight; }
        // onTouchEvent applies this pending frame when the snap flag is set.
        boundLeft = newLeft; boundTop = newTop; boundRight = newRight; boundBottom = newBottom;
    }

    /**
     * Replaces the defaults from init; the new bounds are used by the next move, snap or scale.
     */
    public void setContentSize(int width, int height) {
        contentWidth = width; contentHeight = height;
    }
}
