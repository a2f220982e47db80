/*
 * Implements the live-chat bridge interface for the cloud client. The adapter and message-text
 * methods build their results from the application context obtained through AppInfo.getContext(),
 * delegating to ChatAdapter and ChatMessageFormatter. The multi-player task result is written to
 * VoiceLog, and the reconnect, relay and connection-state callbacks perform no work in this class.
 */
package com.lornelia.cloud.core.bridge;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.components.activity.ActivityManager2;
import com.lornelia.cloud.components.chat.ChatAdapter;
import com.lornelia.cloud.components.chat.ChatMessageFormatter;
import com.lornelia.cloud.util.VoiceLog;
import com.lornelia.gamestream.core.task.ILiveChat;
import com.lornelia.gamestream.core.widget.broadcastfloatwindow.DlLiveChatControlView;

import java.util.List;

public class DlSocialBridgeImpl implements ILiveChat {

    private static final String TAG = "DlSocialBridgeImpl";

    @Override
    public void sendLiveMsg(String msg) {
        List<Activity> activities = ActivityManager2.INSTANCE.getActivities();
        if(activities.size() > 0){
            for (int i = 0; i < activities.size(); i++) {
            }
        }
    }

    @Override
    public RecyclerView.Adapter getLiveMsgAdapter(List<DlLiveChatControlView.Message> messages) {
        return new ChatAdapter(AppInfo.getContext(), messages);
    }

    @Override
    public CharSequence getLastReceiveMsg(DlLiveChatControlView.Message msg) {
        return ChatMessageFormatter.formatMessage(AppInfo.getContext(), msg);
    }

    @Override
    public CharSequence getCoveredMsg(DlLiveChatControlView.Message msg) {
        return ChatMessageFormatter.formatMessage(AppInfo.getContext(), msg);
    }

    @Override
    public void multiPTaskRes(String data) {
        //数据返回
        VoiceLog.logFormatted(TAG,"多p返回数据 = %s",data);

    }

    @Override
    public void reconnect(GStreamApp mGStreamApp) {

    }

    @Override
    public void startGameRelay(boolean finishRtc) {

    }

    @Override
    public void agreeGameRelay(boolean finishRtc, String appName, int appId) {

    }

    @Override
    public void updateClientId(int position) {

    }

    @Override
    public void updateConnectState(String card, int appId) {

    }

    @Override
    public void returnGameRelay() {

    }

    @Override
    public void terminateGameRelay(String appId) {

    }
}
