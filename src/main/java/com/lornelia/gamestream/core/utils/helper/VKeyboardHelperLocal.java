/*
 * Picks the virtual keyboard to show over a game stream and passes it to
 * GameStreamView.showCustomGameboard. startDefaultAppointKeyboard is the entry point and tries
 * these sources in order: a built-in gamepad layout for control type 2, then the last keyboard
 * cached for the product, then either the default keyboard or the account's assigned keyboard,
 * depending on the start mode. Keyboards that are not cached are fetched remotely by
 * startAppointKeyboard in two requests through KeyboardRequestManager: first the keyboard info,
 * then its key layout. A singleton instance holds the listeners of the latest fetch, and destroy
 * clears them. The global flags UiEventKeys.KEYBOARD_SHOWN and CUSTOM_KEYBOARD_SHOWN are set
 * before a keyboard is shown.
 */
package com.lornelia.gamestream.core.utils.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamView;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnGetKeysInfoListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.KeyboardInfoListener;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.GsonUtil;

public class VKeyboardHelperLocal {
    /** 默认键盘ID */
    public static final String DEFAULT_KEYBOARD_ID = "3615551";
    /**
     * Created lazily by getInstance and cleared by destroy, so the next getInstance after destroy
     * builds a fresh helper.
     */
    private static VKeyboardHelperLocal INSTANCE;
    /** 自动打开默认键盘的最大次数 */
    private static final int OPEN_DEFAULT_KEYBOARD_MAX = 5;
    /** 打开键盘的来源 */
    String mOpenFrom = "5";
    /**
     * Listeners of the most recent startAppointKeyboard call; each call overwrites them and only
     * destroy sets them to null.
     */
    private KeyboardInfoListener mGetKeyboardInfoListener;
    private OnGetKeysInfoListener mOnGetKeysInfoListener;

    /**
     * Static and built lazily, so these objects are shared by every instance and survive destroy.
     */
    private static KeyboardInfo mDefHandKeyboardInfo;
    private static KeysInfo mDefHandKeysInfo;

    /**
     * 获取默认手柄键盘信息
     */
    public static KeyboardInfo getDefOfficalHandKeyboardInfo() {
        // Built only on the first call; later calls return the same object, so any change a caller
        // makes to it is seen by later callers.
        if(null == mDefHandKeyboardInfo){
            mDefHandKeyboardInfo = new KeyboardInfo("", 0, "", UiEventKeys.USER_ID, UiEventKeys.USER_ID,UiEventKeys.USER_NAME);
            // Keyboard type 2 matches the DL_CONTROL_TYPE 2 branch, which shows this object
            // directly without fetching anything.
            mDefHandKeyboardInfo.setKeyboard_type(2);
        }
        return mDefHandKeyboardInfo;
    }

