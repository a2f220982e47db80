package com.lornelia.gamestream.core.task;

import android.os.Handler;
import android.os.Message;

import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.utils.GSLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One request to the game tool on the cloud computer (the session's host and tool port), over TCP
 * on its own thread. It sends [command: short][length: int][data: UTF-8 bytes] and reads the tool's
 * answers until the tool closes, each framed as [length: int][JSON {"code": n, "gcode": g}]. The
 * tool answers a request with several codes in order (its stages, then its result); each reaches
 * the handler as a message of its own, what = the code and obj = a {@link FastStartReplay} with the
 * game code, or null when the answer names none. A tool that can't be reached gives
 * {@link #CODE_CANNOT_CONNECT}; a connection that closes before any answer, or an answer that
 * can't be read, gives {@link #CODE_NO_REPLY}.
 */
public class NetworkRequestTask extends Thread {
    public static final short CMD_ACCOUNT = 0x0A01;
    public static final int CODE_NO_REPLY = 100;
    public static final int CODE_CANNOT_CONNECT = 101;
    private static final int TIMEOUT_MS = 10000;
    private static final int MAX_ANSWER = 64 * 1024;

    private final String host;
    private final int port;
    private final short command;
    private final String data;
    private final Handler handler;

    public NetworkRequestTask(String host, int port, String data, Handler handler) {
        this(host, port, CMD_ACCOUNT, data, handler);
    }

    public NetworkRequestTask(String host, int port, short command, String data, Handler handler) {
        super("NetworkRequestTask");
        this.host = host;
        this.port = port;
        this.command = command;
        this.data = data;
        this.handler = handler;
        setDaemon(true);
    }

    @Override
    public void run() {
        try (Socket socket = new Socket()) {
            try {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            } catch (IOException | IllegalArgumentException e) {
                GSLog.warning("NetworkRequestTask " + host + ":" + port + " cannot connect: " + e.getMessage());
                reply(CODE_CANNOT_CONNECT, null);
                return;
            }
            int answers = 0;
            try {
                socket.setSoTimeout(TIMEOUT_MS);
                byte[] body = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeShort(command);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
                socket.shutdownOutput();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length;
                    try {
                        length = in.readInt();
                    } catch (EOFException closed) {
                        break;
                    }
                    if (length <= 0 || length > MAX_ANSWER) {
                        throw new IOException("answer length " + length);
                    }
                    byte[] text = new byte[length];
                    in.readFully(text);
                    JSONObject json = new JSONObject(new String(text, StandardCharsets.UTF_8));
                    if (!json.has("code")) {
                        throw new JSONException("answer without a code");
                    }
                    reply(json.getInt("code"), json.has("gcode") ? new FastStartReplay(json.optInt("gcode")) : null);
                    answers++;
                }
                if (answers == 0) {
                    reply(CODE_NO_REPLY, null);
                }
            } catch (IOException | JSONException e) {
                GSLog.warning("NetworkRequestTask " + host + ":" + port + " failed: " + e.getMessage());
                reply(CODE_NO_REPLY, null);
            }
        } catch (IOException e) {
            GSLog.warning("NetworkRequestTask " + host + ":" + port + " close failed: " + e.getMessage());
        }
    }

    private void reply(int code, FastStartReplay replay) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(code, replay));
        }
    }
}
