/*
 * Runs a custom on-screen game keyboard layer in a host view. It has a use mode that forwards
 * touches to the game and an edit mode for adding, moving and configuring keys, rockers, guide
 * lines, combo, combination and switch keys, and skill circles. initKeyboard stores JSON copies of
 * the keyboard data, showKeyboard picks the mode from openMode, and the presenter loads key views
 * into dragViewHelper and collects them back as KeysInfo. Dialogs and state changes travel over
 * EventBus and shared KeyboardStatus flags. initialize() must run before calls that touch views or
 * the presenter; release() stops the idle timer and unregisters from the bus.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.communication.dlstream.http.GStreamAppSub;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.GsonHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.base.widget.CustomKeyboard;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.AddSwitchKeyEvent;
import com.lornelia.gamestream.core.bean.DismissSettingFragment;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.GameHandleTouchEvent;
import com.lornelia.gamestream.core.bean.NKeySettingBean;
import com.lornelia.gamestream.core.bean.SKeySettingBean;
import com.lornelia.gamestream.core.bean.SwitchKeySettingBean;
import com.lornelia.gamestream.core.bean.VkeyboardEditState;
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.KeyboardStatus;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.event.InterruptComboKeyEvent;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelper;
import com.lornelia.gamestream.core.widget.keyboardevent.EditShowTitleEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.EditStateEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.GameTeachEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode;
import com.lornelia.gamestream.core.widget.keyboardevent.MoveEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.SkillCircleEvent;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ComboKey;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.BottomReachedListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.BaseCustomGameboardPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomDragViewHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CombinationCreateView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.HandleKeyAddView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.HandlerCombinationCreateView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveKeyboardDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleCreateView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.VkeyboardTitleItem;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.BaseKeySettingFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.KeySettingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.SkillKeyEditDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.SpecialSettingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.SwitchKeySettingFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CLeftRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.RockerKeyHandler;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义键盘主要代理类
 */