    /**
     * 获取默认手柄布局 控制信息
     */
    public static KeysInfo getDefOfficalHandKeysInfo() {
        if(null == mDefHandKeysInfo){
            // The layout uses a 1920x1080 reference size; in each key_info entry one horizontal
            // margin is given and the other is -1, and keyMarginTop is always -1, so keys are
            // placed from the bottom edge.
            mDefHandKeysInfo = new KeysInfo("",1920,1080);
            mDefHandKeysInfo.setKeyboard_type(2);
            mDefHandKeysInfo.setKey_info("[{\"keyName\":\"SELECT\",\"keyGroupName\":\"\",\"keyRealName\":\"Select\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"160\",\"keyHeight\":\"80\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"700\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"60\"},{\"keyName\":\"START\",\"keyGroupName\":\"\",\"keyRealName\":\"Start\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"160\",\"keyHeight\":\"80\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"960\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"60\"},{\"keyName\":\"\",\"keyGroupName\":\"\",\"keyRealName\":\"\",\"keyPressMode\":\"1\",\"keyStyle\":\"1\",\"rockerType\":\"105\",\"keyWidth\":\"434\",\"keyHeight\":\"434\",\"textSize\":\"-1\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"240\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"40\"},{\"keyName\":\"LT\",\"keyGroupName\":\"\",\"keyRealName\":\"Lt\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"80\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"510\"},{\"keyName\":\"LB\",\"keyGroupName\":\"\",\"keyRealName\":\"Lb\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"80\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"690\"},{\"keyName\":\"LS\",\"keyGroupName\":\"\",\"keyRealName\":\"Ls\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":\"80\",\"keyMarginRight\":-1,\"keyMarginBottom\":\"80\"},{\"keyName\":\"\",\"keyGroupName\":\"\",\"keyRealName\":\"\",\"keyPressMode\":\"1\",\"keyStyle\":\"1\",\"rockerType\":\"106\",\"keyWidth\":\"300\",\"keyHeight\":\"300\",\"textSize\":\"-1\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"570\",\"keyMarginBottom\":\"110\"},{\"keyName\":\"RT\",\"keyGroupName\":\"\",\"keyRealName\":\"Rt\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"70\",\"keyMarginBottom\":\"510\"},{\"keyName\":\"RB\",\"keyGroupName\":\"\",\"keyRealName\":\"Rb\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"170\",\"keyHeight\":\"120\",\"textSize\":\"25\",\"keyShape\":\"1\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"70\",\"keyMarginBottom\":\"690\"},{\"keyName\":\"RS\",\"keyGroupName\":\"\",\"keyRealName\":\"Rs\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"440\",\"keyMarginBottom\":\"30\"},{\"keyName\":\"Y\",\"keyGroupName\":\"\",\"keyRealName\":\"Y\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"240\",\"keyMarginBottom\":\"360\"},{\"keyName\":\"X\",\"keyGroupName\":\"\",\"keyRealName\":\"X\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"380\",\"keyMarginBottom\":\"220\"},{\"keyName\":\"B\",\"keyGroupName\":\"\",\"keyRealName\":\"B\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"100\",\"keyMarginBottom\":\"220\"},{\"keyName\":\"A\",\"keyGroupName\":\"\",\"keyRealName\":\"A\",\"keyPressMode\":\"1\",\"keyStyle\":\"0\",\"rockerType\":\"-1\",\"keyWidth\":\"150\",\"keyHeight\":\"150\",\"textSize\":\"25\",\"keyShape\":\"2\",\"keyMarginTop\":-1,\"keyMarginLeft\":-1,\"keyMarginRight\":\"240\",\"keyMarginBottom\":\"80\"}]");
        }
        return mDefHandKeysInfo;
    }

