/*
 * Lays out draggable virtual-keyboard keys inside this RelativeLayout, wrapping each key view in a
 * CustomMoveLayout that carries its size limits, resize step, style and a numeric identity. A key
 * is added in three steps: addKeyFromLayoutRes or setViewBase stores the pending key view and its
 * geometry, the chained setters configure that same pending view, and buildMoveLayout clamps the
 * size, derives a size level from 1 to 10, wraps and attaches the view, and records the wrapper.
 * Built layouts are kept in a list. Their identities drive deletion, combo setup and the removal
 * callback.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CLeftRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:自定义键盘功能
 *
 */
public class CustomDragViewHelper extends RelativeLayout implements CustomMoveLayout.OnDeleteListener {

    /**
     * Set in initSizes and used to inflate keys and create wrapper layouts, so initSizes must run
     * first; every constructor ends up calling it.
     */
    private Context context;

    /**
     * The pending key view: replaced by each add or setViewBase call, read by buildMoveLayout and
     * by every chained setter.
     */
    private View keyView;
    //键盘绘制在控件中的宽高
    private int viewWidth = 0, viewHeight = 0;

    /**
     * Requested width in pixels of the pending key; buildMoveLayout may clamp it and then derives
     * the height from it.
     */
    private int viewWidthLength;

    private int viewHeightLength;

    private int viewLeft;

    private int viewTop;

    /**
     * When true, buildMoveLayout clamps the requested width, and for square keys the height, into
     * the range for the key's type.
     */
    private boolean fixedSize;

    /**
     * Height divided by width as given to setViewBase; only square keys recompute it after
     * clamping.
     */
    private float heightWidthRatio = 1.0f;
    /**
     * Pixel limits for ordinary keys, filled by initSizes; the per-width step is one eighteenth of
     * the range.
     */
    private int normalPerWidth;
    private int normalMinWidth;
    private int normalMaxWidth;

    /**
     * The rocker limits apply to both CRockerView and CLeftRockerView.
     */
    private int rockerPerWidth;   //摇杆递增宽度
    private int rockerMinWidth;
    private int rockerMaxWidth;   //摇杆最大宽度

    private int skillCirclePerWidth;   // 技能圆递增宽度
    private int skillCircleMinWidth;
    private int skillCircleMaxWidth;

    private int squarePerWidth; //方向键递增宽度
    private int squareMinWidth;
    private int squareMaxWidth;

    /**
     * Pre-incremented before use, so the first built layout gets identity 1; onDelete and
     * setComboKeyConfig ignore negative identities.
     */
    private int lastIdentify = 0;  //每次新增都自增加1，作为按键的唯一标识

    private CustomMoveLayout currentLayout; //当前正在操作的控件

    private OnDragViewHelperCall dragViewHelperCall;//控件移除回调

    /**
     * Every layout built and not yet deleted, in build order; searched linearly by identity and
     * resized in onDraw.
     */
    private List<CustomMoveLayout> layouts;

    /**
     * Copied into every later build until addKeyWithSwitchMethod sets it again; the other add
     * methods leave it unchanged.
     */
    private int switchKeyBoardMethod = 0;

    /**
     * One-shot flag: consumed and cleared by the next buildMoveLayout.
     */
    private boolean needsKeyInit = false;

    /**
     * Set by setKeyConfig or setRockerConfig and handed to the wrapper layout at build time.
     */
    KeyConfig keyConfig;

    private CustomMoveLayout.OnShowDialogListener showDialogListener = null;

    public CustomDragViewHelper(Context context) {
        this(context, null);
    }

