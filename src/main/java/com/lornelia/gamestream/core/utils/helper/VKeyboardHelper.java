/*
 * Decides which virtual keyboard to show on the game stream view and loads it. A single shared
 * instance picks one of four sources in order: a built-in handle layout, the last-used keyboard
 * cached for the product, the default keyboard, or the keyboard named in the game account. Network
 * loading is a two-step chain. The keyboard info is fetched first, and its success callback then
 * fetches the key layout, which is handed to `showCustomGameboard`. Listener fields are replaced
 * on each request and cleared by `destroy()`, which also ends any chain still in flight.
 */
package com.lornelia.gamestream.core.utils.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetKeysInfoListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.KeyboardInfoListener;

public class VKeyboardHelper {
    /**
     * Requested by `openDefaultKeyboard`. Failures are tracked only when the requested id equals
     * this value.
     */
    public final static String DEFAULT_KEYBOARD_ID = "3615551";
    private static VKeyboardHelper INSTANCE;
    /**
     * The two built-in handle layouts are static and built lazily. They outlive `destroy()` and
     * are shared by every instance.
     */
    private static KeyboardInfo mDefHandKeyboardInfo;
    private static KeysInfo mDefHandKeysInfo;

    /**
     * Builds the object on the first call and returns that same object afterwards, so any change a
     * caller makes shows up in later calls. It is created with type 2 and
     * `UiEventKeys.DATA_Q`/`DATA_R` values.
     */
    public static KeyboardInfo getDefOfficalHandKeyboardInfo() {
        if (mDefHandKeyboardInfo == null) {
            mDefHandKeyboardInfo = new KeyboardInfo("", 0, "", UiEventKeys.DATA_Q, UiEventKeys.DATA_Q, UiEventKeys.DATA_R);
            mDefHandKeyboardInfo.setKeyboard_type(2);
        }
        return mDefHandKeyboardInfo;
    }


    /**
     * The key JSON holds 14 entries, each with its size, text size and shape. Every key is placed
     * by its bottom margin plus either a left or a right margin; the other side and the top are
     * set to -1.
     */
    public static KeysInfo getDefOfficalHandKeysInfo() {
        if (mDefHandKeysInfo == null) {
            // The key sizes and margins in the JSON below are given together with this 1920 by
            // 1080 size.
            mDefHandKeysInfo = new KeysInfo("", 1920, 1080);
            mDefHandKeysInfo.setKeyboard_type(2);
            mDefHandKeysInfo.setKey_info("[{\"keyName\":\"SELECT\",\"keyGroupName\":\"\",\"keyRealName\":\"Select\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"160\",\"keyHeight\":\"80\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"700\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"60\"},{\"keyName\":\"START\",\"keyGroupName\":\"\",\"keyRealName\":\"Start\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"160\",\"keyHeight\":\"80\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"960\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"60\"},{\"keyName\":\"\",\"keyGroupName\":\"\",\"keyRealName\":\"\",\"keyPressMode\":\"1\",\"keyStyle\":\"1\",\"keyMode\":\"5\",\"rockerType\":\"105\",\"keyWidth\":\"434\",\"keyHeight\":\"434\",\"textSize\":\"-1\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"240\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"40\"},{\"keyName\":\"LT\",\"keyGroupName\":\"\",\"keyRealName\":\"Lt\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"80\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"510\"},{\"keyName\":\"LB\",\"keyGroupName\":\"\",\"keyRealName\":\"Lb\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"80\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"690\"},{\"keyName\":\"LS\",\"keyGroupName\":\"\",\"keyRealName\":\"Ls\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"80\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"80\"},{\"keyName\":\"\",\"keyGroupName\":\"\",\"keyRealName\":\"\",\"keyPressMode\":\"1\",\"keyStyle\":\"1\",\"keyMode\":\"5\",\"rockerType\":\"106\",\"keyWidth\":\"300\",\"keyHeight\":\"300\",\"textSize\":\"-1\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"570\",\"keyMarginBottom\":\"110\"},{\"keyName\":\"RT\",\"keyGroupName\":\"\",\"keyRealName\":\"Rt\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"70\",\"keyMarginBottom\":\"510\"},{\"keyName\":\"RB\",\"keyGroupName\":\"\",\"keyRealName\":\"Rb\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"70\",\"keyMarginBottom\":\"690\"},{\"keyName\":\"RS\",\"keyGroupName\":\"\",\"keyRealName\":\"Rs\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"440\",\"keyMarginBottom\":\"30\"},{\"keyName\":\"Y\",\"keyGroupName\":\"\",\"keyRealName\":\"Y\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"240\",\"keyMarginBottom\":\"360\"},{\"keyName\":\"X\",\"keyGroupName\":\"\",\"keyRealName\":\"X\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"380\",\"keyMarginBottom\":\"220\"},{\"keyName\":\"B\",\"keyGroupName\":\"\",\"keyRealName\":\"B\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"100\",\"keyMarginBottom\":\"220\"},{\"keyName\":\"A\",\"keyGroupName\":\"\",\"keyRealName\":\"A\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"keyMode\":\"5\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"240\",\"keyMarginBottom\":\"80\"}]");
        }
        return mDefHandKeysInfo;
    }

