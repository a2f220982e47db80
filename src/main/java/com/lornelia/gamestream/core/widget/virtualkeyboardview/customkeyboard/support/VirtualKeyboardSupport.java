/*
 * Exposes the keyboard editor and two screen-shape queries through one process-wide instance.
 * Editor requests go to a single VirtualKeyboardImpl owned by the instance, so the editor it
 * creates survives between calls. The screen queries delegate to the notch and screen-ratio
 * helpers.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.lornelia.gamestream.core.bean.INoProguard;
import com.lornelia.gamestream.core.utils.NotchScreenUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.ScreenRatioUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;

/**
 * 调用虚拟键盘类
 */
public class VirtualKeyboardSupport implements INoProguard {

    /**
     * Lazily created by getInstance; the constructor is also public, so a separately built
     * instance gets its own impl and editor.
     */
    private static VirtualKeyboardSupport INSTANCE;
    private final VirtualKeyboardImpl mVirtualKeyboardImpl;

    public VirtualKeyboardSupport() {
        mVirtualKeyboardImpl = new VirtualKeyboardImpl();
    }

    public static VirtualKeyboardSupport getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (VirtualKeyboardSupport.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VirtualKeyboardSupport();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 获取异形屏的刘海尺寸
     */
    public int getNotchInScreenSize(Activity activity) {
        // Stays 0 when notch detection is unsupported or no detector reports a notch.
        int height = 0;
        if (NotchScreenUtil.isNotchScreenUtilSupport()) {
            // Three vendor detectors are tried in a fixed order, and the first one that reports a
            // notch supplies the size; the later ones are not asked.
            if (NotchScreenUtil.hasNotchInScreenAtVivo(activity)) {
                height = NotchScreenUtil.getNotchSizeAtVivo(activity);
            }else if (NotchScreenUtil.hasNotchInScreenAtOppo(activity)) {
                height = NotchScreenUtil.getNotchSizeAtOppo(activity);
            }else if (NotchScreenUtil.hasNotchInScreenAtHuawei(activity)) {
                height = NotchScreenUtil.getNotchSizeAtHuawei(activity);
            }
        }
        return height;
    }

    /**
     * 是否是全面屏手机
     */
    public boolean isAllScreenDevice(Context mContext) {
        return ScreenRatioUtil.isLongScreen(mContext);
    }


    /**
     * 键盘的编辑界面
     */
    public void showCustomGameboard(Activity activity, ViewGroup parent, FragmentManager fragmentManager,
                                    KeyboardInfo keyboardInfo, KeysInfo keysInfo, int keyboardType, String source,
                                    int height, int width) {
        // Pure delegation: all editor state lives in the impl.
        mVirtualKeyboardImpl.showCustomGameboard(activity, parent, fragmentManager,
                keyboardInfo, keysInfo, keyboardType, source, height, width);
    }
}
