/*
 * Drives one on-screen game key: it takes a KeyConfig, picks how the key looks, and in play mode
 * turns touches into calls on a KeyViewListener. setKeyConfig copies the config into fields and
 * then runs initFanChart, resetKeyState and initKeyName in that order. initKeyName and the show*
 * helpers choose the labels, icon and showAliasType, and updateKeySize then sets layout weights,
 * text sizes and the background for the current size bucket. onTouchEvent picks a branch from
 * keyMode, respondMode and keyStyle, and reads the keyCode, combinationKeys and repeat objects
 * that the setup path built, so setKeyConfig must run before the first touch. EventBus
 * subscriptions are registered on attach and dropped on detach; they drive selection, skill-circle
 * mode, combo press feedback, transparency and edit-mode changes.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.base.widget.autotextview.AutofitTextView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.ComboResponseBean;
import com.lornelia.gamestream.core.bean.GameHandleTouchEvent;
import com.lornelia.gamestream.core.bean.KeySelectBean;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.SelectorUtil;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.utils.helper.AnalogSendKeyHelper;
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode;
import com.lornelia.gamestream.core.widget.keyboardevent.EditStateEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeySelectedEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.MoveEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.SkillCircleEvent;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyAliasIconMap;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibrateUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ComboKey;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.BaseCustomGameboardPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.FanChartViewNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewState;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.combo.ComboKeyManager;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyViewNew extends FrameLayout {
    public KeyViewListener keyboardCall;
    /**
     * 1 sends a press on ACTION_DOWN and a release on ACTION_UP or CANCEL; 2 latches, flipping
     * toggled on each down and releasing only when a down turns it off.
     */
    private int respondMode = 1;  // 按键响应模式
    /**
     * Selects the touch branch: 2 toggles a byte key code, 3 repeats a byte key code while held, 4
     * toggles a key code and forwards raw touches, 5 sends a label or a combination, 6 switches
     * keyboard; any other value falls through to the identify path.
     */
    private int keyMode = 0;    // 键值模式
    private String keyName = "";  //  默认键名
    private String keyRealName;     //  默认键名的真实键名
    private int nameLines;   // 键名显示行数
    private String iconAlias;      //  键名别名
    /**
     * Filled by resetKeyState from KeyCodeUtil.getKeyCode(name); onTouchEvent parses it with
     * Byte.valueOf or Integer.valueOf, which throw NumberFormatException when the text is not a
     * number, and Byte.valueOf also throws for values outside -128..127.
     */
    private String keyCode;      // 处理成typeid
    private int identity;  // 唯一标识
    /**
     * Rebuilt by parseFanChartData from keyGroupName split on "@"; sendKeyEvent sends one entry
     * per element.
     */
    private ArrayList<String> combinationKeys;
    private Context mContext;

    private Handler repeatHandler;
    private Runnable repeatRunnable;

    private View maskView;  // 按下动画蒙版
    /**
     * One MoveEvent reused for every keyMode 4 touch; its moved flag is set true on down and false
     * on up before it is posted.
     */
    private MoveEvent touchEventBus;
    /**
     * In keyMode 4, decides whether the current MotionEvent is also forwarded as a
     * GameHandleTouchEvent; set true on down and false on up or cancel.
     */
    private boolean touchActive = true;

    /**
     * Result of countCombinationKeys on keyGroupName; initKeyName only has backgrounds for 2 and
     * 3, so other counts keep the current background.
     */
    private int fingerCount; //表示多少支指头
    private FanChartViewNew fanChartView; //技能扇 三指 四指
    /**
     * Computed as max(KEY_ALPHA_PERCENT / 128, 0.5): a percent of 96 gives 0.75, and 32 gives
     * 0.25, which is raised to the 0.5 floor.
     */
    private float keyAlpha; //透明度
    private boolean circleSelected = false; //圈选
    /**
     * The overlay added by toggleCircleSelect is appended as the last child, so removing it with
     * removeViewAt(getChildCount() - 1) depends on nothing being added after it.
     */
    private boolean selectedViewAdded = false; //圈选蒙版已添加
    /**
     * Lets applyMouseKeyStyle set the key-name gravity once, on its first run.
     */
    private boolean nameGravityPending = true;

    private View backgroundView; //背景
    private LinearLayout keyLayout; //整个布局
    private FrameLayout topContentLayout; // 圆形中心布局
    private LinearLayout topIconLayout; // icon布局
    private LinearLayout topTextLayout; // 文字布局
    private View iconTopView;
    private ImageView iconView; // 圆内中间图片
    private View iconBottomView;
    private AutofitTextView aliasTextView; // 键名别名
    private AutofitTextView keyNameTextView; // 键名
    private FrameLayout contentLayout; // 内容布局
    private ImageView officialKeyView; // 官方键位

    /**
     * Set by updateKeySize to the one-line or two-line pressed image and used as the mask
     * background by startPressAnimation; it stays 0 until updateKeySize has run.
     */
    private int pressedBackgroundRes;  // 按下去的按键样式
    private int keySize = 5;  // 按键框大小
    private int keyShape = 2; // 按键形状
    private int keyStyle = 0; // 按键样式

    private List<SubKeyConfig> skillKeys; //战技按键集合
    private List<SwitchKeyboard> switchKeyboards; //键盘切换集合

    /**
     * 战技 组合
     */
    private List<ComboKey> comboKeys;
    /**
     * System.identityHashCode of the comboKeys list taken in setKeyConfig; a ComboResponseBean
     * only affects this view when its hash matches, and a new config list gives a new hash.
     */
    private int comboHash;
    private String keyGroupName;

    /**
     * Appended to the label of combo keys (keyStyle 5) that show no alias.
     */
    private int comboIndex = 1;

    /**
     * 锁定响应模式下的按下状态
     */
    private boolean toggled = false;
    /**
     * -100 means no pending code; the repeat runnable only sends and reschedules while the value
     * differs from it.
     */
    private byte pendingKeyCode = -100;
    /**
     * Bound to the main looper, so the delayed combination sends in sendKeyEvent run on the UI
     * thread.
     */
    private Handler comboHandler = new Handler(Looper.getMainLooper());
    private KeyConfig keyConfig; //原始按键bean
    /**
     * Must be true for the repeat runnable to send; resetKeyState sets it for scroll keys and
     * onDetachedFromWindow clears it.
     */
    private boolean repeating = false;
    private String keyImageUrl; // 静态图片
    private String keyImagePressUrl; // 点击图片
    /**
     * Set on first use by loadOfficialKeyImage from SelectorUtil.getFilesPath.
     */
    String filesPath;

    private AnimatorSet pressAnimatorSet; // 按下动画

    //同步键值模式，显示别名和键名
    private int showAliasType = 0;
    /**
     * The key name with each literal backslash-n marker turned into a line break; left empty when
     * there is no marker, so readers fall back to keyName.
     */
    private String displayName; //显示别名
    /**
     * Only written by resetKeyState for keys that get a key code; stays "" for the styles and
     * modes that return early there.
     */
    private String resolvedKeyName = ""; //显示键名

    /**
     * firstTextSize and lastAutoTextSize record which size bracket last set the alias view's
     * minimum text size, so setMinTextSize only runs again when the bracket changes.
     */
    private boolean firstTextSize = true;
    private float lastAutoTextSize = 0.0f;
    private boolean animating = false;
    /**
     * Makes type 5 sendKeyEvent calls return early; it is set false at the start of a combination
     * release and set back true after that release has posted its sends.
     */
    private boolean comboReleaseReady = true;
    /**
     * Set by setKeyTransparency so that startPressAnimation rebuilds its animators with the new
     * keyAlpha.
     */
    private boolean animatorOutdated = false;

    /**
     * Splits the group text on "@" into one KeyViewState per part and also rewrites
     * combinationKeys in place with the same parts; "W@A@S" gives three states and combinationKeys
     * [W, A, S]. Empty or null input returns an empty list and leaves combinationKeys untouched.
     * String.split drops trailing empty parts, so "W@@" gives only [W].
     */
    private List<KeyViewState> parseFanChartData(String virtualKeyText) {
        List<KeyViewState> ret = new ArrayList<>();
        if (TextUtils.isEmpty(virtualKeyText)) {
            return ret;
        }
        String[] keys = virtualKeyText.split("@");

        // The same list is cleared rather than replaced, so delayed sends already posted by
        // sendKeyEvent read the new contents when they run.
        if (combinationKeys == null) {
            combinationKeys = new ArrayList<>();
        } else {
            combinationKeys.clear();
        }
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                combinationKeys.add(keys[i]);
                ret.add(new KeyViewState(keys[i]));
            }
        }
        return ret;
    }

    public CustomKeyViewNew(@NonNull Context context) {
        this(context, null);
    }

    public CustomKeyViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomKeyViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates dl_view_vkey straight into this FrameLayout and caches its child views. The fan
     * chart (child index 1), the mask (index 0) and the selection overlay (last child) are added
     * later around this content.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dl_view_vkey, this);
        contentLayout = findViewById(R.id.dl_view_key_ll_content);
        officialKeyView = findViewById(R.id.dl_view_key_iv_official_keyboard);
        backgroundView = findViewById(R.id.view_background);
        keyLayout = findViewById(R.id.llt_key_view);
        topContentLayout = findViewById(R.id.flt_top_content);
        topIconLayout = findViewById(R.id.llt_top_icon);
        topTextLayout = findViewById(R.id.llt_top_text);
        iconView = findViewById(R.id.img_icon);
        iconTopView = findViewById(R.id.view_icon_top);
        iconBottomView = findViewById(R.id.view_icon_bottom);
        aliasTextView = findViewById(R.id.tv_alias);
        keyNameTextView = findViewById(R.id.tv_key_name);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check stops a second registration when the view is detached and attached again,
        // since onDetachedFromWindow unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit or layout mode no key events are sent: the touch gets default view handling, and
        // a running combo animation is stopped first.
        if (UiEventKeys.isEditMode || UiEventKeys.IS_LAYOUT_MODE) {
            if (keyStyle == 5 && animating) {
                stopPressAnimation();
            }
            return super.onTouchEvent(event);
        }
        // Posted for every play-mode MotionEvent before any branch runs.
        EventBus.getDefault().post(new ControlMode(102));

        // A key with no code, name or real name does not consume the touch, unless it is a style
        // 2, 4 or 6 key, which can work without a name. Edit mode already returned above, so the
        // ternary always posts ControlMode(100) here.
        if (keyboardCall == null
                || (TextUtils.isEmpty(keyCode)
                && TextUtils.isEmpty(keyName)
                && TextUtils.isEmpty(keyRealName)
                && keyStyle != 2
                && keyStyle != 4
                && keyStyle != 6)) {
            EventBus.getDefault().post(new ControlMode(!UiEventKeys.isEditMode ? 100 : 102));
            return false;
        }

        // Runs for every action type that reaches here, and the method returns before the keyMode
        // branches, so a combo key sends nothing through keyboardCall directly.
        if (keyStyle == 5) { // 战技：标记需要上传
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_is_combo_upload", true);
            } else {
                SPController.getInstance().setBooleanValue("key_is_combo_upload", true);
            }
            ComboKeyManager.INSTANCE.enqueueCombo(comboKeys, comboHash);
            return true;
        }

        // keyMode 4 presses the key code on down and releases it on up or cancel. Every event is
        // also forwarded as a GameHandleTouchEvent while touchActive is true. On up the event is
        // posted explicitly, because touchActive is false by the time the check after the branch
        // runs.
        if (keyMode == 4) {
            if (touchEventBus == null) {
                touchEventBus = new MoveEvent(false);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                VibrateUtil.getInstance().vibrate(getContext());
                setPressed(true);
                keyboardCall.onKeyCodeToggled(Byte.valueOf(keyCode), true);
                touchActive = true;
                touchEventBus.setMoved(true);
                EventBus.getDefault().post(touchEventBus);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                keyboardCall.onKeyCodeToggled(Byte.valueOf(keyCode), false);
                touchActive = false;
                touchEventBus.setMoved(false);

                EventBus.getDefault().post(new GameHandleTouchEvent(event));
                EventBus.getDefault().post(touchEventBus);
                EventBus.getDefault().post(new ControlMode(!UiEventKeys.isEditMode ? 100 : 102));
            }
            if (touchActive) {
                EventBus.getDefault().post(new GameHandleTouchEvent(event));
            }
            return true;
        }

        // Down handling: it vibrates, and setPressed(true) applies because edit mode returned
        // earlier.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VibrateUtil.getInstance().vibrate(getContext());
            setPressed(!UiEventKeys.isEditMode);
            if (respondMode == 1) {
                if (keyMode == 2) {
                    keyboardCall.onKeyCodeToggled(Byte.valueOf(keyCode), true);
                }
                // 按住时重复发送
                else if (keyMode == 3) {
                    // Sends the code once at once and then posts repeatRunnable, which resends
                    // every 30 ms. repeatHandler and repeatRunnable only exist after
                    // initRepeatRunnable, which resetKeyState calls for scroll keys.
                    pendingKeyCode = Byte.valueOf(keyCode);
                    keyboardCall.onKeyCodeChanged(pendingKeyCode);
                    repeatHandler.postDelayed(repeatRunnable, 30);
                }
                else if (keyMode == 5) {
                    // keyStyle 4 sends the whole combinationKeys list; other styles send the real
                    // name, or keyName when the real name is empty.
                    if (keyStyle == 4) {
                        sendKeyEvent(5, true);
                    } else {
                        keyboardCall.onLabelToggled(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName, true);
                        setPressed(true);
                    }
                } else if (keyMode == 6) {
                    // Marks a switch-key upload in the local or remote preference store and hands
                    // the whole KeyConfig to the listener; the up path sends no ControlMode for
                    // this mode.
                    if (GameStreamActivity.isLocalMode) {
                        SPControllerLocal.getInstance().setBooleanValue("key_is_switch_upload", true);
                    } else {
                        SPController.getInstance().setBooleanValue("key_is_switch_upload", true);
                    }
                    keyboardCall.onKeyConfigChanged(keyConfig);
                }
                else {
                    // keyStyle 2 sends combinationKeys as type 1 without delay. Other styles send
                    // the identify code only when isNumeric accepts keyCode.
                    if (keyStyle == 2) {
                        sendKeyEvent(1, true);
                    } else {
                        if (KeyLabels.INSTANCE.isNumeric(keyCode)) {
                            // In key-sensor mode the sensor's left and right keys exclude each
                            // other: pressing the left one first releases the right one's code,
                            // then presses the left one. Any other code is pressed plainly.
                            if (Tool.isOpenKeySensorMode()) {
                                if (keyCode.equals(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_left()))) {
                                    UiEventKeys.SENSOR_KEY_PRESSED = true;
                                    keyboardCall.onIdentifyToggled(Integer.valueOf(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_right())), false);
                                    keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                                } else if (keyCode.equals(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_right()))) {
                                    UiEventKeys.SENSOR_KEY_PRESSED = true;
                                    keyboardCall.onIdentifyToggled(Integer.valueOf(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_left())), false);
                                    keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                                } else {
                                    keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                                }
                            } else {
                                keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                            }
                        }
                    }
                }
            } else if (respondMode == 2) {
                // Only the down that sets toggled to true sends a press. The down that clears it
                // sends nothing, and the release comes from releaseKey in the up branch.
                toggled = !toggled;
                if (toggled) {
                    if (keyMode == 2) {
                        keyboardCall.onKeyCodeToggled(Byte.valueOf(keyCode), true);
                    } else if (keyMode == 3) {
                        // 按住时重复发送
                        pendingKeyCode = Byte.valueOf(keyCode);
                        keyboardCall.onKeyCodeChanged(pendingKeyCode);
                        repeatHandler.postDelayed(repeatRunnable, 30);
                    } else if (keyMode == 5) {
                        if (keyStyle == 4) {
                            sendKeyEvent(5, true);
                        } else {
                            keyboardCall.onLabelToggled(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName, true);
                            // For a latched label key the pressed look is cleared here; the up
                            // branch below sets it again while toggled stays true.
                            setPressed(false);
                        }
                    } else {
                        if (keyStyle == 2) {
                            sendKeyEvent(1, true);
                        } else {
                            if (KeyLabels.INSTANCE.isNumeric(keyCode)) {
                                if (Tool.isOpenKeySensorMode()) {
                                    if (keyCode.equals(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_left()))) {
                                        UiEventKeys.SENSOR_KEY_PRESSED = true;
                                        keyboardCall.onIdentifyToggled(Integer.valueOf(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_right())), false);
                                        keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                                    } else if (keyCode.equals(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_right()))) {
                                        UiEventKeys.SENSOR_KEY_PRESSED = true;
                                        keyboardCall.onIdentifyToggled(Integer.valueOf(KeyCodeUtil.getKeyCode(Tool.getGameStreampApp().getSensorConfigBean().getKey_model_left())), false);
                                        keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                                    } else {
                                        keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                                    }
                                } else {
                                    keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), true);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Up and cancel get the same handling, so a touch cancelled by a parent still releases
        // what down pressed.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 切换键盘按键抬起时不发送控制模式事件
            if (keyMode != 6) {
                EventBus.getDefault().post(new ControlMode(!UiEventKeys.isEditMode ? 100 : 102));
            }
            // These releases mirror the respondMode 1 presses above: a byte-code release, stopping
            // the repeat, a label or combination type 5 release, and a combination type 1 or
            // identify release.
            if (respondMode == 1) {
                setPressed(false);
                if (keyMode == 2) {
                    keyboardCall.onKeyCodeToggled(Byte.valueOf(keyCode), false);
                } else if (keyMode == 3) {
                    // 停止重复发送
                    repeatHandler.removeCallbacks(repeatRunnable);
                } else if (keyMode == 5) {
                    if (keyStyle != 4) {
                        keyboardCall.onLabelToggled(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName, false);
                        setPressed(false);
                    } else {
                        sendKeyEvent(5, false);
                    }
                } else {
                    if (keyStyle != 2) {
                        if (KeyLabels.INSTANCE.isNumeric(keyCode)) {
                            UiEventKeys.SENSOR_KEY_PRESSED = false;
                            keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), false);
                        }
                    } else {
                        sendKeyEvent(1, false);
                    }
                }
            } else if (respondMode == 2) {
                // Example: the first tap's down sets toggled to true and presses, and its up keeps
                // the key drawn pressed. The second tap's down clears toggled, and its up calls
                // releaseKey, which sends the release.
                if (toggled && !UiEventKeys.isEditMode) {
                    setPressed(true);
                } else {
                    releaseKey();
                }
            }
        }
        // Consuming every event keeps the later MOVE, UP and CANCEL events coming to this view.
        return true;
    }

    /**
     * 发送组合键
     *
     * @param type
     * @param isPressed
     */
    private void sendKeyEvent(int type, boolean isPressed) {
        if (type == 5) {
            for (int j = 0; j < combinationKeys.size(); j++) {
                String key = combinationKeys.get(j) + "---" + isPressed;
            }
        }
        // While comboReleaseReady is false, every type 5 call, press or release, returns here.
        if (5 == type && !comboReleaseReady) {
            return;
        }
        // If combinationKeys is null or empty when a type 5 release arrives, the reset below is
        // skipped, comboReleaseReady stays false, and every later type 5 call returns at the check
        // above.
        if (5 == type && !isPressed) {
            comboReleaseReady = false;
        }

        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setBooleanValue("key_is_combination_upload", true);
        } else {
            SPController.getInstance().setBooleanValue("key_is_combination_upload", true);
        }

        // init is only called while isInit() reports false, and it is given this view's listener.
        if (!AnalogSendKeyHelper.getInstance().isInit()) {
            AnalogSendKeyHelper.getInstance().init(keyboardCall);
        }
        if (combinationKeys != null && combinationKeys.size() > 0) {
            for (int i = 0; i < combinationKeys.size(); i++) {
                if (5 == type) {
                    // The delayed runnable reads combinationKeys when it runs, not when it is
                    // posted, so it sends whatever the list holds at that index at that time.
                    final int index = i;
                    comboHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnalogSendKeyHelper.getInstance().sendKey(combinationKeys.get(index), type, isPressed);
                        }
                    }, isPressed ? 100L : 10L);
                } else {
                    AnalogSendKeyHelper.getInstance().sendKey(combinationKeys.get(i), type, isPressed);
                }
            }
            // Set back right after the release sends are posted, not after they have run.
            if (!isPressed && 5 == type) {
                comboReleaseReady = true;
            }
        }
    }

    private CustomKeyViewNew withKeyRealName(String keyRealName) {
        this.keyRealName = keyRealName;
        return this;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    /**
     * @param mode 设置按键响应模式
     */
    public CustomKeyViewNew setRespondMode(int mode) {
        this.respondMode = mode;
        return this;
    }

    public int getKeyStyle() {
        return keyStyle;
    }

    public List<SubKeyConfig> getSkillKeys() {
        return skillKeys;
    }

    public String getKeyGroupName() {
        return keyGroupName;
    }

    public List<ComboKey> getComboKeys() {
        return comboKeys;
    }

    public int getComboIndex() {
        return comboIndex;
    }

    public void setComboIndex(int mComboIndex) {
        this.comboIndex = mComboIndex;
    }

    public List<SwitchKeyboard> getSwitchKeyboards() {
        return switchKeyboards;
    }

    public int getKeyMode() {
        return keyMode;
    }

    public int getKeyShape() {
        return keyShape;
    }

    public String getIconAlias() {
        return iconAlias;
    }

    /**
     * 键值
     *
     * @return
     */
    public String getKeyName() {
        return keyName;
    }

    public int getRespondMode() {
        return respondMode;
    }

    public int getShowAliasType() {
        return showAliasType;
    }

    /**
     * Returns the alias view's text when it is not empty, and otherwise the key-name view's text.
     */
    public CharSequence getText() {
        return (!TextUtils.isEmpty(aliasTextView.getText()) ? aliasTextView : keyNameTextView).getText();
    }

    /**
     * 初始化按键默认值
     */
    private void initKeyName() {
        // Works out the visible label, icon and background from keyName, keyRealName, iconAlias,
        // keyStyle and keyMode. It may rewrite keyName and keyRealName along the way, so running
        // it twice can give different results. It sets showAliasType, displayName and nameLines,
        // and then calls one show helper or updateKeySize to size the key.
        GSLog.info("vkvkvk setKeyName = " + this.keyName + " , " + this.keyRealName + " , " + this.iconAlias);
        // Same alpha formula as setKeyTransparency: for example 64 / 128 = 0.5.
        keyAlpha = Math.max(UiEventKeys.KEY_ALPHA_PERCENT / 128f, 0.5f);
        // If either view is missing, the method returns before any label work, leaving the
        // previous labels in place.
        if (backgroundView == null) {
            backgroundView = (View) findViewById(R.id.view_background);
        }
        if (backgroundView == null) {
            return;
        }
        backgroundView.setAlpha(keyAlpha);
        if (officialKeyView == null) {
            officialKeyView = findViewById(R.id.dl_view_key_iv_official_keyboard);
        }
        if (officialKeyView == null) {
            return;
        }
        officialKeyView.setAlpha(keyAlpha);
        //设置首字母大写
        if (!TextUtils.isEmpty(keyRealName)) {
            keyRealName = CommonUtils.capitalize(keyRealName);
        }

        if (!TextUtils.isEmpty(keyName)) {
            keyName = CommonUtils.capitalize(keyName);
        }

        //如果是两指三指四指战技名刷新为战技
        if (keyStyle == 2 || keyStyle == 4) {
            if (TextUtils.isEmpty(keyName) && TextUtils.isEmpty(iconAlias)) {
                fanChartView.setVisibility(View.VISIBLE);
                if (fingerCount == 2) {
                    backgroundView.setBackground(null);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_combination_two));
                } else if (fingerCount == 3) {
                    backgroundView.setBackground(null);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_combination_three));
                }
                showAliasType = 0;
                keyNameTextView.setVisibility(View.GONE);
                aliasTextView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                return;
            }

            fanChartView.setVisibility(View.GONE);
            // Once a name or alias exists, the real name becomes the combination label, so keyName
            // is shown as an alias above it.
            keyRealName = mContext.getString(R.string.dl_keylabel_keyboard_combination);
        } else if (keyStyle == 5) {
            // 有Icon别名时键名显示为组合键
            if (!TextUtils.isEmpty(iconAlias) && KeyAliasIconMap.Companion.getInstance().getDrawableResId(iconAlias) > 0) {
                keyName = mContext.getString(R.string.dl_keylabel_keyboard_combo);
                keyRealName = "";
            } else if (TextUtils.isEmpty(keyName) && TextUtils.isEmpty(keyRealName)) {
                keyName = mContext.getString(R.string.dl_keylabel_keyboard_combo);
            } else if (!TextUtils.isEmpty(keyName) && TextUtils.isEmpty(keyRealName)) {
                keyRealName = mContext.getString(R.string.dl_keylabel_keyboard_combo);
            } else if (!TextUtils.isEmpty(keyName) && keyName.equals(keyRealName)) {
                if (keyName.equals(mContext.getString(R.string.dl_keylabel_keyboard_combo))) {
                    keyRealName = "";
                } else {
                    keyRealName = mContext.getString(R.string.dl_keylabel_keyboard_combo);
                }
            }
        }
        else if (keyStyle == 6) {
            // A switch key with only a custom name gets the switch-keyboard label as its real
            // name, so the custom name is shown as an alias.
            if (!TextUtils.isEmpty(keyName) && TextUtils.isEmpty(keyRealName)) {
                keyRealName = mContext.getString(R.string.dl_gkeyboard_switch_keyboard);
            }
        }
        // 键名按 \n 分行显示
        displayName = "";
        if (keyName != null && keyName.contains("\\n")) {
            String[] allkeys = keyName.split("\\\\n");
            for (int i = 0; i < allkeys.length; i++) {
                displayName += allkeys[i];
                if (i != allkeys.length - 1) {
                    displayName += "\n";
                }
            }
            nameLines = allkeys.length;
        } else {
            nameLines = 1;
        }
        aliasTextView.setMaxLines(nameLines);
        // Branches are tried in this order: gamepad special keys, then mouse and scroll keys (not
        // combo), then switch keys, then square keys (not combo), then the round layout. Each show
        // helper calls updateKeySize itself; the official-image branches do not.
        if (keyMode == 5 && KeyLabels.INSTANCE.isSpecialKey(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName)) {
            showGamepadKey();
        } else if (keyStyle != 5 && (KeyLabels.INSTANCE.isMouseButtonKey(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName)
                || KeyLabels.INSTANCE.isScrollKey(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName))) {
            showMouseKey();
        } else if (keyStyle == 6) {
            if (isOfficialKeyboard()) {
                contentLayout.setVisibility(View.GONE);
                officialKeyView.setVisibility(View.VISIBLE);
                loadOfficialKeyImage();
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                officialKeyView.setVisibility(View.GONE);
                showSwitchKey();
            }
        } else if (keyShape == 1 && keyStyle != 5) {
            showSquareKey();
        } else {
            // Icon alias wins when it maps to a drawable id above 0. Otherwise a real name that
            // differs from keyName ignoring case gives 1, as with keyName "Jump" and real name
            // "Space". Otherwise 0.
            if (!TextUtils.isEmpty(iconAlias) && KeyAliasIconMap.Companion.getInstance().getDrawableResId(iconAlias) > 0) {
                showAliasType = 2;
            } else if (!TextUtils.isEmpty(keyRealName) && !keyName.equalsIgnoreCase(keyRealName)) {
                showAliasType = 1;
            } else {
                showAliasType = 0;
            }
            if (keyStyle == 5) {
                GSLog.info("vkvkvk : combo : " + keyName + " , " + keyRealName + " , " + showAliasType);
            }
            if (showAliasType == 2) {
                // The official look hides the inflated content and shows only the downloaded
                // image.
                if (isOfficialKeyboard()) {
                    contentLayout.setVisibility(View.GONE);
                    officialKeyView.setVisibility(View.VISIBLE);
                    loadOfficialKeyImage();
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    officialKeyView.setVisibility(View.GONE);
                    aliasTextView.setVisibility(View.GONE);
                    keyNameTextView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                    keyNameTextView.setText(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName);
                    DLImageLoader.getInstance().displayImage(iconView, KeyAliasIconMap.Companion.getInstance().getDrawableResId(iconAlias));
                }
            } else if (showAliasType == 1) {
                contentLayout.setVisibility(View.VISIBLE);
                officialKeyView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                aliasTextView.setVisibility(View.VISIBLE);
                keyNameTextView.setVisibility(View.VISIBLE);
                aliasTextView.setText(!TextUtils.isEmpty(displayName) ? displayName : keyName);
                keyNameTextView.setText(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                officialKeyView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                aliasTextView.setVisibility(View.VISIBLE);
                keyNameTextView.setVisibility(View.GONE);
                if (keyStyle == 5) {
                    // Example: with no displayName, keyName "X" and comboIndex 2, the label is
                    // "X2".
                    aliasTextView.setText(!TextUtils.isEmpty(displayName) ? displayName + comboIndex : keyName + comboIndex);
                } else {
                    aliasTextView.setText(!TextUtils.isEmpty(displayName) ? displayName : keyName);
                }
            }
            updateKeySize(keySize);
        }
    }

    /**
     * 判断是否使用官方键盘
     *
     * @return
     */
    private boolean isOfficialKeyboard() {
        // The alias value "official" switches the key to the downloaded image look.
        return !TextUtils.isEmpty(iconAlias) && iconAlias.equals("official");
    }

    /**
     * The preference key is the two image URLs joined. When the stored value equals that key,
     * local files are looked up under filesPath by the last path segment of each URL, so
     * "a/b/n.png" becomes filesPath + "/n.png". Only when both files exist is the selector built
     * from disk; otherwise both images are fetched through addSeletorFromNet.
     */
    private void loadOfficialKeyImage() {
        String key = keyImageUrl + keyImagePressUrl;
        if (TextUtils.isEmpty(filesPath)) {
            filesPath = SelectorUtil.getFilesPath(mContext);
        }
        String value = "";
        if (GameStreamActivity.isLocalMode) {
            value = SPControllerLocal.getInstance().getString(key, "");
        } else {
            value = SPController.getInstance().getString(key, "");
        }
        if (!TextUtils.isEmpty(value) && value.equals(key)) {
            String normalPath = "";
            if (keyImageUrl.lastIndexOf("/") != -1) {
                normalPath = filesPath + "/" + keyImageUrl.substring(keyImageUrl.lastIndexOf("/") + 1);
            } else {
                normalPath = filesPath + "/" + keyImageUrl;
            }
            Drawable normal = null;
            if (SelectorUtil.fileIsExists(normalPath)) {
                normal = Drawable.createFromPath(normalPath);
            } else {
                normal = null;
            }
            String pressPath = "";
            if (keyImagePressUrl.lastIndexOf("/") != -1) {
                pressPath = filesPath + "/" + keyImagePressUrl.substring(keyImagePressUrl.lastIndexOf("/") + 1);
            } else {
                pressPath = filesPath + "/" + keyImagePressUrl;
            }
            Drawable press = null;
            if (SelectorUtil.fileIsExists(pressPath)) {
                press = Drawable.createFromPath(pressPath);
            }
            if (normal != null && press != null) {
                officialKeyView.setImageDrawable(null);
                SelectorUtil.addSelectorFromDrawable(normal, press, officialKeyView);
            } else {
                officialKeyView.setImageDrawable(null);
                SelectorUtil.addSeletorFromNet(mContext, keyImageUrl, keyImagePressUrl, key, filesPath, officialKeyView);
            }
        } else {
            officialKeyView.setImageDrawable(null);
            SelectorUtil.addSeletorFromNet(mContext, keyImageUrl, keyImagePressUrl, key, filesPath, officialKeyView);
        }
    }

    /**
     * Shared release used by latching (respondMode 2) keys on the up that follows an untoggle. Its
     * empty-key guard has no exception for keyStyle 6, unlike the one in onTouchEvent. It clears
     * toggled and the pressed look first, then sends the same releases as the respondMode 1 up
     * path.
     */
    private void releaseKey() {
        if ((TextUtils.isEmpty(keyCode) && TextUtils.isEmpty(keyName) && TextUtils.isEmpty(keyRealName))
                && keyStyle != 2 && keyStyle != 4) {
            return;
        }
        toggled = false;
        setPressed(false);

        if (keyMode == 2) {
            keyboardCall.onKeyCodeToggled(Byte.valueOf(keyCode), false);
        } else if (keyMode == 3) {
            // 停止重复发送
            repeatHandler.removeCallbacks(repeatRunnable);
        } else if (keyMode == 5) {
            if (keyStyle != 4) {
                keyboardCall.onLabelToggled(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName, false);
                setPressed(false);
            } else {
                sendKeyEvent(5, false);
            }
        } else {
            if (keyStyle != 2) {
                if (KeyLabels.INSTANCE.isNumeric(keyCode)) {
                    UiEventKeys.SENSOR_KEY_PRESSED = false;
                    keyboardCall.onIdentifyToggled(Integer.valueOf(keyCode), false);
                }
            } else {
                sendKeyEvent(1, false);
            }
        }
    }

    /**
     * 按键大小变化时刷新显示
     *
     * @param i 按键框大小
     */
    public void updateKeySize(int i) {
        keySize = i;
        // A nameless fan-chart key only toggles views here; its background was set in initKeyName.
        if ((keyStyle == 2 || keyStyle == 4) && showAliasType == 0) {
            fanChartView.setVisibility(View.VISIBLE);
            keyNameTextView.setVisibility(View.GONE);
            aliasTextView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            return;
        }
        String name = TextUtils.isEmpty(keyRealName) ? keyName : keyRealName;

        if (KeyLabels.INSTANCE.isMouseButtonKey(name) || KeyLabels.INSTANCE.isScrollKey(name)) {
            applyMouseKeyStyle(i);
        } else if (keyStyle == 6) {
            applySwitchKeyStyle(i);
        } else if (keyShape == 1 && keyMode != 5) {
            applySquareStyle(i);
        } else {
            // For keyMode 5, applyGamepadStyle styles trigger and start/select keys and returns
            // true for them and for direction keys, which ends this method, except for keyStyle 4
            // keys, which go on to the round styling.
            if (keyMode == 5 && applyGamepadStyle(name, i) && keyStyle != 4) {
                return;
            }
            if (showAliasType == 2) {
                topIconLayout.setVisibility(View.VISIBLE);
                topTextLayout.setVisibility(View.GONE);
            } else if (showAliasType == 1) {
                topIconLayout.setVisibility(View.GONE);
                topTextLayout.setVisibility(View.VISIBLE);
            } else {
                topTextLayout.setVisibility(View.VISIBLE);
                keyNameTextView.setVisibility(View.GONE);
            }
            setLayoutParam(i);
            // Small keys show only the alias line at 8 sp on the one-line background, whatever
            // showAliasType is.
            if (i <= 3) {
                //小尺寸按键仅显示键值
                float textSize = 8f;
                aliasTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                keyNameTextView.setVisibility(View.GONE);
                pressedBackgroundRes = R.mipmap.dl_ic_normal_one;
                backgroundView.setBackground(null);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_one));
            } else if (i <= 6) {
                if ((showAliasType != 0)) {
                    keyNameTextView.setVisibility(View.VISIBLE);
                    pressedBackgroundRes = R.mipmap.dl_ic_normal_two;
                    backgroundView.setBackground(null);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_two));
                } else {
                    pressedBackgroundRes = R.mipmap.dl_ic_normal_one;
                    backgroundView.setBackground(null);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_one));
                }
                //键值 键值别名 字体大小变化
                if (firstTextSize || lastAutoTextSize > 10f || i == 4) {
                    lastAutoTextSize = 10f;
                    if (i != 4) {
                        firstTextSize = false;
                    }
                    aliasTextView.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, i == 4 || this.nameLines > 1 ? 8f : 10f);
                }
                float itemHeight = 8f;
                aliasTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 4 || this.nameLines > 1 ? 8f : 10f);
                keyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemHeight);
            } else {
                if (showAliasType != 0) {
                    keyNameTextView.setVisibility(View.VISIBLE);
                    pressedBackgroundRes = R.mipmap.dl_ic_normal_two;
                    backgroundView.setBackground(null);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_two));
                } else {
                    pressedBackgroundRes = R.mipmap.dl_ic_normal_one;
                    backgroundView.setBackground(null);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_one));
                }
                // The large bracket resets the minimum text size on the first call or when coming
                // down from the medium bracket's 10.
                if (firstTextSize || lastAutoTextSize < 12f) {
                    firstTextSize = false;
                    lastAutoTextSize = 12f;
                    aliasTextView.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                }
                float itemHeight = 12f;
                aliasTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemHeight);
                keyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            }
        }
    }

    /**
     * While this key is circle-selected, deselect broadcasts are ignored, so only
     * skillCircleCreate or toggleCircleSelect can clear it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKeySelect(KeySelectBean bean) {
        if (bean == null) return;
        if (circleSelected) {
            //圈选状态下只响应选中事件
            if (!bean.getSelected()) return;
        }
        setSelected(bean.getSelected());
    }

    /**
     * Entry point for a new configuration; a null config changes nothing. Combo keys (keyStyle 5)
     * get their mask view and are forced to round shape 2, and switch keys (keyStyle 6) are forced
     * to keyMode 6, before initFanChart. initFanChart then runs resetKeyState, which calls
     * initKeyName.
     */
    public void setKeyConfig(KeyConfig config) {
        if (config == null) {
            return;
        }
        keyConfig = config;
        keyName = config.getKeyName();
        keyRealName = keyConfig.getKeyRealName();
        iconAlias = keyConfig.getKeyAliasIcon();
        keyStyle = keyConfig.getKeyStyle();
        skillKeys = keyConfig.getKeySkills();
        keyGroupName = keyConfig.getKeyGroupName();
        comboKeys = keyConfig.getComboKey();
        comboIndex = keyConfig.getComboIndex();
        switchKeyboards = keyConfig.getSwitchKeyboards();

        keyMode = keyConfig.getKeyMode();
        keyShape = keyConfig.getKeyShape();
        // Hashes the list's identity rather than its contents, so two configs with equal combo
        // lists still get different hashes.
        comboHash = System.identityHashCode(comboKeys);

        keyImageUrl = keyConfig.getKeyImageUrl();;
        keyImagePressUrl = keyConfig.getKeyImagePressUrl();;

        if (keyStyle == 5) {
            if (maskView == null) {
                initMaskView();
            }
            keyShape = 2;
        } else if (keyStyle == 6) {
            keyMode = 6;
        }
        initFanChart();
    }

    /**
     * Added at index 0 so it sits behind the inflated content; it stays hidden until
     * startPressAnimation shows it. Repeated calls do nothing once the mask exists.
     */
    private void initMaskView() {
        if (maskView == null) {
            maskView = new View(getContext());
            maskView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(maskView, 0);
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化两指、三指、四指
     */
    private void initFanChart() {
        if (keyStyle == 2 || keyStyle == 4) {
            if (!TextUtils.isEmpty(keyGroupName)) {
                if (fanChartView == null) {
                    fanChartView = new FanChartViewNew(mContext);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    fanChartView.setLayoutParams(layoutParams);
                    addView(fanChartView, 1);
                } else {
                    fanChartView.requestLayout();
                }
                if (TextUtils.isEmpty(keyGroupName)) {
                    return;
                }

                fingerCount = KeyLabels.INSTANCE.countCombinationKeys(keyGroupName);
                fanChartView.setFanChartData(parseFanChartData(keyGroupName));
                keyShape = 2;
            }
        }
        resetKeyState();
    }

    /**
     * 重置按钮状态
     * 刷新按钮状态
     */
    private void resetKeyState() {
        initKeyName();

        if (keyMode == 5 ||
                keyStyle == 5 ||
                keyStyle == 2 ||
                keyStyle == 4 ||
                keyStyle == 6) {
            return;
        }

        String name = TextUtils.isEmpty(keyRealName) ? keyName : keyRealName;

        // These mode changes happen after initKeyName, so label setup saw the configured mode and
        // touch handling sees the new one.
        if (KeyLabels.INSTANCE.isFireKey(name)) {
            changeKeyMode(4);
        } else if (KeyLabels.INSTANCE.isMouseButtonKey(name)) {
            changeKeyMode(2);
        } else if (KeyLabels.INSTANCE.isScrollKey(name)) {
            changeKeyMode(3);
            repeating = true;
            initRepeatRunnable();
        }

        resolvedKeyName = name;

        keyCode = KeyCodeUtil.getKeyCode(name);
    }

    private CustomKeyViewNew changeKeyMode(int keyMode) {
        this.keyMode = keyMode;
        return this;
    }

    /**
     * Falls back to keyName when there is no real name, matching the effective name used by the
     * label and touch code.
     */
    public String getKeyRealName() {
        return TextUtils.isEmpty(keyRealName) ? keyName : keyRealName;
    }


    public KeyConfig getmKeyConfig() {
        return keyConfig;
    }

    public String getmKeyImageUrl() {
        return keyImageUrl;
    }

    public String getmKeyImagePressUrl() {
        return keyImagePressUrl;
    }

    /**
     * Unlike getKeyRealName, returns the name last resolved in resetKeyState, which is "" for keys
     * that returned early there.
     */
    public String getmKeyRealName() {
        return resolvedKeyName;
    }

    /**
     * The same listener is also registered with ComboKeyManager, which combo keys (keyStyle 5) use
     * for their sends.
     */
    public void setVirtualKeyboardCall(KeyViewListener keyboardCall) {
        this.keyboardCall = keyboardCall;
        ComboKeyManager.INSTANCE.register(keyboardCall);
    }

    /**
     * 修改键名别名
     *
     * @param type  0.清除别名 1.文字别名 2.图标别名
     * @param alias 别名
     */
    public void setKeyAlias(int type, String alias) {
        if (keyStyle == 2 || keyStyle == 4) {
            keyName = mContext.getString(R.string.dl_keylabel_keyboard_combination);
        } else if (keyStyle == 5) {
            keyName = mContext.getString(R.string.dl_keylabel_keyboard_combo);
        }
        if (type == 2) {
            iconAlias = alias;
        } else if (type == 1) {
            iconAlias = "";
            if (TextUtils.isEmpty(keyRealName)) {
                keyRealName = keyName;
            }
            keyName = alias;
        } else if (type == 0) {
            iconAlias = "";
            if (!TextUtils.isEmpty(keyRealName)) {
                keyName = keyRealName;
            }
            if (keyStyle == 2 || keyStyle == 4) {
                keyName = "";
            }
            keyRealName = "";
        }
        initKeyName();
    }

    public void toggleCircleSelect() {
        // Only ordinary keys can join a skill circle; others get a toast instead.
        if (KeyLabels.INSTANCE.isOrdinaryKey(keyMode, keyStyle)) {
            // Synchronised on the presenter's shared id collection, which is only read here for
            // its size; selection changes reach others through KeySelectedEvent.
            synchronized (BaseCustomGameboardPresenter.selectedKeyIds) {
                // At most eight keys: with eight already selected, a new select shows a toast and
                // returns, while a key that is already selected can still be deselected.
                if (!circleSelected && BaseCustomGameboardPresenter.selectedKeyIds.size() >= 8) {
                    ToastHelper.getInstance().show(getContext(), getResources().getString(R.string.dl_skillcircle_create_max_eight));
                    return;
                }
                circleSelected = !circleSelected;
                setSelected(circleSelected);
                GSLog.info("vkvkvk setselected : " + circleSelected + " , " + identity);

                // The overlay is appended as the last child, and the deselect branch removes the
                // last child, so it relies on nothing being added after the overlay.
                if (circleSelected && !selectedViewAdded) {//添加
                    CustomSelectedView customSelectedView = new CustomSelectedView(getContext());
                    customSelectedView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    addView(customSelectedView);
                    selectedViewAdded = true;
                    EventBus.getDefault().post(new KeySelectedEvent(true, identity));
                } else if (!circleSelected && selectedViewAdded) {//删除
                    removeViewAt(getChildCount() - 1);
                    selectedViewAdded = false;
                    EventBus.getDefault().post(new KeySelectedEvent(false, identity));
                }
            }
        } else {
            ToastHelper.getInstance().show(getContext(), getResources().getString(R.string.dl_grey_cannot_create_skill_circle));
        }
    }

    /**
     * Showing the skill-circle mode greys out the keys that cannot be selected. Hiding it clears
     * this key's selection, posts a deselect event, and either restores the grey keys' colours or
     * removes an ordinary key's selection overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skillCircleCreate(SkillCircleEvent event) {
        if (keyLayout == null) return;
        if (event.isShow()) {
            if (!KeyLabels.INSTANCE.isOrdinaryKey(keyMode, keyStyle)) {
                keyLayout.setBackgroundResource(R.drawable.dl_key_cannot_selected);
                aliasTextView.setTextColor(getResources().getColor(R.color.dl_grey_text));
                keyNameTextView.setTextColor(getResources().getColor(R.color.dl_grey_text));
            }
        } else {
            circleSelected = false;
            setSelected(circleSelected);
            EventBus.getDefault().post(new KeySelectedEvent(false, identity));

            if (!KeyLabels.INSTANCE.isOrdinaryKey(keyMode, keyStyle)) {
                keyLayout.setBackgroundResource(0);
                aliasTextView.setTextColor(getResources().getColor(R.color.dl_vkey_alias_color));
                keyNameTextView.setTextColor(getResources().getColor(R.color.dl_vkey_name_color));
            } else if (KeyLabels.INSTANCE.isOrdinaryKey(keyMode, keyStyle) && !circleSelected && selectedViewAdded) {
                removeViewAt(getChildCount() - 1);
                selectedViewAdded = false;
            }
        }
    }

    /**
     * Trigger keys show only the alias text and direction keys hide the whole key layout. Start
     * and select keys show the icon, which applyGamepadStyle fills in during updateKeySize.
     */
    private void showGamepadKey() {
        if (!TextUtils.isEmpty(keyRealName) && !keyName.equalsIgnoreCase(keyRealName)) {
            showAliasType = 1;
        } else {
            showAliasType = 0;
        }

        String keyText = TextUtils.isEmpty(keyRealName) ? keyName : keyRealName;

        if (KeyLabels.INSTANCE.isTriggerKey(keyText)) {
            iconView.setVisibility(View.GONE);
            aliasTextView.setVisibility(View.VISIBLE);
            keyNameTextView.setVisibility(View.GONE);
            aliasTextView.setText(!TextUtils.isEmpty(displayName) ? displayName : keyName);
        } else if (KeyLabels.INSTANCE.isDirectionKey(keyText)) {
            keyLayout.setVisibility(View.GONE);
        } else if (KeyLabels.INSTANCE.isStartOrSelectKey(keyText)) {
            iconView.setVisibility(View.VISIBLE);
            aliasTextView.setVisibility(View.GONE);
            keyNameTextView.setVisibility(View.GONE);
        }
        updateKeySize(keySize);
    }

    /**
     * Left and right mouse buttons get the new-style left and right labels on the key-name line.
     * The alias line is blank unless showAliasType is 1.
     */
    private void showMouseKey() {
        if (!TextUtils.isEmpty(keyRealName) && !keyName.equalsIgnoreCase(keyRealName)) {
            showAliasType = 1;
        } else {
            showAliasType = 0;
        }

        iconView.setVisibility(View.GONE);
        aliasTextView.setVisibility(View.VISIBLE);
        keyNameTextView.setVisibility(View.VISIBLE);

        String keyText = TextUtils.isEmpty(keyRealName) ? keyName : keyRealName;

        if (keyText.contains(mContext.getString(R.string.dl_keylabel_leftkey))) {
            keyNameTextView.setText(mContext.getString(R.string.dl_keylabel_leftkey_new));
        } else if (keyText.contains(mContext.getString(R.string.dl_keylabel_rightkey))) {
            keyNameTextView.setText(mContext.getString(R.string.dl_keylabel_rightkey_new));
        } else {
            keyNameTextView.setText(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName);
        }

        if (showAliasType == 1) {
            aliasTextView.setText(!TextUtils.isEmpty(displayName) ? displayName : keyName);
        } else {
            aliasTextView.setText("");
        }
        updateKeySize(keySize);
    }

    /**
     * Square keys show one text line: the display name, or keyName when there is none.
     */
    private void showSquareKey() {
        if (!TextUtils.isEmpty(keyRealName) && !keyName.equalsIgnoreCase(keyRealName)) {
            showAliasType = 1;
        } else {
            showAliasType = 0;
        }

        iconView.setVisibility(View.GONE);
        aliasTextView.setVisibility(View.VISIBLE);
        keyNameTextView.setVisibility(View.GONE);

        aliasTextView.setText(!TextUtils.isEmpty(displayName) ? displayName : keyName);
        updateKeySize(keySize);
    }

    /**
     * The alias line holds keyName (or the real name when keyName is empty) only when
     * showAliasType is 1; otherwise applySwitchKeyStyle shows the switch icon instead.
     */
    private void showSwitchKey() {
        if (!TextUtils.isEmpty(keyRealName) && !keyName.equalsIgnoreCase(keyRealName)) {
            showAliasType = 1;
        } else {
            showAliasType = 0;
        }
        if (showAliasType == 1) {
            aliasTextView.setText(TextUtils.isEmpty(keyName) ? keyRealName : keyName);
        } else {
            aliasTextView.setText("");
        }
        updateKeySize(keySize);
    }

    /**
     * 根据不同的按键展示不同的背景
     *
     * @param drawableId
     */
    private void setMouseKeyContent(int drawableId) {
        if (showAliasType == 0) {
            if (isOfficialKeyboard()) {
                contentLayout.setVisibility(View.GONE);
                officialKeyView.setVisibility(View.VISIBLE);
                loadOfficialKeyImage();
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                officialKeyView.setVisibility(View.GONE);
                backgroundView.setBackground(null);
                backgroundView.setBackground(getResources().getDrawable(drawableId));
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            officialKeyView.setVisibility(View.GONE);
            backgroundView.setBackground(null);
            backgroundView.setBackground(getResources().getDrawable(drawableId));
        }
    }

    /**
     * 鼠标按键样式
     *
     * @param ui 按键框大小
     */
    private void applyMouseKeyStyle(int ui) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aliasTextView.getLayoutParams();
        lp.weight = nameLines > 1 ? 2 : 3;
        aliasTextView.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
        lp.weight = ui <= 3 ? 150 : 90;
        topContentLayout.setLayoutParams(lp);

        String keyText = TextUtils.isEmpty(keyRealName) ? keyName : keyRealName;

        if (keyText.contains(mContext.getString(R.string.dl_keylabel_leftkey))) {
            setMouseKeyContent(R.drawable.dl_mouse_left);
        } else if (keyText.contains(mContext.getString(R.string.dl_keylabel_rightkey))) {
            setMouseKeyContent(R.drawable.dl_mouse_right);
        } else if (keyText.contains(mContext.getString(R.string.dl_keylabel_scroll_up_show))) {
            setMouseKeyContent(R.drawable.dl_scroll_up);
        } else if (keyText.contains(mContext.getString(R.string.dl_keylabel_scroll_down_show))) {
            setMouseKeyContent(R.drawable.dl_scroll_down);
        } else if (keyText.contains(mContext.getString(R.string.dl_keylabel_middlekey))) {
            setMouseKeyContent(R.drawable.dl_mouse_middle);
        }
        if (nameGravityPending) {
            nameGravityPending = false;
            keyNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if ((TextUtils.isEmpty(keyRealName) || TextUtils.isEmpty(keyName) || keyRealName.equalsIgnoreCase(keyName))
                && keyNameTextView.getText() != null) {
            aliasTextView.setText(ui <= 3 ? keyNameTextView.getText().toString() : "");
        }
        updateTextSize(ui, true);
    }

    /**
     * 根据按钮大小改变按钮的parm
     *
     * @param ui
     */
    private void setLayoutParam(int ui) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aliasTextView.getLayoutParams();
        lp.weight = nameLines > 1 ? 2 : 3;
        aliasTextView.setLayoutParams(lp);

        if (ui <= 3) {
            lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
            lp.weight = 150;
            topContentLayout.setLayoutParams(lp);
            if ((showAliasType == 2)) {
                lp = (LinearLayout.LayoutParams) iconTopView.getLayoutParams();
                lp.weight = 35;
                iconTopView.setLayoutParams(lp);
                lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                lp.weight = 80;
                iconView.setLayoutParams(lp);
                lp = (LinearLayout.LayoutParams) iconBottomView.getLayoutParams();
                lp.weight = 35;
                iconBottomView.setLayoutParams(lp);
            }
        } else {
            if (showAliasType != 0) {
                lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
                lp.weight = 90;
                topContentLayout.setLayoutParams(lp);
                if ((showAliasType == 2)) {
                    lp = (LinearLayout.LayoutParams) iconTopView.getLayoutParams();
                    lp.weight = 18;
                    iconTopView.setLayoutParams(lp);
                    lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                    lp.weight = 64;
                    iconView.setLayoutParams(lp);
                    lp = (LinearLayout.LayoutParams) iconBottomView.getLayoutParams();
                    lp.weight = 8;
                    iconBottomView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * 方形按键样式
     *
     * @param i
     */
    private void applySquareStyle(int i) {
        topIconLayout.setVisibility(View.GONE);
        topTextLayout.setVisibility(View.VISIBLE);
        keyNameTextView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aliasTextView.getLayoutParams();
        lp.weight = nameLines > 1 ? 2 : 3;
        aliasTextView.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
        lp.weight = 150;
        topContentLayout.setLayoutParams(lp);
        updateTextSize(i, false);
        backgroundView.setBackground(null);
        backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_square_key_bg));
    }

    /**
     * 切换键盘按键样式
     *
     * @param i
     */
    @SuppressLint("ResourceType")
    private void applySwitchKeyStyle(int i) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aliasTextView.getLayoutParams();
        lp.weight = nameLines > 1 ? 2 : 3;
        aliasTextView.setLayoutParams(lp);

        if (showAliasType == 1) {
            topIconLayout.setVisibility(View.GONE);
            topTextLayout.setVisibility(View.VISIBLE);
            keyNameTextView.setVisibility(View.VISIBLE);
            lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
            lp.weight = i > 3 ? 90 : 150;
            topContentLayout.setLayoutParams(lp);
            updateTextSize(i, true);

            if (i <= 3) {
                keyNameTextView.setText(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName);
                backgroundView.setBackground(null);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_one));
            } else {
                aliasTextView.setText(!TextUtils.isEmpty(displayName) ? displayName : keyName);
                keyNameTextView.setText(TextUtils.isEmpty(keyRealName) ? keyName : keyRealName);
                backgroundView.setBackground(null);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_two));
            }
        } else {
            topIconLayout.setVisibility(View.VISIBLE);
            topTextLayout.setVisibility(View.GONE);
            keyNameTextView.setVisibility(View.GONE);
            lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
            lp.weight = 150;
            topContentLayout.setLayoutParams(lp);
            DLImageLoader.getInstance().displayImage(iconView, R.drawable.dl_alias_switch);
            backgroundView.setBackground(null);
            backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_one));
        }
    }

    /**
     * 战技按键响应状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setComboKeyState(ComboResponseBean event) {
        if (keyStyle != 5) {
            return;
        }

        GSLog.info("vkkvkvk respone : " + event.isResponse() + " , " + event.getHashCode() + " , " + comboHash);

        if (!CommonUtils.isListEmpty(comboKeys) && event.getHashCode() == comboHash) {
            setPressed(event.isResponse());

            if (event.isResponse()) {
                if (!animating) {
                    startPressAnimation();
                }
            } else {
                stopPressAnimation();
            }
        }
    }

    /**
     * 全局按键透明度变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKeyTransparency(KeyTransparencyEvent event) {
        if (backgroundView == null) return;
        keyAlpha = Math.max(UiEventKeys.KEY_ALPHA_PERCENT / 128f, 0.5f);
        backgroundView.setAlpha(keyAlpha);
        if (officialKeyView != null) {
            officialKeyView.setAlpha(keyAlpha);
        }
        animatorOutdated = true;
    }

    /**
     * 进入编辑状态时停止战技动画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEditState(EditStateEvent event) {
        if (!event.isEditing()) {
            return;
        }
        if (animating && keyStyle == 5) {
            stopPressAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing repeating stops the repeat runnable at its next tick. Unregistering pairs with
        // the registration in onAttachedToWindow.
        super.onDetachedFromWindow();
        // Clearing repeating stops the repeat runnable at its next tick. stopPressAnimation resets
        // the mask and alphas so a view that is attached again starts idle.
        repeating = false;
        stopPressAnimation();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据按键名判断按键显示样式
     */
    @SuppressLint("ResourceType")
    private boolean applyGamepadStyle(String name, int ui) {
        //扳机键
        if (KeyLabels.INSTANCE.isTriggerKey(name)) {
            topIconLayout.setVisibility(View.GONE);
            topTextLayout.setVisibility(View.VISIBLE);
            keyNameTextView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aliasTextView.getLayoutParams();
            lp.weight = nameLines > 1 ? 2 : 3;
            aliasTextView.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
            lp.weight = 150;
            topContentLayout.setLayoutParams(lp);
            updateTextSize(ui, false);
            backgroundView.setBackground(null);
            backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_lt_bg));
            if (name.equalsIgnoreCase(mContext.getString(R.string.dl_keylabel_rt)) ||
                    name.equalsIgnoreCase(mContext.getString(R.string.dl_keylabel_rb))) {
                backgroundView.setRotation(180);
            }
            return true;
        }
        //特殊功能位 icon
        else if (KeyLabels.INSTANCE.isStartOrSelectKey(name)) {
            topIconLayout.setVisibility(View.VISIBLE);
            topTextLayout.setVisibility(View.GONE);
            keyNameTextView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topContentLayout.getLayoutParams();
            lp.weight = 150;
            topContentLayout.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) iconTopView.getLayoutParams();
            lp.weight = 35;
            iconTopView.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            lp.weight = 80;
            iconView.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) iconBottomView.getLayoutParams();
            lp.weight = 35;
            iconBottomView.setLayoutParams(lp);
            backgroundView.setBackground(null);
            backgroundView.setBackground(getResources().getDrawable(R.drawable.dl_pic_normal_vkey_one));
            if (name.equalsIgnoreCase(mContext.getString(R.string.dl_keylabel_select))) {
                DLImageLoader.getInstance().displayImage(iconView, R.drawable.dl_alias_handle_select);
            } else if (name.equalsIgnoreCase(mContext.getString(R.string.dl_keylabel_start))) {
                DLImageLoader.getInstance().displayImage(iconView, R.drawable.dl_alias_handle_start);
            }
            return true;
        }
        else {
            return KeyLabels.INSTANCE.isDirectionKey(name);
        }
    }

    /**
     * 根据按键大小设置文字大小
     *
     * @param ui
     * @param isShowMore 是否同时调整键名显示
     */
    private void updateTextSize(int ui, boolean isShowMore) {
        if (ui <= 3) {
            aliasTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            if (isShowMore) {
                keyNameTextView.setVisibility(View.GONE);
            }
        } else if (ui <= 6) {
            //键值 键值别名 字体大小变化
            if (firstTextSize || lastAutoTextSize > 10f || ui == 4) {
                if (ui != 4) {
                    firstTextSize = false;
                }
                lastAutoTextSize = 10f;
                aliasTextView.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, ui == 4 || this.nameLines > 1 ? 8f : 10f);
            }
            aliasTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ui == 4 || this.nameLines > 1 ? 8f : 10f);
            if (isShowMore) {
                keyNameTextView.setVisibility(View.VISIBLE);
                keyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            }
        } else {
            //键值 键值别名 字体大小变化
            if (firstTextSize || lastAutoTextSize < 12f) {
                firstTextSize = false;
                lastAutoTextSize = 12f;
                aliasTextView.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
            float textSize = 12f;
            aliasTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (isShowMore) {
                keyNameTextView.setVisibility(View.VISIBLE);
                keyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            }
        }
    }

    /**
     * 按下呼吸动画
     */
    private void startPressAnimation() {
        initMaskView();
        maskView.setVisibility(View.VISIBLE);
        maskView.setBackground(getResources().getDrawable(pressedBackgroundRes));
        maskView.setAlpha(keyAlpha * 0.5f);
        if (pressAnimatorSet == null || animatorOutdated) {
            animatorOutdated = true;
            pressAnimatorSet = new AnimatorSet();
            ObjectAnimator fadeInAnimator =
                    ObjectAnimator.ofFloat(maskView,
                            View.ALPHA,
                            new float[]{keyAlpha, 0.1f, keyAlpha});
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator backgroundPressAnim = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, new float[]{
                    0.1f, keyAlpha, 0.1f});
            backgroundPressAnim.setInterpolator(new LinearInterpolator());
            backgroundPressAnim.setRepeatCount(ValueAnimator.INFINITE);

            pressAnimatorSet.setDuration(900);
            pressAnimatorSet.play(fadeInAnimator).with(backgroundPressAnim);
        }
        if (!pressAnimatorSet.isRunning()) {
            pressAnimatorSet.start();
        }
        animating = true;
    }

    /**
     * 颜色恢复原样
     */
    private void stopPressAnimation() {
        setPressed(false);
        if (pressAnimatorSet != null) {
            pressAnimatorSet.cancel();
        }
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
        if (backgroundView != null) {
            backgroundView.setAlpha(keyAlpha);
        }
        if (officialKeyView != null) {
            if (officialKeyView.getVisibility() == VISIBLE) {
                officialKeyView.setAlpha(keyAlpha);
            }
        }
        animating = false;
    }

    /**
     * Creates the handler and the runnable once each; the plain Handler() binds to the looper of
     * the thread that runs resetKeyState. The runnable sends pendingKeyCode and posts itself again
     * every 30 ms until repeating is false, the code is -100, or the up handler removes it. A 100
     * ms hold gives the first send on down plus about three repeats.
     */
    private void initRepeatRunnable() {
        if (repeatHandler == null) {
            repeatHandler = new Handler();
        }
        if (repeatRunnable == null) {
            repeatRunnable = new Runnable() {
                @Override
                public void run() {
                    if (keyboardCall == null || !repeating) {
                        return;
                    }
                    if (pendingKeyCode != -100) {
                        keyboardCall.onKeyCodeChanged(pendingKeyCode);
                        repeatHandler.postDelayed(this, 30);
                    }

                }
            };
        }
    }
}
