/*
 * Asks a streaming host, off the UI thread, to restart its game service and reports the outcome to
 * a listener. doInBackground() connects to the host, builds a 10-byte restart request and wraps it
 * in a SpecialPacket of type 0x211. sendSpecialPacket() sends that packet, reads one reply, closes
 * the connection and maps the reply to a result code. onPostExecute() turns code 3 into
 * onFixServiceSuccess() and every other code into onFixServiceFailed().
 */
package com.evvovia.gamestream.core.task;

import android.os.AsyncTask;

import com.evvovia.base.communication.dlstream.http.GStreamAppSub;

import enet.connection.EnetConnection2;
import enet.exception.EnetException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 请求修复游戏进程
 */
public class FixServiceTask extends AsyncTask<GStreamAppSub, Integer, Integer> {

    private static final int DATA_TYPE_SERVICE_OPT = 6;
    private static final short SPEICAIL_OPERATE_TYPE_RESTART = 15;
    private static final short SPECIAL_OPERATE_TYPE = 0x211;
    private static final int CONTROL_TIMEOUT = 5000;

    private static final int FIX_SERVICE_WAIT_TIME = 5000; //ms
    /**
     * Result codes: 1 when no subscription is passed, 2 for a connect, send or reply failure, and
     * 3 when the reply confirms the restart.
     */
    private static final int FIX_RESULT_ERROR_ILLEGALARGUMENT = 1;
    private static final int FIX_RESULT_ERROR_CONNECECT = 2;

    private static final int FIX_RESULT_SUCCESS = 3;

    private OnFixServiceListener mListener;

    public interface OnFixServiceListener {
        void onFixServiceFailed();

        void onFixServiceSuccess();
    }

    private EnetConnection2 enetConnection;
    /**
     * Only its first 10 bytes are written. The whole 128-byte backing array becomes the packet
     * payload, and send() copies just length bytes of it.
     */
    private ByteBuffer mSendBuffer = ByteBuffer.allocate(128);

    public FixServiceTask(OnFixServiceListener listener) {
        mListener = listener;
    }

    /**
     * Please don't call this function in UI thread !!!!
     */
    private int sendSpecialPacket(SpecialPacket packet) throws IOException {
        if (enetConnection == null) {
            throw new EnetException(EnetException.ERROR_CONNECTION_FAILED);
        }

        int specialType;
        try {
        synchronized (this) {
            enetConnection.reset();
            packet.send(enetConnection);
        }


        // Waits up to CONTROL_TIMEOUT ms for a 128-byte reply, read little-endian: a short and two
        // ints that only move the position, then the short at byte offset 10 that must equal 15.
        ByteBuffer resultBuffer = ByteBuffer.wrap(
                enetConnection.allocateBuffer(128, CONTROL_TIMEOUT).array()).order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) resultBuffer).rewind();
        int videoPortUBound = resultBuffer.getShort();

        int audioControlPort = resultBuffer.getInt();
        int controlVersionSupported = resultBuffer.getInt();
        specialType = resultBuffer.getShort();
        } finally {

        // Closes in every case; close errors are swallowed, so they cannot replace the result or
        // the exception already in flight.
        try {
            enetConnection.close();
        } catch (Exception e) {

        }
        }

        // Blocks this worker thread for 5000 ms before reporting success; an interruption is
        // printed and still counts as success.
        if (specialType == SPEICAIL_OPERATE_TYPE_RESTART) {
            try {
                Thread.sleep(FIX_SERVICE_WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return FIX_RESULT_SUCCESS;
        }

        return FIX_RESULT_ERROR_CONNECECT;
    }


    @Override
    protected Integer doInBackground(GStreamAppSub... params) {
        GStreamAppSub subscribe = params[0];
        if (subscribe == null) {
            return FIX_RESULT_ERROR_ILLEGALARGUMENT;
        }

        try {
            enetConnection = EnetConnection2.connect(subscribe.getHost(), subscribe.getTestNetDelayPort(), 5000);
        } catch (IOException e) {
            return FIX_RESULT_ERROR_CONNECECT;
        }

        //重置
        mSendBuffer.order(ByteOrder.BIG_ENDIAN);
        mSendBuffer.putInt(10);
        mSendBuffer.putInt(DATA_TYPE_SERVICE_OPT);
        mSendBuffer.order(ByteOrder.LITTLE_ENDIAN);
        mSendBuffer.putShort(SPEICAIL_OPERATE_TYPE_RESTART);


        try {
            return sendSpecialPacket(new SpecialPacket(SPECIAL_OPERATE_TYPE, (short) 10, mSendBuffer.array()));
        } catch (IOException e) {
            return FIX_RESULT_ERROR_CONNECECT;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (mListener != null) {
            if (FIX_RESULT_SUCCESS == result) {
                mListener.onFixServiceSuccess();
            } else {
                mListener.onFixServiceFailed();
            }
        }
    }

    /**
     * Control packet: a little-endian short type, then length payload bytes.
     */
    static class SpecialPacket {
        private final ByteBuffer headerBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        private final ByteBuffer bodyBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        public byte[] payload;
        public short type;
        public short length;

        public short getLength() {
            return length;
        }

        public short getType() {
            return type;
        }

        /**
         * @param header, Note: header.length may > 4
         */
        public SpecialPacket(byte[] header) {
            // Reads type and length from the first 4 bytes, then copies length bytes from offset
            // 4, so header needs at least 4 + length bytes; payload stays null when length is 0.
            synchronized (headerBuffer) {
                ((Buffer) headerBuffer).rewind();
                headerBuffer.put(header, 0, 4);
                ((Buffer) headerBuffer).rewind();
                type = headerBuffer.getShort();
                length = headerBuffer.getShort();
            }

            if (length != 0) {
                payload = new byte[length];
                System.arraycopy(header, 4, payload, 0, length);
            }
        }

        public SpecialPacket(short type, short length) {
            this.type = type;
            this.length = length;
        }

        private SpecialPacket(short type, short length, byte[] payload) {
            this.type = type;
            this.length = length;
            this.payload = payload;
        }

        public void setLength(short len) {
            this.length = len;
        }

        public void setType(short type) {
            this.type = type;
        }

        /**
         * Writes the type and length payload bytes but not the length field, then limits the
         * buffer so only that span is sent. length must fit the payload array, and 2 + length must
         * fit the 256 bytes. Example: the restart request sends 2 + 10 = 12 bytes.
         */
        public void send(EnetConnection2 conn) throws IOException {
            synchronized (bodyBuffer) {
                ((Buffer) bodyBuffer).rewind();
                ((Buffer) bodyBuffer).limit(bodyBuffer.capacity());
                bodyBuffer.putShort(type);
                bodyBuffer.put(payload, 0, length);
                ((Buffer) bodyBuffer).limit(bodyBuffer.position());
                conn.sendBuffer(bodyBuffer);
            }
        }
    }
}
