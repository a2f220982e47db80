package com.evvovia.gamestream.core.task;

import android.os.Handler;
import android.os.Message;

import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.utils.GSLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One request to the account assistant on the host's tool port, over TCP on its own thread. The
 * encrypted payload goes out framed as [length BE int][data type BE int][payload UTF-8]; the reply
 * is [length BE int][JSON {"code": n, "gcode": g}]. The handler gets msg.what = the reply's code
 * (101 when the host cannot be reached, 100 when no valid reply came) and msg.obj = a
 * FastStartReplay with the game code, or null.
 */
public class AccountRequest {
    /** Data type of the account requests; the config request passes its own (2562). */
    private static final short DATA_TYPE_ACCOUNT = 2561;
    private static final int TIMEOUT_MS = 5000;
    private static final int MAX_REPLY = 64 * 1024;
    private static final int RESULT_NO_REPLY = 100;
    private static final int RESULT_CANNOT_CONNECT = 101;

    private final String host;
    private final int port;
    private final short dataType;
    private final String payload;
    private final Handler handler;

    public AccountRequest(String host, int port, String payload, Handler handler) {
        this(host, port, DATA_TYPE_ACCOUNT, payload, handler);
    }

    public AccountRequest(String host, int port, short dataType, String payload, Handler handler) {
        this.host = host;
        this.port = port;
        this.dataType = dataType;
        this.payload = payload;
        this.handler = handler;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request();
            }
        }, "AccountRequest").start();
    }

    private void request() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        } catch (IOException | IllegalArgumentException e) {
            GSLog.info("AccountRequest connect failed: " + e.getMessage());
            closeQuietly(socket);
            reply(RESULT_CANNOT_CONNECT, null);
            return;
        }
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] body = payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(body.length);
            out.writeInt(dataType);
            out.write(body);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = in.readInt();
            if (length <= 0 || length > MAX_REPLY) {
                reply(RESULT_NO_REPLY, null);
                return;
            }
            byte[] text = new byte[length];
            in.readFully(text);
            JSONObject json = new JSONObject(new String(text, StandardCharsets.UTF_8));
            reply(json.optInt("code", RESULT_NO_REPLY), json.has("gcode") ? new FastStartReplay(json.optInt("gcode")) : null);
        } catch (IOException | JSONException e) {
            GSLog.info("AccountRequest failed: " + e.getMessage());
            reply(RESULT_NO_REPLY, null);
        } finally {
            closeQuietly(socket);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    private void reply(int code, FastStartReplay replay) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, code, replay));
        }
    }
}