    /**
     * Replaced on each `startAppointKeyboard` call and set to null by `destroy()`.
     */
    private KeyboardInfoListener mGetKeyboardInfoListener; //拿到KeyboardInfo后才能请求KeysInfo

    /**
     * The open-from value passed on the cached-keyboard and account-keyboard paths. The
     * switch-config match swaps it for "7" locally without changing this field.
     */
    String mOpenFrom = "5";
    /**
     * Upper bound for the persisted auto-open counter in `openDefaultKeyboard`.
     */
    private static final int OPEN_DEFAULT_KEYBOARD_MAX = 5;
    private OnGetKeysInfoListener mOnGetKeysInfoListener;

    /**
     * Creates the instance lazily under a class lock. Once `destroy()` clears `INSTANCE`, the next
     * call builds a new one.
     */
    public static VKeyboardHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (VKeyboardHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VKeyboardHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Drops both listeners. A keyboard-info callback that arrives later sees a null keys listener
     * and stops before fetching keys.
     */
    public void destroy() {
        mGetKeyboardInfoListener = null;
        mOnGetKeysInfoListener = null;
        INSTANCE = null;
    }

    public void startAppointKeyboard(final int entryType, final String keyboardId, final String openfrom, final GameStreamView iGamesView, final boolean firstAppoint) {
        // An empty id or "0" returns before any listener is replaced or request is sent.
        if (TextUtils.isEmpty(keyboardId) || "0".equals(keyboardId))
            return;
        // The one-element array lets the keyboard-info listener, which is built first, reach the
        // keys listener that is built after it. An anonymous class can only capture final locals,
        // so the array stands in for a variable assigned later.
        final OnGetKeysInfoListener[] keysListenerHolder = new OnGetKeysInfoListener[1];
        mGetKeyboardInfoListener = new KeyboardInfoListener() {

            @Override
            public void onGetKeyboardInfoSuccess(KeyboardInfo keyboardInfo) {
                // A null keyboard info ends the chain with no keys request. It is tracked as an
                // error only when the default id was requested.
                if (keyboardInfo == null) {
                    if (keyboardId.equals(DEFAULT_KEYBOARD_ID)) {
                        TrackUtil.trackError("流桌面虚拟键盘", "500", "接口：{v1/keyboard/info/all}调用成功 " +
                                "- {apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null}，默认键盘未启动");
                    }
                    return;
                }
                GSLog.info("vkvkvk 获取键盘： " + (keyboardInfo == null ? "null" : JsonUtil.toJson(keyboardInfo)));

                // This uses the keys listener created by the same startAppointKeyboard call, so a
                // later call does not change it. After destroy() the chain ends here.
                if (mOnGetKeysInfoListener == null) {
                    return;
                }
                // Passes `UiEventKeys.DATA_Q`, the loaded keyboard info, 7 and this call's
                // open-from value to the keys request.
                KeyboardRequestManager.getInstance().fetchKeysInfo(UiEventKeys.DATA_Q, keyboardInfo, 7, openfrom, keysListenerHolder[0]);
            }

            @Override
            public void onGetKeyboardInfoFail(String msg) {
            }
        };

        mOnGetKeysInfoListener = new OnGetKeysInfoListener() {

            @Override
            public void onSuccess(KeysInfo keysInfo, KeyboardInfo keyboardInfo, int autoClickSwitch, String openfrom) {
                // Copies the keyboard type from the keyboard info onto the key layout when both
                // are present.
                if (keyboardInfo != null && keysInfo != null) {
                    keysInfo.setKeyboard_type(keyboardInfo.getKeyboard_type());
                }
                // Both flags are set before the board is shown, the same as on the cached-keyboard
                // path.
                UiEventKeys.FLAG_Z = true;
                UiEventKeys.FLAG_B = true;
                keyboardInfo.setKeyboard_type(keyboardInfo.getKeyboard_type());
                // Uses the entry type and first-appoint flag captured from the
                // `startAppointKeyboard` call that built this listener.
                iGamesView.showCustomGameboard(entryType, keyboardInfo, keysInfo, openfrom, firstAppoint);
            }

            @Override
            public void onFail(boolean iscache, String msg, int code) {
                // Failures for keyboards other than the default are not reported anywhere.
                if (keyboardId.equals(DEFAULT_KEYBOARD_ID)) {
                    TrackUtil.trackError("流桌面虚拟键盘", "" + code, "接口：{v1/keyboard/info}调用失败，默认键盘未启动");
                    String errorMessage = "流桌面虚拟键盘" + code + "接口：{v1/keyboard/info}调用失败，默认键盘未启动";
                }
            }
        };
        keysListenerHolder[0] = mOnGetKeysInfoListener;
        // The keyboard-info request starts the chain. Its success callback then requests the keys
        // info with this call's keys listener, so both listeners must be assigned before this
        // call.
        KeyboardRequestManager.getInstance().fetchKeyboardInfo(UiEventKeys.DATA_Q, keyboardId, mGetKeyboardInfoListener);
    }

    /**
     * Works through the sources in order and stops at the first that applies. If there is a null
     * argument, a connected session, control type 3 or a small screen, nothing is shown. Control
     * type 2 shows the built-in handle layout. Otherwise the cached last-used keyboard is used. If
     * there is none, start mode -1 opens the default keyboard, and any other start mode opens the
     * account's keyboard.
     */
    public void startDefaultAppointKeyboard(GStreamApp mStreamApp, final GameStreamView iGamesView, Context context) {
        if (context == null || mStreamApp == null || iGamesView == null) return;
        if (GameStreamActivity.isConnected || ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN)
            return;
        // This path needs no network request and sets only `FLAG_Z`, not `FLAG_B`.
        if (ConstantData.DL_CONTROL_TYPE == 2) {
            UiEventKeys.FLAG_Z = true;
            iGamesView.showCustomGameboard(7, getDefOfficalHandKeyboardInfo()
                    , getDefOfficalHandKeysInfo(), "5", mStreamApp.isFirstLogin());
            return;
        }

        // The cached keyboard is looked up by product code. Its key layout is then looked up by
        // the keyboard's key id.
        KeyboardInfo keyboard = GSCache.getLastUsedKeyboard(mStreamApp.getProductCode());
        GSLog.info("vkvkvk getlastUsedKeyboard : " + (keyboard == null ? "null" : keyboard.getKeyboard_type()));
        if (keyboard != null) {
            String openFrom = mOpenFrom;
            // Reads the "dl_key_board_switch" object through `Tool.getObject`. If it is null, the
            // open-from value stays "5".
            KeyConfig keyConfig = Tool.getObject(context, "dl_key_board_switch", KeyConfig.class);
            if (keyConfig != null) {
                // If the last used keyboard is the one named in the "dl_key_board_switch" config,
                // the open-from value becomes "7" for this call only.
                if (keyConfig.getKeyForeignId() == keyboard.getKey_id()) {
                    //开关配置中的键盘
                    openFrom = "7";
                }
            }
            UiEventKeys.FLAG_B = true;
            UiEventKeys.FLAG_Z = true;
            iGamesView.showCustomGameboard(7, keyboard
                    , GSCache.getLastUsedKeysInfo(keyboard.getKey_id()), openFrom, mStreamApp.isFirstLogin());
        } else {
            // With no cached keyboard, the start mode picks between the counted default keyboard
            // and the one named in the game account.
            if (-1 == mStreamApp.getStartMode()) {
                openDefaultKeyboard(mStreamApp, iGamesView);
            } else {
                //开启键盘
                if (mStreamApp.getGameAccountInfo() != null && mStreamApp.isFirstLogin()) {
                    GSLog.info("vkvkvk 打开指定键盘： " + mStreamApp.getGameAccountInfo().getKeyboard());
                    startAppointKeyboard(7, mStreamApp.getGameAccountInfo().getKeyboard(), mOpenFrom, iGamesView, mStreamApp.isFirstLogin());
                }
            }
        }
    }


    private void openDefaultKeyboard(GStreamApp mStreamApp, GameStreamView iGamesView) {
        // The counter defaults to 1 and grows only when the keyboard is opened. So the default
        // keyboard opens automatically at counts 1 through 5. For example, a stored 5 opens it and
        // writes 6, and every later call then skips it.
        int count = SPController.getInstance().getIntValue("key_auto_open_default_keyboard_count", 1);
        if (mStreamApp != null && mStreamApp.isFirstLogin() && count <= OPEN_DEFAULT_KEYBOARD_MAX) {
            //开启默认键盘
            getInstance().startAppointKeyboard(7, DEFAULT_KEYBOARD_ID, mOpenFrom, iGamesView, mStreamApp.isFirstLogin());
            // The counter is written right after the request starts, whether or not the keyboard
            // loads.
            SPController.getInstance().setIntValue("key_auto_open_default_keyboard_count", (count + 1));
        }
    }

}
