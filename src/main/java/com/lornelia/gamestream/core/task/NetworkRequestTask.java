package com.lornelia.gamestream.core.task;

import android.os.Handler;
import android.os.Message;

import com.lornelia.gamestream.core.utils.GSLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 与串流主机上的辅助工具通信: on its own thread, sends one request to host:port over TCP as
 * [command: short][length: int][data: UTF-8 bytes] and reads the answer
 * [code: int][rest: UTF-8 text]. The handler gets a message with what = code and obj = the text;
 * a connection or read failure gives what = {@link #CODE_FAILED}.
 */
public class NetworkRequestTask extends Thread {
    public static final short CMD_ACCOUNT = 0x0A01;
    public static final int CODE_FAILED = -1;
    private static final int TIMEOUT_MS = 10000;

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
        int code = CODE_FAILED;
        String text = null;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] body = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeShort(command);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
            socket.shutdownOutput();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            code = in.readInt();
            text = readRest(in);
        } catch (IOException | IllegalArgumentException e) {
            GSLog.warning("NetworkRequestTask " + host + ":" + port + " failed: " + e.getMessage());
        }
        if (handler != null) {
            Message message = handler.obtainMessage(code, text);
            handler.sendMessage(message);
        }
    }

    private static String readRest(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