    public CustomDragViewHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDragViewHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes(context);
    }

    public CustomDragViewHelper addKeyFromLayoutRes(int res, int left, int top, int width, int height) {
        return addKeyFromLayoutRes(res, left, top, width, height, true);
    }

    /**
     * Sets the switch method for this build and every later one, then adds the key with fixed
     * sizing.
     */
    public  CustomDragViewHelper addKeyWithSwitchMethod(int res, int left, int top, int width, int height , int switchKeyBoardMethod){
        this.switchKeyBoardMethod = switchKeyBoardMethod;
        return addKeyFromLayoutRes(res,left,top,width,height,true);

    }

    public CustomDragViewHelper addKeyFromLayoutRes(int res, int left, int top, int width, int height, boolean fixedSize) {
        // Inflating with a null root ignores the XML root's layout params; buildMoveLayout gives
        // the view MATCH_PARENT params when it wraps it.
        keyView = LayoutInflater.from(context).inflate(res, null);
        return this.setViewBase(keyView, left, top, width, height, fixedSize);
    }

    /**
     * @param view       要加入到控件中的按键View
     * @param left       绘制时的Left
     * @param top        绘制时的Top
     * @param width      按键View的宽度
     * @param height     按键View的高度
     * @param fixedSize  是否要固定按键大小
     */
    public CustomDragViewHelper setViewBase(View view, int left, int top, int width, int height, boolean fixedSize) {
        // Only records values; nothing is attached until buildMoveLayout runs.
        this.keyView = view;
        this.viewLeft = left;
        this.viewTop = top;
        this.viewWidthLength = width;
        this.viewHeightLength = height;
        this.fixedSize = fixedSize;
        // Example: width 80 and height 40 give a ratio of 0.5, so if clamping raises the width to
        // 100, the built height becomes 50.
        heightWidthRatio = height * 1.0f / width * 1.0f;

        GSLog.info("CustomDragViewHelper setViewBase SkillCircleView left = " + left + " ,top = " + top + " ,width = "
                + width + " ,height = " + height);

        return this;
    }

    private void initSizes(Context context) {
        this.context = context;
        layouts = new ArrayList<>();

        // Each limit comes from half of a ConstantData dip size converted to pixels.
        normalMinWidth = CommonUtils.dip2px(context  , ConstantData.VK_NORMAL_MIN_SIZE / 2.0f );
        normalMaxWidth = CommonUtils.dip2px(context  , ConstantData.VK_NORMAL_MAX_SIZE / 2.0f );
        // Integer division rounds down, so min + 18 * per never exceeds max. For example, min 100
        // and max 280 give per 10.
        normalPerWidth = (normalMaxWidth - normalMinWidth) / 18;

        rockerMinWidth = CommonUtils.dip2px(context  , ConstantData.VK_ROCKER_MIN_SIZE / 2.0f );
        rockerMaxWidth = CommonUtils.dip2px(context  , ConstantData.VK_ROCKER_MAX_SIZE / 2.0f );
        rockerPerWidth = (rockerMaxWidth - rockerMinWidth) / 18;

        skillCircleMinWidth = CommonUtils.dip2px(context  , ConstantData.VK_SKILL_CIRCLE_MIN_SIZE / 2.0f );
        skillCircleMaxWidth = CommonUtils.dip2px(context  , ConstantData.VK_SKILL_CIRCLE_MAX_SIZE / 2.0f );
        skillCirclePerWidth = (skillCircleMaxWidth - skillCircleMinWidth) / 18;
        squareMinWidth = CommonUtils.dip2px(context  , ConstantData.VK_SQUARE_MIN_SIZE / 2.0f );
        squareMaxWidth = CommonUtils.dip2px(context  , ConstantData.VK_SQUARE_MAX_SIZE / 2.0f );
        squarePerWidth = (squareMaxWidth - squareMinWidth) / 18;

        GSLog.info("CustomDragViewHelper  initmPerWidthLength = "+normalPerWidth +
                " ,mRockerPerLenght = " + rockerPerWidth +
                " ,mSkillCirclePerLength = " + skillCirclePerWidth +
                " ,mSquarePerLength = " + squarePerWidth );
    }

    /**
     * 构造控件并返回
     */
    public CustomMoveLayout buildMoveLayout() {
        // Becomes the current layout; the listeners and config set below are snapshots of the
        // helper's fields at this moment.
        currentLayout = new CustomMoveLayout(context);
        currentLayout.setClickable(true);
        currentLayout.setSwitchKeyBoardMethod(switchKeyBoardMethod);
        // Default minimum; every type branch below replaces it.
        currentLayout.setMinWidth(normalMinWidth);

        // Defaults a key keeps when no branch overrides it. A rocker keeps keyShape 2, and keyMode
        // stays 5 only for CRockerView type 106.
        int keyShape = 2, keyMode = 5, keyStyle = 2;

        if (fixedSize) {
            if (keyView instanceof CRockerView
                    || keyView instanceof CLeftRockerView) { //设置摇杆默认大小
                // Clamps into [rockerMinWidth, rockerMaxWidth]. For example, with limits 100 and
                // 280, a request of 60 becomes 100 and 300 becomes 280.
                viewWidthLength = viewWidthLength < rockerMinWidth ? rockerMinWidth : viewWidthLength;
                viewWidthLength = viewWidthLength > rockerMaxWidth ? rockerMaxWidth : viewWidthLength;
            } else if (keyView instanceof SkillCircleView) { //技能圆
                viewWidthLength = viewWidthLength < skillCircleMinWidth ? skillCircleMinWidth : viewWidthLength;
                viewWidthLength = viewWidthLength > skillCircleMaxWidth ? skillCircleMaxWidth : viewWidthLength;
            } else if (keyView instanceof CustomKeyViewNew
                    && ((CustomKeyViewNew) keyView).getKeyShape() == 1) { //设置方向键默认大小
                // Square keys clamp width and height separately, then recompute the ratio so the
                // height derived below keeps the clamped proportions.
                viewWidthLength = viewWidthLength < squareMinWidth ? squareMinWidth : viewWidthLength;
                viewWidthLength = viewWidthLength > squareMaxWidth ? squareMaxWidth : viewWidthLength;

                viewHeightLength = viewHeightLength < squareMinWidth ? squareMinWidth : viewHeightLength;
                viewHeightLength = viewHeightLength > squareMaxWidth ? squareMaxWidth : viewHeightLength;
                currentLayout.setHeightLimit(true, squareMinWidth);//处理非方形键

                heightWidthRatio = viewHeightLength * 1.0f / viewWidthLength * 1.0f;
            } else { //普通键 默认大小
                viewWidthLength = viewWidthLength < normalMinWidth ? normalMinWidth : viewWidthLength;
                viewWidthLength = viewWidthLength > normalMaxWidth ? normalMaxWidth : viewWidthLength;
            }
        }

        //高度始终由宽度和宽高比得出
        viewHeightLength = (int) (viewWidthLength * heightWidthRatio);

        int keySizeLevel;
        if (keyView instanceof CRockerView) { //设置摇杆参数
            currentLayout.setMinWidth(rockerMinWidth);//设置手动放大最小宽度
            currentLayout.setMaxWidthLength(rockerMaxWidth);//设置手动放大最大宽度
            currentLayout.setPerWidthLength(rockerPerWidth);//递增长度
            currentLayout.setHeightWidthRadio(1.0f);
            // As in the other branches, a rocker at minimum width gives level 1.
            keySizeLevel = (viewWidthLength - rockerMinWidth) / (rockerPerWidth * 2) + 1;//设置滚轮初值

            // Rocker type 106 keeps keyMode 5; any other rocker type uses mode 1.
            if (((CRockerView) keyView).getRockerType() != 106) {
                keyMode = 1;
            }
            currentLayout.setRockerType(((CRockerView) keyView).getRockerType());
            keyStyle = 1;
        } else if (keyView instanceof CLeftRockerView) {  //左摇杆
            currentLayout.setMinWidth(rockerMinWidth);//设置手动放大最小宽度
            currentLayout.setMaxWidthLength(rockerMaxWidth);//设置手动放大最大宽度
            currentLayout.setPerWidthLength(rockerPerWidth);//递增长度
            currentLayout.setHeightWidthRadio(1.0f);
            keySizeLevel = (viewWidthLength - rockerMinWidth) / (rockerPerWidth * 2) + 1;//设置滚轮初值
            // The left rocker is given type 105 here, not a value read from the view.
            currentLayout.setRockerType(105);
            keyStyle = 1;
        } else if (keyView instanceof SkillCircleView) { //设置技能圆参数
            currentLayout.setMinWidth(skillCircleMinWidth);//设置手动放大最小宽度
            currentLayout.setMaxWidthLength(skillCircleMaxWidth);//设置手动放大最大宽度
            currentLayout.setPerWidthLength(skillCirclePerWidth);//递增长度
            currentLayout.setHeightWidthRadio(1.0f);
            keySizeLevel = (viewWidthLength - skillCircleMinWidth) / (skillCirclePerWidth * 2) + 1;//设置滚轮初值

            keyStyle = 3;

            // Hands the skill circle and its sub-key configs to the layout.
            currentLayout.setSkillCircle((SkillCircleView) keyView, ((SkillCircleView) keyView).getSubKeyConfigs());
            keyMode = 1;
        } else if (keyView instanceof CustomKeyViewNew) {
            if (((CustomKeyViewNew) keyView).getKeyShape() == 1) {//方向键
                currentLayout.setHeightWidthRadio(heightWidthRatio);
                currentLayout.setMinWidth(squareMinWidth);//设置手动放大最小宽度
                currentLayout.setMaxWidthLength(squareMaxWidth);//设置手动放大最大宽度
                currentLayout.setPerWidthLength(squarePerWidth);//递增长度
                // Same level rule as the other branches; the +1 is added after the if/else so it
                // covers both square and other keys.
                keySizeLevel = (viewWidthLength - squareMinWidth) / (squarePerWidth * 2);//设置滚轮初值
            } else {  //其他键
                currentLayout.setHeightWidthRadio(heightWidthRatio);
                currentLayout.setMinWidth(normalMinWidth);//设置手动放大最小宽度
                currentLayout.setMaxWidthLength(normalMaxWidth);//设置手动放大最大宽度
                currentLayout.setPerWidthLength(normalPerWidth);//递增长度
                keySizeLevel = (viewWidthLength - normalMinWidth) / (normalPerWidth * 2);//设置滚轮初值
            }
            keySizeLevel += 1;

            // The key view's own style, shape and mode replace the defaults for this layout.
            keyStyle = ((CustomKeyViewNew) keyView).getKeyStyle();
            keyShape = ((CustomKeyViewNew) keyView).getKeyShape();
            keyMode = ((CustomKeyViewNew) keyView).getKeyMode();

            currentLayout.setKeyNames(((CustomKeyViewNew) keyView).getKeyName(),
                    ((CustomKeyViewNew) keyView).getKeyRealName());
            // The key view is resized unless its style is 2 or 4 and its name, real name and icon
            // alias are all empty. It gets the same level clamped to 1..10.
            if ((keyStyle != 2 && keyStyle != 4) ||
                    !TextUtils.isEmpty(((CustomKeyViewNew) keyView).getKeyName()) ||
                    !TextUtils.isEmpty(((CustomKeyViewNew) keyView).getKeyRealName()) ||
                    !TextUtils.isEmpty(((CustomKeyViewNew) keyView).getIconAlias())) {
                ((CustomKeyViewNew) keyView).updateKeySize(keySizeLevel < 1 ? 1 : Math.min(keySizeLevel, 10));
            }
        } else { //设置默认键盘的参数
            // Any other view type is treated as an ordinary key with style 0 and mode 1.
            currentLayout.setHeightWidthRadio(heightWidthRatio);
            currentLayout.setMinWidth(normalMinWidth);
            currentLayout.setMaxWidthLength(normalMaxWidth);
            currentLayout.setPerWidthLength(normalPerWidth);

            keySizeLevel = (viewWidthLength - normalMinWidth) / (normalPerWidth * 2) + 1;
            keyStyle = 0;
            keyMode = 1;
        }
        currentLayout.setKeyStyle(keyStyle);
        currentLayout.setKeyShape(keyShape);
        currentLayout.setKeyMode(keyMode);
        // keyConfig is not reset between builds. A layout gets the last config set through
        // setKeyConfig or setRockerConfig, even one set for an earlier key.
        currentLayout.setKeyConfig(keyConfig);

        // Clamps the level into 1..10. For example, a width just below the minimum, when fixedSize
        // is false, gives a zero or negative level, which becomes 1.
        currentLayout.setKeySizeLevel(keySizeLevel < 1 ? 1 : Math.min(keySizeLevel, 10));

        currentLayout.setShowDialogListener(showDialogListener);

        // The wrapper gets the final size. The left and top margins place it at the requested
        // point in this RelativeLayout.
        LayoutParams rlp = new LayoutParams(viewWidthLength, viewHeightLength);

        if (keyView instanceof  SkillCircleView){
            GSLog.info(" SkillCircleView  skillCircleView.getKeyName() " + ((SkillCircleView) keyView).getKeyName()
                    +" ,mWidth = " + viewWidthLength + " ,mHeight = "+viewHeightLength + " ,mTop = "+ viewTop
                    +" ,mLeft = "+ viewLeft);
        }
        rlp.setMargins(viewLeft, viewTop, 0, 0);
        currentLayout.setLayoutParams(rlp);

        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The key fills its wrapper, so resizing the wrapper resizes the key.
        currentLayout.addView(keyView, llp);
        // Lets the wrapper report its own deletion back to onDelete.
        currentLayout.setOnDeleteMoveLayout(this);

        // The key view gets the same identity below, so either object can be matched to the other.
        currentLayout.setIdentity(++lastIdentify);

        addView(currentLayout);

        layouts.add(currentLayout);

        if (keyView instanceof CustomKeyViewNew) {
            ((CustomKeyViewNew) keyView).setIdentity(lastIdentify);
            // Toggles circle select on the new key only if setNeedsKeyInit(true) was called while
            // this key was pending.
            if (needsKeyInit){
                ((CustomKeyViewNew) keyView).toggleCircleSelect();
            }
        }
        // Cleared for every build so the toggle never carries over to the next key.
        needsKeyInit = false;
        return currentLayout;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On each draw, this view's current size is sent to every wrapper layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (layouts != null) {
            int size = layouts.size();
            for (int i = 0; i < size; i++) {
                layouts.get(i).setContentSize(viewWidth, viewHeight);
            }
        }
    }

    @Override
    public void onDelete(int identity) {
        // Identities start at 1, so a negative value cannot match and is ignored; an unknown
        // identity also does nothing.
        if (identity < 0) return;
        View view = findLayoutByIdentity(identity);
        if (view != null) {
            // The layout is taken out of the view tree and the list before the callback, so the
            // callback sees it already detached.
            removeView(view);
            layouts.remove(view);
            if (dragViewHelperCall != null) {
                dragViewHelperCall.onViewRemoved(view);
            }
        }
    }

    /**
     * Returns the first layout with a matching identity, or null when none matches or the list is
     * empty.
     */
    private View findLayoutByIdentity(int identity) {
        int size = layouts.size();
        for (int i = 0; i < size; i++) {
            if (layouts.get(i).getIdentity() == identity) {
                return layouts.get(i);
            }
        }
        return null;
    }

    //把指定按键设置为连招配置
    public void setComboKeyConfig(String groupName, int identity, int configType) {
        if (identity < 0) return;
        View view = findLayoutByIdentity(identity);
        if (view != null && view instanceof CustomMoveLayout) {
            CustomMoveLayout layout = (CustomMoveLayout) view;
            // Expects the wrapper's first child to be a CustomKeyViewNew.
            if (layout.getChildCount() <= 0) return;
            CustomKeyViewNew child = (CustomKeyViewNew) layout.getChildAt(0);
            // Config type 5 gives key style 4; any other type gives style 2.
            int keyStyle = configType == 5 ? 4 : 2;
            // Builds a new config from the key's current names and mode, with shape 2 and combo
            // index 1, and sets it only on the key view; the helper's keyConfig field is left as
            // it is.
            KeyConfig keyConfig = new KeyConfig();
            keyConfig.setKeyName(child.getKeyName());
            keyConfig.setKeyRealName(child.getKeyRealName());
            keyConfig.setKeyShape(2);
            keyConfig.setKeyAliasIcon(child.getIconAlias());
            keyConfig.setKeyStyle(keyStyle);
            keyConfig.setKeyGroupName(groupName);
            keyConfig.setComboIndex(1);
            keyConfig.setKeyMode(child.getKeyMode());
            child.setKeyConfig(keyConfig);
        }
    }

    //更新连招内容
    public void updateSubKeyConfigs(List<SubKeyConfig> keyConfigs, int identity, CustomMoveLayout layout) {
        // Returns early for a null layout, a negative identity or an empty list; otherwise
        // identity is not used, and the layout passed in is updated.
        if (layout == null || identity < 0 || CommonUtils.isListEmpty(keyConfigs)) return;
        // Expects the layout's first child to be a SkillCircleView; the view is refreshed first,
        // then the layout gets the same list.
        SkillCircleView skillCircleView = (SkillCircleView) layout.getChildAt(0);
        skillCircleView.refreshSubKeyConfigs(keyConfigs);
        layout.setSkillCircle((SkillCircleView) layout.getChildAt(0), keyConfigs);
    }

    /**
     * Receives the wrapper layout after onDelete has detached it.
     */
    public interface OnDragViewHelperCall {
        void onViewRemoved(View view);
    }

    public void setOnDragViewHelperCall(OnDragViewHelperCall dragViewHelperCall) {
        this.dragViewHelperCall = dragViewHelperCall;
    }

    public void setShowDialogListener(CustomMoveLayout.OnShowDialogListener showDialogListener) {
        this.showDialogListener = showDialogListener;
    }

    /**
     * Applies only to a pending CustomKeyViewNew; other key types ignore it.
     */
    public CustomDragViewHelper applyKeyOption(int keyOption) {
        if (keyView instanceof CustomKeyViewNew) {
            ((CustomKeyViewNew) keyView).setRespondMode(keyOption);
        }
        return this;
    }

    public CustomDragViewHelper setNeedsKeyInit(boolean flag){
        // Can only turn the flag on, and only for a pending CustomKeyViewNew; a false argument
        // leaves an earlier true in place.
        if (flag && keyView instanceof CustomKeyViewNew) needsKeyInit = true;
        return this;
    }

    /**
     * Stored for the next build and, for a CustomKeyViewNew, also applied to the key view at once.
     */
    public CustomDragViewHelper setKeyConfig(KeyConfig keyConfig) {
        this.keyConfig = keyConfig;
        if (keyView instanceof CustomKeyViewNew) {
            ((CustomKeyViewNew) keyView).setKeyConfig(keyConfig);
        }
        return this;
    }

    /**
     * Only CustomKeyViewNew and SkillCircleView accept the listener; rockers ignore it.
     */
    public CustomDragViewHelper setVirtualKeyboardCall(KeyViewListener virtualKeyboardCall) {
        if (keyView instanceof CustomKeyViewNew) {
            ((CustomKeyViewNew) keyView).setVirtualKeyboardCall(virtualKeyboardCall);
        } else if (keyView instanceof SkillCircleView) {
            ((SkillCircleView) keyView).setVirtualKeyboardCall(virtualKeyboardCall);
        }
        return this;
    }


    /**
     * Only the right rocker, CRockerView, takes coordinate updates.
     */
    public CustomDragViewHelper setOnCoordinateListener(CRockerView.CoordinateListener coordinateListener) {
        if (keyView instanceof CRockerView) {
            ((CRockerView) keyView).setOnCoordinateListener(coordinateListener);
        }
        return this;
    }

    /**
     * Both rocker types take angle updates.
     */
    public CustomDragViewHelper setOnAngleChangeListener(CRockerView.AngleListener angleChangeListener) {
        if (keyView instanceof CRockerView) {
            ((CRockerView) keyView).setOnAngleChangeListener(angleChangeListener);
        } else if (keyView instanceof CLeftRockerView) {
            ((CLeftRockerView) keyView).setOnAngleChangeListener(angleChangeListener);
        }
        return this;
    }

    /**
     * Direction modes and listener apply only to CRockerView.
     */
    public CustomDragViewHelper setRockerListeners(CRockerView.DirectionMode directionMode,
                                                   CRockerView.ShakerDirectionMode shakerMode,
                                                   CRockerView.DirectionListener listener) {
        if (keyView instanceof CRockerView) {
            ((CRockerView) keyView).setDirectionConfig(directionMode, shakerMode, listener);
        }
        return this;
    }

    /**
     * Stores the config for the next build for any key type. CRockerView loads its images from it,
     * and CLeftRockerView takes the config itself.
     */
    public CustomDragViewHelper setRockerConfig(KeyConfig keyConfig,boolean isGame, byte[] defaultBackground, byte[] normalRockerDrawable, byte[] customRockerDrawable) {
        this.keyConfig = keyConfig;
        if (keyView instanceof CRockerView) {
            ((CRockerView) keyView).loadRockerImages(keyConfig, isGame, defaultBackground, normalRockerDrawable, customRockerDrawable);
        } else if (keyView instanceof CLeftRockerView) {
            ((CLeftRockerView) keyView).setRockerType(keyConfig);
        }
        return this;
    }

    /**
     * Identity of the most recently built layout, or 0 before any build; deletion does not lower
     * it.
     */
    public int getLastIdentify() {
        return lastIdentify;
    }
}
