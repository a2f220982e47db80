/*
 * Builds the editable virtual keyboard from a saved KeysInfo and reads the edited views back into
 * one. Key and line lists arrive as JSON strings. Each KeyConfig is normalised, scaled by
 * calcScreenRatio's ratio and centring offsets, and handed to CustomDragViewHelper, whose child 0
 * is treated as the background; lines go to LineManager. Scaling throws until calcScreenRatio has
 * run, and transformKeysInfo leaves the ratio at 1 with zero offsets. Skill and combo indexes are
 * shared by loading, the helper's removal callback, the next-index allocators and clearKeyboard.
 * EventBus events arrive between initListeners and onDestroy, and image rockers come from cached
 * files or a background download.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.base.io.data.SPController;
import com.lornelia.base.util.GsonHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.SelectorUtil;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.utils.executor.RockerImageKeyRes;
import com.lornelia.gamestream.core.widget.keyboardevent.EditShowTitleEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeySelectedEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.BasePresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomDragViewHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CLeftRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineView;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class BaseCustomGameboardPresenter implements BasePresenter {

    private static final String LOG_TAG = "BaseCustomGameboardP ";
    private static final int MAX_ROW_KEYS = 5;
    private final Activity activity;
    /**
     * Static, so every presenter instance reads and writes the same set of selected key ids;
     * selectedKeys changes it only while holding the set's own monitor.
     */
    public static final HashSet<Integer> selectedKeyIds = new HashSet<>();
    private final KeyboardContract.ClassifyView viewCallback;
    /**
     * Hosts the key views; getSelectedSubKeys and collectKeysInfo skip child 0 as the background,
     * and clearKeyboard keeps the child whose id is the background id.
     */
    private final CustomDragViewHelper dragViewHelper;
    /**
     * Receives the scaled LineConfig entries in loadCustomKeyboard, and clearKeyboard clears it
     * when the line layout has children.
     */
    private final LineManager lineManager;
    /**
     * Passed to each key view as it is built, so keys created before setKeyboardCallback get
     * whatever value the field held then, which starts as null.
     */
    private KeyViewListener keyboardCallback;
    /**
     * Angle listener for left rockers and for rocker types 106 and 107; the direction listener
     * below goes to the other types handled by applyRockerMode.
     */
    private CRockerView.AngleListener rockerCallback;
    private CRockerView.DirectionListener shakerCallback;

    /**
     * Longer and shorter sides of the content area, refreshed by initContentSize on every
     * calcScreenRatio call, so a layout is matched by side length whatever the orientation.
     */
    private int contentLongSide;
    private int contentShortSide;

    //根据压缩比缩放控件的值
    private float screenRatio;
    /**
     * Pixel offsets added to scaled left and top values to centre the layout along the side that
     * has room to spare.
     */
    private float widthIncrement;
    private float heightIncrement;


    /**
     * Skill indexes in use; null until the first skill circle is loaded or nextSkillIndex runs,
     * and an index leaves the list when its view is removed from the helper.
     */
    private List<Integer> skillIndexes;

    /**
     * Combo indexes in use, kept the same way as skillIndexes but only for keys of style 5.
     */
    private List<Integer> comboIndexes;
    /**
     * Identifiers of the keys created by addSubKey, read back from the helper right after each
     * build so removeAddedViews can delete them.
     */
    private final List<Integer> addedKeyIds = new ArrayList<>();

    /**
     * Hooks the removal callback into the drag helper at once; EventBus registration waits for
     * initListeners.
     */
    public BaseCustomGameboardPresenter(Activity context, KeyboardContract.ClassifyView viewCallback, CustomDragViewHelper dragViewHelper, LineManager lineManager) {
        this.activity = context;
        this.viewCallback = viewCallback;
        this.dragViewHelper = dragViewHelper;
        this.lineManager = lineManager;

        initDragCallback();
    }

    /**
     * Releases the index held by a removed view so the next-index allocators can hand it out
     * again. Only CustomMoveLayout wrappers are considered, and the wrapped view is taken from
     * their child 0: a SkillCircleView frees its skill index, a CustomKeyViewNew of style 5 frees
     * its combo index, and anything else changes nothing.
     */
    private void initDragCallback() {
        dragViewHelper.setOnDragViewHelperCall(new CustomDragViewHelper.OnDragViewHelperCall() {
            @Override
            public void onViewRemoved(View removedView) {
                if (!(removedView instanceof CustomMoveLayout)) {
                    return;
                }
                View temp = ((CustomMoveLayout) removedView).getChildAt(0);
                if (temp instanceof SkillCircleView && !CommonUtils.isListEmpty(skillIndexes)) {
                    // 删除幻兽
                    for (int i = 0; i < skillIndexes.size(); i++) {
                        if (skillIndexes.get(i) == ((SkillCircleView) temp).getSkillIndex()) {
                            // remove(int) removes by position; the break stops after the first
                            // match, so a duplicated index keeps its other copies.
                            skillIndexes.remove(i);
                            break;
                        }
                    }
                } else if (temp instanceof CustomKeyViewNew) {
                    // 删除组合键
                    if (((CustomKeyViewNew) temp).getKeyStyle() != 5) {
                        return;
                    }
                    if (CommonUtils.isListEmpty(comboIndexes)) {
                        return;
                    }
                    for (int i = 0; i < comboIndexes.size(); i++) {
                        if (comboIndexes.get(i) == ((CustomKeyViewNew) temp).getComboIndex()) {
                            comboIndexes.remove(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes, by identifier, each key that addSubKey placed; keys loaded from a saved layout are
     * not in the list and stay.
     */
    public void removeAddedViews() {
        if (dragViewHelper == null) {
            return;
        }
        if (CommonUtils.isListEmpty(addedKeyIds)) {
            return;
        }
        for (int i : addedKeyIds) {
            dragViewHelper.onDelete(i);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; adding an id twice leaves one entry, and removing an absent id
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectedKeys(KeySelectedEvent eKeySelectedEvent) {
        GSLog.info("vkvkvk selectedKeys : " + eKeySelectedEvent.getKeyId() + " , " + eKeySelectedEvent.isSelected());

        synchronized (selectedKeyIds) {
            if (eKeySelectedEvent.isSelected()) {
                selectedKeyIds.add(eKeySelectedEvent.getKeyId());
            } else {
                selectedKeyIds.remove(eKeySelectedEvent.getKeyId());
            }
        }
    }

    /**
     * Forwarded unchanged to the view, as setKeyTransparency does below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEditShowTitle(EditShowTitleEvent editShowTitleEvent) {
        viewCallback.onEditShowTitle(editShowTitleEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKeyTransparency(KeyTransparencyEvent eKeyTransparencyEvent) {
        viewCallback.onKeyTransparency(eKeyTransparencyEvent);
    }

    /**
     * Fits the layout into the content area with one uniform ratio and centres it, matching the
     * layout's longer side to the content's longer side. Example: content 2400 x 1080 and a layout
     * of 1920 x 1080 give ratios 1.25 and 1.0, so the ratio is 1.0, the horizontal offset (2400 -
     * 1920) / 2 = 240 and the vertical offset 0. The division is in float, so a zero layout side
     * gives an infinite or NaN ratio rather than an exception.
     */
    private void calcScreenRatio(KeysInfo keysInfo) {
        initContentSize();

        int width = keysInfo.getWidth();
        int height = keysInfo.getHeight();
        int larger = Math.max(width, height);
        int smaller = Math.min(width, height);

        float widthRatio = (float)(contentLongSide) / larger;
        float heightRatio = (float)(contentShortSide) / smaller;

        screenRatio = Math.min(widthRatio, heightRatio);
        widthIncrement = ((float)(contentLongSide) - larger * screenRatio) / 2;
        heightIncrement = ((float)(contentShortSide) - smaller * screenRatio) / 2;

        if (widthRatio == heightRatio && widthRatio == 1) {
            widthIncrement = 0;
            heightIncrement = 0;
        }

        GSLog.info(LOG_TAG + " vkvkvk widthRatio: " + widthRatio + " , " + heightRatio + " , " + screenRatio + " ,mWidthIncrement = " + widthIncrement + " , heightIncrement = " + heightIncrement);
        GSLog.info(LOG_TAG + " vkvkvk LOAD: " + contentLongSide + " * " + contentShortSide + " , " + larger + " * " + smaller);

        GSLog.info(LOG_TAG + " vkvkvk widthRatio11: " + widthRatio + " , " + heightRatio + " , " + screenRatio + " ,mWidthIncrement = " + widthIncrement + " , heightIncrement = " + heightIncrement
        + "  ---  " + contentLongSide + " * " + contentShortSide + " , " + larger + " * " + smaller);
    }

    /**
     * Reads the key list, appends a stored switch key when opened from "7", normalises each
     * KeyConfig and builds a view chosen by its key style, then scales and adds the lines. The
     * ratio is recomputed first, so scaling reflects this layout. A missing or empty key list
     * returns before any line is loaded.
     */
    public void loadCustomKeyboard(KeysInfo keysInfo) {
        if (keysInfo == null) {
            return;
        }
        GSLog.info("vkvkvk loadCustomKeyboard : " + keysInfo.getWidth() + " , " + keysInfo.getHeight());
        calcScreenRatio(keysInfo);

        String keyStr = keysInfo.getKey_info();
        ArrayList<KeyConfig> keys = TextUtils.isEmpty(keyStr) ? null :
                GsonHelper.getGson().fromJson(keyStr, new TypeToken<ArrayList<KeyConfig>>(){}.getType());

        if (keys == null || keys.size() == 0) {
            return;
        }

        int keyboardType = keysInfo.getKeyboard_type();
        KeyConfig switchKeyBoardKeyConfig = null;
        // A switch key stored locally under "dl_key_board_switch" joins this layout unless its
        // main id equals this keyboard's id; its foreign id becomes this keyboard's id and the
        // change is written back before the key is appended.
        if (keysInfo.getOpenFrom().equals("7")) {
            KeyConfig switchKey = Tool.getObject(activity, "dl_key_board_switch", KeyConfig.class);
            if (switchKey != null && keysInfo.getKey_id() != switchKey.getKeyMainId()) {
                switchKey.setKeyForeignId(keysInfo.getKey_id());
                switchKeyBoardKeyConfig = switchKey;
                Tool.setObject(activity, "dl_key_board_switch", switchKey);
                keys.add(switchKey);
            }
        }

        for (KeyConfig keyConfig : keys) {
            keyConfig.toString();

            // Image keys with no alias icon get "official" before their view is built.
            if (TextUtils.isEmpty(keyConfig.getKeyAliasIcon()) && keyConfig.isImageKey()) {
                keyConfig.setKeyAliasIcon("official");
            }

            // 横纵格式转换
            if (keyConfig.getKeyShape() == 2
                    && (keyConfig.getKeyWidth() != keyConfig.getKeyHeight())
                    && (keyboardType != 2)
                    && (keyboardType != 3)
            ) {
                // A round key (shape 2) with unequal sides is squared to its shorter side and
                // moved by half the difference to keep its centre. Example: width 120, height 80
                // and left 100 become left 120 with both sides 80. Keyboard types 2 and 3 skip
                // this; for styles 0, 2, 4 and 5 they square to the longer side further down.
                if (keyConfig.getKeyHeight() < keyConfig.getKeyWidth()) {
                    keyConfig.setKeyLeft(keyConfig.getKeyLeft() + (keyConfig.getKeyWidth() - keyConfig.getKeyHeight()) / 2);
                } else {
                    keyConfig.setKeyTop(keyConfig.getKeyTop() + (keyConfig.getKeyHeight() - keyConfig.getKeyWidth()) / 2);
                }

                int size = Math.min(keyConfig.getKeyWidth(), keyConfig.getKeyHeight());
                keyConfig.setKeyWidth(size);
                keyConfig.setKeyHeight(size);
            }


            // Style 6 keys carry a list of switch targets and are built with key mode 6.
            if (keyConfig.getKeyStyle() == 6) {

                // When a stored switch key was appended for a "7" opening, any style 6 key whose
                // own openFrom is not "7" is left out.
                boolean switchKeyBoard = true;

                // 操作键盘
                if ((keysInfo.getOpenFrom().equals("7")) && (keyConfig.getKeyStyle() == 6 && !keyConfig.getOpenFrom().equals("7")) && switchKeyBoardKeyConfig != null) {
                    switchKeyBoard = false;
                }

                if (switchKeyBoard) {
                    keyConfig.setKeyMode(6);
                    // Main and foreign ids come from the stored switch key when there is one,
                    // otherwise both are this keyboard's id; in that case each switch target is
                    // checked only when its relation type is 1.
                    keyConfig.setKeyMainId(switchKeyBoardKeyConfig == null ? keysInfo.getKey_id() : switchKeyBoardKeyConfig.getKeyMainId());
                    keyConfig.setKeyForeignId(switchKeyBoardKeyConfig == null ? keysInfo.getKey_id() : switchKeyBoardKeyConfig.getKeyForeignId());
                    if (switchKeyBoardKeyConfig == null) {
                        for (SwitchKeyboard switchKeyboard : keyConfig.getSwitchKeyboards()) {
                            switchKeyboard.setChecked(switchKeyboard.getRelationType() == 1);
                        }
                    }

                    // Left and top are scaled and shifted by the centring offsets, while width and
                    // height are scaled only.
                    dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview,
                            scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement), scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement),
                            scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()))
                            .setKeyConfig(keyConfig).applyKeyOption(keyConfig.getKeyPressMode()).setVirtualKeyboardCall(keyboardCallback)
                            .buildMoveLayout();
                }


            } else
                if ((keyConfig.getKeyStyle() == 0)
                    || (keyConfig.getKeyStyle() == 2)
                    || (keyConfig.getKeyStyle() == 4)
                    || (keyConfig.getKeyStyle() == 5)) {
                //普通按键 & 组合键
                if (keyConfig.getKeyStyle() == 5) {
                    // Recording the combo index keeps nextComboIndex from handing it out again; it
                    // is recorded even when the keyboard type matches neither branch below and no
                    // view is built.
                    if (comboIndexes == null) {
                        comboIndexes = new ArrayList<>();
                    }
                    comboIndexes.add(keyConfig.getComboIndex());
                }
                // Keyboard types 0 and 1 build the key at its scaled size with key mode 1.
                if (keyboardType == 0 || keyboardType == 1) {
                    //默认键盘
                    keyConfig.setKeyMode(1);
                    dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview,
                            scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement), scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement),
                            scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()))
                            .setKeyConfig(keyConfig).applyKeyOption(keyConfig.getKeyPressMode()).setVirtualKeyboardCall(keyboardCallback)
                            .buildMoveLayout();
                } else if (keyboardType == 2 ||
                        keyboardType == 3) {
                    // 触屏键
                    // 按键样式一定是圆形
                    int width = Math.max(keyConfig.getKeyWidth(), keyConfig.getKeyHeight());
                    // Touch keys become circles sized by the longer side, and the scaled position
                    // is pulled back so the right and bottom edges stay within the content area.
                    // Example: a scaled top of 1050 with a scaled size of 80 on a 1080 high area
                    // becomes 1000. A key mode of 0 becomes 5; other modes are kept.
                    int top = scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement);
                    int left = scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement);
                    if (top + scaleToScreen(width) > ConstantData.DL_CONTENT_HEIGHT) {
                        top = ConstantData.DL_CONTENT_HEIGHT - scaleToScreen(width);
                    }
                    if (left + scaleToScreen(width) > ConstantData.DL_CONTENT_WIDTH) {
                        left = ConstantData.DL_CONTENT_WIDTH - scaleToScreen(width);
                    }
                    keyConfig.setKeyShape(2);
                    if (keyConfig.getKeyMode() == 0) {
                        keyConfig.setKeyMode(5);
                    }
                    dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview,
                            left, top,
                            scaleToScreen(width), scaleToScreen(width))
                            .setKeyConfig(keyConfig)
                            .applyKeyOption(keyConfig.getKeyPressMode())
                            .setVirtualKeyboardCall(keyboardCallback)
                            .buildMoveLayout();
                }
            } else if (keyConfig.getKeyStyle() == 3) {
                // 幻兽圆盘
                if (skillIndexes == null) {
                    skillIndexes = new ArrayList<>();
                }
                // As for combos, the index is recorded so nextSkillIndex skips it.
                skillIndexes.add(keyConfig.getSkillIndex());

                // Skill circles are created here and attached with setViewBase rather than a
                // layout resource; the last argument to initSkillCircle is 4 or 1 depending on
                // UiEventKeys.USE_NEW_STYLE.
                SkillCircleView skillCircleView = new SkillCircleView(activity);
                skillCircleView.setKeyName(keyConfig.getKeyName());
                skillCircleView.initSkillCircle(keyConfig.getKeyName(), keyConfig.getKeyAliasIcon(), keyConfig.getKeySkills(), keyConfig.getSkillIndex(), UiEventKeys.USE_NEW_STYLE ? 4 : 1);
                dragViewHelper.setViewBase(skillCircleView, scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement), scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement),
                        scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()), true)
                                .setVirtualKeyboardCall(keyboardCallback)
                        .buildMoveLayout();
            } else if (keyConfig.getKeyStyle() == 1) {
                // 摇杆
                int rockerType = keyConfig.getRockerType();
                // Rocker type 105 is built as a left rocker: attached with the angle listener,
                // resized to the scaled size, and each of its four direction sub-views gets the
                // keyboard callback.
                if (rockerType == 105) {
                    // 添加左摇杆

                    CLeftRockerView cLeftRockerView = new CLeftRockerView(activity);
                    dragViewHelper.setViewBase(cLeftRockerView, scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement), scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement),
                            scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()), true)
                            .setRockerConfig(keyConfig, false, null, null, null)
                            .setOnAngleChangeListener(rockerCallback)
                            .buildMoveLayout();
                    cLeftRockerView.resize(scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()));
                    cLeftRockerView.getUpView().setVirtualKeyboardCall(keyboardCallback);
                    cLeftRockerView.getLeftView().setVirtualKeyboardCall(keyboardCallback);
                    cLeftRockerView.getRightView().setVirtualKeyboardCall(keyboardCallback);
                    cLeftRockerView.getDownView().setVirtualKeyboardCall(keyboardCallback);
                } else {
                    // An image rocker may be built after this loop has finished, once its download
                    // completes.
                    if (keyConfig.isRockerImageKey()) {
                        // 图片摇杆
                        loadRockerImages(keyConfig);
                    } else {
                        // 十字盘
                        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker,
                                scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement), scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement),
                                scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()))
                                .setRockerConfig(keyConfig, false, null, null, null)
                                .buildMoveLayout();
                        // Cross rockers get their direction or angle listener through the helper
                        // after the view is built, chosen by rocker type.
                        applyRockerMode(rockerType);
                    }
                }
            }

        }

        // Lines are scaled like keys: length by the ratio alone, left and top by the ratio plus
        // the centring offsets; negative values become 0.
        String lineStr = keysInfo.getLine_info();
        List<LineConfig> lines = TextUtils.isEmpty(lineStr) ? null :
                GsonHelper.getGson().fromJson(lineStr, new TypeToken<List<LineConfig>>(){}.getType());
        if (lines == null || lines.size() == 0) {
            return;
        }
        for (LineConfig line : lines) {
            line.setLineLength(scaleToScreenWithOffset(line.getLineLength(), 0));
            line.setLineLeft(scaleToScreenWithOffset(line.getLineLeft(), widthIncrement));
            line.setLineTop(scaleToScreenWithOffset(line.getLineTop(), heightIncrement));

            lineManager.addLine(line);

        }
    }

    /**
     * Reserves and returns an index found as the first gap in the sorted list. Examples: an empty
     * or null list gives 1, [2, 3] gives 1, [1, 2, 4] gives 3, [1, 2, 3] gives 4, and [1, 1, 3]
     * gives 2. The returned index is added to the list, so the next call sees it as taken.
     */
    public int nextComboIndex() {
        if (CommonUtils.isListEmpty(comboIndexes)) {
            if (comboIndexes == null) {
                comboIndexes = new ArrayList<>();
            }
            comboIndexes.add(1);
            return 1;
        }
        Collections.sort(comboIndexes);
        if (comboIndexes.get(0) > 1) {
            comboIndexes.add(1);
            return 1;
        }
        for (int i = 0; i < comboIndexes.size(); i ++) {
            if (i < comboIndexes.size() - 1
                    && comboIndexes.get(i) + 1 < comboIndexes.get(i + 1)) {
                comboIndexes.add(comboIndexes.get(i) + 1);
                // add appends at the end, so get(i) still names the same element and the returned
                // value is the one just added.
                return comboIndexes.get(i) + 1;
            }
        }
        // 排列在最后
        int last = comboIndexes.get(comboIndexes.size() - 1) + 1;
        comboIndexes.add(last);
        return last;
    }


    /**
     * Lists the selected CustomKeyViewNew keys, recording each view's child index so
     * removeSelectedSubKeys can find it. Child 0 is skipped as the background; null comes back
     * when the helper is missing or has fewer than two children, and an empty list when nothing is
     * selected.
     */
    public List<SubKeyConfig> getSelectedSubKeys() {
        if (dragViewHelper == null) {
            return null;
        }
        int childCount = dragViewHelper.getChildCount();
        if (childCount < 2) {
            // 至少有背景和一个子按键
            return null;
        }
        // 背景总是是第一个
        List<SubKeyConfig> result = new ArrayList<>();
        for (int i = 1; i < childCount; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) dragViewHelper.getChildAt(i);
            if (!(relativeLayout.getChildAt(0) instanceof CustomKeyViewNew)) {
                continue;
            }
            CustomKeyViewNew keyView = (CustomKeyViewNew) relativeLayout.getChildAt(0);
            if (keyView.isSelected()) {
                result.add(new SubKeyConfig(keyView.getKeyName(), keyView.getKeyStyle(),
                        keyView.getKeyRealName(), keyView.getKeyGroupName(), i));
            }
        }

        return result;
    }

    /**
     * Removes the children named by the stored indexes; an empty list or a missing helper does
     * nothing.
     */
    public void removeSelectedSubKeys(List<SubKeyConfig> subKeyConfigs) {
        if (CommonUtils.isListEmpty(subKeyConfigs)) {
            return;
        }
        if (dragViewHelper == null) {
            return;
        }
        int length = subKeyConfigs.size();
        GSLog.info("vkvkvk selected count = " + length);
        // Walks from the end because removing a child shifts the ones after it; with indexes in
        // ascending order, as getSelectedSubKeys produces them, removing 5 before 2 keeps index 2
        // valid.
        for (int i = length - 1; i >= 0; i--) {
            dragViewHelper.removeView(dragViewHelper.getChildAt(subKeyConfigs.get(i).getIndex()));
        }
    }

    /**
     * Places a new round key of default size at the given pixel position, with combo index 1 and
     * key mode 1; styles 2 and 4 also keep their group name, and any other style adds nothing. The
     * selected flag is passed to setNeedsKeyInit.
     */
    public void addSubKey(SubKeyConfig subKeyConfig, int left, int top, boolean selected) {
        if (subKeyConfig == null) {
            return;
        }
        if (subKeyConfig.getKeyStyle() == 0) {
            KeyConfig keyConfig = new KeyConfig();
            keyConfig.setKeyName(subKeyConfig.getKeyName());
            keyConfig.setKeyRealName(subKeyConfig.getKeyRealName());
            keyConfig.setKeyShape(2);
            keyConfig.setKeyStyle(0);
            keyConfig.setComboIndex(1);
            keyConfig.setKeyMode(1);
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, left, top, CustomKeyboardEditor.defaultKeyWidth, CustomKeyboardEditor.defaultKeyHeight)
                    .setVirtualKeyboardCall(keyboardCallback)
                    .setKeyConfig(keyConfig)
                    .setNeedsKeyInit(selected)
                    .buildMoveLayout();
            addedKeyIds.add(dragViewHelper.getLastIdentify());
        } else
            if (subKeyConfig.getKeyStyle() == 2
                || subKeyConfig.getKeyStyle() == 4) {
            KeyConfig keyConfig = new KeyConfig();
            keyConfig.setKeyName(subKeyConfig.getKeyName());
            keyConfig.setKeyRealName(subKeyConfig.getKeyRealName());
            keyConfig.setKeyShape(2);
            keyConfig.setKeyStyle(subKeyConfig.getKeyStyle());
            keyConfig.setKeyGroupName(subKeyConfig.getKeyGroupName());
            keyConfig.setComboIndex(1);
            keyConfig.setKeyMode(1);
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, left, top, CustomKeyboardEditor.defaultKeyWidth, CustomKeyboardEditor.defaultKeyHeight)
                    .setVirtualKeyboardCall(keyboardCallback)
                    .setKeyConfig(keyConfig)
                    .setNeedsKeyInit(selected)
                    .buildMoveLayout();
            addedKeyIds.add(dragViewHelper.getLastIdentify());
        }
    }

    /**
     * Same first-gap allocation as nextComboIndex, over the skill indexes; for example [1, 3]
     * gives 2.
     */
    public int nextSkillIndex() {
        if (CommonUtils.isListEmpty(skillIndexes)) {
            if (skillIndexes == null) {
                skillIndexes = new ArrayList<>();
            }
            skillIndexes.add(1);
            return 1;
        }
        Collections.sort(skillIndexes);
        if (skillIndexes.get(0) > 1) {
            skillIndexes.add(1);
            return 1;
        }
        for (int i = 0; i < skillIndexes.size(); i ++) {
            if (i < skillIndexes.size() - 1
                    && skillIndexes.get(i) + 1 < skillIndexes.get(i + 1)) {
                skillIndexes.add(skillIndexes.get(i) + 1);
                return skillIndexes.get(i) + 1;
            }
        }
        // 排列在最后
        int last = skillIndexes.get(skillIndexes.size() - 1) + 1;
        skillIndexes.add(last);
        return last;
    }

    // 最多四个一行，超过四个时排成两行居中
    public void layoutSubKeys(List<SubKeyConfig> selectedKeys) {
        // Keys are spaced by a 5 dp gap and centred on the content area, whose sides must already
        // be set by initContentSize, or they are 0. Example with a key width of 100 px and a gap
        // of 10 px: three keys span 3 * 100 + 2 * 10 = 320 px, so on a 2400 px long side the first
        // starts at 1040. With more than four, the first row is four keys wide, the fifth starts a
        // second row one key height plus two gaps lower, and later keys continue along that second
        // row.
        if (CommonUtils.isListEmpty(selectedKeys)) {
            return;
        }
        int length = selectedKeys.size();
        if (length <= 4) {
            int sumWidth = length * CustomKeyboardEditor.defaultKeyWidth
                    + (length - 1) * CommonUtils.dp2px(activity, 5);
            int left = (contentLongSide - sumWidth) / 2;
            int top = (contentShortSide - CustomKeyboardEditor.defaultKeyHeight) / 2;
            for (int i = 0; i < length; i++) {
                addSubKey(selectedKeys.get(i), left, top, true);
                left += CustomKeyboardEditor.defaultKeyWidth + CommonUtils.dp2px(activity, 5);
            }
        } else {
            int sumWidth = CustomKeyboardEditor.defaultKeyWidth * 4
                    + CommonUtils.dp2px(activity, 5) * 3;
            int left = (contentLongSide - sumWidth) / 2;
            // The block height counted here is two key heights and two gaps, the same step used
            // between the rows below.
            int top = (contentShortSide - 2 * CustomKeyboardEditor.defaultKeyHeight
                    - 2 * CommonUtils.dp2px(activity, 5)) / 2;
            int currLeft = left;
            int currTop = top;
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    currLeft = left;
                    currTop = top;
                } else if (i < 4) {
                    currLeft += CustomKeyboardEditor.defaultKeyWidth + CommonUtils.dp2px(activity, 5);
                } else if (i == 4) {
                    currLeft = left;
                    currTop += 2 * CommonUtils.dp2px(activity, 5) + CustomKeyboardEditor.defaultKeyHeight;
                } else {
                    currLeft += CustomKeyboardEditor.defaultKeyWidth + CommonUtils.dp2px(activity, 5);
                    currTop = top + 2 * CommonUtils.dp2px(activity, 5) + CustomKeyboardEditor.defaultKeyHeight;
                }
                addSubKey(selectedKeys.get(i), currLeft, currTop, true);
            }

        }
    }

    public void setKeyboardCallback(KeyViewListener keyboardCallback) {
        this.keyboardCallback = keyboardCallback;
    }

    /**
     * Stores the direction and angle listeners used by rockers built after this call.
     */
    public void setRockerCallbacks(CRockerView.DirectionListener shakerCallback,
            CRockerView.AngleListener rockerCallback,
            CRockerView.CoordinateListener rockerListener) {
        this.shakerCallback =  shakerCallback;
        this.rockerCallback = rockerCallback;
    }

    @Override
    public void initListeners() {
        EventBus.getDefault().register(this);
    }

    /**
     * Types 101 and 103 use eight directions in key mode, 102 and 104 eight directions in arrow
     * mode, 108 four directions in arrow mode, and 106 and 107 the angle listener; any other type
     * sets no listener.
     */
    private void applyRockerMode(int rockerType) {
        if (rockerType == 101) {
            dragViewHelper.setRockerListeners(CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, shakerCallback);
        } else if (rockerType == 102) {
            // 箭头
            dragViewHelper.setRockerListeners(CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, shakerCallback);
        } else if (rockerType == 104) {
            dragViewHelper.setRockerListeners(CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, shakerCallback);
        } else if (rockerType == 103) {
            dragViewHelper.setRockerListeners(CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, shakerCallback);
        } else if (rockerType == 107) {
            dragViewHelper.setOnAngleChangeListener(rockerCallback);
        } else if (rockerType == 106) {
            dragViewHelper.setOnAngleChangeListener(rockerCallback);
        } else if (rockerType == 108) {
            // 经典箭头4键
            dragViewHelper.setRockerListeners(CRockerView.DirectionMode.DIRECTION_4, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, shakerCallback);
        }

    }

    /**
     * Takes the larger content dimension as the long side whatever the orientation.
     */
    public void initContentSize() {
        contentLongSide = Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        contentShortSide = Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
    }

    public int scaleToScreen(int value) {
        return scaleToScreenWithOffset(value, 0);
    }

    /**
     * Truncates value * ratio + offset to int. Example: 100 at ratio 1.25 with offset 240 gives
     * 365. Negative values give 0, and calling before a positive ratio is set throws.
     */
    public int scaleToScreenWithOffset(int value, float offset) {
        if (screenRatio <= 0) {
            throw new IllegalStateException("must be init screen radio!");
        }
        if (value < 0) {
            return 0;
        }

        return (int) (value * screenRatio + offset);
    }

    /**
     * Same as the four-argument form with keyboard type adaptation on.
     */
    public KeysInfo transformKeysInfo(Context context, KeyboardInfo keyboardInfo, KeysInfo keysInfo) {
        return transformKeysInfo(context, keyboardInfo, keysInfo, true);
    }

    /**
     * Returns a KeysInfo whose key positions and sizes are already in content pixels, built from a
     * JSON round trip of the input; keyboardInfo, when given, is updated in place if the type is
     * adapted. Null input or an empty key list gives null.
     */
    public KeysInfo transformKeysInfo(Context context, KeyboardInfo keyboardInfo, KeysInfo keysInfo, boolean isAdaptKeyboardType) {
        if (keysInfo == null) {
            return null;
        }

        calcScreenRatio(keysInfo);

        //创建副本
        String json = JsonUtil.toJson(keysInfo);
        KeysInfo copy = JsonUtil.fromJson(json, KeysInfo.class);

        String keyInfo = copy.getKey_info();
        List<KeyConfig> keys = TextUtils.isEmpty(keyInfo) ? null :
                GsonHelper.getGson().fromJson(keyInfo, new TypeToken<List<KeyConfig>>(){}.getType());

        if (keys == null || keys.size() <= 0) {
            return null;
        }

        int contentWidth = contentLongSide;
        int contentHeight = contentShortSide;

        copy.setWidth(contentWidth);
        copy.setHeight(contentHeight);

        for (KeyConfig keyConfig : keys) {
            GSLog.info("vkvkvk config0 : " + JsonUtil.toJson(keyConfig));
            int kw = keyConfig.getKeyWidth();
            int kh = keyConfig.getKeyHeight();

            // A left rocker on keyboard type 2 wider than VK_ROCKER_MAX_SIZE plus 20 is set to 145
            // dp in pixels instead of being scaled.
            if (copy.getKeyboard_type() == 2
                    && keyConfig.getKeyStyle() == 1
                    && keyConfig.getRockerType() == 105  // 仅左摇杆
                    && keyConfig.getKeyWidth() > ConstantData.VK_ROCKER_MAX_SIZE + 20.0F) {
                kw = CommonUtils.dip2px(activity, 145.0F);
                kh = CommonUtils.dip2px(activity, 145.0F);

                keyConfig.setKeyWidth(kw);
                keyConfig.setKeyHeight(kh);
            } else {
                keyConfig.setKeyWidth(scaleToScreen(kw));
                keyConfig.setKeyHeight(scaleToScreen(kh));

            }

            //先处理距顶部距离
            if (keyConfig.getKeyMarginTop() >= 0) {
                // A negative top margin leaves the stored top unchanged.
                keyConfig.setKeyTop(scaleToScreen(keyConfig.getKeyMarginTop()));
            }
            // 再处理底部距离，会覆盖顶部的计算结果
            if (keyConfig.getKeyMarginBottom() >= 0) {
                // The margin is scaled and the key's final height is subtracted, e.g. ratio 1.25,
                // content height 1080, bottom margin 40 and kh 80 give a top of 1080 - 50 - 100 = 930.
                keyConfig.setKeyTop(contentHeight - scaleToScreen(keyConfig.getKeyMarginBottom()) - keyConfig.getKeyHeight());
            }

            // 先处理左边距
            if (keyConfig.getKeyMarginLeft() >= 0) {
                keyConfig.setKeyLeft(scaleToScreen(keyConfig.getKeyMarginLeft()));
            }
            // 再处理右边距，会覆盖左边距的计算结果
            if (keyConfig.getKeyMarginRight() >= 0) {
                // Right margin mirrors the bottom case: content width 2400, ratio 1.25, margin 40
                // and a scaled width of 100 give a left of 2400 - 50 - 100 = 2250.
                keyConfig.setKeyLeft(contentWidth - scaleToScreen(keyConfig.getKeyMarginRight()) - keyConfig.getKeyWidth());
            }

            GSLog.info("vkvkvk config1 : " + JsonUtil.toJson(keyConfig));
        }
        // The adjusted keys replace the copy's key JSON; its size was set to the content sides
        // above, so loading it computes a ratio of 1 and zero offsets.
        copy.setKey_info(JsonUtil.toJson(keys));

        //适配手游键盘
        if (isAdaptKeyboardType) {
            // Type 1 becomes 0 and types 2 and 3 become 3, on the copy and, when given, on
            // keyboardInfo; other types stay as they are.
            if (copy.getKeyboard_type() == 1) {
                copy.setKeyboard_type(0);
                if (keyboardInfo != null) {
                    keyboardInfo.setKeyboard_type(0);
                }
            } else if (copy.getKeyboard_type() == 2
                    || copy.getKeyboard_type() == 3) {
                // 触屏键
                copy.setKeyboard_type(3);
                if (keyboardInfo != null) {
                    keyboardInfo.setKeyboard_type(3);
                }
            }
        }
        GSLog.info("vkvkvk trans : " + JsonUtil.toJson(copy));

        // 转换后居中，置空屏幕修正
        widthIncrement = 0.0F;
        heightIncrement = 0.0F;
        screenRatio = 1.0F;


        return copy;
    }

    /**
     * 生成VirtualKeyInfo
     */
    public KeysInfo collectKeysInfo(List<LineConfig> lines, RelativeLayout lineLayout, int keyboardType) {
        // Rebuilds a KeysInfo from each view's current wrapper bounds: top and left as they are,
        // width as right minus left and height as bottom minus top. Returns null without a helper
        // or with fewer than two children.
        if (dragViewHelper == null) {
            return null;
        }
        int childCount = dragViewHelper.getChildCount();
        if (childCount < 2) {
            // 至少有背景和一个子按键
            return null;
        }
        KeysInfo keysInfo = new KeysInfo();
        int l = 1;
        // 背景总是是第一个
        List<KeyConfig> keyConfigs = new ArrayList<>();
        // Children that are not key views, rockers of either kind or skill circles are not saved.
        for (int i = l; i < childCount; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) dragViewHelper.getChildAt(i);
            View childView = relativeLayout.getChildAt(0);
            if (childView instanceof CustomKeyViewNew) {
                CustomKeyViewNew keyView = (CustomKeyViewNew) childView;
                KeyConfig keyConfig = new KeyConfig(
                        keyView.getRespondMode(),
                        keyView.getKeyName(),
                        keyView.getKeyRealName(),
                        keyView.getIconAlias(),
                        keyView.getKeyShape(),
                        keyView.getKeyStyle(),
                        -1,
                        relativeLayout.getTop(),
                        relativeLayout.getRight() - relativeLayout.getLeft(),
                        relativeLayout.getLeft(),
                        relativeLayout.getBottom() - relativeLayout.getTop(),
                        keyView.getKeyGroupName(),
                        keyView.getComboKeys(),
                        keyView.getComboIndex(),
                        null,
                        0,
                        keyView.getSwitchKeyboards()
                );
                keyConfig.setKeyImageUrl(keyView.getmKeyImageUrl());
                keyConfig.setKeyImagePressUrl(keyView.getmKeyImagePressUrl());
                keyConfig.setKeyMode(keyView.getKeyMode());
                keyConfigs.add(keyConfig);
            } else if (childView instanceof CRockerView) {
                CRockerView keyView = (CRockerView) childView;
                KeyConfig keyConfig = new KeyConfig(
                        1,
                        "",
                        1,
                        keyView.getRockerType(),
                        relativeLayout.getTop(),
                        relativeLayout.getRight() - relativeLayout.getLeft(),
                        relativeLayout.getLeft(),
                        relativeLayout.getBottom() - relativeLayout.getTop()
                );
                KeyConfig temp = keyView.getMKeyConfig();
                if (temp != null) {
                    keyConfig.setRockerBgImageUrl(temp.getRockerBgImageUrl());
                    keyConfig.setRockerButtonImageUrl(temp.getRockerButtonImageUrl());
                    keyConfig.setRockerPressImageUrl(temp.getRockerPressImageUrl());
                    keyConfig.setKeyMode(temp.getKeyMode());
                }

                keyConfigs.add(keyConfig);
            } else if (childView instanceof CLeftRockerView) {
                KeyConfig keyConfig = new KeyConfig(
                        1,
                        "",
                        1,
                        105,
                        relativeLayout.getTop(),
                        relativeLayout.getRight() - relativeLayout.getLeft(),
                        relativeLayout.getLeft(),
                        relativeLayout.getBottom() - relativeLayout.getTop()
                );
                keyConfigs.add(keyConfig);
            } else if (childView instanceof SkillCircleView) {
                SkillCircleView skillCircleView = (SkillCircleView) childView;
                keyConfigs.add(new KeyConfig(
                        1,
                        skillCircleView.getKeyName(),
                        "",
                        skillCircleView.getIconAlias(),
                        2,
                        3,
                        1,
                        relativeLayout.getTop(),
                        relativeLayout.getRight() - relativeLayout.getLeft(),
                        relativeLayout.getLeft(),
                        relativeLayout.getBottom() - relativeLayout.getTop(),
                        "",
                        null,
                        1,
                        skillCircleView.getSubKeyConfigs(),
                        skillCircleView.getSkillIndex()
                ));
            }
        }
        keysInfo.setKey_info(JsonUtil.toJson(keyConfigs));

        // The caller's list is emptied and refilled from the LineView children of lineLayout, then
        // serialised into the result.
        lines.clear();
        int lineChildCount = lineLayout.getChildCount();
        for (int i = 0; i < lineChildCount; i++) {
            if (lineLayout.getChildAt(i) instanceof LineView) {
                lines.add(((LineView) lineLayout.getChildAt(i)).getLineConfig());
            }
        }
        keysInfo.setLine_info(JsonUtil.toJson(lines));

        // Saving the content size as the layout size means a reload on the same content area gets
        // a ratio of 1.
        keysInfo.setWidth(contentLongSide);
        keysInfo.setHeight(contentShortSide);
        keysInfo.setKeyboard_type(keyboardType);
        return keysInfo;
    }

    /**
     * Removes children from last to first so the indexes stay valid, keeping the one with the
     * background id. The line layout and line manager are cleared only when the layout has
     * children, and both index lists are emptied so allocation starts again at 1.
     */
    public void clearKeyboard(RelativeLayout relativeLayout) {
        if (dragViewHelper == null) {
            return;
        }
        for (int i = dragViewHelper.getChildCount() - 1; i >= 0; i--) {
            if (dragViewHelper.getChildAt(i).getId() != R.id.dl_custom_game_keyboard_bg) {
                dragViewHelper.removeView(dragViewHelper.getChildAt(i));
            }
        }
        if (relativeLayout.getChildCount() > 0) {
            relativeLayout.removeAllViews();
            lineManager.clearLines();
        }
        if (!CommonUtils.isListEmpty(skillIndexes)) {
            skillIndexes.clear();
        }
        if (!CommonUtils.isListEmpty(comboIndexes)) {
            comboIndexes.clear();
        }
    }

    /**
     * Directory for cached rocker images, taken from SelectorUtil on first use.
     */
    String imageDirPath;

    /**
     * Builds an image rocker from cached files when a marker exists, otherwise fetches the images.
     * The marker is a preference whose value equals its own key, written after a download is
     * saved; the store is SPControllerLocal in local mode and SPController otherwise. Each file
     * name is the part of the URL after its last slash.
     */
    private void loadRockerImages(final KeyConfig keyConfig ) {
        if (TextUtils.isEmpty(imageDirPath)) {
            imageDirPath = SelectorUtil.getFilesPath(activity);
        }
        String spKey = keyConfig.getRockerSpKey();
        String extraString;
        if (GameStreamActivity.isLocalMode) {
            extraString = SPControllerLocal.getInstance().getString(spKey, "");
        } else {
            extraString = SPController.getInstance().getString(spKey, "");
        }
        if (!TextUtils.isEmpty(extraString) && extraString.equals(spKey)) {
            byte[] mInputStreamBg = null;
            byte[] mInputStreamBtn = null;
            byte[] mInputStreamPress = null;

            // Each cached file is decoded and re-encoded as PNG at quality 100 to get the bytes
            // passed to setRockerConfig, and the bitmap is recycled once the bytes are taken.
            String bgPath = imageDirPath + "/" + keyConfig.getRockerBgImageUrl();
            if(keyConfig.getRockerBgImageUrl().lastIndexOf("/") != -1){
                bgPath = imageDirPath + "/" + keyConfig.getRockerBgImageUrl().substring(keyConfig.getRockerBgImageUrl().lastIndexOf("/") + 1 );
            }
            if (SelectorUtil.fileIsExists(bgPath)) {
                Bitmap bitmapBg = BitmapFactory.decodeFile(bgPath);
                if (bitmapBg != null) {
                    ByteArrayOutputStream baosBg = new ByteArrayOutputStream();
                    bitmapBg.compress(Bitmap.CompressFormat.PNG, 100, baosBg);
                    mInputStreamBg = baosBg.toByteArray();
                    if (!bitmapBg.isRecycled()) {
                        bitmapBg.recycle();
                        try {
                            baosBg.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            String buttonImagePath = imageDirPath + "/" + keyConfig.getRockerButtonImageUrl();
            if(keyConfig.getRockerButtonImageUrl().lastIndexOf("/") != -1){
                buttonImagePath = imageDirPath + "/" + keyConfig.getRockerButtonImageUrl().substring(keyConfig.getRockerButtonImageUrl().lastIndexOf("/") + 1 );
            }
            if (SelectorUtil.fileIsExists(buttonImagePath)) {
                Bitmap bitmapBtn = BitmapFactory.decodeFile(buttonImagePath);
                if (bitmapBtn != null) {
                    ByteArrayOutputStream baosBtn = new ByteArrayOutputStream();
                    bitmapBtn.compress(Bitmap.CompressFormat.PNG, 100, baosBtn);
                    mInputStreamBtn = baosBtn.toByteArray();
                    if (!bitmapBtn.isRecycled()) {
                        bitmapBtn.recycle();
                        try {
                            baosBtn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            String pressImagePath = imageDirPath + "/" + keyConfig.getRockerPressImageUrl();
            if(keyConfig.getRockerPressImageUrl().lastIndexOf("/") != -1){
                pressImagePath = imageDirPath + "/" + keyConfig.getRockerPressImageUrl().substring(keyConfig.getRockerPressImageUrl().lastIndexOf("/") + 1 );
            }
            if (SelectorUtil.fileIsExists(pressImagePath)) {
                Bitmap bitmapPress = BitmapFactory.decodeFile(pressImagePath);
                if (bitmapPress != null) {
                    ByteArrayOutputStream baosPress = new ByteArrayOutputStream();
                    bitmapPress.compress(Bitmap.CompressFormat.PNG, 100, baosPress);
                    mInputStreamPress = baosPress.toByteArray();
                    if (!bitmapPress.isRecycled()) {
                        bitmapPress.recycle();
                        try {
                            baosPress.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // All three images must be read; if any is missing or fails to decode, the whole set
            // is downloaded again.
            if (mInputStreamBg != null && mInputStreamBtn != null && mInputStreamPress != null) {
                dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker,
                        scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement), scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement),
                        scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()))
                        .setRockerConfig(keyConfig, true, mInputStreamBg, mInputStreamBtn, mInputStreamPress)
                        .buildMoveLayout();

                applyRockerMode(keyConfig.getRockerType());

            } else {
                downloadRockerImages(keyConfig, spKey);
            }
        } else {
            downloadRockerImages(keyConfig, spKey);
        }
    }

    /**
     * Fetches the three images off the main thread and builds the rocker in onPostExecute on the
     * main thread. Its position is scaled with the ratio and offsets current when the download
     * finishes, not when it was requested.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadRockerImages(KeyConfig keyConfig, String spKey) {
        new AsyncTask<Void, Void, RockerImageKeyRes>() {


            @Override
            protected RockerImageKeyRes doInBackground(Void... voids) {
                RockerImageKeyRes res = new RockerImageKeyRes();
                res.setmInputStreamBg(SelectorUtil.loadImageFromNetToByte(keyConfig.getRockerBgImageUrl()));
                res.setmInputStreamBtn(SelectorUtil.loadImageFromNetToByte(keyConfig.getRockerButtonImageUrl()));
                res.setmInputStreamPress(SelectorUtil.loadImageFromNetToByte(keyConfig.getRockerPressImageUrl()));
                return res;
            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }



            @Override
            protected void onPostExecute(RockerImageKeyRes rockerImageKeyRes) {
                super.onPostExecute(rockerImageKeyRes);

                // A usable result is built into a rocker, then each image is decoded and saved
                // under imageDirPath, and the marker is written so the next load reads the cached
                // files.
                if (rockerImageKeyRes != null && !rockerImageKeyRes.isNull()) {
                    dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker,
                            scaleToScreenWithOffset(keyConfig.getKeyLeft(), widthIncrement), scaleToScreenWithOffset(keyConfig.getKeyTop(), heightIncrement),
                            scaleToScreen(keyConfig.getKeyWidth()), scaleToScreen(keyConfig.getKeyHeight()))
                            .setRockerConfig(keyConfig, true, rockerImageKeyRes.getmInputStreamBg(), rockerImageKeyRes.getmInputStreamBtn(), rockerImageKeyRes.getmInputStreamPress())
                            .buildMoveLayout();

                    applyRockerMode(keyConfig.getRockerType());
                    Bitmap bitmapBg = BitmapFactory.decodeByteArray(rockerImageKeyRes.getmInputStreamBg(), 0, rockerImageKeyRes.getmInputStreamBg().length);
                    SelectorUtil.saveFile(bitmapBg, imageDirPath, keyConfig.getRockerBgImageUrl());

                    Bitmap bitmapBtn = BitmapFactory.decodeByteArray(rockerImageKeyRes.getmInputStreamBtn(), 0, rockerImageKeyRes.getmInputStreamBtn().length);
                    SelectorUtil.saveFile(bitmapBtn, imageDirPath, keyConfig.getRockerButtonImageUrl());

                    Bitmap bitmapPress = BitmapFactory.decodeByteArray(rockerImageKeyRes.getmInputStreamPress(), 0, rockerImageKeyRes.getmInputStreamPress().length);
                    SelectorUtil.saveFile(bitmapPress, imageDirPath, keyConfig.getRockerPressImageUrl());

                    if (GameStreamActivity.isLocalMode) {
                        SPControllerLocal.getInstance().setStringValue(spKey, spKey);
                    } else {
                        SPController.getInstance().setStringValue(spKey, spKey);
                    }


                }
            }
        }.execute();
    }
}
