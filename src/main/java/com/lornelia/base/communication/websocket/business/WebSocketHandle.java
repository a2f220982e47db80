package com.lornelia.base.communication.websocket.business;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper;

import java.util.HashMap;

import okio.ByteString;

/**
 * The push channel of a stream screen: a WebSocket to the game host's push service
 * (ws://innerIp:{@value #PUSH_PORT}/). Each message is JSON {"cmd": type, "data": {"title", "content"}}
 * and reaches the screen's observers as {type: MessagBean}.
 */
public class WebSocketHandle {
    /** Port of the push service on the game host. */
    public static final int PUSH_PORT = 8282;

    private final WebSocketClientWrapper webSocketClientWrapper = new WebSocketClientWrapper();

    public void connect(String innerIp) {
        webSocketClientWrapper.connect("ws://" + innerIp + ":" + PUSH_PORT + "/", new PushStub());
    }

    public void disConnect() {
        webSocketClientWrapper.disconnect();
    }

    public WebSocketClientWrapper getWebSocketClientWrapper() {
        return webSocketClientWrapper;
    }

    private static final class PushStub extends AbstractWebSocketHandleStub {

        @Override
        public HashMap<String, Object> preProcessMessage(String message) {
            HashMap<String, Object> map = new HashMap<>();
            try {
                JsonObject json = JsonParser.parseString(message).getAsJsonObject();
                String cmd = json.has("cmd") ? json.get("cmd").getAsString() : "";
                RadioMsgHelper.BaseBean data = json.has("data") && json.get("data").isJsonObject()
                        ? GsonHelper.getGson().fromJson(json.get("data"), RadioMsgHelper.BaseBean.class) : null;
                if (!cmd.isEmpty()) {
                    map.put(cmd, new RadioMsgHelper.MessagBean<>(cmd, data));
                }
            } catch (RuntimeException e) {
                GSLog.warning("WebSocketHandle: bad push message " + e.getMessage());
            }
            return map;
        }

        @Override
        public HashMap<String, Object> preProcessMessage(ByteString message) {
            return preProcessMessage(message.utf8());
        }

        @Override
        public HashMap<String, Object> onClseInBackground(int closeCode) {
            return null;
        }
    }
}