    public static VKeyboardHelperLocal getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from creating two
        // instances.
        if (INSTANCE == null) {
            synchronized (VKeyboardHelperLocal.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VKeyboardHelperLocal();
                }
            }
        }
        return INSTANCE;
    }

    public void destroy() {
        // Clears the instance and its listeners; the static default gamepad objects are kept.
        mGetKeyboardInfoListener = null;
        mOnGetKeysInfoListener = null;
        INSTANCE = null;
    }

    /**
     * 打开流桌面虚拟键盘
     * @param entryType 进入键盘的类型
     * @param keyboardId 要打开的键盘ID
     * @param iGamesView GameStreamView
     */
    public void startAppointKeyboard(final int entryType, final String keyboardId, final String openfrom, final GameStreamView iGamesView, final boolean firstAppoint) {
        // A null, empty or "0" id means there is no keyboard: nothing is fetched and the current
        // listeners stay in place.
        if (TextUtils.isEmpty(keyboardId)
                || "0".equals(keyboardId)) {
            return;
        }
        // The keyboard is opened in two steps: first the keyboard info is fetched, then its key
        // layout. The layout goes to the keys listener of this call, even if this method is called
        // again before that; after destroy() the chain ends there.
        final OnGetKeysInfoListener[] keysListener = new OnGetKeysInfoListener[1];
        mGetKeyboardInfoListener = new KeyboardInfoListener() {
            @Override
            public void onGetKeyboardInfoSuccess(KeyboardInfo keyboardInfo) {
                // A null info ends the chain before the layout request; the error is tracked only
                // for the default id, so failures for other ids produce nothing.
                if (keyboardInfo == null) {
                    if (keyboardId.equals(DEFAULT_KEYBOARD_ID)) {
                        TrackUtil.trackError("流桌面虚拟键盘", "500", "接口：{v1/keyboard/info/all}调用成功 - {apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null}，默认键盘未启动");
                    }
                    return;
                }
                String keyboardLogStr = keyboardInfo == null ? "null" : GsonUtil.ToJsonString(keyboardInfo);
                GSLog.info("vkvkvk 获取键盘： "+ keyboardLogStr);
                // This reads the field, not keysListener[0]; later calls always replace the field
                // with a non-null listener, so it is null here only after destroy.
                if (mOnGetKeysInfoListener == null) {
                    return;
                }
                // Requests the layout with entry type 7 and this call's openfrom, and sends the
                // result to the listener captured for this call.
                KeyboardRequestManager.getInstance().fetchKeysInfo(UiEventKeys.USER_ID, keyboardInfo, 7, openfrom, keysListener[0]);
            }

            @Override
            public void onGetKeyboardInfoFail(String msg) {

            }
        };
        // The array slot is filled here, before fetchKeyboardInfo starts the chain, so the info
        // callback finds it set; an array is used because the anonymous class above needs a final
        // reference to a listener that is created after it.
        mOnGetKeysInfoListener = keysListener[0] = new OnGetKeysInfoListener() {
            @Override
            public void onSuccess(KeysInfo keysInfoBean, KeyboardInfo keyboardInfo, int type, String openFrom) {
                // Copies the keyboard type onto the layout so the view gets matching types; this
                // is skipped if either object is null.
                if (keyboardInfo != null && keysInfoBean != null) {
                    keysInfoBean.setKeyboard_type(keyboardInfo.getKeyboard_type());
                }
                // Both flags are set before the view is shown, so they already read true while
                // showCustomGameboard runs.
                UiEventKeys.KEYBOARD_SHOWN = true;
                UiEventKeys.CUSTOM_KEYBOARD_SHOWN = true;

                keyboardInfo.setKeyboard_type(keyboardInfo.getKeyboard_type());
                // entryType and firstAppoint come from the call that started this chain, not from
                // the most recent one.
                iGamesView.showCustomGameboard(entryType, keyboardInfo, keysInfoBean, openFrom, firstAppoint);
            }

            @Override
            public void onFail(boolean frash, String errMsg, int code) {
                // Only failures of the default keyboard are tracked; failures for other ids are
                // ignored.
                if (keyboardId.equals(DEFAULT_KEYBOARD_ID)) {
                    TrackUtil.trackError("流桌面虚拟键盘", code + "", "接口：{v1/keyboard/info}调用失败，默认键盘未启动");
                    String logStr = "流桌面虚拟键盘" + code + "接口：{v1/keyboard/info}调用失败，默认键盘未启动";
                }
            }
        };
        // Starts the chain; everything after this point happens in the listener callbacks.
        KeyboardRequestManager.getInstance().fetchKeyboardInfo(UiEventKeys.USER_ID, keyboardId, mGetKeyboardInfoListener);
    }


    private void openDefaultKeyboard(GStreamAppLocal streamAppLocal, GameStreamView iGamesView) {
        // Reads 1 when nothing has been stored, so the first automatic open sees count 1.
        int count = SPControllerLocal.getInstance().getIntValue("key_auto_open_default_keyboard_count", 1);
        // All three conditions must hold; if this is not the first login, nothing opens and the
        // counter stays the same.
        if (streamAppLocal != null
                && streamAppLocal.isFirstLogin()
                && count <= OPEN_DEFAULT_KEYBOARD_MAX) {
            VKeyboardHelperLocal.getInstance().startAppointKeyboard(7, VKeyboardHelperLocal.DEFAULT_KEYBOARD_ID, mOpenFrom, iGamesView, streamAppLocal.isFirstLogin());
            // The counter goes up as soon as the request starts, whether or not it succeeds: a
            // stored 5 opens the keyboard and stores 6, and every later call is then skipped.
            SPControllerLocal.getInstance().setIntValue("key_auto_open_default_keyboard_count", count + 1);
        }

    }


    /**
     * 尝试打开指定键盘：打开键盘的组件不能为空、没有连接云电脑、控制类型不为3且非小屏时才会打开
     *
     * @param streamAppLocal
     * @param iGamesView
     */
    public void startDefaultAppointKeyboard(GStreamAppLocal streamAppLocal, final GameStreamView iGamesView, Context mContext) {
        // Returns quietly when the context, the app or the view is missing.
        if (mContext == null  || streamAppLocal == null || iGamesView == null ) {
            return;
        }
        //建立云电脑再也不弹
        if( GameStreamActivity.isConnected || ConstantData.DL_CONTROL_TYPE == 3 || ConstantData.DL_IS_SMALL_SCREEN){
            // A connected cloud PC, control type 3 or a small screen means no keyboard is shown at
            // all.
            return;
        }

        //官方手柄
        if(ConstantData.DL_CONTROL_TYPE == 2){
            //显示手柄键盘
            UiEventKeys.KEYBOARD_SHOWN = true;
            // Shows the built-in gamepad layout with entry type 7 and source "5" without a network
            // request; only KEYBOARD_SHOWN is set here, not CUSTOM_KEYBOARD_SHOWN.
            iGamesView.showCustomGameboard(7,
                    getDefOfficalHandKeyboardInfo(), getDefOfficalHandKeysInfo(),
                    "5", streamAppLocal.isFirstLogin());
            return;
        }

        // The cached keyboard is looked up by product code, and its layout is then looked up by
        // the keyboard's key id.
        KeyboardInfo keyboardInfo = GSCache.getLastUsedKeyboard(streamAppLocal.getProductCode());
        GSLog.info("vkvkvk getlastUsedKeyboard : "+ (keyboardInfo == null ? "null" : keyboardInfo.getKeyboard_type()));
        if (keyboardInfo != null) {// 上次使用的键盘
            KeyConfig swichConfig = Tool.getObject(mContext, "dl_key_board_switch", KeyConfig.class);
            String openFrom = mOpenFrom;
            // When the stored switch config points to the same key id as the cached keyboard,
            // source "7" is sent instead of the default.
            if (swichConfig != null && swichConfig.getKeyForeignId() == keyboardInfo.getKey_id()) {
                openFrom = "7";
            }
            UiEventKeys.CUSTOM_KEYBOARD_SHOWN = true;
            UiEventKeys.KEYBOARD_SHOWN = true;
            iGamesView.showCustomGameboard(7, keyboardInfo, GSCache.getLastUsedKeysInfo(keyboardInfo.getKey_id()), openFrom, streamAppLocal.isFirstLogin());
        } else if (-1 == streamAppLocal.getStartMode()) {
            openDefaultKeyboard(streamAppLocal, iGamesView);
        } else {
            // Without account info there is no keyboard id to open, so nothing is shown.
            if (streamAppLocal.getGameAccountInfo() == null) {
                return;
            }
            //判断是否是首次交互
            if (streamAppLocal.isFirstLogin()) { //首次登陆
                GSLog.info("vkvkvk 打开指定键盘： " + streamAppLocal.getGameAccountInfo().getKeyboard());
                // Only a first login opens the account's keyboard; startAppointKeyboard then
                // ignores an empty or "0" id.
                startAppointKeyboard(7, streamAppLocal.getGameAccountInfo().getKeyboard(), mOpenFrom, iGamesView, streamAppLocal.isFirstLogin());
            }
        }
    }
}
