/*
 * Runs the on-screen virtual keyboard layer of a game stream in two modes. In use mode, touches on
 * the background go to the game and a title bar offers edit, hide, restore and switch actions; in
 * edit mode the user adds keys, rockers, lines, combination keys and skill circles and then saves
 * the layout. Key views live in a CustomDragViewHelper and line views in a LineManager, and a
 * BaseCustomGameboardPresenter loads layouts into them and collects them back into KeysInfo.
 * Keyboard data comes in through setKeyboardData, which copies it and records a load mode, and
 * loadKeyboard then shows the layer and acts on that mode. State is shared through static
 * UiEventKeys flags and EventBus events, which this class both posts and receives on the main
 * thread; initViews must run before use, and release (reached through closeEditor) stops the
 * timers and leaves the bus.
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

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.db.SPControllerLocal;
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
import com.lornelia.gamestream.core.bean.GameHandleTouchEvent;
import com.lornelia.gamestream.core.bean.NKeySettingBean;
import com.lornelia.gamestream.core.bean.SKeySettingBean;
import com.lornelia.gamestream.core.bean.SwitchKeySettingBean;
import com.lornelia.gamestream.core.bean.VkeyboardEditState;
import com.lornelia.gamestream.core.bean.event.ResetFrameSizeEvent;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.event.InterruptComboKeyEvent;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.utils.helper.VKeyboardHelperLocal;
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode;
import com.lornelia.gamestream.core.widget.keyboardevent.EditShowTitleEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.EditStateEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.GameTeachEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent;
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
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveKeyboardDialog2;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleCreateView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.VkeyboardTitleItem;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.BaseKeySettingFragment2;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.KeySettingDialog2;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.SkillKeySettingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.SpecialSettingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.SwitchKeySettingFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CLeftRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.RockerKeyHandler;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the touch listener of the keyboard background, the click listener of every button bound
 * in bindViews, the dialog listener of the drag helper and the handle-key listener of both handle
 * views; it is also passed to the presenter's setRockerCallbacks and to the rocker builders in
 * addRocker as their callback target.
 */
