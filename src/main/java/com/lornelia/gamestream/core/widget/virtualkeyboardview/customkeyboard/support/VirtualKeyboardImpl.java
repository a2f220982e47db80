/*
 * Opens the custom keyboard editor inside a host activity, creating one editor on first use and
 * reusing it afterwards. Each call sets the editor up for either an existing keyboard or a new
 * one. It then installs an exit listener that records the exit choice to analytics and finishes
 * the activity, and reloads the editor last.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.constant.UiEventKeys;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyCodeUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomKeyboardEditor;

import java.util.HashMap;
import java.util.Map;

public class VirtualKeyboardImpl implements IVirtualKeyboardSupport  {
    /**
     * Created on the first showCustomGameboard call and kept, so later calls reuse the parent and
     * fragment manager from that first call.
     */
    private CustomKeyboardEditor mCustomGameboard;

    /**
     * 键盘的key编辑界面
     */
    @Override
    public void showCustomGameboard(Activity activity, ViewGroup parent, FragmentManager fragmentManager,
                                    KeyboardInfo keyboardInfo, KeysInfo keysInfo, int keyboardType, String source,
                                    int height, int width) {
        KeyCodeUtil.init(activity);
        if (mCustomGameboard == null) {
            mCustomGameboard = new CustomKeyboardEditor(activity, parent, fragmentManager);
            // The global content size is stored with the larger side as width: width 1080 and
            // height 2340 give width 2340 and height 1080. These globals and DATA_Q are set only
            // when the editor is created.
            ConstantData.DL_CONTENT_WIDTH = Math.max(width, height);
            ConstantData.DL_CONTENT_HEIGHT = Math.min(width, height);
            UiEventKeys.DATA_Q = source;
            mCustomGameboard.initialize();
        } else {
            // A reused editor is closed before it is set up again for the new keyboard.
            mCustomGameboard.closeKeyboard();
        }

        // Mode 6 edits the given keyboard and takes that keyboard's own type, ignoring the
        // keyboardType argument; with no keyboard, mode 5 passes no keyboard or keys and uses
        // keyboardType.
        if (keyboardInfo != null) {
            mCustomGameboard.initKeyboard(6, keyboardInfo, keysInfo, keyboardInfo.getKeyboard_type());
        } else {
            mCustomGameboard.initKeyboard(5, null, null, keyboardType);
        }
        mCustomGameboard.showEditTitle(0);
        mCustomGameboard.setSource(source);
        mCustomGameboard.setExitListener(new CustomKeyboardEditor.KeyboardExitListener() {
            @Override
            public void onAction(String flag) {
                // The flag is compared case-insensitively: save records "2", upload "1" and exit
                // "0". Any other flag records nothing, and every flag finishes the activity. A
                // null flag would throw at this call.
                if (flag.equalsIgnoreCase("save")) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("setting_diykeyboard_result", "2");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", map);
                } else if (flag.equalsIgnoreCase("upload")) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("setting_diykeyboard_result", "1");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", map);
                } else if (flag.equalsIgnoreCase("exit")) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("setting_diykeyboard_result", "0");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_diykeyboard_result", map);
                }
                activity.finish();
            }
        });
        // Reload comes last, after the mode, title, source and exit listener are all set.
        mCustomGameboard.reloadKeyboard();
    }

}
