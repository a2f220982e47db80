/*
 * Starts the library's shared services in a fixed sequence. The shorter init overloads pass null
 * for the omitted hooks and end in the four-argument init. That init sets up app info and the
 * preference stores, then the HTTP client, identity and file logging, then any hooks supplied.
 * Each store is given the context before its game config is loaded. getLiveChat returns the chat
 * kept from init, or null if none was ever passed.
 */
package com.lornelia.gamestream.core.init;

import android.content.Context;

import com.lornelia.base.communication.http.okhttp.OkHttpManager;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.task.DLInteractiveApp;
import com.lornelia.gamestream.core.task.DLUMshare;
import com.lornelia.gamestream.core.task.IInteractiveApp;
import com.lornelia.gamestream.core.task.ILiveChat;
import com.lornelia.gamestream.core.task.IUMShare;
import com.lornelia.gamestream.core.utils.LogToFile;

public class GameStreamInit {
    private static ILiveChat liveChat;

    /** The app's live chat given to init; null when none was given. */
    public static ILiveChat getLiveChat() {
        return liveChat;
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, IUMShare share) {
        init(context, share, null, null);
    }

    public static void init(Context context, IUMShare share, ILiveChat chat, IInteractiveApp app) {
        //基础组件
        AppInfo.obtainAppInfo(context);
        SPController.getInstance().init(context);
        SPController.getInstance().loadGameConfig();
        com.lornelia.base.io.data.SPController.getInstance().init(context);
        com.lornelia.base.io.data.SPController.getInstance().loadGameConfig();
        com.lornelia.base.components.AppInfo.obtainAppInfo(context);
        SPControllerLocal.getInstance().init(context);
        SPControllerLocal.getInstance().loadGameConfig();
        com.evvovia.base.io.data.SPController.getInstance().init(context);
        com.evvovia.base.io.data.SPController.getInstance().loadGameConfig();
        //网络访问
        if (OkHttpManager.getInstance().getOkHttpClient() == null) {
            OkHttpManager.getInstance().init(context);
        }
        //辅助能力
        IdentityManager.init(context);
        LogToFile.initLog(context);
        //初始化分享sdk
        if (share != null) {
            DLUMshare.getInstance().init(share);
        }
        if (app != null) {
            DLInteractiveApp.getInstance().init(app);
        }
        // A later init with a null chat keeps the earlier one: after init(ctx, s, c, a) followed
        // by init(ctx), getLiveChat still returns c.
        if (chat != null) {
            liveChat = chat;
        }
    }
}