public class GameKeyboardEditor extends RockerKeyHandler implements View.OnTouchListener,
        View.OnClickListener, CustomMoveLayout.OnShowDialogListener, KeyboardContract.ClassifyView,
        HandleKeyAddView.OnHandleAddListener {
    private static final int DEFAULT_ROWS = 3;
    private static final int DEFAULT_COLUMNS = 5;
    /**
     * Cap on key views; isKeyLimitReached compares it with the drag helper's child count minus
     * one, and every add path checks it before building a view.
     */
    private static final int MAX_KEY_COUNT = 50;
    private final String keyboardTag = "keyboard";

    /**
     * Set in initViews to 61dp in pixels and used as the width and height of new text, combo and
     * combination keys; being static, they hold whatever the most recent initViews call computed.
     */
    public static int skillCircleSizeLarge;
    public static int skillCircleSizeSmall;

    private FragmentManager fragmentManager;
    private Activity activity;

    private ViewGroup container;

    private View rootView;

    private CustomDragViewHelper dragViewHelper;

    /**
     * 连线的根布局
     */
    private RelativeLayout lineRootView;
    private View keyboardBg;

    private View keyboardBgView;
    /**
     * 当前键位连线配置
     */
    private List<LineConfig> lineConfigs = new ArrayList<>();


    /**
     * 编辑相关按钮
     */
    private View editTitleLayout;
    private View editTitleShowLayout;
    /**
     * 编辑内容布局
     */
    private View editContentLayout;

    private View handleContentLayout;

    private RelativeLayout menuHideLayout;
    private ImageView menuPullIcon;


    private LinearLayout rockerLayout, otherLayout, handleRockerLayout;
    private View mouseLayout;
    private HandleKeyAddView handleKeyAddView;


    /**
     * 标题栏
     */
    private FrameLayout titleLayout;
    /**
     * 标题还原布局
     */
    private RelativeLayout titleRestoreLayout;
    /**
     * 标题显示布局
     */
    private RelativeLayout titleShowLayout;
    /**
     * 标题隐藏布局
     */
    private RelativeLayout titleHideLayout;

    private ImageView titlePullIcon;
    /**
     * 引导关闭回调
     */
    private BottomReachedListener guideDismissListener;
    /**
     * 显示引导
     */
    private FrameLayout editGuideLayout;
    private Fragment currentFragment;
    /**
     * Last value passed to setKeyboardAlpha and returned by getTransparency; 101 makes the key
     * layer fully transparent, and setTitleHideVisible reposts the control mode only while it is
     * 100, the starting value.
     */
    private int displayMode = 100;
    /**
     * 当前编辑的键盘类型，-1 为初始值
     */
    private int keyboardType = -1;
    /**
     * 判断当前状态是否为移动
     */
    private boolean keyMoved = false;
    /**
     * 标志位，是否强制刷新
     */
    boolean forceRefreshFlag = false;
    /**
     * Created in initViews; it loads KeysInfo into the drag helper and line manager, clears them
     * and collects them back, so every load, save, hide and switch action needs it to exist.
     */
    private BaseCustomGameboardPresenter keyboardManager;
    /**
     * 透明度调节
     */
    private SeekBar transparencySeekBar;

    /**
     * May be null, and most calls check it first; restoreKeyboardInfo and the restore button call
     * onKeyboardChanged on it without a check, so a listener must be set before either runs.
     */
    private KeyboardEditListener editListener;
    /**
     * 当前键盘数据
     */
    private KeyboardInfo currentKeyboardInfo;
    /**
     * Copy made by setKeyboardData; loadVirtualKeys and saveVirtualKeys read it, and for keyboard
     * types 1 and 2 it is passed through transformKeysInfo before anything is loaded.
     */
    private KeysInfo currentKeysInfo;

    /**
     * Soft keyboard used to type key names; setEditState2 shows it for panel 7, and the keyboard
     * combination editor shows it while keys are being picked.
     */
    private WordKeyboard wordKeyboard;
    /**
     * 切换按键的临时数据
     */
    private KeysInfo switchKeysInfo;
    /**
     * 切换按键的默认数据
     */
    private KeysInfo defaultSwitchKeysInfo;
    /**
     * 设置面板的回调
     */
    private BaseKeySettingFragment2.ConfigCallback configCallback;


    /**
     * 用于加载键盘布局时判断状态
     */
    private int loadMode = 5;
    /**
     * Set by loadKeyboard and stamped with setOpenFrom on each KeysInfo that this class hands to
     * the presenter's loadCustomKeyboard from its load paths.
     */
    private String loadSource = "";
    /**
     * Set when loadVirtualKeys converted a type 1 or 2 layout without saving; the edit button then
     * clears the views, converts again with the three-argument transformKeysInfo and reports the
     * result before editing starts.
     */
    private boolean needsKeysReload = false;
    /**
     * Deep copies taken by prepareKeyboardSnapshot and put back by restoreKeyboardInfo.
     */
    private KeyboardInfo keyboardInfoBackup;
    private KeysInfo keysInfoBackup;
    /**
     * 保存键盘对话框
     */
    private SaveKeyboardDialog2 saveDialog;
    /**
     * Listener handed to each key view built here and to the presenter; set by setKeyListener.
     */
    private KeyViewListener virtualKeyboardCall;
    /**
     * 组合键编辑
     */
    private CombinationCreateView combinationCreateView;
    /**
     * True from showCombinationEdit until the combination callback's onExit. While set,
     * soft-keyboard and handle keys go to the combination views instead of becoming new keys, and
     * setEditState2 leaves the soft keyboard open.
     */
    private boolean combinationEditing = false;
    private HandlerCombinationCreateView handleCombinationCreateView;

    /**
     * 按键设置
     */
    private KeySettingDialog2 keySettingDialog;
    /**
     * Created once on the first skill-key setting request and reused for later ones.
     */
    private SpecialSettingDialog specialSettingDialog;

    /**
     * 闲置计时
     */
    private final long maxIdleCount = 1073741824L;
    /**
     * Seconds counted by the idle loop. Touches and hide events reset it to zero, so the panel
     * returns three seconds (two in skill circle editing) after the last reset.
     */
    private volatile long idleCount = 0;
    /**
     * Ends the idle loop when true; set by resumeAutoHide, by release and by the loop itself when
     * menuHandler is null, and cleared by startAutoHideTimer.
     */
    private volatile boolean idleStopped = false;
    /**
     * Created when the editor is constructed, so it posts to the looper of the constructing
     * thread; the idle loop and the collapsed menu strip send it 100 to show the edit panel or 101
     * to show the skill circle menu.
     */
    private MenuHandler menuHandler = new MenuHandler();
    /**
     * Single worker thread for the idle loop, created on demand by startAutoHideTimer and shut
     * down and dropped by release.
     */
    private ExecutorService keyExecutor;

    private VkeyboardTitleItem loadVirtualKeys, othersTitleItem, configKeyboardTitleItem,
            editTitleItem, gameTeachTitleItem;
    /**
     * Panel id last given to setEditState2: 1 mouse, 2 rocker, 3 other, 4 handle keys, 5 handle
     * rocker, 7 soft keyboard; any other value, such as 0 or 8, leaves all of these panels hidden.
     */
    private int currentPanel = 0;
    /**
     * Type given to setKeyboardData, used for tracking and by the edit button's switch-key check;
     * unlike keyboardType, the two switch buttons do not change it.
     */
    private int trackKeyboardType;

    /**
     * Chooses the handle content over the keyboard content in setLayoutVisible; setKeyboardData
     * sets it for types 2 and 3, and the switch buttons flip it.
     */
    private boolean handleMode;
    private GStreamAppLocal gameAppLocal;

    /**
     * Holds the line views; addLayoutItem allows at most five lines in each direction, and
     * ResetFrameSizeEvent resizes it.
     */
    private LineManager keyViewContainer;
    /**
     * Main-looper handler for HideTitleTask, created on demand in setTitleLayoutVisible and
     * dropped by release.
     */
    private Handler autoHideHandler;
    private HideTitleTask hideTitleTask;
    /**
     * Set by loadKeyboard; when true the next title auto-hide waits 15 seconds instead of 3, and
     * HideTitleTask clears it after one hide.
     */
    private boolean longAutoHide;
    /**
     * True from the title hide button until restore or closeEditor(false); while set, showing the
     * title shows the restore bar instead of the normal title.
     */
    private boolean keyboardHidden;
    /**
     * Deep copies taken by the title hide button and reloaded by the restore button.
     */
    private KeyboardInfo hiddenKeyboardInfo;
    private KeysInfo hiddenKeysInfo;

    /**
     * Only inflates and registers here; every view field and the presenter stay null until
     * initViews, so it must be called before loading or showing a keyboard.
     */
    public GameKeyboardEditor(Activity activity, ViewGroup container, FragmentManager fragmentManager) {
        super(activity);
        this.activity = activity;
        this.container = container;
        this.fragmentManager = fragmentManager;
        if (rootView == null) {
            // Inflating with attachToRoot true adds the layout to container and returns container
            // itself, so rootView is the container and every findViewById below searches it.
            rootView = LayoutInflater.from(activity).inflate(R.layout.dl_custom_gamekeyboard, container, true);
        }
        // Registered for the @Subscribe handlers. release unregisters, and switchPanel registers
        // again only when not already registered, since EventBus rejects a second registration of
        // the same subscriber.
        EventBus.getDefault().register(this);
    }

    /**
     * Pushes currentKeysInfo into the views for use mode. Types 0 and 3 load as stored; types 1
     * and 2 are converted with the last argument false and mark needsKeysReload; any other type,
     * or a null conversion, loads nothing.
     */
    private void loadVirtualKeys() {
        if (currentKeysInfo == null) {
            return;
        }
        GSLog.info("vkvkvk loadvirtualKeyUse : " + currentKeysInfo.getKeyboard_type());
        if (currentKeysInfo.getKeyboard_type() == 0 || currentKeysInfo.getKeyboard_type() == 3) {
            currentKeysInfo.setOpenFrom(loadSource);
            keyboardManager.loadCustomKeyboard(currentKeysInfo);
        } else if (currentKeysInfo.getKeyboard_type() == 1 || currentKeysInfo.getKeyboard_type() == 2) {
            needsKeysReload = true;
            KeysInfo keysInfo = keyboardManager.transformKeysInfo(activity, currentKeyboardInfo, currentKeysInfo, false);
            if (keysInfo == null) {
                return;
            }
            keysInfo.setOpenFrom(loadSource);
            keyboardManager.loadCustomKeyboard(keysInfo);
        }
    }

    /**
     * Same split as loadVirtualKeys, but types 1 and 2 convert with the last argument true, and
     * the converted keys are reported to editListener; load mode 6 calls it when entering edit.
     */
    private void saveVirtualKeys() {
        if (currentKeysInfo == null) {
            return;
        }
        if (currentKeysInfo.getKeyboard_type() == 0 || currentKeysInfo.getKeyboard_type() == 3) {
            currentKeysInfo.setOpenFrom(loadSource);
            keyboardManager.loadCustomKeyboard(currentKeysInfo);
        } else if (currentKeysInfo.getKeyboard_type() == 1 || currentKeysInfo.getKeyboard_type() == 2) {
            KeysInfo needSaveKey = keyboardManager.transformKeysInfo(activity, currentKeyboardInfo, currentKeysInfo, true);
            if (needSaveKey == null) {
                return;
            }
            needSaveKey.setOpenFrom(loadSource);
            keyboardManager.loadCustomKeyboard(needSaveKey);
            if (editListener != null) {
                editListener.onKeyboardChanged(currentKeyboardInfo, needSaveKey);
            }
        }
    }

    /**
     * Drops a pending HideTitleTask; does nothing until setTitleLayoutVisible has created the
     * handler and the task.
     */
    private void cancelAutoHide() {
        if (autoHideHandler != null && hideTitleTask != null) {
            autoHideHandler.removeCallbacks(hideTitleTask);
        }
    }

    /**
     * 组合键引导
     */
    private void showVirtualEditGuide() {
        // Shows the guide container and puts the combination-key guide in it, replacing any guide
        // already there; guideDismissListener from initViews removes it again.
        editGuideLayout.setVisibility(View.VISIBLE);
        currentFragment = KeyCombinationGuideFragment.newInstance();
        ((KeyCombinationGuideFragment) currentFragment).setCallback(guideDismissListener);
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, currentFragment).commit();

    }

    private void showCustomEditGuide() {
        // Skill circle guide, shown by enableSkillCircle while the key_skill_circle_guide
        // preference is true.
        editGuideLayout.setVisibility(View.VISIBLE);
        currentFragment = SkillCircleGuideFragment.newInstance();
        ((SkillCircleGuideFragment) currentFragment).setCallback(guideDismissListener);
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, currentFragment).commit();
    }

    private void showFullEditGuide() {
        // Full usage guide, shown by switchPanel for load mode 7 unless the one-shot skip flag is
        // set.
        editGuideLayout.setVisibility(View.VISIBLE);
        currentFragment = UseIntroduceFragment.newInstance();
        ((UseIntroduceFragment) currentFragment).setCallback(guideDismissListener);
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, currentFragment).commit();
    }

    private void saveAndRefresh() {
        // Forced save, used after a switch key is added and when a type 1 or 2 keyboard that holds
        // a switch key is opened for editing.
        showSaveDialog(true);
    }

    private boolean isKeyLimitReached() {
        // Counts all children but one, matching isKeyboardEmpty, which treats fewer than two
        // children as empty; with 51 children the count is 50, so no further key is added.
        final int count = dragViewHelper.getChildCount() - 1;
        return count >= MAX_KEY_COUNT;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSwitchKeyView(AddSwitchKeyEvent event) {
        // Builds a switch key from the settings event at the default position with the event's
        // size. Key style 6 is what getStringResource looks for, so afterwards the layout counts
        // as holding a switch key; the layout is then saved through the forced save dialog.
        KeyConfig keyConfig = new KeyConfig();
        keyConfig.setKeyName(activity.getString(R.string.dl_gkeyboard_switch_keyboard));
        keyConfig.setKeyRealName("");
        keyConfig.setKeyShape(2);
        keyConfig.setKeyAliasIcon("");
        keyConfig.setKeyStyle(6);
        keyConfig.setKeyGroupName("");
        keyConfig.setComboKey(null);
        keyConfig.setComboIndex(1);
        keyConfig.setKeySkills(null);
        keyConfig.setKeyMainId(event.getKeyId());
        keyConfig.setSwitchKeyboards(event.getSwitchKeyboards());
        keyConfig.setKeyMode(6);

        keyConfig.setKeyLeft(defaultKeyLeft);
        keyConfig.setKeyTop(defaultKeyTop);
        keyConfig.setKeyWidth(event.getWidth());
        keyConfig.setKeyHeight(event.getHeight());
        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultKeyLeft, defaultKeyTop, event.getWidth(), event.getHeight())
                .setVirtualKeyboardCall(virtualKeyboardCall)
                .setKeyConfig(keyConfig).buildMoveLayout();
        saveAndRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSetting(DismissSettingFragment event) {
        // Only type 0 is handled, and it dismisses the KeySettingDialog2 most recently created by
        // showNormalKeySetting.
        if (event.getType() == 0) {
            if (keySettingDialog != null) keySettingDialog.dismiss();
        }
    }

    /**
     * 判断当前状态是否为移动
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isMoved(MoveEvent moveEvent) {
        // onTouch reads this to stop forwarding touches to the game while a key is being dragged.
        keyMoved = moveEvent.isMoved();
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view bound in bindViews, branching on the view id.
        int id = v.getId();
        if (id == R.id.dl_custom_game_keyboard_menu_hide) {
            // Sends the same message the idle loop sends, so tapping the collapsed strip reopens
            // the skill circle menu or the edit panel at once instead of after the idle wait.
            if (UiEventKeys.isSkillCircleEditing) {
                menuHandler.sendEmptyMessage(101);
            } else {
                menuHandler.sendEmptyMessage(100);
            }
        } else if (id == R.id.dl_custom_game_keyboard_save || id == R.id.dl_handle_keyboard_save) {
            // Saving ends a switch round trip: both layouts cached by the switch buttons are
            // dropped, so the next switch starts again from the views on screen and the default
            // handle layout.
            showSaveDialog(false);
            switchKeysInfo = null;
            defaultSwitchKeysInfo = null;
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "1");
        } else if (id == R.id.dl_custom_game_keyboard_menu_pull) {
            if (UiEventKeys.isSkillCircleEditing) {
                setMenuVisible(true);
            } else {
                setEditPanelVisible(true);
            }
        } else if (id == R.id.dl_custom_game_line_bg) {
            // A tap on the line background commits the selected line through dismissEditPanel.
            dismissEditPanel();
        } else if (id == R.id.dl_custom_game_keyboard_mouse) {
            // Each panel button below opens one panel by its setEditState2 id and commits any
            // selected line; the track codes are passed through as they stand.
            setEditState2(1);
            dismissEditPanel();
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "17");
        } else if (id == R.id.dl_custom_game_keyboard_keyboard) {
            setEditState2(7);
            dismissEditPanel();
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "16");
        } else if (id == R.id.dl_custom_game_keyboard_course || id == R.id.dl_handle_keyboard_course) {
            setEditState2(8);
            dismissEditPanel();
            // Panel 8 matches no panel in setEditState2, so all panels close and the edit course
            // guide is shown instead.
            showGuide("editCourse");
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "13");
        } else if (id == R.id.dl_custom_game_keyboard_rocker) {
            setEditState2(2);
            dismissEditPanel();
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "18");
        } else if (id == R.id.dl_custom_game_keyboard_others) {
            setEditState2(3);
            dismissEditPanel();
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "19");
        } else if (id == R.id.dl_handle_keyboard_handle) {
            setEditState2(4);
            dismissEditPanel();
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "11");
        } else if (id == R.id.dl_handle_keyboard_rocker) {
            setEditState2(5);
            dismissEditPanel();
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "12");
        } else if (id == R.id.dl_custom_game_keyboard_exit || id == R.id.dl_handle_keyboard_exit) {
            // With an exit callback the host ends editing; without one the editor returns to use
            // mode itself. Either way the switch caches are dropped and the diy keyboard result
            // event is sent with value 0.
            if (exitCallback != null) {
                exitCallback.onExit("exit");
            } else {
                setTitleLayoutVisible(View.VISIBLE);
                setEditState2(0);
                setEditMode(false);
            }
            switchKeysInfo = null;
            defaultSwitchKeysInfo = null;
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "3");
            Map<String, Object> properties = new HashMap<>(1);
            properties.put("setting_diykeyboard_result", "0");
            DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", properties);
        } else if (id == R.id.dl_virtual_title_siwtch) {
            if (editListener != null) {
                editListener.onShowKeyboardList();
            }
            TrackUtil.trackKeyboardTitle("21");
        } else if (id == R.id.dl_virtual_title_hide) {
            // Hides the keys but keeps a deep JSON copy of the keyboard so restore can rebuild it.
            // For types 0 and 3 the keys are collected from the live views and sized landscape:
            // content of 1080 by 2340 gives width 2340 and height 1080. With no keyboard loaded
            // the editor closes instead.
            EventBus.getDefault().post(new ControlMode(102));
            keyboardHidden = true;
            setTitleLayoutVisible(View.VISIBLE);
            if (currentKeyboardInfo != null) {
                hiddenKeyboardInfo = JsonUtil.fromJson(JsonUtil.toJson(currentKeyboardInfo),
                        KeyboardInfo.class);
                GSLog.info("vkvkvk 隐藏 keyboardType = " + hiddenKeyboardInfo.getKeyboard_type() + " , " + currentKeyboardInfo.getKeyboard_type());
                if (currentKeyboardInfo.getKeyboard_type() == 0
                        || 3 == currentKeyboardInfo.getKeyboard_type()) {
                    hiddenKeysInfo = getKeyCodeResource(currentKeyboardInfo.getKeyboard_type());
                    if (hiddenKeysInfo != null) {
                        hiddenKeysInfo.setWidth(Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
                        hiddenKeysInfo.setHeight(Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
                    }
                } else {
                    hiddenKeysInfo = JsonUtil.fromJson(JsonUtil.toJson(currentKeysInfo), KeysInfo.class);
                }
                keyboardManager.clearKeyboard(lineRootView);
            } else {
                closeEditor(false);
            }
        } else if (id == R.id.item_use_restore_exit) {
            // Closes the editor, dropping the hidden snapshot, and also destroys the presenter.
            closeEditor(false);
            keyboardManager.onDestroy();
            TrackUtil.trackKeyboardTitle("25");
        } else if (id == R.id.item_use_restore_list) {
            if (editListener != null) {
                editListener.onShowKeyboardList();
            }
        } else if (id == R.id.item_use_restore_restore) {
            // Reposts the control mode for the current edit state, then reloads the snapshot as a
            // load-mode 7 keyboard. setKeyboardData copies it again, so the snapshot itself is not
            // changed by later edits.
            EventBus.getDefault().post(new ControlMode(UiEventKeys.isEditing ? 102 : 100));
            if (hiddenKeyboardInfo != null && hiddenKeysInfo != null) {
                GSLog.info("vkvkvk 还原： " + hiddenKeyboardInfo.getKeyboard_type());
                keyboardManager.clearKeyboard(lineRootView);
                setKeyboardData(7, hiddenKeyboardInfo, hiddenKeysInfo, hiddenKeyboardInfo.getKeyboard_type());
                reloadKeyboard();
                editListener.onKeyboardChanged(hiddenKeyboardInfo, hiddenKeysInfo);
            }
            keyboardHidden = false;
            setTitleLayoutVisible(View.VISIBLE);
        } else if (id == R.id.dl_virtual_title_edit) {
            // Enters edit from use mode. A type 1 or 2 keyboard holding a switch key is first
            // saved through the forced save dialog. If loadVirtualKeys converted the keys without
            // saving, they are cleared, converted again and reported; a null conversion ends the
            // click before edit mode starts.
            if ((keyboardType == 1 || keyboardType == 2) && getStringResource(trackKeyboardType)) {
                saveAndRefresh();
            }
            if (SPControllerLocal.getInstance().getBooleanValue("key_is_first_edit_gkeyboard", true)) {
                showGuide("editGuide");
            }
            if (needsKeysReload) {
                needsKeysReload = false;
                keyboardManager.clearKeyboard(lineRootView);
                KeysInfo needSaveKey = keyboardManager.transformKeysInfo(activity, currentKeyboardInfo, currentKeysInfo);
                if (needSaveKey == null) return;
                needSaveKey.setOpenFrom(loadSource);
                keyboardManager.loadCustomKeyboard(needSaveKey);
                if (editListener != null) {
                    editListener.onKeyboardChanged(currentKeyboardInfo, needSaveKey);
                }
            }
            if (editListener != null) {
                editListener.onEditStart();
            }
            setTitleLayoutVisible(View.GONE);
            setEditMode(true);
            TrackUtil.trackKeyboardTitle("22");
        } else if (id == R.id.dl_virtual_title_config_keyboard) {
            // Hands the reset to the key listener; nothing is reset here when no listener is set.
            if (virtualKeyboardCall != null) {
                virtualKeyboardCall.onReset();
            }
            TrackUtil.trackKeyboardTitle("23");
        } else if (id == R.id.dl_virtual_title_word_keyboard) {
            EventBus.getDefault().post(new KeyboardTypeShowEvent("softKeyboard", "3"));
        } else if (id == R.id.dl_virtual_title_game_teach) {
            EventBus.getDefault().post(new GameTeachEvent());
        } else if (id == R.id.dl_custom_game_mouse_left) {
            // Mouse buttons become text keys with key mode 2 and wheel directions with key mode 3;
            // each button first closes the open panel.
            setEditState2(0);
            addTextKey(activity.getString(R.string.dl_keylabel_leftkey), 2);
        } else if (id == R.id.dl_custom_game_mouse_right) {
            setEditState2(0);
            addTextKey(activity.getString(R.string.dl_keylabel_rightkey), 2);
        } else if (id == R.id.dl_custom_game_mouse_middle) {
            setEditState2(0);
            addTextKey(activity.getString(R.string.dl_keylabel_middlekey), 2);
        } else if (id == R.id.dl_custom_game_scroller_up) {
            setEditState2(0);
            addTextKey(activity.getString(R.string.dl_keylabel_scroll_up_show), 3);
        } else if (id == R.id.dl_custom_game_scroller_down) {
            setEditState2(0);
            addTextKey(activity.getString(R.string.dl_keylabel_scroll_down_show), 3);
        } else if (id == R.id.dl_custom_game_rocker_drag_arrow) {//拖动 方向摇杆
            setEditState2(0);
            // Types 101 to 104 all use eight directions and reach the last branch of addRocker,
            // which attaches the direction and shaker modes given here.
            addRocker(102, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE);
        } else if (id == R.id.dl_custom_game_rocker_drag_wasd) {//拖动 WASD摇杆
            setEditState2(0);
            addRocker(101, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE);
        } else if (id == R.id.dl_custom_game_rocker_key_arrow) {//按键 方向键摇杆
            setEditState2(0);
            addRocker(104, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE);
        } else if (id == R.id.dl_custom_game_rocker_key_wasd) {//按键 WASD摇杆
            setEditState2(0);
            addRocker(103, CRockerView.DirectionMode.DIRECTION_8, CRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE);
        } else if (id == R.id.dl_custom_game_other_vline) {
            // Lines are added by direction code, 1 vertical and 0 horizontal, each capped at five
            // in addLayoutItem.
            addLayoutItem(1);
        } else if (id == R.id.dl_custom_game_other_hline) {
            addLayoutItem(0);
        } else if (id == R.id.dl_custom_game_combo) {
            addComboKey(null);
        } else if (id == R.id.dl_custom_game_other_fire) {
            addTextKey(activity.getString(R.string.dl_keylabel_keyboard_fire), 4);
        } else if (id == R.id.dl_custom_game_other_switch) {
            // Only one linked keyboard is allowed: when the layout collected for the current type
            // already has a style 6 key, a toast appears and nothing is added. While keyboardType
            // is still -1 the check is skipped.
            if (keyboardType != -1) {
                if (getStringResource(keyboardType)) {
                    ToastHelper.getInstance().show(activity, "暂时仅支持关联一个键盘~");
                    return;
                }
            }
            addOtherSwitchKey();
        } else if (id == R.id.dl_custom_game_other_combination) {
            // Index -1 means add, key source 1, and key type 1 selects the soft-keyboard
            // combination view rather than the handle one.
            showCombinationEdit("", -1, 1, 1);
        } else if (id == R.id.dl_custom_game_keyboard_title_hide) {
            setTitleHideVisible(View.GONE);
            setTitleLayoutVisible(View.VISIBLE);
        } else if (id == R.id.dl_custom_game_other_skill_circle) {
            enableSkillCircle(false);
        } else if (id == R.id.dl_custom_game_switch) {
            // Switches from the keyboard layout to the handle layout without saving. The current
            // keys are kept in switchKeysInfo so the opposite button can put them back, and the
            // default handle layout is converted once and cached in defaultSwitchKeysInfo.
            // editListener gets a placeholder type 3 KeyboardInfo unless the current one already
            // has type 3.
            setEditState2(0);
            keyboardType = 3;
            switchKeysInfo = getKeyCodeResource(0);
            handleMode = true;
            setLayoutVisible(true);
            forceRefreshFlag = true;
            keyboardManager.clearKeyboard(lineRootView);
            if (defaultSwitchKeysInfo == null) {
                defaultSwitchKeysInfo = keyboardManager.transformKeysInfo(activity, VKeyboardHelperLocal.getInstance().getDefOfficalHandKeyboardInfo(), VKeyboardHelperLocal.getInstance().getDefOfficalHandKeysInfo());
            }
            keyboardManager.loadCustomKeyboard(defaultSwitchKeysInfo);
            if (editListener != null) {
                if (currentKeyboardInfo.getKeyboard_type() == 3) {
                    editListener.onKeyboardChanged(currentKeyboardInfo, defaultSwitchKeysInfo);
                } else {
                    KeyboardInfo tempKeyboardInfo = new KeyboardInfo("", 0, "", UiEventKeys.gameId, UiEventKeys.gameId, UiEventKeys.gameName);
                    tempKeyboardInfo.setKeyboard_type(3);
                    editListener.onKeyboardChanged(tempKeyboardInfo, defaultSwitchKeysInfo);
                }
            }
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "14");
        } else if (id == R.id.dl_handle_keyboard_switch) {
            // Reverse of the switch above: the handle keys on screen replace defaultSwitchKeysInfo
            // and the saved keyboard keys are loaded back. With none saved, nothing is loaded and
            // an empty type 0 KeysInfo of content size is reported instead.
            setEditState2(0);
            keyboardType = 0;
            defaultSwitchKeysInfo = getKeyCodeResource(3);
            handleMode = false;
            setLayoutVisible(true);
            forceRefreshFlag = true;
            keyboardManager.clearKeyboard(lineRootView);
            if (switchKeysInfo != null) {
                keyboardManager.loadCustomKeyboard(switchKeysInfo);
            }
            if (editListener != null) {
                if (switchKeysInfo == null) {
                    switchKeysInfo = new KeysInfo("", ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
                    switchKeysInfo.setKeyboard_type(0);
                }
                if (currentKeyboardInfo.getKeyboard_type() == 0) {
                    editListener.onKeyboardChanged(currentKeyboardInfo, switchKeysInfo);
                } else {
                    KeyboardInfo tempKeyboardInfo = new KeyboardInfo("", 0, "", UiEventKeys.gameId, UiEventKeys.gameId, UiEventKeys.gameName);
                    tempKeyboardInfo.setKeyboard_type(0);
                    editListener.onKeyboardChanged(tempKeyboardInfo, switchKeysInfo);
                }
            }
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "20");
        } else if (id == R.id.dl_handle_keyboard_combination) {
            setEditState2(0);
            // Key type 5 selects the handle combination view and skips the combination guide.
            showCombinationEdit("", -1, 1, 5);
            TrackUtil.tranceEditKeyboardAction(currentKeyboardInfo, "15");
        } else if (id == R.id.llt_ls_combination) {
            setEditState2(0);
            // Handle stick keys go through addKeyByType: 105 builds the composite left rocker,
            // while 107 and 106 build the plain rocker layout with an angle listener.
            addKeyByType(105);
        } else if (id == R.id.llt_ls) {
            setEditState2(0);
            addKeyByType(107);
        } else if (id == R.id.llt_rs) {
            setEditState2(0);
            addKeyByType(106);
        }
    }

    /**
     * 添加连线，0：水平，1：竖直
     */
    private void addLayoutItem(int direction) {
        // Closes the panels, then refuses a sixth line in either direction: with five horizontal
        // lines already present, the toast appears and addLine is not called.
        setEditState2(0);
        if (direction == 0 && keyViewContainer.getHorizontalCount() >= 5) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        if (direction == 1 && keyViewContainer.getVerticalCount() >= 5) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        keyViewContainer.addLine(direction);
    }

    private void enableSkillCircle(boolean fromSetting) {
        // Enters skill circle editing: sets the shared flag other views read, announces it on the
        // bus with whether the request came from a key's settings, and leaves only the create view
        // visible. The onExit callback in bindSkillCircleView undoes these steps.
        UiEventKeys.isSkillCircleEditing = true;
        EventBus.getDefault().post(new SkillCircleEvent(true, fromSetting));
        skillCircleCreateView.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.GONE);
        setLayoutVisible(false);
        menuHideLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);

        if (SPControllerLocal.getInstance().getBooleanValue("key_skill_circle_guide", true)) {
            showCustomEditGuide();
        }
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public KeyboardInfo getKeyboardInfo() {
        return currentKeyboardInfo;
    }

    private SaveKeyboardDialog2 getSaveDialog() {
        // Creates the save dialog once. Its result either hands the exit to the host after a
        // delay, two seconds for 0 or add and four seconds for 1 with other results ignored, or,
        // without an exit callback, returns straight to use mode.
        if (saveDialog == null) {
            saveDialog = new SaveKeyboardDialog2(activity, new SaveKeyboardDialog2.SaveCallback() {
                @Override
                public void onResult(String result) {
                    if (exitCallback != null) {
                        if (result.equals("0") || result.equals("add")) {
                            // new Handler() binds to the looper of the thread that delivers the
                            // result.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitCallback.onExit("save");
                                }
                            }, 2 * 1000);
                        } else if (result.equals("1")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitCallback.onExit("upload");
                                }
                            }, 4 * 1000);
                        }
                    } else {
                        setTitleLayoutVisible(View.VISIBLE);
                        setEditMode(false);
                        setEditState2(0);
                    }
                }
            });
            saveDialog.setGameboard(this);
        }
        return saveDialog;
    }

    private void showSaveDialog(boolean forceSave) {
        // Ignored while the activity is finishing. The dialog gets the keyboard info retyped to
        // the editor's current keyboardType and the keys collected from the live views of that
        // type; forceRefreshFlag is consumed here, so only the first save after setKeyboardData or
        // a switch passes true.
        if (activity.isFinishing()) return;
        getSaveDialog().showDialog(forceSave);
        if (keyboardType != -1) {
            if (currentKeyboardInfo.getKeyboard_type() != keyboardType) {
                currentKeyboardInfo.setKeyboard_type(keyboardType);
            }
        }
        getSaveDialog().editKeyboard(currentKeyboardInfo, forceRefreshFlag,
                getKeyCodeResource(keyboardType));
        forceRefreshFlag = false;
    }

    private void setMenuVisible(boolean visible) {
        // Toggles between the skill circle create view and the collapsed strip. The pull-icon
        // animation starts only when the strip goes from gone to visible and is cancelled only on
        // the reverse change, so repeated calls do not restart it; the create view changes even
        // before the strip is bound.
        skillCircleCreateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (menuHideLayout == null) return;
        if (visible) {
            if (menuHideLayout.getVisibility() == View.VISIBLE) {
                cancelAnimation();
            }
            menuHideLayout.setVisibility(View.GONE);
        } else {
            if (menuHideLayout.getVisibility() == View.GONE) {
                startAnimation(menuPullIcon);
            }
            menuHideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setEditMode(boolean editing) {
        // Switches the whole layer between edit and use. The control mode posted is 102 while
        // editing, and on leaving it is 101 in always-show mode and 100 otherwise. Entering starts
        // the idle loop; leaving ends it, because resumeAutoHide sets idleStopped back to true
        // after it is cleared here.
        UiEventKeys.isEditing = editing;
        // The key views (CustomMoveLayout, CustomKeyViewNew, CRockerView) read the shared flag.
        UiEventKeys.isEditMode = editing;
        if (UiEventKeys.isAlwaysShowMode) {
            EventBus.getDefault().post(new ControlMode(editing ? 102 : 101));
        } else {
            EventBus.getDefault().post(new ControlMode(editing ? 102 : 100));
        }
        EventBus.getDefault().post(new EditStateEvent(editing));
        editTitleLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        if (!editing) {
            // Leaving edit also hides the collapsed strip, which setLayoutVisible does not touch.
            menuHideLayout.setVisibility(View.GONE);
        }
        setLayoutVisible(editing);
        lineRootView.setVisibility(editing ? View.VISIBLE : View.GONE);
        keyboardBg.setVisibility(editing ? View.VISIBLE : View.GONE);

        if (editing) {
            startAutoHideTimer();
        } else {
            idleStopped = false;
            resumeAutoHide();
        }
    }

    private void addKeyByType(int type) {
        // Null modes are enough because this is called only for types 105 to 108, whose branches
        // in addRocker do not use direction or shaker modes.
        addRocker(type, null, null);
    }

    public void switchPanel(int visibility) {
        // Only when showing (View.VISIBLE is 0) is a guide picked by load mode: modes 5 and 6 show
        // the edit guide on a first edit, and mode 7 shows the full guide or, when
        // UiEventKeys.skipEditGuide is set, clears that one-shot flag and removes any guide.
        if (visibility == 0) {
            if (loadMode == 5 || loadMode == 6) {
                if (SPControllerLocal.getInstance().getBooleanValue("key_is_first_edit_gkeyboard", true)) {
                    showGuide("editGuide");
                }
            } else if (loadMode == 7) {

                if (UiEventKeys.skipEditGuide) {
                    UiEventKeys.skipEditGuide = false;
                    editGuideLayout.setVisibility(View.GONE);
                    if (currentFragment != null && currentFragment.isAdded()) {
                        fragmentManager.beginTransaction().remove(currentFragment).commit();
                    }
                } else {//显示引导
                    showFullEditGuide();
                }
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        container.setVisibility(visibility);
    }

    private void addTextKey(String name, int type) {
        // Posted before the limit and empty-name checks, so the control mode changes even when no
        // key is added.
        EventBus.getDefault().post(new ControlMode(102));
        if (isKeyLimitReached()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // The type becomes the key mode: callers use 1 for the soft keyboard, 2 mouse buttons, 3
        // wheel directions, 4 fire and 5 handle keys.
        KeyConfig keyConfig = new KeyConfig();
        keyConfig.setKeyName(name);
        keyConfig.setKeyShape(2);
        keyConfig.setKeyStyle(0);
        keyConfig.setComboIndex(1);
        keyConfig.setKeyMode(type);
        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultKeyLeft, defaultKeyTop, skillCircleSizeLarge, skillCircleSizeSmall).setVirtualKeyboardCall(virtualKeyboardCall)
                .setKeyConfig(keyConfig).buildMoveLayout();
    }

    private void setEditPanelVisible(boolean visible) {
        // Like setMenuVisible, but for the edit content; during skill circle editing only the
        // content changes, and the collapsed strip is left to setMenuVisible.
        setLayoutVisible(visible);
        if (menuHideLayout != null && !UiEventKeys.isSkillCircleEditing) {
            if (visible) {
                if (menuHideLayout.getVisibility() == View.VISIBLE) {
                    cancelAnimation();
                }
                menuHideLayout.setVisibility(View.GONE);
            } else {
                if (menuHideLayout.getVisibility() == View.GONE) {
                    startAnimation(menuPullIcon);
                }
                menuHideLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setGameAppLocal(GStreamAppLocal gameAppLocal) {
        this.gameAppLocal = gameAppLocal;
    }

    public void saveKeysInfo(KeysInfo copy) {
        // Loads the given layout into the views without changing currentKeysInfo.
        keyboardManager.loadCustomKeyboard(copy);
    }

    /**
     * 控制编辑内容布局的显隐性
     */
    private void setLayoutVisible(boolean visible) {
        // The shared edit bar follows the flag, and at most one content layout is shown, the
        // handle one when handleMode is set.
        editTitleShowLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (handleMode) {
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

    private String openFrom;

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    @Override
    public void onHandleKey(int mode, String key) {
        if (combinationEditing) {
            handleCombinationCreateView.setKey(key);
        } else {
            setEditState2(0);
            if (mode == 1) {
                addKeyByType(108);
            } else if (mode == 0) {
                addTextKey(key, 5);
            }
        }
    }

    public void setKeyboardAlpha(int alpha) {
        // Only 101 hides the keys; any other value, including 100, shows them fully opaque.
        displayMode = alpha;
        if (alpha == 101) {
            dragViewHelper.setAlpha(0);
        } else {
            dragViewHelper.setAlpha(1);
        }
    }

    /**
     * 编辑类键盘打开前记录键盘信息
     */
    public void prepareKeyboardSnapshot() {
        // Returns without a backup when no keyboard is loaded. Otherwise it keeps deep JSON
        // copies, with types 0 and 3 collected from the live views and sized landscape as in the
        // hide button, then clears the views and hides the title.
        if (currentKeyboardInfo == null) {
            return;
        }
        keyboardInfoBackup = JsonUtil.fromJson(JsonUtil.toJson(currentKeyboardInfo), KeyboardInfo.class);

        if (currentKeyboardInfo.getKeyboard_type() == 0
                || 3 == currentKeyboardInfo.getKeyboard_type()) {
            keysInfoBackup = getKeyCodeResource(currentKeyboardInfo.getKeyboard_type());
            if (keysInfoBackup != null) {
                keysInfoBackup.setWidth(Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
                keysInfoBackup.setHeight(Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT));
            }
        } else {
            keysInfoBackup = JsonUtil.fromJson(JsonUtil.toJson(currentKeysInfo), KeysInfo.class);
        }

        keyboardManager.clearKeyboard(lineRootView);
        setTitleLayoutVisible(View.GONE);
    }

    public boolean isKeyboardLoaded() {
        // True only once setKeyboardData has run, since it always fills both fields.
        return !(currentKeyboardInfo == null || currentKeysInfo == null);
    }

    /**
     * 判断该类型键盘中是否含有切换按键
     */
    public boolean getStringResource(int type) {
        // Collects the live layout for the type and parses its key_info JSON into KeyConfig
        // entries, returning true at the first style 6 entry, the style addSwitchKeyView gives
        // switch keys. A null layout, empty JSON or empty list returns false.
        KeysInfo keysInfo = getKeyCodeResource(type);
        if (keysInfo != null && !TextUtils.isEmpty(keysInfo.getKey_info())) {
            List<KeyConfig> keyConfigs = GsonHelper.getGson().fromJson(keysInfo.getKey_info(),
                    new TypeToken<List<KeyConfig>>() {
                    }.getType());
            if (keyConfigs == null || keyConfigs.size() == 0) return false;
            for (KeyConfig keyConfig : keyConfigs) {
                if (keyConfig.getKeyStyle() == 6) return true;
            }
        }
        return false;
    }

    /**
     * 组合键 添加及编辑（index = -1，则添加组合键，否则修改）
     *
     * @param combination
     * @param index
     * @param keySource
     * @param keyType
     */
    private void showCombinationEdit(String combination, int index, int keySource, int keyType) {
        // keyType 5 uses the handle combination view and no guide; any other type opens the soft
        // keyboard with the keyboard combination view and shows the guide while
        // key_combination_guide is true. Either way the panels, strip and title stay hidden until
        // the callback's onExit.
        combinationEditing = true;
        combinationCreateView.setKeyboardType(keyboardType);
        if (keyType == 5) { // 手柄键盘的组合键
            handleCombinationCreateView.showWithKeys(combination, index, keySource);
        } else {
            wordKeyboard.showKeyboard(false, true);
            combinationCreateView.showWithKeys(combination, index, keySource);
        }
        otherLayout.setVisibility(View.GONE);
        setLayoutVisible(false);
        menuHideLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        if (SPControllerLocal.getInstance().getBooleanValue("key_combination_guide", true) && keyType != 5) {
            showVirtualEditGuide();
        }
    }


    public void showTitleFromEdit() {
        // Closes with success true, so a hidden keyboard snapshot survives the close.
        closeEditor(true);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In edit mode a background touch closes panels and the edit content and returns false,
        // leaving the event unconsumed. In use mode it goes to the stream as a
        // GameHandleTouchEvent unless a key is being dragged, and is consumed either way.
        if (UiEventKeys.isEditing) {
            idleCount = 0;  // 用户有交互，重置闲置计时
            setEditState2(0);
            setEditPanelVisible(false);
            if (UiEventKeys.isSkillCircleEditing) {
                setMenuVisible(false);
            }
            return false;
        } else {
            if (!keyMoved) {
                EventBus.getDefault().post(new GameHandleTouchEvent(event));
            }
            return true;
        }
    }


    /**
     * 添加组合键按键
     */
    private void addComboText(String combinationKeys, int keyType) {

        // Adds a new combination key from the combination callback, where keyType is the key
        // source.
        if (isKeyLimitReached()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        GSLog.info("vkvkvk combinationKeys = " + combinationKeys);
        // Despite its name this value becomes the key style: source 5 gives style 4, any other
        // source gives style 2.
        int shape = keyType == 5 ? 4 : 2;
        KeyConfig keyConfig = new KeyConfig();
        keyConfig.setKeyShape(2);
        keyConfig.setKeyStyle(shape);
        keyConfig.setKeyGroupName(combinationKeys);
        keyConfig.setComboIndex(1);
        keyConfig.setKeyMode(keyType);
        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultKeyLeft, defaultKeyTop, skillCircleSizeLarge, skillCircleSizeSmall).setVirtualKeyboardCall(virtualKeyboardCall)
                .setKeyConfig(keyConfig).buildMoveLayout();
    }

    /**
     * 添加连发按键
     *
     * @param comboKeyList 连发按键列表，为空时使用默认列表
     */
    private void addComboKey(List<ComboKey> comboKeyList) {
        // Hides the other panel only after the limit check passes, so a refused add leaves it
        // open.
        if (isKeyLimitReached()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        otherLayout.setVisibility(View.GONE);
        // With null, a default sequence of three entries is used.
        if (comboKeyList == null) {
            comboKeyList = new ArrayList<>();
            comboKeyList.add(new ComboKey("A", 100L, 50000L));
            comboKeyList.add(new ComboKey("B", 100L, 50000L));
            comboKeyList.add(new ComboKey("滚轮下", 500L, 0L));
        }
        // Each combo key takes the presenter's next combo index.
        int comboIndex = keyboardManager.nextComboIndex();
        GSLog.info("vkvkvk combo index = " + comboIndex);
        KeyConfig keyConfig = new KeyConfig();
        keyConfig.setKeyName(activity.getString(R.string.dl_keylabel_keyboard_combo));
        keyConfig.setKeyShape(2);
        keyConfig.setKeyStyle(5);

        keyConfig.setComboKey(comboKeyList);
        keyConfig.setComboIndex(comboIndex);
        keyConfig.setKeyMode(0);
        dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_textview, defaultKeyLeft, defaultKeyTop, skillCircleSizeLarge, skillCircleSizeSmall).setVirtualKeyboardCall(virtualKeyboardCall)
                .setKeyConfig(keyConfig).buildMoveLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetContentSize(ResetFrameSizeEvent sizeEvent) {
        // Small-screen frames leave the line manager at its current size.
        if (sizeEvent.isSmallScreen()) {
            return;
        }
        if (keyViewContainer != null) {
            keyViewContainer.setSize(sizeEvent.getWidth(), sizeEvent.getHeight());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEditState(VkeyboardEditState editState) {
        // Lets other views change the open panel through the bus.
        setEditState2(editState.getState());
    }

    @Override
    public void onShowDialog(String combinationKeys, int index, int keySource) {
        // A request from an existing key: the key's own source becomes the key type, and 2 becomes
        // the key source passed on.
        showCombinationEdit(combinationKeys, index, 2, keySource);
    }

    @Override
    public void onShowKeyList(List<SubKeyConfig> keyConfigs, int skillIndex, boolean otherFlag, CustomMoveLayout customMoveLayout) {
        // When otherFlag is false the key list is opened in the skill circle editor for that
        // circle; otherwise the sub keys are written straight back to the key view.
        if (!otherFlag) {
            enableSkillCircle(true);
            skillCircleCreateView.editSkillCircle(true, skillIndex, keyConfigs, customMoveLayout);
        } else {
            dragViewHelper.updateSubKeyConfigs(keyConfigs, skillIndex, customMoveLayout);
        }
    }

    private ExitCallback exitCallback;

    /**
     * Needed before restore paths run, since they call it without a null check.
     */
    public void setKeyboardEditListener(KeyboardEditListener editListener) {
        this.editListener = editListener;
    }

    public void setExitCallback(ExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    public void setConfigKeyboardVisible(boolean visible) {
        // Shows or hides the title item whose click calls the key listener's onReset.
        configKeyboardTitleItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setKeyListener(KeyViewListener listener) {
        // Also forwarded to the presenter when it exists; before initViews only the field is set.
        super.setKeyListener(listener);
        virtualKeyboardCall = listener;
        if (keyboardManager != null) {
            keyboardManager.setKeyboardCallback(listener);
        }
    }

    @Override
    public void onKeyTransparency(KeyTransparencyEvent keyTransparencyEvent) {
        if (transparencySeekBar != null) {
            // Converts the 0 to 128 transparency to 0 to 100 progress: 64 gives 50 and 128 gives
            // 100.
            transparencySeekBar.setProgress((int) (keyTransparencyEvent.getTransparency() / 1.28));
        }
    }

    /**
     * Last value from the seek bar, written to preferences only when a drag ends.
     */
    private int transparency;

    private void bindTransparencySeekBar() {
        // The bar starts from the shared transparency, scaled by the same 1.28 factor as
        // onKeyTransparency.
        transparency = UiEventKeys.keyTransparency;
        transparencySeekBar = (SeekBar) rootView.findViewById(R.id.dl_seekbar_trans);
        transparencySeekBar.setProgress((int) (UiEventKeys.keyTransparency / 1.28));
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags go on. setProgress in onKeyTransparency also fires this
                // listener, and without the check it would post the event that calls it again.
                if (!fromUser) return;
                // Progress 100 is pinned to 128; below that the product is truncated, so 99 gives
                // 126, and 126 converted back in onKeyTransparency gives 98.
                if (progress == 100) {
                    transparency = 128;
                } else {
                    transparency = (int) (progress * 1.28);
                }
                UiEventKeys.keyTransparency = transparency;
                KeyTransparencyEvent event = new KeyTransparencyEvent(transparency);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Persists and tracks once per drag, not on each progress step.
                UiEventKeys.keyTransparency = transparency;
                SPControllerLocal.getInstance().setIntValue("key_trans_num", transparency);
                TrackUtil.trackTrans("2");
            }
        });
    }

    @Override
    public void onEditShowTitle(EditShowTitleEvent eventMsg) {
        // Showing restores the edit panel or, during skill circle editing, the menu. Hiding also
        // resets the idle count, and TYPE_DISMISS_PANEL additionally commits a selected line.
        if (eventMsg.isShow()) {
            if (UiEventKeys.isSkillCircleEditing) {
                setMenuVisible(true);
            } else {
                setEditPanelVisible(true);
            }
        } else {
            idleCount = 0;  // 用户主动触发隐藏，重置闲置计时
            if (UiEventKeys.isSkillCircleEditing) {
                setMenuVisible(false);
            } else {
                setEditPanelVisible(false);
            }
            int type = eventMsg.getType();
            if (type == EditShowTitleEvent.TYPE_DISMISS_PANEL) {
                dismissEditPanel();
            }
        }
    }

    private void bindViews() {
        // Looks up every view in rootView and makes this editor their listener, so it must run
        // before anything reads these fields; initViews calls it first.
        dragViewHelper = (CustomDragViewHelper) rootView.findViewById(R.id.dl_custom_game_keyboard);
        lineRootView = rootView.findViewById(R.id.dl_custom_game_line_rootview);
        keyboardBg = rootView.findViewById(R.id.dl_custom_game_line_bg);
        keyboardBgView = rootView.findViewById(R.id.dl_custom_game_keyboard_bg);
        editTitleLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title_edit);
        editTitleShowLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title_edit_show);
        editContentLayout = rootView.findViewById(R.id.llt_edit_content);
        handleContentLayout = rootView.findViewById(R.id.llt_content_handle);
        menuHideLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_menu_hide);
        menuPullIcon = rootView.findViewById(R.id.dl_custom_game_keyboard_menu_pull);
        mouseLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_mouselayout);
        rockerLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_rockerlayout);
        otherLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_otherlayout);
        handleRockerLayout = rootView.findViewById(R.id.llt_handle_rocker);
        handleKeyAddView = rootView.findViewById(R.id.rlt_handle_key);
        titleLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title);
        titleRestoreLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title_restore);
        titleShowLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title_show);
        titleHideLayout = rootView.findViewById(R.id.dl_custom_game_keyboard_title_hide);
        titlePullIcon = rootView.findViewById(R.id.dl_custom_game_keyboard_title_pull);
        editGuideLayout = rootView.findViewById(R.id.dl_virtual_edit_gudie);
        loadVirtualKeys = rootView.findViewById(R.id.dl_custom_game_keyboard_mouse);
        othersTitleItem = rootView.findViewById(R.id.dl_custom_game_keyboard_others);
        configKeyboardTitleItem = rootView.findViewById(R.id.dl_virtual_title_config_keyboard);
        editTitleItem = rootView.findViewById(R.id.dl_virtual_title_edit);
        gameTeachTitleItem = rootView.findViewById(R.id.dl_virtual_title_game_teach);
        handleKeyAddView.setOnHandleAddListener(this);
        lineRootView.setVisibility(View.GONE);
        dragViewHelper.setShowDialogListener(this);
        keyboardBgView.setOnTouchListener(this);
        keyboardBg.setOnClickListener(this);
        menuHideLayout.setOnClickListener(this);
        titleHideLayout.setOnClickListener(this);
        loadVirtualKeys.setOnClickListener(this);
        othersTitleItem.setOnClickListener(this);
        configKeyboardTitleItem.setOnClickListener(this);
        editTitleItem.setOnClickListener(this);
        gameTeachTitleItem.setOnClickListener(this);
        rootView.findViewById(R.id.dl_virtual_title_word_keyboard).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_save).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_game_keyboard_keyboard).setOnClickListener(this);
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

        boolean isNetboomKey = SPControllerLocal.getInstance().getBooleanValue("key_is_netboom",
                false);
        // The course button is hidden when the boolean preference read on the line above is true.
        rootView.findViewById(R.id.dl_custom_game_keyboard_course).setVisibility(isNetboomKey ? View.GONE : View.VISIBLE);
        // The seek bar, soft keyboard, combination views and skill circle view are bound last,
        // each by its own method.
        bindTransparencySeekBar();
        bindWordKeyboard();
        bindCombinationViews();
        bindSkillCircleView();
    }

    private void bindWordKeyboard() {
        // Typed keys become new text keys or combination keys; outside edit mode they are ignored.
        wordKeyboard = rootView.findViewById(R.id.dl_word_keyboard);
        wordKeyboard.setSingleKeyCallback(new CustomKeyboard.SingleKeyCallback() {
            @Override
            public void switchToGameKeyboard() {
            }

            @Override
            public void onKey(boolean isChecked, String key, int keyCode, int mode) {
                if (UiEventKeys.isEditing) {
                    // The caps lock label is replaced by the shorter Caps label, and single
                    // characters are upper-cased, so typing q adds a key named Q.
                    if (key.equals(activity.getString(R.string.dl_keylabel_capslock))) {
                        key = activity.getString(R.string.dl_keylabel_Caps);
                    }
                    if (key.length() == 1) {
                        key = key.toUpperCase();
                    }
                    if (combinationEditing) {
                        combinationCreateView.setKey(key);
                    } else {
                        addTextKey(key, 1);
                    }
                }
            }

            @Override
            public void switchOtherLayout(int position) {
            }

            @Override
            public void onHide() {

            }
        });
    }

    private void bindCombinationViews() {
        // One callback serves both the keyboard and the handle combination views, so exit and
        // result handling match for both.
        combinationCreateView = rootView.findViewById(R.id.combination_create_view);
        handleCombinationCreateView = rootView.findViewById(R.id.handle_combination_create_view);

        CombinationCreateView.CombinationCallback callback = new CombinationCreateView.CombinationCallback() {
            @Override
            public void onExit() {// 退出组合键编辑
                // Clears the editing flag first, so the panel visibility changes below behave as
                // outside combination editing.
                combinationEditing = false;
                combinationCreateView.dismiss();
                wordKeyboard.hideKeyboard();
                setLayoutVisible(true);
                handleCombinationCreateView.hideWithAnimation();
            }

            @Override
            public void onResult(String keys, int type, int keySource, int comboIndex) {
                // A comboIndex of zero or more edits the key with that index; -1, sent for new
                // combinations, adds a key.
                if (comboIndex >= 0) {// 修改
                    dragViewHelper.setComboKeyConfig(keys, comboIndex, keySource);
                } else { // 新增
                    addComboText(keys, keySource);
                }
            }

            @Override
            public void onTrack(int type, String key) {
                TrackUtil.tranceCombinationEdit(trackKeyboardType, currentKeyboardInfo, type, key);
            }
        };
        combinationCreateView.setCombinatinCallback(callback);
        handleCombinationCreateView.setCombinatinCallback(callback);
        handleCombinationCreateView.setOnHandleAddListener(this);
    }


    /**
     * Default position and sizes, converted from dp in initViews.
     */
    private int defaultKeyTop, defaultKeyLeft;
    private SkillCircleCreateView skillCircleCreateView;
    private int rockerWidth, rockerHeight;
    private int skillCircleWidth, skillCircleHeight;

    private void bindSkillCircleView() {
        // The create view reports exit, input changes, creation and sub-key changes to the
        // callback below.
        skillCircleCreateView = rootView.findViewById(R.id.skillcircle_create_view);
        skillCircleCreateView.setOnSkillCircleCallback(new SkillCircleCreateView.SkillCircleCallback() {
            @Override
            public void onExit(boolean isEditing) {
                // 退出技能轮盘编辑
                EventBus.getDefault().post(new SkillCircleEvent(false));
                UiEventKeys.isSkillCircleEditing = false;
                setMenuVisible(false);
                setEditPanelVisible(true);
                // When leaving an edit, views the presenter added for it are removed.
                if (isEditing) {
                    keyboardManager.removeAddedViews();
                }
                BaseCustomGameboardPresenter.selectedKeyIds.clear();
            }

            @Override
            public void onInputStateChanged(boolean inputState) {
                // Opening input shows the soft keyboard; closing it hides the keyboard and clears
                // the create view's selection.
                if (inputState) {
                    wordKeyboard.showKeyboard(false);
                } else {
                    wordKeyboard.hideKeyboard();
                    skillCircleCreateView.clearSelection();
                }
            }

            @Override
            public boolean onCreateSkillCircle(boolean addFlag, boolean editMode, int skillIndex, CustomMoveLayout customMoveLayout) {
                // Returns true only when a circle was created or updated, so the create view can
                // tell success from refusal.
                if (isKeyLimitReached()) {
                    showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
                    return false;
                }
                List<SubKeyConfig> configList = keyboardManager.getSelectedSubKeys();
                // A circle needs two to eight selected sub keys; one or nine selected shows the
                // creation tip and returns false.
                if (!CommonUtils.isListEmpty(configList) && configList.size() >= 2 && configList.size() <= 8) {
                    if (editMode) {
                        dragViewHelper.updateSubKeyConfigs(configList, skillIndex, customMoveLayout);
                    } else {
                        SkillCircleView skillCircleView = new SkillCircleView(activity);
                        // Radius is half the 234dp circle width, and addFlag picks 3 or 4 as the
                        // circle's last init argument.
                        skillCircleView.initSkillCircle("", "", configList,
                                keyboardManager.nextSkillIndex(), addFlag ? 3 : 4).setRadius(skillCircleWidth / 2, true);

                        dragViewHelper.setViewBase(skillCircleView, defaultKeyLeft, defaultKeyTop, skillCircleWidth, skillCircleHeight, true)
                                        .setVirtualKeyboardCall(virtualKeyboardCall)
                                        .buildMoveLayout();
                    }
                    // The used sub keys are taken out of the selection pool and the shared
                    // selected ids are cleared.
                    keyboardManager.removeSelectedSubKeys(configList);
                    BaseCustomGameboardPresenter.selectedKeyIds.clear();
                    // When addFlag is false the editor leaves skill circle editing after one
                    // circle.
                    if (!addFlag) {
                        onExit(false);
                    }
                    return true;
                }
                ToastHelper.getInstance().show(activity, activity.getString(R.string.dl_skillcircle_create_tips));
                return false;
            }

            @Override
            public void onSubKeysChanged(List<SubKeyConfig> configList) {
                // The presenter lays out the given sub keys again whenever the list changes.
                keyboardManager.layoutSubKeys(configList);
            }

            @Override
            public void onTrack(int inputType, String keyboardType) {
                TrackUtil.tranceSkillCircleEdit(trackKeyboardType, currentKeyboardInfo, inputType, keyboardType);
            }
        });
    }

    public void initViews() {

        //按键大小初始化
        defaultKeyLeft = CommonUtils.dip2px(activity, 20.0F);
        defaultKeyTop = CommonUtils.dip2px(activity, 100.0F);
        skillCircleSizeLarge = CommonUtils.dip2px(activity, 61.0F);
        skillCircleSizeSmall = CommonUtils.dip2px(activity, 61.0F);
        rockerWidth = CommonUtils.dip2px(activity, 145.0F);
        rockerHeight = CommonUtils.dip2px(activity, 145.0F);
        skillCircleWidth = CommonUtils.dip2px(activity, 234.0F);
        skillCircleHeight = CommonUtils.dip2px(activity, 234.0F);


        bindViews();
        // The line manager gets landscape dimensions: the larger content side as width, the
        // smaller as height.
        keyViewContainer = new LineManager(activity, Math.max(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT),
                Math.min(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT), lineRootView);
        keyboardManager = new BaseCustomGameboardPresenter(activity, this, dragViewHelper, keyViewContainer);
        keyboardManager.setRockerCallbacks(this, this, this);
        keyboardManager.initListeners();
        keyboardManager.initContentSize();

        guideDismissListener = new BottomReachedListener() {
            // Shared by every guide fragment: hides the container and removes the fragment only if
            // it is still added.
            @Override
            public void onBottomReached() {
                editGuideLayout.setVisibility(View.GONE);
                if (currentFragment != null && currentFragment.isAdded()) {
                    fragmentManager.beginTransaction().remove(currentFragment).commit();
                }
            }
        };
    }

    public boolean isKeyboardEmpty() {
        // Fewer than two children counts as empty, matching the minus one in isKeyboardEmpty's
        // counterpart isKeyLimitReached.
        return dragViewHelper.getChildCount() < 2;
    }

    public void reloadKeyboard() {
        // Uses the short auto-hide and an empty load source, and acts on the loadMode last set by
        // setKeyboardData.
        loadKeyboard(false, "");
    }


    public void release() {
        // Stops the idle loop and executor, drops pending title tasks and the handler, stops the
        // pull animation, clears the presenter's static selection and leaves the bus. A later
        // loadKeyboard registers again through switchPanel, and the executor and handler are
        // created again when needed.
        idleCount = 0;
        idleStopped = true;
        if (keyExecutor != null) {
            keyExecutor.shutdown();
            keyExecutor = null;
        }
        if (autoHideHandler != null) {
            autoHideHandler.removeCallbacksAndMessages(null);
            autoHideHandler = null;
        }

        if (hideTitleTask != null) {
            hideTitleTask = null;
        }
        cancelAnimation();
        BaseCustomGameboardPresenter.selectedKeyIds.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 恢复编辑前的键盘数据
     */
    public void restoreKeyboardInfo() {
        // Reloads the backup as a load-mode 7 keyboard and returns to the normal title.
        if (keyboardInfoBackup == null && keysInfoBackup == null) return;
        keyboardManager.clearKeyboard(lineRootView);
        setKeyboardData(7, keyboardInfoBackup, keysInfoBackup, keyboardInfoBackup.getKeyboard_type());
        reloadKeyboard();
        editListener.onKeyboardChanged(keyboardInfoBackup, keysInfoBackup);
        keyboardHidden = false;
        setTitleLayoutVisible(View.VISIBLE);
    }

    public void refreshKeyboard() {
        reloadKeyboard();
    }

    public void showTitle() {
        setTitleLayoutVisible(View.VISIBLE);
    }

    /**
     * 编辑模式下闲置一段时间后自动隐藏菜单
     */
    public void startAutoHideTimer() {
        // The executor and menuHandler are created again here if release or an earlier path
        // cleared them.
        if (keyExecutor == null) {
            keyExecutor = Executors.newSingleThreadExecutor();
        }
        idleStopped = false;
        idleCount = 0;
        if (menuHandler == null) {
            menuHandler = new MenuHandler();
        }
        keyExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the single executor thread and counts one tick per second until
                // idleStopped is set. resumeAutoHide and release set idleStopped to true to end
                // this loop. Each call of startAutoHideTimer submits another loop to the same
                // single thread, so a new loop starts only after the running one has returned.
                while (!idleStopped) {
                    idleCount++;
                    if (menuHandler == null) {
                        idleStopped = true;
                        return;
                    }
                    // 每秒计数一次，技能轮盘编辑时 2 秒、其余 3 秒后隐藏
                    if (UiEventKeys.isSkillCircleEditing) {
                        // For example, in normal editing the third tick after the last reset sends
                        // 100 once; later ticks send nothing until the count is reset.
                        if (idleCount == 2) {
                            menuHandler.sendEmptyMessage(101);
                        }
                    } else if (idleCount == 3) {
                        menuHandler.sendEmptyMessage(100);
                    }
                    // Past the cap the count drops to 4, which is above both trigger values, so
                    // wrapping never sends a message again.
                    if (idleCount > maxIdleCount) {
                        idleCount = 4;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 设置标题栏的显隐及不同标题的显隐
     */
    private void setTitleLayoutVisible(int visibility) {
        // For user type 2 outside control type 1 every title part stays hidden and no auto-hide is
        // scheduled.
        if (ConstantData.DL_USER_TYPE == 2 && ConstantData.DL_CONTROL_TYPE != 1) {
            titleLayout.setVisibility(View.GONE);
            titleHideLayout.setVisibility(View.GONE);
            titleShowLayout.setVisibility(View.GONE);
            titleRestoreLayout.setVisibility(View.GONE);
            return;
        }

        if (visibility == View.VISIBLE) {
            // Showing always restarts the hide timer: 15 seconds on the first hide after
            // loadKeyboard(true, ...), 3 seconds otherwise.
            if (autoHideHandler != null && hideTitleTask != null) {
                autoHideHandler.removeCallbacks(hideTitleTask);
            }
            if (autoHideHandler == null) {
                autoHideHandler = new Handler(Looper.getMainLooper());
            }
            if (hideTitleTask == null) {
                hideTitleTask = new HideTitleTask();
            }
            autoHideHandler.postDelayed(hideTitleTask, longAutoHide ? 15000 : 3000);

        } else {
            cancelAutoHide();
        }
        titleLayout.setVisibility(visibility);
        // The collapsed title strip is hidden whenever the title itself changes.
        titleHideLayout.setVisibility(View.GONE);
        if (visibility == View.VISIBLE) {
            // A hidden keyboard shows the restore bar instead of the normal title.
            titleShowLayout.setVisibility(keyboardHidden ? View.GONE : View.VISIBLE);
            titleRestoreLayout.setVisibility(keyboardHidden ? View.VISIBLE : View.GONE);
        } else {
            titleShowLayout.setVisibility(View.GONE);
            titleRestoreLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置标题栏菜单项的显隐
     */
    /** Closes every edit panel (and the soft keyboard) before other keyboard data is loaded. */
    public void resetKeyboardState() {
        setEditState2(0);
    }

    private void setEditState2(int state) {
        // Panel ids map to one layout each; 7 also opens the soft keyboard, and 0 or 8 close every
        // panel.
        currentPanel = state;
        if (state == 7) {// 单键编辑，显示软键盘
            wordKeyboard.showKeyboard(false);
        } else if (!combinationEditing) {
            wordKeyboard.hideKeyboard();
            skillCircleCreateView.clearSelection();
        }
        mouseLayout.setVisibility(currentPanel == 1 ? View.VISIBLE : View.GONE);
        rockerLayout.setVisibility(currentPanel == 2 ? View.VISIBLE : View.GONE);
        otherLayout.setVisibility(currentPanel == 3 ? View.VISIBLE : View.GONE);
        handleRockerLayout.setVisibility(currentPanel == 5 ? View.VISIBLE : View.GONE);
        handleKeyAddView.setVisibility(currentPanel == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加切换按键
     */
    private void addOtherSwitchKey() {
        // No key is added here; the switch key settings open with the add flag set, after the
        // usual limit check.
        if (isKeyLimitReached()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        otherLayout.setVisibility(View.GONE);
        int defaultSize = CommonUtils.dip2px(activity, ConstantData.VK_NORMAL_MIN_SIZE / 2.0F);
        // delta is one eighteenth of the pixel span between half the minimum and half the maximum
        // key size; halves of 30 and 66 pixels, for example, give 2.
        int delta = (CommonUtils.dip2px(activity, ConstantData.VK_NORMAL_MAX_SIZE / 2.0F) - defaultSize) / 18;
        UiEventKeys.isNonMouseKeyboard = true;
        SwitchKeySettingBean switchKeySettingBean = new SwitchKeySettingBean(5, null, delta, (int) (delta * 1.0f), 1, true);
        showSwitchKeySetting(switchKeySettingBean);
    }

    private void dismissEditPanel() {
        // Only acts while the line layer is shown, which setEditMode ties to edit mode.
        if (lineRootView != null && lineRootView.getVisibility() == View.VISIBLE) {
            keyViewContainer.activateSelected();
        }
    }

    public int getTransparency() {
        // Returns the last setKeyboardAlpha value, not the seek bar transparency.
        return displayMode;
    }

    public void setTitleHideVisible(int visibility) {
        // Showing the collapsed title starts the pull-icon animation and, at display mode 100,
        // reposts the control mode for the edit state; hiding it stops the animation and the title
        // timer and posts 102.
        if (visibility == View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
            startAnimation(titlePullIcon);
            if (getTransparency() == 100) {
                EventBus.getDefault().post(new ControlMode(UiEventKeys.isEditing ? 102 : 100));
            }
        } else {
            cancelAnimation();
            cancelAutoHide();
            EventBus.getDefault().post(new ControlMode(102));
        }
        titleHideLayout.setVisibility(visibility);
    }

    public KeysInfo getKeyCodeResource(int keyboardType) {
        // Builds a KeysInfo of the given type from the keys and lines now in the views, not from
        // the loaded data.
        return keyboardManager.collectKeysInfo(lineConfigs, lineRootView, keyboardType);
    }

    private void closeEditor(boolean success) {
        // Returns before binding; with views bound it tells the listener, clears the views, leaves
        // edit mode, hides the title and layer and releases.
        if (dragViewHelper == null)
            return;
        if (editListener != null) {
            editListener.onClose();
        }
        // Only an unsuccessful close discards the hidden keyboard snapshot; showTitleFromEdit
        // passes success true and keeps it.
        if (!success) {
            keyboardHidden = false;
            hiddenKeyboardInfo = null;
            hiddenKeysInfo = null;
        }
        keyboardManager.clearKeyboard(lineRootView);
        setEditMode(false);
        setTitleLayoutVisible(View.GONE);
        container.setVisibility(View.GONE);
        release();
    }

    public void resumeAutoHide() {
        // The idle loop stops at its next check, within about one second.
        idleStopped = true;
        idleCount = 0;
    }

    private boolean isSwitchKeyboardFor(int mode) {
        return mode == 2 && keyboardType == 1 || keyboardType == 2;
    }

    private void showGuide(String name) {
        editGuideLayout.setVisibility(View.VISIBLE);
        // Types 2 and 3 get the handle edit guide; other types get the edit guide for the current
        // handleMode.
        if (keyboardType != 3 && keyboardType != 2) {
            currentFragment = EditIntroduceFragment.newInstance(name, handleMode);
            ((EditIntroduceFragment) currentFragment).setCallback(guideDismissListener);
        } else {
            currentFragment = HandEditGuideFragment.newInstance(name);
            ((HandEditGuideFragment) currentFragment).setDismissListener(guideDismissListener);
        }
        fragmentManager.beginTransaction().replace(R.id.dl_virtual_edit_gudie, currentFragment).commit();
    }

    public void setKeyboardData(int loadMode, KeyboardInfo keyboardInfo, KeysInfo keysInfo, int keyboardType) {
        // Types 2 and 3 edit in handle mode; types other than 1 and 2 are marked as non-mouse
        // keyboards.
        handleMode = keyboardType == 2 || keyboardType == 3;
        // Ensures the first save after new data passes a forced refresh.
        forceRefreshFlag = true;
        this.loadMode = loadMode;
        trackKeyboardType = keyboardType;
        this.keyboardType = keyboardType;
        if (keyboardType != 1 && keyboardType != 2) {
            UiEventKeys.isNonMouseKeyboard = true;
        } else {
            UiEventKeys.isNonMouseKeyboard = false;
        }
        if (keysInfo != null) {
            // Deep copies through JSON, so edits made here do not change the caller's objects;
            // null inputs get empty defaults of content size and the given type.
            currentKeysInfo = JsonUtil.fromJson(JsonUtil.toJson(keysInfo), KeysInfo.class);
        } else {
            currentKeysInfo = new KeysInfo("", ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        }
        if (keyboardInfo != null) {
            currentKeyboardInfo = JsonUtil.fromJson(JsonUtil.toJson(keyboardInfo), KeyboardInfo.class);
        } else {
            currentKeyboardInfo = new KeyboardInfo("", 0, "", UiEventKeys.gameId, UiEventKeys.gameId, UiEventKeys.gameName);
            currentKeyboardInfo.setKeyboard_type(keyboardType);
        }
    }

    public void loadKeyboard(boolean longAutoHide, String loadSource) {
        // The keyboard layer comes up with its guide for the load mode (and the editor listens to
        // the bus again after a release).
        switchPanel(View.VISIBLE);
        // Posted before any load-mode work on each load.
        EventBus.getDefault().post(new InterruptComboKeyEvent(true));
        needsKeysReload = false;
        this.longAutoHide = longAutoHide;
        this.loadSource = loadSource;
        GSLog.info("vkvkvk loadkeyboard = " + (currentKeysInfo == null ? "null" : JsonUtil.toJson(currentKeysInfo)));
        // Mode 5 opens straight into edit without loading keys; mode 6 also loads through
        // saveVirtualKeys and starts editing; mode 7 loads for use mode with the title visible and
        // clears always-show mode. Other modes only show the layer.
        if (loadMode == 5) {
            setEditMode(true);
            setTitleLayoutVisible(View.GONE);
        } else if (loadMode == 6) {
            keyboardHidden = false;
            setEditMode(true);
            setTitleLayoutVisible(View.GONE);
            saveVirtualKeys();
            if (editListener != null) {
                editListener.onEditStart();
            }
        } else if (loadMode == 7) {
            keyboardHidden = false;
            setEditMode(false);
            setTitleLayoutVisible(View.VISIBLE);
            loadVirtualKeys();
            UiEventKeys.isAlwaysShowMode = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNormalKeySetting(NKeySettingBean keySettingBean) {
        // The config callback is created once and shared by all later setting panels.
        if (configCallback == null) {
            configCallback = new BaseKeySettingFragment2.ConfigCallback() {

                @Override
                public void onConfigChanged(@Nullable String combinationKeys, int keySource, int comboIndex) {
                    // Passes keySource as the combination index and comboIndex as the key type.
                    showCombinationEdit(combinationKeys, keySource, 2, comboIndex);
                }

                @Override
                public void onKeysUpdated(@Nullable List<SubKeyConfig> keyConfigs, int skillIndex, boolean otherFlag, CustomMoveLayout customMoveLayout) {
                    if (!otherFlag) {
                        enableSkillCircle(true);
                        skillCircleCreateView.editSkillCircle(true, skillIndex, (List) keyConfigs, customMoveLayout);
                    } else {
                        dragViewHelper.updateSubKeyConfigs((List) keyConfigs, skillIndex, customMoveLayout);
                    }
                }
            };
        }
        // Key type 3 opens the skill key panel; any other type opens the normal panel, kept in
        // keySettingDialog so closeSetting can dismiss it.
        if (keySettingBean.getKeyType() == 3) {
            SkillKeySettingDialog settingDialog = new SkillKeySettingDialog();
            settingDialog.attachContext(activity);
            settingDialog.attachConfigCallback(configCallback);
            fragmentManager.beginTransaction().replace(R.id.flt_key_setting, settingDialog).commit();
            // The panel replaces any setting panel in flt_key_setting and gets its data right
            // after the commit.
            settingDialog.bindData(keySettingBean, currentKeyboardInfo, gameAppLocal == null ? null : gameAppLocal.getGameAccountInfo());

        } else {
            keySettingDialog = new KeySettingDialog2();
            keySettingDialog.attachContext(activity);
            keySettingDialog.attachConfigCallback(configCallback);
            fragmentManager.beginTransaction().replace(R.id.flt_key_setting, keySettingDialog).commit();
            keySettingDialog.bindData(keySettingBean, currentKeyboardInfo, gameAppLocal == null ? null : gameAppLocal.getGameAccountInfo());

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSkillKeySetting(SKeySettingBean keySettingBean) {
        if (specialSettingDialog == null) {
            specialSettingDialog = new SpecialSettingDialog();
            specialSettingDialog.setContext(activity);
        }
        // Reuses one special settings panel, replacing whatever panel is in the setting container.
        fragmentManager.beginTransaction().replace(R.id.flt_key_setting, specialSettingDialog).commit();
        specialSettingDialog.loadData(keySettingBean, currentKeyboardInfo);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSwitchKeySetting(SwitchKeySettingBean keyConfig) {
        // Editing an existing switch key is refused when isSwitchKeyboardFor returns true for its
        // keyboard mode, and the key view is deselected; adding is never refused here.
        if (!keyConfig.isAdd() && isSwitchKeyboardFor(keyConfig.getKeyboardMode())) {
            ToastHelper.getInstance().show(activity, "暂不支持官方键盘进行键盘切换的编辑");
            if (keyConfig.getCustomMoveLayout() != null && keyConfig.getCustomMoveLayout().getChildAt(0) != null && keyConfig.getCustomMoveLayout().getChildAt(0) instanceof CustomKeyViewNew) {
                ((CustomKeyViewNew) keyConfig.getCustomMoveLayout().getChildAt(0)).setSelected(false);
            }
            return;
        }
        // A new switch setting panel is created on each request.
        SwitchKeySettingFragment settingDialog = new SwitchKeySettingFragment();
        settingDialog.setContext(activity);
        fragmentManager.beginTransaction().replace(R.id.flt_key_setting, settingDialog).commit();
        settingDialog.bindKeyConfig(keyConfig, getKeyboardInfo());
    }


    /**
     * Host callbacks: panel dismissal, keyboard data changes to persist or show, list requests,
     * close and edit start.
     */
    public interface KeyboardEditListener {
        void onPanelDismiss();

        void onKeyboardChanged(KeyboardInfo info, KeysInfo key);

        void onShowKeyboardList();

        void onClose();

        void onEditStart();
    }

    /**
     * Receives exit, save or upload; with it set, the exit button and save results hand control to
     * the host instead of returning to use mode.
     */
    public interface ExitCallback {
        void onExit(String result);
    }


    @Override
    public void showToast(String content) {
        ToastUtil.getInstance().show(content);
    }

    private void addRocker(int keyType, CRockerView.DirectionMode directionMode, CRockerView.ShakerDirectionMode shakerMode) {
        // Every rocker starts at the default position with the 145dp rocker size and stores its
        // type in the key config.
        if (isKeyLimitReached()) {
            showToast(activity.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }
        KeyConfig keyConfig = new KeyConfig();
        keyConfig.setRockerType(keyType);
        // The left rocker is a composite view, so after it is built its four direction keys each
        // get the key listener.
        if (keyType == 105) {
            CLeftRockerView leftRockerView = new CLeftRockerView(activity);
            GSLog.info("vkvkvk left rocker : " + rockerWidth + " , " + rockerHeight);
            dragViewHelper.setViewBase(leftRockerView, defaultKeyLeft, defaultKeyTop, rockerWidth, rockerHeight, true)
                            .setRockerConfig(keyConfig, false, null, null, null)
                            .setOnAngleChangeListener(GameKeyboardEditor.this).buildMoveLayout();

            leftRockerView.resize(rockerWidth, rockerHeight);

            leftRockerView.getUpView().setVirtualKeyboardCall(virtualKeyboardCall);
            leftRockerView.getLeftView().setVirtualKeyboardCall(virtualKeyboardCall);
            leftRockerView.getRightView().setVirtualKeyboardCall(virtualKeyboardCall);
            leftRockerView.getDownView().setVirtualKeyboardCall(virtualKeyboardCall);

        } else if (keyType == 107 || keyType == 106 ||
                keyType == 108) {
            GSLog.info("vkvkvk handle rocker : " + rockerWidth + " , " + rockerHeight);
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker, defaultKeyLeft, defaultKeyTop, rockerWidth, rockerHeight)
                            .setRockerConfig(keyConfig, false, null, null, null)
                            .setOnAngleChangeListener(GameKeyboardEditor.this).buildMoveLayout();
        } else {
            // Keyboard rockers, types 101 to 104, attach the direction and shaker modes with this
            // editor as listener.
            dragViewHelper.addKeyFromLayoutRes(R.layout.dl_custom_game_rocker, defaultKeyLeft, defaultKeyTop, rockerWidth, rockerHeight)
                            .setRockerConfig(keyConfig, false, null, null, null)
                            .setRockerListeners(directionMode, shakerMode, GameKeyboardEditor.this).buildMoveLayout();
        }
    }


    public void setTitleItemName(boolean show, String name) {
        // An empty name leaves the current label and only changes visibility.
        if (!TextUtils.isEmpty(name)) {
            gameTeachTitleItem.setName(name);
        }
        gameTeachTitleItem.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss() {
        mouseLayout.setVisibility(View.GONE);
        rockerLayout.setVisibility(View.GONE);
        if (editListener != null) {
            editListener.onPanelDismiss();
        }
    }


    /**
     * Turns idle-loop and strip messages into panel changes on the handler's thread: 100 shows the
     * edit panel, 101 the skill circle menu.
     */
    private class MenuHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                setEditPanelVisible(true);
            } else if (msg.what == 101) {
                setMenuVisible(true);
            }
        }
    }


    /**
     * Scheduled by setTitleLayoutVisible; it swaps the title for the collapsed strip and resets
     * the delay to 3 seconds for later shows.
     */
    private class HideTitleTask implements Runnable {

        @Override
        public void run() {
            longAutoHide = false;
            setTitleLayoutVisible(View.GONE);
            setTitleHideVisible(View.VISIBLE);
        }
    }
}
