/*
 * Wraps a connection as a Closeable whose state is two long handles, where zero means unset.
 * connect builds an instance and checks both handles in turn, throwing an EnetException with a
 * code and, in develop mode, port and address text. close zeroes the handles and can be called
 * more than once. The buffer and string methods allocate heap ByteBuffers sized by the caller,
 * while the send, receive and reset methods never touch the buffers they are given.
 */
package enet.connection;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.utils.GSLog;

import enet.exception.EnetException;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public class EnetConnection2 implements Closeable {
    
    private static final String LOG_TAG = "EnetConnection ";
    
    private static final int PROTOCOL_VERSION = 1;
    
    /**
     * Checked second by connect; zero here leads to close and then ERROR_CONNECT_PORT.
     */
    private long clientHandle;
    /**
     * Checked first by connect; zero here leads to ERROR_CREATE_CLIENT.
     */
    private long peerHandle;
    
    // Dump 字节时每行显示的字节数
    private static final int BYTES_PER_ROW = 8;
    
    /**
     * 将字节数组转换为字符串
     */
    private String bytesToString(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        // Decodes with the platform default charset, and trim drops every leading or trailing char
        // up to and including space, so NUL padding from a fixed-size buffer is removed too.
        return new String(buffer).trim();
    }
    
    /**
     * 建立 Enet 连接
     */
    public static EnetConnection2 connect(String remoteAddress, int port, int flags) throws IOException {
        // A fresh instance has both handles at zero, the Java default for long fields.
        EnetConnection2 connection = new EnetConnection2();
        
        // 验证 client 是否创建成功
        if (connection.peerHandle == 0) {
            // peerHandle is tested before clientHandle, so when both are zero ERROR_CREATE_CLIENT
            // is thrown and close is not called.
            GSLog.info("EnetConnection createClient err");
            throw new EnetException(EnetException.ERROR_CREATE_CLIENT);
        }
        
        // 验证是否已连接到 peer
        if (connection.clientHandle == 0) {
            GSLog.info("EnetConnection connectToPeer err");
            // Zeroes the handles before throwing; any exception from close is swallowed so the
            // caller receives the EnetException below.
            try {
                connection.close();
            } catch (Exception ignored) {
            }
            // The port and address text becomes debugMessage, which is appended only in develop
            // mode; for port 47998 it adds "port: 47998", a newline and the Ip line.
            throw new EnetException("", EnetException.ERROR_CONNECT_PORT, "port: " + String.valueOf(port) +
                    " \nIp: " + remoteAddress);
        }
        
        return connection;
    }
    
    /**
     * 关闭连接
     */
    @Override
    public void close() {
        // Both handles end at zero whatever their prior value, so repeated close calls leave the
        // same state.
        if (clientHandle != 0) {
            clientHandle = 0;
        }
        if (peerHandle != 0) {
            peerHandle = 0;
        }
    }
    
    /**
     * 分配缓冲区
     *
     * @param packetSize 包大小，为 0 时不分配
     * @param offset 未使用
     * @return 分配的缓冲区，包大小为 0 时返回 null
     */
    public ByteBuffer allocateBuffer(int packetSize, int offset) throws IOException {
        ByteBuffer byteBuffer = null;
        // A size of zero returns null rather than an empty buffer, so callers must check for it; a
        // negative size makes ByteBuffer.allocate throw IllegalArgumentException.
        if (packetSize != 0) {
            byteBuffer = ByteBuffer.allocate(packetSize);
            byteBuffer.array();
            byteBuffer.limit();
        }
        return byteBuffer;
    }
    
    /**
     * 发送缓冲区数据（当前仅检查开发模式）
     *
     * @param buffer 待发送的数据缓冲区
     */
    public void sendBuffer(ByteBuffer buffer) throws IOException {
        AppInfo.isDevelopMode();
    }
    
    /**
     * 格式化字节数据用于调试（格式化结果未被输出）
     */
    public void dumpBytes(String label, byte[] data, int offset, int length) {
        // Indexes run from 0 up to offset + length, and no read goes past that end, so data must
        // hold at least offset + length bytes.
        for (int i = 0; i < offset + length; ) {
            // 检查是否有完整的 BYTES_PER_ROW 个字节
            if (i + BYTES_PER_ROW <= offset + length) {
                // A row of eight bytes is formatted only while i + 8 stays within the end index;
                // nearer the end a single byte is formatted instead.
                String tag = LOG_TAG + " " + label;
                String.format(
                        "%x: %02x %02x %02x %02x %02x %02x %02x %02x\n",
                        i,
                        data[i],
                        data[i + 1],
                        data[i + 2],
                        data[i + 3],
                        data[i + 4],
                        data[i + 5],
                        data[i + 6],
                        data[i + 7]
                );
                i += BYTES_PER_ROW + 1;
            } else {
                String tag = LOG_TAG + " " + label;
                String.format("%x: %02x\n", i, data[i]);
                i += 2;
            }
        }
        // Writes one empty line to standard output per call, even when length is 0.
        System.out.println();
    }
    
    /**
     * 接收缓冲区数据（当前仅检查开发模式）
     */
    public void receiveBuffer(ByteBuffer buffer) throws IOException {
        AppInfo.isDevelopMode();
    }
    
    /**
     * 接收字符串数据
     *
     * @param packetSize 包大小
     * @param offset 未使用
     * @return 空字符串
     */
    public String receiveString(int packetSize, int offset) throws IOException {
        // A negative size throws IllegalArgumentException from allocate; any other size returns
        // the empty string.
        if (packetSize != 0) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(packetSize);
            byteBuffer.array();
            byteBuffer.limit();
        }
        return "";
    }
    
    public void reset() throws IOException {
    }
}