public class CustomKeyboardEditor extends RockerKeyHandler implements View.OnTouchListener,
        View.OnClickListener, CustomMoveLayout.OnShowDialogListener, KeyboardContract.ClassifyView, HandleKeyAddView.OnHandleAddListener {

    //空闲多少秒后收起菜单
    private static final int HIDE_MENU_DELAY_SECONDS = 3;
    //每个方向最多的线条数
    private static final int MAX_LINE_COUNT = 5;
    /**
     * Upper bound on added key views, checked by isKeyCountReachedMax before every add. One child
     * of dragViewHelper is left out of the count, so with 51 children (50 keys) the next add is
     * refused with the limit toast.
     */
    private static final int MAX_KEY_COUNT = 50;

    //按键默认大小
    public static int defaultKeyWidth;
    /**
     * Set in pixels by initialize(); zero until init runs.
     */
    public static int defaultKeyHeight;
    /**
     * Static like the other default sizes, so every instance sees the pixel values from the most
     * recent initialize(): 115 dp here and 60 dp for the small size.
     */
    public static int defaultLargeKeySize;
    public static int defaultSmallKeySize;

    private VkeyboardTitleItem mouseTitleItem;
    private KeySettingDialog normalKeySettingDialog;
    private VkeyboardTitleItem othersTitleItem;
    private SpecialSettingDialog specialSettingDialog;
    private VkeyboardTitleItem configTitleItem;
    private BaseKeySettingFragment.KeySettingCallback keySettingListener;
    /**
     * Created lazily by showEditTitle and posted on titleHandler to auto-hide the title bar;
     * release() drops both the task and the handler's pending callbacks.
     */
    private HideTitleTask hideTitleTask;
    private VkeyboardTitleItem editTitleItem;
    private VkeyboardTitleItem gameTeachTitleItem;
    private View mouseLayout;
    //左摇杆操作区域
    private LinearLayout rockerLayout;
    private LinearLayout otherLayout;
    private LinearLayout handleRockerLayout;
    /**
     * Single-thread executor that runs the idle-counting loop from startIdleTimer; release() shuts
     * it down and nulls it so the next startIdleTimer makes a fresh one.
     */
    private ExecutorService timerExecutor;
    private HandleKeyAddView handleKeyAddView;
    /**
     * Deep copy made by backupKeyboard through a JSON round trip, so later edits to keyboardInfo
     * don't reach it; restoreKeyboard reads it back.
     */
    private KeyboardInfo backupKeyboardInfo;
    private WordKeyboard wordKeyboard;
    private KeysInfo backupKeysInfo;
    private FrameLayout editGuideLayout;
    private SeekBar transSeekBar;
    //保存按键弹出框
    private SaveKeyboardDialog saveDialog;
    private CombinationCreateView combinationCreateView;
    private SkillCircleCreateView skillCircleCreateView;
    //组合按键编辑
    private HandlerCombinationCreateView handleCombinationCreateView;
    private Fragment guideFragment;
    //引导页面关闭回调
    private BottomReachedListener guideCallback;
    private KeyViewListener virtualKeyboardCall;
    private KeyboardEditListener keyboardListener;
    private KeyboardExitListener exitListener;
    private String source;
    private LineManager lineManager;
    private BaseCustomGameboardPresenter keyboardManager;
    //透明度
    private int transparency;
    private KeysInfo keysInfo;
    /**
     * Chooses which edit panel setEditContentVisible shows: the handle panel when true, the normal
     * edit panel otherwise. initKeyboard sets it for types 2 and 3, and the two switch buttons
     * flip it.
     */
    private boolean isHandleMode;
    private KeyboardInfo keyboardInfo;
    /**
     * Keys collected from the board when editing switches from the custom layout to the handle
     * layout. Reloaded when switching back, so each side keeps its work across switches. Save and
     * exit clear it.
     */
    private KeysInfo customKeysInfo;
    /**
     * Mirror of customKeysInfo for the handle layout; when null on the switch to handle editing,
     * the default official handle keyboard is transformed and used instead.
     */
    private KeysInfo handleKeysInfo;
    /**
     * Type given to initKeyboard; unlike editKeyboardType it is not changed by the custom/handle
     * switch buttons, and it is the type passed to the edit-title hasSwitchKey check and the
     * tracking calls.
     */
    private int keyboardType;
    /**
     * True while the keyboard has been hidden with the title hide button; showEditTitle then shows
     * the restore bar instead of the normal title bar.
     */
    private boolean isKeyboardHidden;
    /**
     * Snapshot taken when hiding so the restore button can rebuild the same keyboard;
     * exitKeyboard(false) clears it while closeKeyboard keeps it.
     */
    private KeyboardInfo hiddenKeyboardInfo;
    private KeysInfo hiddenKeysInfo;
    private CustomDragViewHelper dragViewHelper;
    private GStreamApp gStreamApp;
    /**
     * 按键线布局
     */
    private RelativeLayout lineRootView;
    private Handler titleHandler;
    private View lineBg;
    private View keyboardBg;
    private FrameLayout titleLayout;
    //隐藏时按键提示图标
    private RelativeLayout titleRestoreLayout;
    /**
     * Set by showKeyboard; when true the first auto-hide of the title waits 15 s instead of 3 s.
     * HideTitleTask clears it after the first run.
     */
    private boolean hideDelayLong;
    private RelativeLayout titleShowLayout;
    private RelativeLayout titleHideLayout;
    private ImageView titlePullIcon;
    //初始位置
    private int defaultLeft;
    /**
     * Together with defaultLeft, the spot in pixels (20 dp, 100 dp) where every newly added key,
     * rocker or skill circle is placed before the user drags it.
     */
    private int defaultTop;
    private View editTitleLayout;
    private View editTitleShowLayout;
    private View editContentLayout;
    private View handleContentLayout;
    //左摇杆宽度高度
    private int leftRockerWidth;
    private int leftRockerHeight;
    private int skillCircleWidth;
    private int skillCircleHeight;
    private RelativeLayout menuHideLayout;
    private ImageView menuPullIcon;
    private final String keyboardTag = "keyboard";
    /**
     * Passed to the presenter on every getKeysInfo call along with lineRootView when it collects
     * the board into a KeysInfo.
     */
    private List<LineConfig> lineConfigs = new ArrayList<>();
    /**
     * Selects the path in showKeyboard and setKeyboardVisibility: 5 enters edit mode without
     * loading, 6 loads for edit, 7 loads for use. initKeyboard overwrites it.
     */
    private int openMode = 5;
    /**
     * Type of the layout being edited, -1 until initKeyboard runs. The custom/handle switch
     * buttons set it to 0 or 3, and showSaveDialog writes it into keyboardInfo before saving.
     */
    private int editKeyboardType = -1;
    /**
     * 编辑定制键盘是否移动过
     */
    private boolean keyMoved = false;
    /**
     * 编辑定制键盘数据改变标识
     */
    private boolean isDataChanged = false;
    /**
     * Set when a type 1 or 2 keyboard was loaded for use with the use-time transform; the edit
     * title button then clears the board and reloads it with the edit transform.
     */
    private boolean needReloadForEdit = false;
    /**
     * While true, keys typed on the word keyboard go to the combination view instead of becoming
     * new keys, and switchEditPanel leaves the word keyboard open.
     */
    private boolean isCombinationEditing = false;
    /**
     * Last panel number passed to switchEditPanel; 1, 2, 3, 4 and 5 each map to one panel layout
     * and 7 opens the word keyboard.
     */
    private int editState = 0;
    private String openFrom = "";
    /**
     * Volatile because the timer thread increments it while UI touches reset it to zero; each
     * reset restarts the countdown to auto-collapse.
     */
    private volatile long idleSeconds = 0L;
    /**
     * Checked by the timer loop on each pass; setting it true ends the loop within about one
     * second (one sleep).
     */
    private volatile boolean isTimerStopped = false;
    /**
     * Wrap limit (2^30) for idleSeconds; past it the loop sets the counter back to 4, above both
     * trigger values, so no extra collapse message is sent.
     */
    private final long maxIdleSeconds = 1073741824L;
    /**
     * A no-arg Handler binds to the looper of the constructing thread, so the timer thread's
     * messages run setEditMenuHidden and setSkillCircleMenuHidden on that thread.
     */
    private HideMenuHandler hideMenuHandler = new HideMenuHandler();
    /**
     * Last value given to setHideStatus; 101 makes the key layer fully transparent, and
     * setTitleHideVisibility only posts its ControlMode when this is 100.
     */
    private int keyboardAlphaMode = 100;
    private Activity activity;
    private ViewGroup parentView;
    private FragmentManager fragmentManager;
    private View rootView;

    /**
     * Inflates the layout into parentView with attachToRoot true, so the returned rootView is
     * parentView itself and every later findViewById searches the parent's tree.
     */
    public CustomKeyboardEditor(Activity activity, ViewGroup parentView, FragmentManager fragmentManager) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.fragmentManager = fragmentManager;
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.dl_custom_gamekeyboard, this.parentView, true);
        }
        // Registered here and unregistered in release(); setKeyboardVisibility(View.VISIBLE)
        // registers again if needed so a reopened editor keeps receiving its events.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the stored keys for use mode. Types 0 and 3 load as stored; types 1 and 2 go through
     * transformKeysInfo with the edit flag false and mark needReloadForEdit so entering edit
     * reloads them. Other types load nothing.
     */
    private void loadKeyboardForUse() {
        if (keysInfo == null) {
            return;
        }
        GSLog.info("vkvkvk loadvirtualKeyUse : " + keysInfo.getKeyboard_type());
        if (keysInfo.getKeyboard_type() == 0 || keysInfo.getKeyboard_type() == 3) {
            keysInfo.setOpenFrom(openFrom);
            keyboardManager.loadCustomKeyboard(keysInfo);
        } else if (keysInfo.getKeyboard_type() == 1 || keysInfo.getKeyboard_type() == 2) {
            // Set before the transform, so it stays set even when the transform returns null and
            // nothing is loaded.
            needReloadForEdit = true;
            KeysInfo info = keyboardManager.transformKeysInfo(activity, keyboardInfo, keysInfo, false);
            if (info == null) {
                return;
            }
            info.setOpenFrom(openFrom);
            keyboardManager.loadCustomKeyboard(info);
        }
    }

    /**
     * Same split as loadKeyboardForUse but with the edit flag true; only the transformed path
     * (types 1 and 2) reports the new keys to the listener.
     */
    private void loadKeyboardForEdit() {
        if (keysInfo == null) {
            return;
        }
        if (keysInfo.getKeyboard_type() == 0 || keysInfo.getKeyboard_type() == 3) {
            keysInfo.setOpenFrom(openFrom);
            keyboardManager.loadCustomKeyboard(keysInfo);
        } else if (keysInfo.getKeyboard_type() == 1 || keysInfo.getKeyboard_type() == 2) {
            KeysInfo info = keyboardManager.transformKeysInfo(activity, keyboardInfo, keysInfo, true);
            if (info == null) {
                return;
            }
            info.setOpenFrom(openFrom);
            keyboardManager.loadCustomKeyboard(info);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged(keyboardInfo, info);
            }
        }
    }

    /**
     * Guards against both being null, which is the case before the first
     * showEditTitle(View.VISIBLE) and after release().
     */
    private void removeHideTitleTask() {
        if (titleHandler != null && hideTitleTask != null) {
            titleHandler.removeCallbacks(hideTitleTask);
        }
    }

    /**
     * Each guide replaces whatever fragment is in the guide container; guideCallback hides the
     * container and removes the fragment when the user reaches its end.
     */
    private void showCombinationGuide() {
        editGuideLayout.setVisibility(View.VISIBLE);
        guideFragment = KeyCombinationGuideFragment.newInstance();
        ((KeyCombinationGuideFragment) guideFragment).setCallback(guideCallback);
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, guideFragment).commit();
    }

    private void showSkillCircleGuide() {
        editGuideLayout.setVisibility(View.VISIBLE);
        guideFragment = SkillCircleGuideFragment.newInstance();
        ((SkillCircleGuideFragment) guideFragment).setCallback(guideCallback);
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, guideFragment).commit();
    }

    private void showUseGuide() {
        editGuideLayout.setVisibility(View.VISIBLE);
        guideFragment = UseIntroduceFragment.newInstance();
        ((UseIntroduceFragment) guideFragment).setCallback(guideCallback);
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, guideFragment).commit();
    }

    /**
     * Opens the save dialog with the autoSave flag, used after adding a switch key and before
     * editing a type 1 or 2 keyboard that already has one.
     */
    private void autoSave() {
        showSaveDialog(true);
    }

    /**
     * Counts children of the drag helper minus one; isKeyboardEmpty also treats a single child as
     * an empty board.
     */
    private boolean isKeyCountReachedMax() {
        return dragViewHelper.getChildCount() - 1 >= MAX_KEY_COUNT;
    }

    /**
     * Builds the switch key from the event: style 6 (the style hasSwitchKey looks for), mode 6,
     * the event's key id, target keyboards and size, placed at the default spot. It then opens the
     * save dialog in autoSave mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSwitchKeyView(AddSwitchKeyEvent event) {
        KeyConfig config = new KeyConfig();
        config.setKeyName(activity.getString(R.string.dl_gkeyboard_switch_keyboard));
        config.setKeyRealName("");
        config.setKeyShape(2);
        config.setKeyAliasIcon("");
        config.setKeyStyle(6);
        config.setKeyGroupName("");
        config.setComboKey(null);
        config.setComboIndex(1);
        config.setKeySkills(null);
        config.setKeyMainId(event.getKeyId());
        config.setSwitchKeyboards(event.getSwitchKeyboards());
        config.setKeyMode(6);
        config.setKeyLeft(defaultLeft);
        config.setKeyTop(defaultTop);
        config.setKeyWidth(event.getWidth());
        config.setKeyHeight(event.getHeight());
        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultLeft, defaultTop, event.getWidth(), event.getHeight())
                .setVirtualKeyboardCall(virtualKeyboardCall).setKeyConfig(config).buildMoveLayout();
        autoSave();
    }

    /**
     * Only type 0 closes the normal key setting dialog; other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSetting(DismissSettingFragment event) {
        if (event.getType() == 0) {
            BaseKeySettingFragment fragment = normalKeySettingDialog;
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

    /**
     * The moved flag from the key views; while true, onTouch stops forwarding background touches
     * to the game.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isMoved(MoveEvent event) {
        keyMoved = event.isMoved();
    }

    @Override
    public void onClick(View view) {
        // Single click dispatcher for every button wired in initViews; most branches switch the
        // edit panel, add a key or change mode, and many also send a tracking code.
        int id = view.getId();
        // The collapsed menu bar; message 101 runs setSkillCircleMenuHidden(true) and 100 runs
        // setEditMenuHidden(true) on hideMenuHandler, the same path the idle timer uses.
        if (id == R.id.dl_custom_game_keyboard_menu_hide) {
            // 101 收起技能轮盘菜单, 100 收起编辑菜单
            if (KeyboardStatus.isSkillCircleEditing) {
                hideMenuHandler.sendEmptyMessage(101);
            } else {
                hideMenuHandler.sendEmptyMessage(100);
            }
        } else if (id == R.id.dl_custom_game_keyboard_save || id == R.id.dl_handle_keyboard_save) {
            // The dialog reads the board first, then both switch snapshots are dropped so a later
            // switch starts from what was saved.
            showSaveDialog(false);
            customKeysInfo = null;
            handleKeysInfo = null;
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "1");
        } else if (id == R.id.dl_custom_game_keyboard_menu_pull) {
            if (KeyboardStatus.isSkillCircleEditing) {
                // Passing true hides the collapsed bar and shows the full editor again (the skill
                // circle creator or the edit content).
                setSkillCircleMenuHidden(true);
            } else {
                setEditMenuHidden(true);
            }
        } else if (id == R.id.dl_custom_game_line_bg) {
            cancelLineSelection();
        } else if (id == R.id.dl_custom_game_keyboard_mouse || id == R.id.dl_custom_game_keyboard_mouse1) {
            // Panel switches: 1 mouse, 7 word keyboard, 8 course (no panel layout, guide shown), 2
            // rocker, 3 others, 4 handle keys, 5 handle rockers. Each also ends any line
            // selection.
            switchEditPanel(1);
            cancelLineSelection();
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "17");
        } else if (id == R.id.dl_custom_game_keyboard_keyboard || id == R.id.dl_custom_game_keyboard_keyboard1) {
            switchEditPanel(7);
            cancelLineSelection();
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "16");
        } else if (id == R.id.dl_custom_game_keyboard_course || id == R.id.dl_handle_keyboard_course) {
            switchEditPanel(8);
            cancelLineSelection();
            showEditGuide("editCourse");
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "13");
        } else if (id == R.id.dl_custom_game_keyboard_rocker) {
            switchEditPanel(2);
            cancelLineSelection();
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "18");
        } else if (id == R.id.dl_custom_game_keyboard_others) {
            switchEditPanel(3);
            cancelLineSelection();
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "19");
        } else if (id == R.id.dl_handle_keyboard_handle) {
            switchEditPanel(4);
            cancelLineSelection();
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "11");
        } else if (id == R.id.dl_handle_keyboard_rocker) {
            switchEditPanel(5);
            cancelLineSelection();
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "12");
        } else if (id == R.id.dl_custom_game_keyboard_exit || id == R.id.dl_handle_keyboard_exit) {
            // With an exit listener the host decides what exit does; otherwise the editor returns
            // to use mode itself, showing the title and turning edit mode off.
            if (exitListener != null) {
                exitListener.onAction("exit");
            } else {
                showEditTitle(View.VISIBLE);
                switchEditPanel(0);
                setEditMode(false);
            }
            // Unsaved custom/handle snapshots are discarded on exit, so the next edit session
            // starts from the stored keyboard.
            customKeysInfo = null;
            handleKeysInfo = null;
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "3");
            Map<String, Object> map = new HashMap<>(1);
            map.put("setting_diykeyboard_result", "0");
            DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", map);
        } else if (id == R.id.dl_virtual_title_siwtch) {
            if (keyboardListener != null) {
                keyboardListener.onShowKeyboardList();
            }
            TrackUtil.trackKeyboardTitle("21");
        } else if (id == R.id.dl_virtual_title_hide) {
            // Hiding keeps enough state to restore: a JSON copy of the keyboard info and of the
            // keys, then the board is cleared. The title is shown with the restore bar because
            // isKeyboardHidden is already true.
            EventBus.getDefault().post(new ControlMode(102));
            isKeyboardHidden = true;
            showEditTitle(View.VISIBLE);
            if (keyboardInfo != null) {
                hiddenKeyboardInfo = JsonUtil.fromJson(JsonUtil.toJson(keyboardInfo), KeyboardInfo.class);
                GSLog.info("vkvkvk \u9690\u85cf keyboardType = " + hiddenKeyboardInfo.getKeyboard_type()
                        + " , " + keyboardInfo.getKeyboard_type());
                // Types other than 0 and 3 keep a copy of the stored keysInfo; types 0 and 3 are
                // collected from the live board so unsaved edits survive the hide.
                if (keyboardInfo.getKeyboard_type() != 0 && 3 != keyboardInfo.getKeyboard_type()) {
                    hiddenKeysInfo = JsonUtil.fromJson(JsonUtil.toJson(keysInfo), KeysInfo.class);
                } else {
                    KeysInfo info = getKeysInfo(keyboardInfo.getKeyboard_type());
                    hiddenKeysInfo = info;
                    if (info != null) {
                        // Forces landscape size: the larger content side becomes the width. With
                        // 1080 by 2340 the snapshot gets width 2340 and height 1080. info and
                        // hiddenKeysInfo are the same object.
                        info.setWidth(Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
                        hiddenKeysInfo.setHeight(Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
                    }
                }
                keyboardManager.clearKeyboard(lineRootView);
            } else {
                // With no keyboard info there is nothing to restore, so hide becomes a full exit.
                exitKeyboard(false);
            }
        } else if (id == R.id.item_use_restore_exit) {
            // Exit from the restore bar also tears down the presenter, unlike the plain exit path.
            exitKeyboard(false);
            keyboardManager.onDestroy();
            TrackUtil.trackKeyboardTitle("25");
        } else if (id == R.id.item_use_restore_list) {
            if (keyboardListener != null) {
                keyboardListener.onShowKeyboardList();
            }
        } else if (id == R.id.item_use_restore_restore) {
            // Restoring re-runs initKeyboard in mode 7 and loadKeyboard, so the keyboard comes
            // back in use mode from the hidden snapshot.
            EventBus.getDefault().post(new ControlMode(KeyboardStatus.isEditMode ? 102 : 100));
            if (hiddenKeyboardInfo != null && hiddenKeysInfo != null) {
                GSLog.info("vkvkvk \u8fd8\u539f\uff1a " + hiddenKeyboardInfo.getKeyboard_type());
                keyboardManager.clearKeyboard(lineRootView);
                KeyboardInfo info = hiddenKeyboardInfo;
                initKeyboard(7, info, hiddenKeysInfo, info.getKeyboard_type());
                loadKeyboard();
                keyboardListener.onKeyboardChanged(hiddenKeyboardInfo, hiddenKeysInfo);
            }
            isKeyboardHidden = false;
            showEditTitle(View.VISIBLE);
        } else if (id == R.id.dl_virtual_title_edit) {
            // Entering edit: a type 1 or 2 keyboard that already holds a switch key is auto-saved
            // first, and the first-edit guide shows until its preference is cleared.
            int type = editKeyboardType;
            if ((type == 1 || type == 2) && hasSwitchKey(keyboardType)) {
                autoSave();
            }
            if (SPController.getInstance().getBooleanValue("key_is_first_edit_gkeyboard", true)) {
                showEditGuide("editGuide");
            }
            if (needReloadForEdit) {
                needReloadForEdit = false;
                keyboardManager.clearKeyboard(lineRootView);
                // This three-argument transform is the one used when reloading for edit; a null
                // result returns before edit mode is entered.
                KeysInfo info = keyboardManager.transformKeysInfo(activity, keyboardInfo, keysInfo);
                if (info == null) {
                    return;
                }
                info.setOpenFrom(openFrom);
                keyboardManager.loadCustomKeyboard(info);
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(keyboardInfo, info);
                }
            }
            if (keyboardListener != null) {
                keyboardListener.onEditStart();
            }
            showEditTitle(View.GONE);
            setEditMode(true);
            TrackUtil.trackKeyboardTitle("22");
        } else if (id == R.id.dl_virtual_title_config_keyboard) {
            // Delegates the reset to the key listener; it is null until setKeyListener runs.
            if (virtualKeyboardCall != null) {
                virtualKeyboardCall.onReset();
            }
            TrackUtil.trackKeyboardTitle("23");
        } else if (id == R.id.dl_virtual_title_word_keyboard) {
            // Asks for the soft keyboard through the bus instead of opening the word keyboard
            // directly.
            EventBus.getDefault().post(new KeyboardTypeShowEvent("softKeyboard", "3"));
        } else if (id == R.id.dl_custom_game_mouse_left) {
            // Each add closes the open panel first. Mouse buttons use key mode 2 and scroll keys
            // mode 3; the rockers below use 8 directions with arrow or key shaker modes.
            switchEditPanel(0);
            addNormalKey(activity.getString(R.string.dl_keylabel_leftkey), 2);
        } else if (id == R.id.dl_custom_game_mouse_right) {
            switchEditPanel(0);
            addNormalKey(activity.getString(R.string.dl_keylabel_rightkey), 2);
        } else if (id == R.id.dl_custom_game_mouse_middle) {
            switchEditPanel(0);
            addNormalKey(activity.getString(R.string.dl_keylabel_middlekey), 2);
        } else if (id == R.id.dl_custom_game_scroller_up) {
            switchEditPanel(0);
            addNormalKey(activity.getString(R.string.dl_keylabel_scroll_up_show), 3);
        } else if (id == R.id.dl_custom_game_scroller_down) {
            switchEditPanel(0);
            addNormalKey(activity.getString(R.string.dl_keylabel_scroll_down_show), 3);
        } else if (id == R.id.dl_custom_game_rocker_drag_arrow) {
            switchEditPanel(0);
            addRocker(102, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE);
        } else if (id == R.id.dl_custom_game_rocker_drag_wasd) {
            switchEditPanel(0);
            addRocker(101, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE);
        } else if (id == R.id.dl_custom_game_rocker_key_arrow) {
            switchEditPanel(0);
            addRocker(104, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE);
        } else if (id == R.id.dl_custom_game_rocker_key_wasd) {
            switchEditPanel(0);
            addRocker(103, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE);
        } else if (id == R.id.dl_custom_game_other_vline) {
            // 1 adds a vertical line and 0 a horizontal one, each capped at MAX_LINE_COUNT by
            // addLine.
            addLine(1);
        } else if (id == R.id.dl_custom_game_other_hline) {
            addLine(0);
        } else if (id == R.id.dl_custom_game_combo) {
            // Null makes addComboKey fill in its default three-entry combo list.
            addComboKey(null);
        } else if (id == R.id.dl_custom_game_other_fire) {
            // Fire key uses key mode 4.
            addNormalKey(activity.getString(R.string.dl_keylabel_keyboard_fire), 4);
        } else if (id == R.id.dl_custom_game_other_switch) {
            // Only one switch key per keyboard: when editKeyboardType is set and the board already
            // has one, a toast is shown and nothing is added.
            int type = editKeyboardType;
            if (type != -1 && hasSwitchKey(type)) {
                ToastHelper.getInstance().show(activity, "\u6682\u65f6\u4ec5\u652f\u6301\u5173\u8054\u4e00\u4e2a\u952e\u76d8~");
                return;
            }
            addSwitchKey();
        } else if (id == R.id.dl_custom_game_other_combination) {
            // Index -1 and mode 1 open the combination creator for a new key with normal key mode
            // 1; addCombinationKey runs when the result comes back with a negative position.
            startCombinationEdit("", -1, 1, 1);
        } else if (id == R.id.dl_custom_game_keyboard_title_hide) {
            // Collapsed title handle tapped: hide it and show the full title, which restarts the
            // auto-hide timer.
            setTitleHideVisibility(View.GONE);
            showEditTitle(View.VISIBLE);
        } else if (id == R.id.dl_custom_game_other_skill_circle) {
            startSkillCircleEdit(false);
        } else if (id == R.id.dl_virtual_title_game_teach) {
            EventBus.getDefault().post(new GameTeachEvent());
        } else if (id == R.id.dl_custom_game_switch) {
            // 切换到手柄键盘编辑
            switchEditPanel(0);
            // Custom to handle: the custom board is collected into customKeysInfo before clearing,
            // then the handle snapshot (or the transformed default official handle keyboard) is
            // loaded. The listener gets a type 3 KeyboardInfo, built fresh when the current one is
            // not type 3.
            editKeyboardType = 3;
            customKeysInfo = getKeysInfo(0);
            isHandleMode = true;
            setEditContentVisible(true);
            isDataChanged = true;
            keyboardManager.clearKeyboard(lineRootView);
            if (handleKeysInfo == null) {
                handleKeysInfo = keyboardManager.transformKeysInfo(activity,
                        VKeyboardHelper.getInstance().getDefOfficalHandKeyboardInfo(),
                        VKeyboardHelper.getInstance().getDefOfficalHandKeysInfo());
            }
            keyboardManager.loadCustomKeyboard(handleKeysInfo);
            if (keyboardListener != null) {
                if (keyboardInfo.getKeyboard_type() == 3) {
                    keyboardListener.onKeyboardChanged(keyboardInfo, handleKeysInfo);
                } else {
                    String productCode = KeyboardStatus.productCode;
                    KeyboardInfo info = new KeyboardInfo("", 0, "", productCode, productCode, KeyboardStatus.productName);
                    info.setKeyboard_type(3);
                    keyboardListener.onKeyboardChanged(info, handleKeysInfo);
                }
            }
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "14");
        } else if (id == R.id.dl_handle_keyboard_switch) {
            // 切换到自定义键盘编辑
            switchEditPanel(0);
            // Handle to custom, the mirror of the branch above. The custom snapshot is reloaded if
            // present. When the current keyboard is type 0 and there is no snapshot, the listener
            // gets a new empty type 0 KeysInfo of the content size.
            editKeyboardType = 0;
            handleKeysInfo = getKeysInfo(3);
            isHandleMode = false;
            setEditContentVisible(true);
            isDataChanged = true;
            keyboardManager.clearKeyboard(lineRootView);
            if (customKeysInfo != null) {
                keyboardManager.loadCustomKeyboard(customKeysInfo);
            }
            if (keyboardListener != null) {
                if (keyboardInfo.getKeyboard_type() == 0) {
                    if (customKeysInfo == null) {
                        customKeysInfo = new KeysInfo("", ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
                        customKeysInfo.setKeyboard_type(0);
                    }
                    keyboardListener.onKeyboardChanged(keyboardInfo, customKeysInfo);
                } else {
                    String productCode = KeyboardStatus.productCode;
                    KeyboardInfo info = new KeyboardInfo("", 0, "", productCode, productCode, KeyboardStatus.productName);
                    info.setKeyboard_type(0);
                    keyboardListener.onKeyboardChanged(info, customKeysInfo);
                }
            }
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "20");
        } else if (id == R.id.dl_handle_keyboard_combination) {
            // Key mode 5 sends the combination edit to the handle combination view, which
            // startCombinationEdit opens without the word keyboard or the guide.
            switchEditPanel(0);
            startCombinationEdit("", -1, 1, 5);
            TrackUtil.tranceEditKeyboardAction(keyboardInfo, "15");
        } else if (id == R.id.llt_ls_combination) {
            // Rocker types 105, 107 and 106 go to addRocker with no direction modes; 105 builds a
            // CLeftRockerView and the others the plain rocker layout.
            switchEditPanel(0);
            addRockerKey(105);
        } else if (id == R.id.llt_ls) {
            switchEditPanel(0);
            addRockerKey(107);
        } else if (id == R.id.llt_rs) {
            switchEditPanel(0);
            addRockerKey(106);
        }
    }

    /**
     * Set on the keyboard background. In edit mode any touch resets the idle count, closes panels
     * and collapses the editor to its menu bar, returning false so the touch is not consumed. In
     * use mode the event goes to the bus unless a key was moved, and is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (KeyboardStatus.isEditMode) {
            idleSeconds = 0L;
            switchEditPanel(0);
            // false hides the edit content and shows the collapsed bar with its pull animation.
            setEditMenuHidden(false);
            if (KeyboardStatus.isSkillCircleEditing) {
                setSkillCircleMenuHidden(false);
            }
            return false;
        }
        if (!keyMoved) {
            EventBus.getDefault().post(new GameHandleTouchEvent(event));
        }
        return true;
    }

    /**
     * Small-screen resize events are skipped; otherwise the guide line layer takes the new size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetContentSize(ResetFrameSizeEvent event) {
        if (event.isSmallScreen()) {
            return;
        }
        if (lineManager != null) {
            lineManager.setSize(event.getWidth(), event.getHeight());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEditState(VkeyboardEditState state) {
        switchEditPanel(state.getState());
    }

    /**
     * The settings callback is made once and reused by both dialogs. Keyboard type 3 opens the
     * skill key editor; other types open the normal dialog, kept in a field so closeSetting can
     * dismiss it. Account info is null when no GStreamApp was set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNormalKeySetting(NKeySettingBean bean) {
        if (keySettingListener == null) {
            keySettingListener = new BaseKeySettingFragment.KeySettingCallback() {
                @Override
                public void onKeyEdited(@Nullable String keys, int index, int keyMode) {
                    // Mode 2 opens the combination creator on an existing key at this index,
                    // unlike mode 1 for a new key.
                    startCombinationEdit(keys, index, 2, keyMode);
                }

                @Override
                public void onSubKeysChanged(@Nullable List<SubKeyConfig> keys, int index, boolean update, CustomMoveLayout layout) {
                    if (!update) {
                        startSkillCircleEdit(true);
                        // Not an update: opens skill circle editing on this key's sub keys; an
                        // update writes them straight back to the key's layout.
                        skillCircleCreateView.editSkillCircle(true, index, (List) keys, layout);
                    } else {
                        dragViewHelper.updateSubKeyConfigs((List) keys, index, layout);
                    }
                }
            };
        }
        int type = bean.getKeyboardType();
        GameAccountInfo accountInfo = null;
        if (type == 3) {
            SkillKeyEditDialog dialog = new SkillKeyEditDialog();
            dialog.attachContext(activity);
            dialog.setKeySettingCallback(keySettingListener);
            fragmentManager.beginTransaction().replace(R.id.flt_key_setting, dialog).commit();
            GStreamAppSub app = gStreamApp;
            dialog.bindData(bean, keyboardInfo, app != null ? app.getGameAccountInfo() : accountInfo);
        } else {
            normalKeySettingDialog = new KeySettingDialog();
            normalKeySettingDialog.attachContext(activity);
            normalKeySettingDialog.setKeySettingCallback(keySettingListener);
            fragmentManager.beginTransaction().replace(R.id.flt_key_setting, normalKeySettingDialog).commit();
            GStreamAppSub app = gStreamApp;
            normalKeySettingDialog.bindData(bean, keyboardInfo, app != null ? app.getGameAccountInfo() : accountInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSkillKeySetting(SKeySettingBean bean) {
        // The skill key (special setting) dialog is created once and reused.
        if (specialSettingDialog == null) {
            specialSettingDialog = new SpecialSettingDialog();
            specialSettingDialog.setContext(activity);
        }
        fragmentManager.beginTransaction().replace(R.id.flt_key_setting, specialSettingDialog).commit();
        specialSettingDialog.loadData(bean, keyboardInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSwitchKeySetting(SwitchKeySettingBean bean) {
        // Editing an existing switch key is refused when isOfficialKeyboard holds; the key is
        // deselected so it does not stay highlighted after the toast.
        if (!bean.isAdd() && isOfficialKeyboard(bean.getKeyType())) {
            ToastHelper.getInstance().show(activity,
                    "\u6682\u4e0d\u652f\u6301\u5b98\u65b9\u952e\u76d8\u8fdb\u884c\u952e\u76d8\u5207\u6362\u7684\u7f16\u8f91");
            if (bean.getCustomMoveLayout() != null && bean.getCustomMoveLayout().getChildAt(0) != null
                    && bean.getCustomMoveLayout().getChildAt(0) instanceof CustomKeyViewNew) {
                ((CustomKeyViewNew) bean.getCustomMoveLayout().getChildAt(0)).setSelected(false);
            }
            return;
        }
        SwitchKeySettingFragment fragment = new SwitchKeySettingFragment();
        fragment.setContext(activity);
        fragmentManager.beginTransaction().replace(R.id.flt_key_setting, fragment).commit();
        // The fragment is placed in the shared key setting container, then given the bean and the
        // current keyboard info.
        fragment.bindKeyConfig(bean, getKeyboardInfo());
    }

    @Override
    public void showToast(String message) {
        ToastUtil.getInstance().show(message);
    }

    /**
     * Shows or hides the title bar. For user type 2 with a control type other than 1, every title
     * part is hidden whatever is asked. Otherwise a visible title auto-hides after 3 s (15 s on
     * the first showing when hideDelayLong), and the restore bar replaces the normal bar while the
     * keyboard is hidden.
     */
    public void showEditTitle(int visibility) {
        if (ConstantData.DL_USER_TYPE == 2 && ConstantData.DL_CONTROL_TYPE != 1) {
            titleLayout.setVisibility(View.GONE);
            titleHideLayout.setVisibility(View.GONE);
            titleShowLayout.setVisibility(View.GONE);
            titleRestoreLayout.setVisibility(View.GONE);
            return;
        }
        if (visibility == View.VISIBLE) {
            removeHideTitleTask();
            if (titleHandler == null) {
                titleHandler = new Handler(Looper.getMainLooper());
            }
            if (hideTitleTask == null) {
                hideTitleTask = new HideTitleTask();
            }
            // HideTitleTask clears hideDelayLong, so the 15 s delay applies only to the first
            // showing after showKeyboard(true, ...). Later showings hide after 3 s.
            titleHandler.postDelayed(hideTitleTask, hideDelayLong ? 15000L : 3000L);
        } else {
            removeHideTitleTask();
        }
        titleLayout.setVisibility(visibility);
        titleHideLayout.setVisibility(View.GONE);
        if (visibility == View.VISIBLE) {
            titleShowLayout.setVisibility(isKeyboardHidden ? View.GONE : View.VISIBLE);
            titleRestoreLayout.setVisibility(isKeyboardHidden ? View.VISIBLE : View.GONE);
        } else {
            titleShowLayout.setVisibility(View.GONE);
            titleRestoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * State 7 opens the word keyboard; any other state closes it and clears the skill circle
     * selection unless a combination is being edited, since the combination creator takes keys
     * from it. States 1, 2, 3, 5 and 4 each show one panel; 0 and others show none.
     */
    private void switchEditPanel(int state) {
        editState = state;
        if (state == 7) {
            wordKeyboard.showKeyboard(false);
        } else if (!isCombinationEditing) {
            wordKeyboard.hideKeyboard();
            skillCircleCreateView.clearSelection();
        }
        mouseLayout.setVisibility(editState == 1 ? View.VISIBLE : View.GONE);
        rockerLayout.setVisibility(editState == 2 ? View.VISIBLE : View.GONE);
        otherLayout.setVisibility(editState == 3 ? View.VISIBLE : View.GONE);
        handleRockerLayout.setVisibility(editState == 5 ? View.VISIBLE : View.GONE);
        handleKeyAddView.setVisibility(editState == 4 ? View.VISIBLE : View.GONE);
    }

    private void addSwitchKey() {
        if (isKeyCountReachedMax()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        otherLayout.setVisibility(View.GONE);
        // Default switch key size: the span between half the max and half the min normal size in
        // pixels, divided by 18. With 30 px and 120 px the key is (120 - 30) / 18 = 5 px wide and
        // high.
        int minSize = CommonUtils.dip2px(activity, ConstantData.VK_NORMAL_MIN_SIZE / 2.0F);
        int keySize = (CommonUtils.dip2px(activity, ConstantData.VK_NORMAL_MAX_SIZE / 2.0F) - minSize) / 18;
        // The key itself is not added here; this opens the switch setting fragment as a new key
        // (isAdd true) with that size.
        KeyboardStatus.canEditSwitchKey = true;
        showSwitchKeySetting(new SwitchKeySettingBean(5, null, keySize, (int) (keySize * 1.0F), 1, true));
    }

    /**
     * Only acts while the line layer is shown, which setEditMode limits to edit mode.
     */
    private void cancelLineSelection() {
        if (lineRootView != null && lineRootView.getVisibility() == View.VISIBLE) {
            lineManager.activateSelected();
        }
    }

    /**
     * One callback serves both creators. onExit restores the edit content and closes the word
     * keyboard; onResult updates an existing key when position is 0 or more, otherwise adds a new
     * combination key.
     */
    private void initCombinationViews() {
        combinationCreateView = (CombinationCreateView) rootView.findViewById(R.id.combination_create_view);
        handleCombinationCreateView = (HandlerCombinationCreateView) rootView.findViewById(R.id.handle_combination_create_view);
        CombinationCreateView.CombinationCallback callback = new CombinationCreateView.CombinationCallback() {
            @Override
            public void onExit() {
                isCombinationEditing = false;
                combinationCreateView.dismiss();
                wordKeyboard.hideKeyboard();
                setEditContentVisible(true);
                handleCombinationCreateView.hideWithAnimation();
            }

            @Override
            public void onResult(String keys, int index, int mode, int position) {
                if (position >= 0) {
                    dragViewHelper.setComboKeyConfig(keys, position, mode);
                } else {
                    addCombinationKey(keys, mode);
                }
            }

            @Override
            public void onTrack(int action, String value) {
                TrackUtil.tranceCombinationEdit(keyboardType, keyboardInfo, action, value);
            }
        };
        combinationCreateView.setCombinatinCallback(callback);
        handleCombinationCreateView.setCombinatinCallback(callback);
        handleCombinationCreateView.setOnHandleAddListener(this);
    }

    /**
     * Wires the skill circle creator. onExit clears the skill circle flag, shows the editor again
     * and removes views the presenter added when apply is true. onCreateSkillCircle builds or
     * updates a circle from the selected sub keys.
     */
    private void initSkillCircleView() {
        skillCircleCreateView = (SkillCircleCreateView) rootView.findViewById(R.id.skillcircle_create_view);
        skillCircleCreateView.setOnSkillCircleCallback(new SkillCircleCreateView.SkillCircleCallback() {
            @Override
            public void onExit(boolean apply) {
                EventBus.getDefault().post(new SkillCircleEvent(false));
                KeyboardStatus.isSkillCircleEditing = false;
                setSkillCircleMenuHidden(false);
                setEditMenuHidden(true);
                if (apply) {
                    keyboardManager.removeAddedViews();
                }
                BaseCustomGameboardPresenter.selectedKeyIds.clear();
            }

            @Override
            public void onInputStateChanged(boolean show) {
                if (show) {
                    wordKeyboard.showKeyboard(false);
                } else {
                    wordKeyboard.hideKeyboard();
                    skillCircleCreateView.clearSelection();
                }
            }

            @Override
            public boolean onCreateSkillCircle(boolean finish, boolean update, int index, CustomMoveLayout layout) {
                if (isKeyCountReachedMax()) {
                    showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
                    return false;
                }
                List<SubKeyConfig> keys = keyboardManager.getSelectedSubKeys();
                // 技能轮盘需要 2 到 8 个按键
                if (!CommonUtils.isListEmpty(keys) && keys.size() >= 2 && keys.size() <= 8) {
                    if (update) {
                        dragViewHelper.updateSubKeyConfigs(keys, index, layout);
                    } else {
                        SkillCircleView view = new SkillCircleView(activity);
                        view.initSkillCircle("", "", keys, keyboardManager.nextSkillIndex(), finish ? 3 : 4)
                                .setRadius(skillCircleWidth / 2, true);
                        dragViewHelper.setViewBase(view, defaultLeft, defaultTop, skillCircleWidth, skillCircleHeight, true)
                                .setVirtualKeyboardCall(virtualKeyboardCall).buildMoveLayout();
                    }
                    // Selected sub keys are taken off the board and the selection is cleared so
                    // they can't be reused in the next circle.
                    keyboardManager.removeSelectedSubKeys(keys);
                    BaseCustomGameboardPresenter.selectedKeyIds.clear();
                    if (!finish) {
                        onExit(false);
                    }
                    return true;
                }
                ToastHelper.getInstance().show(activity, activity.getString(R.string.dl_skillcircle_create_tips));
                return false;
            }

            @Override
            public void onSubKeysChanged(List<SubKeyConfig> keys) {
                keyboardManager.layoutSubKeys(keys);
            }

            @Override
            public void onTrack(int action, String value) {
                TrackUtil.tranceSkillCircleEdit(keyboardType, keyboardInfo, action, value);
            }
        });
    }

    /**
     * The stored transparency runs 0 to 128 and the bar 0 to 100, converted with a factor of 1.28
     * both ways and truncated to int. Progress 99 gives 126 (126.72).
     */
    private void initTransSeekBar() {
        transparency = KeyboardStatus.keyTransparency;
        transSeekBar = (SeekBar) rootView.findViewById(R.id.dl_seekbar_trans);
        transSeekBar.setProgress((int) (KeyboardStatus.keyTransparency / 1.28));
        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write back. setProgress calls from onKeyTransparency would
                // otherwise loop through KeyTransparencyEvent.
                if (!fromUser) {
                    return;
                }
                // 进度 0-100 映射为透明度 0-128
                if (progress == 100) {
                    transparency = 128;
                } else {
                    transparency = (int) (progress * 1.28);
                }
                KeyboardStatus.keyTransparency = transparency;
                EventBus.getDefault().post(new KeyTransparencyEvent(transparency));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                KeyboardStatus.keyTransparency = transparency;
                SPController.getInstance().setIntValue("key_trans_num", transparency);
                TrackUtil.trackTrans("2");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Looks up every view under rootView, sets this class as click, touch and dialog listener, and
     * then runs the sub-inits, which read views found here. The course entry is hidden when the
     * key_is_netboom preference is true.
     */
    private void initViews() {
        dragViewHelper = (CustomDragViewHelper) rootView.findViewById(R.id.dl_custom_game_keyboard);
        lineRootView = (RelativeLayout) rootView.findViewById(R.id.dl_custom_game_line_rootview);
        lineBg = rootView.findViewById(R.id.dl_custom_game_line_bg);
        keyboardBg = rootView.findViewById(R.id.dl_custom_game_keyboard_bg);
        editTitleLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title_edit);
        editTitleShowLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title_edit_show);
        editContentLayout = rootView.findViewById(R.id.llt_edit_content);
        handleContentLayout = rootView.findViewById(R.id.llt_content_handle);
        menuHideLayout = (RelativeLayout) rootView.findViewById(R.id.dl_custom_game_keyboard_menu_hide);
        menuPullIcon = (ImageView) rootView.findViewById(R.id.dl_custom_game_keyboard_menu_pull);
        mouseLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_mouselayout);
        rockerLayout = (LinearLayout) rootView.findViewById(R.id.dl_custom_game_keyboard_rockerlayout);
        otherLayout = (LinearLayout) rootView.findViewById(R.id.dl_custom_game_keyboard_otherlayout);
        handleRockerLayout = (LinearLayout) rootView.findViewById(R.id.llt_handle_rocker);
        handleKeyAddView = (HandleKeyAddView) rootView.findViewById(R.id.rlt_handle_key);
        titleLayout = (FrameLayout) rootView.findViewById(R.id.dl_custom_game_keyboard_title);
        titleRestoreLayout = (RelativeLayout) rootView.findViewById(R.id.dl_custom_game_keyboard_title_restore);
        titleShowLayout = (RelativeLayout) rootView.findViewById(R.id.dl_custom_game_keyboard_title_show);
        titleHideLayout = (RelativeLayout) rootView.findViewById(R.id.dl_custom_game_keyboard_title_hide);
        titlePullIcon = (ImageView) rootView.findViewById(R.id.dl_custom_game_keyboard_title_pull);
        editGuideLayout = (FrameLayout) rootView.findViewById(R.id.dl_virtual_edit_gudie);
        mouseTitleItem = (VkeyboardTitleItem) rootView.findViewById(R.id.dl_custom_game_keyboard_mouse);
        othersTitleItem = (VkeyboardTitleItem) rootView.findViewById(R.id.dl_custom_game_keyboard_others);
        configTitleItem = (VkeyboardTitleItem) rootView.findViewById(R.id.dl_virtual_title_config_keyboard);
        editTitleItem = (VkeyboardTitleItem) rootView.findViewById(R.id.dl_virtual_title_edit);
        gameTeachTitleItem = (VkeyboardTitleItem) rootView.findViewById(R.id.dl_virtual_title_game_teach);
        handleKeyAddView.setOnHandleAddListener(this);
        lineRootView.setVisibility(View.GONE);
        dragViewHelper.setShowDialogListener(this);
        keyboardBg.setOnTouchListener(this);
        lineBg.setOnClickListener(this);
        menuHideLayout.setOnClickListener(this);
        titleHideLayout.setOnClickListener(this);
        mouseTitleItem.setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_mouse1).setOnClickListener(this);
        othersTitleItem.setOnClickListener(this);
        configTitleItem.setOnClickListener(this);
        editTitleItem.setOnClickListener(this);
        gameTeachTitleItem.setOnClickListener(this);
        rootView.findViewById(R.id.dl_virtual_title_word_keyboard).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_save).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_keyboard).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_keyboard1).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_rocker).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_exit).setOnClickListener(this);
        rootView.findViewById(R.id.dl_virtual_title_siwtch).setOnClickListener(this);
        rootView.findViewById(R.id.dl_virtual_title_hide).setOnClickListener(this);
        rootView.findViewById(R.id.item_use_restore_exit).setOnClickListener(this);
        rootView.findViewById(R.id.item_use_restore_list).setOnClickListener(this);
        rootView.findViewById(R.id.item_use_restore_restore).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_mouse_left).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_mouse_right).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_mouse_middle).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_scroller_down).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_scroller_up).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_rocker_drag_wasd).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_rocker_drag_arrow).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_rocker_key_arrow).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_rocker_key_wasd).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_course).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_other_vline).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_other_hline).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_combo).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_other_fire).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_other_switch).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_other_combination).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_other_skill_circle).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_switch).setOnClickListener(this);
        rootView.findViewById(R.id.dl_handle_keyboard_exit).setOnClickListener(this);
        rootView.findViewById(R.id.dl_handle_keyboard_handle).setOnClickListener(this);
        rootView.findViewById(R.id.dl_handle_keyboard_rocker).setOnClickListener(this);
        rootView.findViewById(R.id.dl_handle_keyboard_course).setOnClickListener(this);
        rootView.findViewById(R.id.dl_handle_keyboard_switch).setOnClickListener(this);
        rootView.findViewById(R.id.dl_handle_keyboard_combination).setOnClickListener(this);
        rootView.findViewById(R.id.dl_handle_keyboard_save).setOnClickListener(this);
        rootView.findViewById(R.id.llt_ls_combination).setOnClickListener(this);
        rootView.findViewById(R.id.llt_ls).setOnClickListener(this);
        rootView.findViewById(R.id.llt_rs).setOnClickListener(this);
        boolean isNetboom = SPController.getInstance().getBooleanValue("key_is_netboom", false);
        rootView.findViewById(R.id.dl_custom_game_keyboard_course).setVisibility(!isNetboom ? View.VISIBLE : View.GONE);
        initTransSeekBar();
        initWordKeyboard();
        initCombinationViews();
        initSkillCircleView();
    }

    /**
     * In edit mode each word keyboard key becomes a combination entry or a new normal key with
     * mode 1. The caps lock label is replaced and single characters are upper-cased, so "a"
     * becomes "A". Outside edit mode keys are ignored.
     */
    private void initWordKeyboard() {
        wordKeyboard = (WordKeyboard) rootView.findViewById(R.id.dl_word_keyboard);
        wordKeyboard.setSingleKeyCallback(new CustomKeyboard.SingleKeyCallback() {
            @Override
            public void onKey(boolean isDown, String key, int keyCode, int index) {
                if (KeyboardStatus.isEditMode) {
                    if (key.equals(activity.getString(R.string.dl_keylabel_capslock))) {
                        key = activity.getString(R.string.dl_keylabel_Caps);
                    }
                    if (key.length() == 1) {
                        key = key.toUpperCase();
                    }
                    if (isCombinationEditing) {
                        combinationCreateView.setKey(key);
                    } else {
                        addNormalKey(key, 1);
                    }
                }
            }

            @Override
            public void onHide() {
            }

            @Override
            public void switchOtherLayout(int layout) {
            }

            @Override
            public void switchToGameKeyboard() {
            }
        });
    }

    /**
     * Must run before showKeyboard and any call that touches views or the presenter. Converts the
     * dp sizes to pixels, binds the views and builds the line manager at landscape content size
     * (larger side as width) and the presenter.
     */
    public void initialize() {
        defaultLeft = CommonUtils.dip2px(activity, 20.0F);
        defaultTop = CommonUtils.dip2px(activity, 100.0F);
        defaultKeyWidth = CommonUtils.dip2px(activity, 61.0F);
        defaultKeyHeight = CommonUtils.dip2px(activity, 61.0F);
        defaultLargeKeySize = CommonUtils.dip2px(activity, 115.0F);
        defaultSmallKeySize = CommonUtils.dip2px(activity, 60.0F);
        leftRockerWidth = CommonUtils.dip2px(activity, 145.0F);
        leftRockerHeight = CommonUtils.dip2px(activity, 145.0F);
        skillCircleWidth = CommonUtils.dip2px(activity, 234.0F);
        skillCircleHeight = CommonUtils.dip2px(activity, 234.0F);
        initViews();
        lineManager = new LineManager(activity,
                Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT),
                Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT), lineRootView);
        keyboardManager = new BaseCustomGameboardPresenter(activity, this, dragViewHelper, lineManager);
        keyboardManager.setRockerCallbacks(this, this, this);
        keyboardManager.initListeners();
        keyboardManager.initContentSize();
        // Shared by every guide fragment: hides the guide container and removes the fragment if it
        // is still attached.
        guideCallback = new BottomReachedListener() {
            @Override
            public void onBottomReached() {
                editGuideLayout.setVisibility(View.GONE);
                if (guideFragment != null && guideFragment.isAdded()) {
                    fragmentManager.beginTransaction().remove(guideFragment).commit();
                }
            }
        };
    }

    /**
     * Fewer than two children counts as empty, matching the one extra child left out by
     * isKeyCountReachedMax.
     */
    public boolean isKeyboardEmpty() {
        return dragViewHelper.getChildCount() < 2;
    }

    public void loadKeyboard() {
        // Uses the short 3 s title delay and an empty open source.
        showKeyboard(false, "");
    }

    /**
     * Stops the timer loop (it exits at its next check) and shuts down the executor, clears every
     * pending title callback, cancels the animation, clears the shared selected key ids and leaves
     * the bus.
     */
    public void release() {
        idleSeconds = 0L;
        isTimerStopped = true;
        ExecutorService executor = timerExecutor;
        if (executor != null) {
            executor.shutdown();
            timerExecutor = null;
        }
        if (titleHandler != null) {
            titleHandler.removeCallbacksAndMessages(null);
            titleHandler = null;
        }
        if (hideTitleTask != null) {
            hideTitleTask = null;
        }
        cancelAnimation();
        BaseCustomGameboardPresenter.selectedKeyIds.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the board from backupKeyboard's copies in mode 7, so the keyboard comes back in use
     * mode with the title shown.
     */
    public void restoreKeyboard() {
        if (backupKeyboardInfo == null && backupKeysInfo == null) {
            return;
        }
        keyboardManager.clearKeyboard(lineRootView);
        KeyboardInfo info = backupKeyboardInfo;
        initKeyboard(7, info, backupKeysInfo, info.getKeyboard_type());
        loadKeyboard();
        keyboardListener.onKeyboardChanged(backupKeyboardInfo, backupKeysInfo);
        isKeyboardHidden = false;
        showEditTitle(View.VISIBLE);
    }

    public void reloadKeyboard() {
        loadKeyboard();
    }

    public void showTitle() {
        showEditTitle(View.VISIBLE);
    }

    /**
     * 编辑模式下计时，空闲一段时间后收起菜单
     */
    public void startIdleTimer() {
        // The executor runs tasks one at a time, so a loop queued while an earlier loop still runs
        // starts only after that one stops.
        if (timerExecutor == null) {
            timerExecutor = Executors.newSingleThreadExecutor();
        }
        isTimerStopped = false;
        idleSeconds = 0L;
        if (hideMenuHandler == null) {
            hideMenuHandler = new HideMenuHandler();
        }
        timerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Increments before sleeping, so after a reset to 0 the value reaches 3 two to
                // three seconds later and message 100 collapses the edit menu; during skill circle
                // editing message 101 is sent at 2 instead.
                while (!isTimerStopped) {
                    idleSeconds++;
                    if (hideMenuHandler == null) {
                        isTimerStopped = true;
                        return;
                    }
                    if (KeyboardStatus.isSkillCircleEditing) {
                        if (idleSeconds == 2L) {
                            hideMenuHandler.sendEmptyMessage(101);
                        }
                    } else if (idleSeconds == HIDE_MENU_DELAY_SECONDS) {
                        hideMenuHandler.sendEmptyMessage(100);
                    }
                    if (idleSeconds > maxIdleSeconds) {
                        idleSeconds = 4L;
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Horizontal (0) and vertical (1) lines are capped separately at MAX_LINE_COUNT each; any
     * other orientation goes straight to the line manager.
     */
    private void addLine(int orientation) {
        switchEditPanel(0);
        if (orientation == 0 && lineManager.getHorizontalCount() >= MAX_LINE_COUNT) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        if (orientation == 1 && lineManager.getVerticalCount() >= MAX_LINE_COUNT) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        lineManager.addLine(orientation);
    }

    /**
     * Enters skill circle editing: sets the shared flag, tells the key views over the bus and
     * hides the other editor UI. The guide shows while its preference is still true.
     */
    private void startSkillCircleEdit(boolean update) {
        KeyboardStatus.isSkillCircleEditing = true;
        EventBus.getDefault().post(new SkillCircleEvent(true, update));
        skillCircleCreateView.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.GONE);
        setEditContentVisible(false);
        menuHideLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        if (SPController.getInstance().getBooleanValue("key_skill_circle_guide", true)) {
            showSkillCircleGuide();
        }
    }

    public int getEditKeyboardType() {
        return editKeyboardType;
    }

    public KeyboardInfo getKeyboardInfo() {
        return keyboardInfo;
    }

    /**
     * Does nothing while the activity is finishing. The dialog and its listener are built once;
     * its listener defers save or upload to the exit listener, or returns to use mode locally when
     * there is none.
     */
    private void showSaveDialog(boolean autoSave) {
        if (activity.isFinishing()) {
            return;
        }
        if (saveDialog == null) {
            // The dialog and its listener are created once and reused; later calls only pass the
            // autoSave flag and data.
            saveDialog = new SaveKeyboardDialog(activity, new SaveKeyboardDialog.ActionListener() {
                @Override
                public void onAction(String result) {
                    if (exitListener != null) {
                        if (result.equals("0") || result.equals("add")) {
                            // Results "0" and "add" lead to "save" after 2 s and "1" to "upload"
                            // after 4 s; any other result does nothing when an exit listener
                            // exists.
                            new Handler().postDelayed(() -> exitListener.onAction("save"), 2000L);
                        } else if (result.equals("1")) {
                            new Handler().postDelayed(() -> exitListener.onAction("upload"), 4000L);
                        }
                    } else {
                        showEditTitle(View.VISIBLE);
                        setEditMode(false);
                        switchEditPanel(0);
                    }
                }
            });
            saveDialog.setBaseBoard(this);
        }
        // The saved keyboard takes the type being edited. After switching a type 0 keyboard to
        // handle editing, editKeyboardType is 3 and the keyboard is saved as type 3.
        if (editKeyboardType != -1) {
            int type = keyboardInfo.getKeyboard_type();
            if (type != editKeyboardType) {
                keyboardInfo.setKeyboard_type(editKeyboardType);
            }
        }
        // autoSave shows the "save this keyboard first" tip. The dialog is shown before its data is
        // set (editKeyboard needs the created views). The changed flag goes to the dialog once,
        // then is cleared so the next save only sees later changes.
        saveDialog.showDialog(autoSave);
        saveDialog.editKeyboard(keyboardInfo, isDataChanged, getKeysInfo(editKeyboardType));
        isDataChanged = false;
    }

    /**
     * true shows the skill circle creator and hides the collapsed bar; false hides the creator and
     * shows the bar, starting its pull animation only when the bar was hidden.
     */
    private void setSkillCircleMenuHidden(boolean hidden) {
        skillCircleCreateView.setVisibility(hidden ? View.VISIBLE : View.GONE);
        RelativeLayout menu = menuHideLayout;
        if (menu == null) {
            return;
        }
        if (hidden) {
            if (menu.getVisibility() == View.VISIBLE) {
                cancelAnimation();
            }
            menuHideLayout.setVisibility(View.GONE);
        } else {
            if (menu.getVisibility() == View.GONE) {
                startAnimation(menuPullIcon);
            }
            menuHideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addRockerKey(int rockerType) {
        addRocker(rockerType, null, null);
    }

    /**
     * On show, modes 5 and 6 give the first-edit guide. Mode 7 gives the use guide unless
     * skipUseGuide is set, which is consumed once and removes any guide fragment. It also
     * re-registers on the bus after a release.
     */
    public void setKeyboardVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            int mode = openMode;
            if (mode == 5 || mode == 6) {
                if (SPController.getInstance().getBooleanValue("key_is_first_edit_gkeyboard", true)) {
                    showEditGuide("editGuide");
                }
            } else if (mode == 7) {
                if (KeyboardStatus.skipUseGuide) {
                    KeyboardStatus.skipUseGuide = false;
                    editGuideLayout.setVisibility(View.GONE);
                    Fragment fragment = guideFragment;
                    if (fragment != null && fragment.isAdded()) {
                        fragmentManager.beginTransaction().remove(guideFragment).commit();
                    }
                } else {
                    showUseGuide();
                }
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        parentView.setVisibility(visibility);
    }

    /**
     * Posts ControlMode 102 before the limit check, so it is sent even when the key is refused. An
     * empty name adds nothing; otherwise the key uses the default spot and size with the given
     * mode.
     */
    private void addNormalKey(String keyName, int keyMode) {
        EventBus.getDefault().post(new ControlMode(102));
        if (isKeyCountReachedMax()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
        } else {
            if (TextUtils.isEmpty(keyName)) {
                return;
            }
            KeyConfig config = new KeyConfig();
            config.setKeyName(keyName);
            config.setKeyShape(2);
            config.setKeyStyle(0);
            config.setComboIndex(1);
            config.setKeyMode(keyMode);
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultLeft, defaultTop, defaultKeyWidth, defaultKeyHeight)
                    .setVirtualKeyboardCall(virtualKeyboardCall).setKeyConfig(config).buildMoveLayout();
        }
    }

    /**
     * Sets both shared edit flags read by the key views, then posts the control mode, which
     * depends on menuHiddenMode. Line layer and background follow the flag. Edit mode starts the
     * idle timer; leaving it stops the timer.
     */
    private void setEditMode(boolean editMode) {
        KeyboardStatus.isEditMode = editMode;
        // The key views (CustomMoveLayout, CustomKeyViewNew, CRockerView) read the shared flag.
        UiEventKeys.isEditMode = editMode;
        if (KeyboardStatus.menuHiddenMode) {
            EventBus.getDefault().post(new ControlMode(!editMode ? 101 : 102));
        } else {
            EventBus.getDefault().post(new ControlMode(!editMode ? 100 : 102));
        }
        EventBus.getDefault().post(new EditStateEvent(editMode));
        editTitleLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (!editMode) {
            menuHideLayout.setVisibility(View.GONE);
        }
        setEditContentVisible(editMode);
        lineRootView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        lineBg.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            startIdleTimer();
        } else {
            isTimerStopped = false;
            stopIdleTimer();
        }
    }

    public void setGStreamApp(GStreamApp gStreamApp) {
        this.gStreamApp = gStreamApp;
    }

    /**
     * Loads the given keys directly, with no transform and no listener notice.
     */
    public void loadKeysInfo(KeysInfo info) {
        keyboardManager.loadCustomKeyboard(info);
    }

    /**
     * Visible shows either the handle panel or the normal edit panel, chosen by isHandleMode,
     * never both.
     */
    private void setEditContentVisible(boolean visible) {
        editTitleShowLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (isHandleMode) {
                handleContentLayout.setVisibility(View.VISIBLE);
                editContentLayout.setVisibility(View.GONE);
            } else {
                handleContentLayout.setVisibility(View.GONE);
                editContentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            handleContentLayout.setVisibility(View.GONE);
            editContentLayout.setVisibility(View.GONE);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * During combination editing the handle key goes to the handle combination view. Otherwise
     * type 1 adds rocker 108 (4-direction cross key), type 0 a normal key with mode 5, and other
     * types nothing.
     */
    @Override
    public void onHandleKey(int type, String key) {
        if (isCombinationEditing) {
            handleCombinationCreateView.setKey(key);
        } else {
            switchEditPanel(0);
            if (type == 1) {
                addRockerKey(108);
            } else if (type == 0) {
                addNormalKey(key, 5);
            }
        }
    }

    /**
     * 101 makes the whole key layer invisible with alpha 0; any other mode restores alpha 1. The
     * mode is kept for getHideStatus.
     */
    public void setHideStatus(int mode) {
        keyboardAlphaMode = mode;
        if (mode == 101) {
            dragViewHelper.setAlpha(0.0F);
        } else {
            dragViewHelper.setAlpha(1.0F);
        }
    }

    /**
     * Same copy rule as the hide button: JSON copies of info, and of keys for types other than 0
     * and 3, or the live board at landscape size for those two. Then the board is cleared and the
     * title hidden until restoreKeyboard.
     */
    public void backupKeyboard() {
        if (keyboardInfo == null) {
            return;
        }
        backupKeyboardInfo = JsonUtil.fromJson(JsonUtil.toJson(keyboardInfo), KeyboardInfo.class);
        if (keyboardInfo.getKeyboard_type() != 0 && 3 != keyboardInfo.getKeyboard_type()) {
            backupKeysInfo = JsonUtil.fromJson(JsonUtil.toJson(keysInfo), KeysInfo.class);
        } else {
            KeysInfo info = getKeysInfo(keyboardInfo.getKeyboard_type());
            backupKeysInfo = info;
            if (info != null) {
                info.setWidth(Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
                backupKeysInfo.setHeight(Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
            }
        }
        keyboardManager.clearKeyboard(lineRootView);
        showEditTitle(View.GONE);
    }

    public boolean hasKeyboardData() {
        return keyboardInfo != null && keysInfo != null;
    }

    /**
     * 键盘中是否已有切换键盘按键
     */
    public boolean hasSwitchKey(int type) {
        // Collects the live board for the type and parses its key list JSON; true as soon as one
        // key has style 6, false when the list is empty or missing.
        KeysInfo info = getKeysInfo(type);
        if (info != null && !TextUtils.isEmpty(info.getKey_info())) {
            List<KeyConfig> configs = GsonHelper.getGson()
                    .fromJson(info.getKey_info(), new TypeToken<List<KeyConfig>>() {}.getType());
            if (configs != null && configs.size() != 0) {
                for (KeyConfig config : configs) {
                    if (config.getKeyStyle() == 6) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens the combination creator for new (index -1) or existing keys. Key mode 5 uses the
     * handle creator alone; other modes also open the word keyboard. The rest of the editor UI is
     * hidden, and the guide shows only for non-handle edits while its preference is true.
     */
    private void startCombinationEdit(String keys, int index, int mode, int keyMode) {
        isCombinationEditing = true;
        combinationCreateView.setKeyboardType(editKeyboardType);
        if (keyMode == 5) {
            handleCombinationCreateView.showWithKeys(keys, index, mode);
        } else {
            wordKeyboard.showCombinationKeyboard(false, true);
            combinationCreateView.showWithKeys(keys, index, mode);
        }
        otherLayout.setVisibility(View.GONE);
        setEditContentVisible(false);
        menuHideLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        if (SPController.getInstance().getBooleanValue("key_combination_guide", true) && keyMode != 5) {
            showCombinationGuide();
        }
    }

    public void closeKeyboard() {
        // Keeps the hidden-keyboard snapshot, unlike the exit paths that pass false.
        exitKeyboard(true);
    }

    /**
     * true shows the edit content and hides the collapsed bar; false does the reverse. During
     * skill circle editing only the content changes and the bar is left alone.
     */
    private void setEditMenuHidden(boolean hidden) {
        setEditContentVisible(hidden);
        RelativeLayout menu = menuHideLayout;
        if (menu != null && !KeyboardStatus.isSkillCircleEditing) {
            if (hidden) {
                if (menu.getVisibility() == View.VISIBLE) {
                    cancelAnimation();
                }
                menuHideLayout.setVisibility(View.GONE);
            } else {
                if (menu.getVisibility() == View.GONE) {
                    startAnimation(menuPullIcon);
                }
                menuHideLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getHideStatus() {
        return keyboardAlphaMode;
    }

    public KeysInfo getKeysInfo(int type) {
        // Always collects from the current views and lines through the presenter, so each call
        // reflects the board at that moment, not a stored field.
        return keyboardManager.collectKeysInfo(lineConfigs, lineRootView, type);
    }

    /**
     * Order matters: the listener hears onClose first, then the board is cleared, edit mode is
     * turned off (stopping the timer), the layer hidden and release() run, which leaves the bus.
     */
    private void exitKeyboard(boolean keepHidden) {
        if (dragViewHelper == null) {
            return;
        }
        if (keyboardListener != null) {
            keyboardListener.onClose();
        }
        if (!keepHidden) {
            isKeyboardHidden = false;
            hiddenKeyboardInfo = null;
            hiddenKeysInfo = null;
        }
        keyboardManager.clearKeyboard(lineRootView);
        setEditMode(false);
        showEditTitle(View.GONE);
        parentView.setVisibility(View.GONE);
        release();
    }

    /**
     * Visible shows the collapsed title handle with its animation and, when the hide status is
     * 100, posts a control mode chosen by the edit flag. Hidden cancels the animation and pending
     * auto-hide and posts 102.
     */
    private void setTitleHideVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
            startAnimation(titlePullIcon);
            if (getHideStatus() == 100) {
                EventBus.getDefault().post(new ControlMode(!KeyboardStatus.isEditMode ? 100 : 102));
            }
        } else {
            cancelAnimation();
            removeHideTitleTask();
            EventBus.getDefault().post(new ControlMode(102));
        }
        titleHideLayout.setVisibility(visibility);
    }

    public void stopIdleTimer() {
        // The loop sees the flag at its next pass, so it may run one more second before exiting.
        isTimerStopped = true;
        idleSeconds = 0L;
    }

    private boolean isOfficialKeyboard(int keyType) {
        return keyType == 2 && editKeyboardType == 1 || editKeyboardType == 2;
    }

    /**
     * Each rocker is placed at the default spot with the rocker size. 105 is a CLeftRockerView
     * whose four direction views get the key listener. 106 and 107 report angles. 108 is a
     * 4-direction cross key, and other types use the given modes.
     */
    private void addRocker(int rockerType, CRockerView.DirectionMode directionMode, CRockerView.ShakerDirectionMode shakerMode) {
        if (isKeyCountReachedMax()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        KeyConfig config = new KeyConfig();
        config.setRockerType(rockerType);
        config.setKeyStyle(1);
        if (rockerType == 105) {
            CLeftRockerView view = new CLeftRockerView(activity);
            GSLog.info("vkvkvk left rocker : " + leftRockerWidth + " , " + leftRockerHeight);
            dragViewHelper.setViewBase(view, defaultLeft, defaultTop, leftRockerWidth, leftRockerHeight, true)
                    .setRockerConfig(config, false, null, null, null)
                    .setOnAngleChangeListener((CRockerView.AngleListener) this).buildMoveLayout();
            // Resized after the move layout is built, then each direction sub-view gets the key
            // listener.
            view.resize(leftRockerWidth, leftRockerHeight);
            view.getUpView().setVirtualKeyboardCall(virtualKeyboardCall);
            view.getLeftView().setVirtualKeyboardCall(virtualKeyboardCall);
            view.getRightView().setVirtualKeyboardCall(virtualKeyboardCall);
            view.getDownView().setVirtualKeyboardCall(virtualKeyboardCall);
        } else if (rockerType == 107 || rockerType == 106) {
            GSLog.info("vkvkvk handle rocker : " + leftRockerWidth + " , " + leftRockerHeight);
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker, defaultLeft, defaultTop, leftRockerWidth, leftRockerHeight)
                    .setRockerConfig(config, false, null, null, null)
                    .setOnAngleChangeListener((CRockerView.AngleListener) this).buildMoveLayout();
        } else if (rockerType == 108) {
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker, defaultLeft, defaultTop, leftRockerWidth, leftRockerHeight)
                    .setRockerConfig(config, false, null, null, null)
                    .setRockerListeners(CRockerView.DirectionMode.DIRECTION_4, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_CROSS_KEY_MODE, this)
                    .buildMoveLayout();
        } else {
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker, defaultLeft, defaultTop, leftRockerWidth, leftRockerHeight)
                    .setRockerConfig(config, false, null, null, null)
                    .setRockerListeners(directionMode, shakerMode, this)
                    .buildMoveLayout();
        }
    }

    public void showGameTeach(boolean visible, String name) {
        // An empty name keeps the current label and only changes visibility.
        if (!TextUtils.isEmpty(name)) {
            gameTeachTitleItem.setName(name);
        }
        gameTeachTitleItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss() {
        // Closes the mouse and rocker panels when a key dialog opens and tells the listener.
        mouseLayout.setVisibility(View.GONE);
        rockerLayout.setVisibility(View.GONE);
        if (keyboardListener != null) {
            keyboardListener.onKeyDialogShow();
        }
    }

    private void showEditGuide(String page) {
        editGuideLayout.setVisibility(View.VISIBLE);
        int type = editKeyboardType;
        // Types 2 and 3 get the handle edit guide; all others get the general edit guide, which
        // also takes isHandleMode.
        if (type != 3 && type != 2) {
            guideFragment = EditIntroduceFragment.newInstance(page, isHandleMode);
            ((EditIntroduceFragment) guideFragment).setCallback(guideCallback);
        } else {
            guideFragment = HandEditGuideFragment.newInstance(page);
            ((HandEditGuideFragment) guideFragment).setDismissListener(guideCallback);
        }
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, guideFragment).commit();
    }

    /**
     * Stores JSON copies so later edits don't change the caller's objects. Missing keys become an
     * empty KeysInfo at content size, and missing info a new KeyboardInfo of this type for the
     * current product. Switch key editing is turned off for types 1 and 2.
     */
    public void initKeyboard(int mode, KeyboardInfo info, KeysInfo keys, int type) {
        isHandleMode = type == 2 || type == 3;
        isDataChanged = true;
        openMode = mode;
        keyboardType = type;
        editKeyboardType = type;
        if (type != 1 && type != 2) {
            KeyboardStatus.canEditSwitchKey = true;
        } else {
            KeyboardStatus.canEditSwitchKey = false;
        }
        if (keys != null) {
            keysInfo = JsonUtil.fromJson(JsonUtil.toJson(keys), KeysInfo.class);
        } else {
            keysInfo = new KeysInfo("", ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        }
        if (info != null) {
            keyboardInfo = JsonUtil.fromJson(JsonUtil.toJson(info), KeyboardInfo.class);
        } else {
            String productCode = KeyboardStatus.productCode;
            keyboardInfo = new KeyboardInfo("", 0, "", productCode, productCode, KeyboardStatus.productName);
            keyboardInfo.setKeyboard_type(type);
        }
    }

    /**
     * Mode 5 enters edit mode without loading keys, mode 6 loads for edit and reports the edit
     * start, mode 7 loads for use with the title shown. Other modes only show the layer.
     */
    public void showKeyboard(boolean hideDelayLong, String from) {
        // The keyboard layer comes up with its guide for the open mode (and the editor listens to
        // the bus again after a release).
        setKeyboardVisibility(View.VISIBLE);
        EventBus.getDefault().post(new InterruptComboKeyEvent(true));
        needReloadForEdit = false;
        this.hideDelayLong = hideDelayLong;
        openFrom = from;
        GSLog.info("vkvkvk loadkeyboard = " + (keysInfo == null ? "null" : JsonUtil.toJson(keysInfo)));
        int mode = openMode;
        if (mode == 5) {
            setEditMode(true);
            showEditTitle(View.GONE);
        } else if (mode == 6) {
            isKeyboardHidden = false;
            setEditMode(true);
            showEditTitle(View.GONE);
            loadKeyboardForEdit();
            if (keyboardListener != null) {
                keyboardListener.onEditStart();
            }
        } else if (mode == 7) {
            isKeyboardHidden = false;
            setEditMode(false);
            showEditTitle(View.VISIBLE);
            loadKeyboardForUse();
            KeyboardStatus.menuHiddenMode = false;
        }
    }

    @Override
    public void setKeyListener(KeyViewListener listener) {
        // Stored for every key built later and forwarded to the presenter. Before initialize() the
        // presenter does not exist, so it gets the listener only when this is called afterwards.
        super.setKeyListener(listener);
        virtualKeyboardCall = listener;
        if (keyboardManager != null) {
            keyboardManager.setKeyboardCallback(listener);
        }
    }

    public void setConfigVisible(boolean visible) {
        configTitleItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setKeyboardListener(KeyboardEditListener listener) {
        keyboardListener = listener;
    }

    public void setExitListener(KeyboardExitListener listener) {
        exitListener = listener;
    }

    @Override
    public void onShowDialog(String keys, int index, int keyMode) {
        startCombinationEdit(keys, index, 2, keyMode);
    }

    @Override
    public void onShowKeyList(List<SubKeyConfig> keys, int index, boolean update, CustomMoveLayout layout) {
        if (!update) {
            startSkillCircleEdit(true);
            skillCircleCreateView.editSkillCircle(true, index, keys, layout);
        } else {
            dragViewHelper.updateSubKeyConfigs(keys, index, layout);
        }
    }

    /**
     * Keys are stored as the group name; handle combinations (key mode 5) get style 4 and others
     * style 2.
     */
    private void addCombinationKey(String keys, int keyMode) {
        if (isKeyCountReachedMax()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        GSLog.info("vkvkvk combinationKeys = " + keys);
        int style = keyMode == 5 ? 4 : 2;
        KeyConfig config = new KeyConfig();
        config.setKeyShape(2);
        config.setKeyStyle(style);
        config.setKeyGroupName(keys);
        config.setComboIndex(1);
        config.setKeyMode(keyMode);
        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultLeft, defaultTop, defaultKeyWidth, defaultKeyHeight)
                .setVirtualKeyboardCall(virtualKeyboardCall).setKeyConfig(config).buildMoveLayout();
    }

    private void addComboKey(List<ComboKey> comboKeys) {
        if (isKeyCountReachedMax()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        otherLayout.setVisibility(View.GONE);
        // With no list given, a default of three entries is used; the combo index comes from the
        // presenter so each combo key gets its own.
        if (comboKeys == null) {
            comboKeys = new ArrayList<>();
            comboKeys.add(new ComboKey("A", 100L, 50000L));
            comboKeys.add(new ComboKey("B", 100L, 50000L));
            comboKeys.add(new ComboKey("\u6eda\u8f6e\u4e0b", 500L, 0L));
        }
        int comboIndex = keyboardManager.nextComboIndex();
        GSLog.info("vkvkvk combo index = " + comboIndex);
        KeyConfig config = new KeyConfig();
        config.setKeyName(activity.getString(R.string.dl_keylabel_keyboard_combo));
        config.setKeyShape(2);
        config.setKeyStyle(5);
        config.setComboKey(comboKeys);
        config.setComboIndex(comboIndex);
        config.setKeyMode(0);
        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultLeft, defaultTop, defaultKeyWidth, defaultKeyHeight)
                .setVirtualKeyboardCall(virtualKeyboardCall).setKeyConfig(config).buildMoveLayout();
    }

    @Override
    public void onKeyTransparency(KeyTransparencyEvent event) {
        // setProgress here is not from the user, so the bar listener skips it and no new event is
        // posted. A transparency of 126 sets progress 98 (98.4).
        SeekBar seekBar = transSeekBar;
        if (seekBar != null) {
            seekBar.setProgress((int) (event.getTransparency() / 1.28));
        }
    }

    @Override
    public void onEditShowTitle(EditShowTitleEvent event) {
        // Show does the same as the pull icon; hide resets the idle count and collapses the
        // editor, and a cancel-line event also ends any line selection.
        if (event.isShow()) {
            if (KeyboardStatus.isSkillCircleEditing) {
                setSkillCircleMenuHidden(true);
            } else {
                setEditMenuHidden(true);
            }
        } else {
            idleSeconds = 0L;
            if (KeyboardStatus.isSkillCircleEditing) {
                setSkillCircleMenuHidden(false);
            } else {
                setEditMenuHidden(false);
            }
            if (event.getType() == EditShowTitleEvent.TYPE_CANCEL_LINE) {
                cancelLineSelection();
            }
        }
    }

    /**
     * Receives the timer thread's 100 and 101 messages and runs the menu changes on the handler's
     * looper thread, where views may be touched.
     */
    private class HideMenuHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 100) {
                setEditMenuHidden(true);
            } else if (what == 101) {
                setSkillCircleMenuHidden(true);
            }
        }
    }

    /**
     * Host callbacks: key dialog shown, keyboard or keys changed, list requested, close, and edit
     * start.
     */
    public interface KeyboardEditListener {
        void onKeyDialogShow();

        void onKeyboardChanged(KeyboardInfo keyboardInfo, KeysInfo keysInfo);

        void onShowKeyboardList();

        void onClose();

        void onEditStart();
    }

    /**
     * Gets "exit" from the exit button and "save" or "upload" from the save dialog.
     */
    public interface KeyboardExitListener {
        void onAction(String action);
    }

    /**
     * After the first auto-hide, later showings use the 3 s delay; the title is hidden and its
     * collapsed handle shown.
     */
    private class HideTitleTask implements Runnable {
        @Override
        public void run() {
            hideDelayLong = false;
            showEditTitle(View.GONE);
            setTitleHideVisibility(View.VISIBLE);
        }
    }
}
