package com.lornelia.gamestream.core.task;

import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.gamestream.core.widget.broadcastfloatwindow.DlLiveChatControlView;

import java.util.List;

/**
 * The app's live chat and game relay, set with GameStreamInit: send and format chat messages,
 * and start, join, update and end a relay.
 */
public interface ILiveChat {
    void sendLiveMsg(String msg);

    RecyclerView.Adapter getLiveMsgAdapter(List<DlLiveChatControlView.Message> messages);

    CharSequence getLastReceiveMsg(DlLiveChatControlView.Message msg);

    CharSequence getCoveredMsg(DlLiveChatControlView.Message msg);

    void multiPTaskRes(String data);

    void reconnect(GStreamApp gStreamApp);

    void startGameRelay(boolean finishRtc);

    void agreeGameRelay(boolean finishRtc, String appName, int appId);

    void updateClientId(int position);

    void updateConnectState(String card, int appId);

    void returnGameRelay();

    void terminateGameRelay(String appId);
}
