package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;

/** Opens the virtual keyboard editor outside the stream (e.g. from the keyboard page of the app). */
public interface IVirtualKeyboardSupport {

    /**
     * Shows the editor in {@code parent} for {@code keyboardInfo}/{@code keysInfo} (both null for a
     * new keyboard of {@code keyboardType}), on a screen of {@code width} x {@code height};
     * {@code source} is the token of the keyboard requests.
     */
    void showCustomGameboard(Activity activity, ViewGroup parent, FragmentManager fragmentManager,
                             KeyboardInfo keyboardInfo, KeysInfo keysInfo, int keyboardType, String source,
                             int height, int width);
}
