/*
 * The screen's observers are registered on the stub returned by
 * getWebSocketClientWrapper().getWebSocketHandleStub(). Each connect creates a fresh PushStub, so
 * observers added to an earlier stub are not carried over. PushStub parses each text frame, and
 * each binary frame decoded as UTF-8, into at most one entry. Anything that is not a well-formed
 * server push yields an empty map, which the base stub does not dispatch.
 */
package com.lornelia.base.communication.websocket.business;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.net.api.ApiConfig;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.messageview.RadioMsgHelper;

import java.util.HashMap;

import okio.ByteString;

/**
 * The push channel of a stream screen: a WebSocket to the platform's push service, the wss host
 * ({@link ApiConfig#TERTIARY_URL}) the app's own pushes come from, opened with the session's wss
 * token ({@link ConstantData#WSS_TOKEN}) and the inner IP of the session's game host. The platform
 * pushes once the session asked it to (SiteApi.doPushStart) in the app's envelope
 * {"cmd":"server","data":{"data":{"type":TYPE,"data":{"title","content",...}}},"ext":{...}};
 * each push reaches the screen's observers as {TYPE: MessagBean}.
 */
public class WebSocketHandle {
    private static final String CMD_SERVER = "server";

    /**
     * A separate instance, not WebSocketClientWrapper.getInstance(), so connecting or closing here
     * leaves the app's shared connection alone.
     */
    private final WebSocketClientWrapper webSocketClientWrapper = new WebSocketClientWrapper();

    public void connect(String innerIp) {
        // A null token is sent as an empty token parameter, and the query values are
        // percent-encoded by the Uri builder.
        String url = Uri.parse(ApiConfig.TERTIARY_URL).buildUpon()
                .appendQueryParameter("token", ConstantData.WSS_TOKEN == null ? "" : ConstantData.WSS_TOKEN)
                .appendQueryParameter("innerip", innerIp).build().toString();
        webSocketClientWrapper.connect(url, new PushStub());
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
            // Starts empty, and the entry is only added as the last step, so every early return or
            // caught error leaves nothing to dispatch.
            HashMap<String, Object> map = new HashMap<>();
            try {
                JsonObject json = JsonParser.parseString(message).getAsJsonObject();
                // cmd must be "server" and the outer data must be an object; a cmd that is not a
                // JSON primitive makes getAsString throw, which the catch below absorbs.
                if (!json.has("cmd") || !CMD_SERVER.equals(json.get("cmd").getAsString())
                        || !json.has("data") || !json.get("data").isJsonObject()) {
                    return map;
                }
                JsonObject envelope = json.getAsJsonObject("data");
                // A missing or non-object inner data gives a null payload, and so an empty type
                // and an empty map.
                JsonObject payload = envelope.has("data") && envelope.get("data").isJsonObject()
                        ? envelope.getAsJsonObject("data") : null;
                String type = payload != null && payload.has("type") ? payload.get("type").getAsString() : "";
                // A missing or non-object body gives null, so a MessagBean can still be made with
                // no body.
                RadioMsgHelper.BaseBean data = payload != null && payload.has("data") && payload.get("data").isJsonObject()
                        ? GsonHelper.getGson().fromJson(payload.get("data"), RadioMsgHelper.BaseBean.class) : null;
                // For example,
                // {"cmd":"server","data":{"data":{"type":"T","data":{"title":"a","content":"b"}}}}
                // yields the single entry "T" mapped to MessagBean("T", bean with title a and
                // content b).
                if (!type.isEmpty()) {
                    map.put(type, new RadioMsgHelper.MessagBean<>(type, data));
                }
            } catch (RuntimeException e) {
                // Gson parse errors and wrong JSON element kinds are runtime exceptions, so a
                // malformed frame is logged and the empty map is still returned.
                GSLog.warning("WebSocketHandle: bad push message " + e.getMessage());
            }
            return map;
        }

        @Override
        public HashMap<String, Object> preProcessMessage(ByteString message) {
            // Binary frames go through the same parsing as text once decoded as UTF-8.
            return preProcessMessage(message.utf8());
        }

        @Override
        public HashMap<String, Object> onClseInBackground(int closeCode) {
            // Nothing is dispatched as close data; observers still get preRefresh with the close
            // code from the base stub.
            return null;
        }
    }
}
