/*
 * Measures one-way network latency to a host and port in a background AsyncTask, by sending
 * timestamped probe packets over an EnetConnection2 and timing the echoes. start runs
 * doInBackground on the thread pool. It connects, calls measureRoundTrip every 50 ms until 55
 * matching replies fill delays, reduces them with computeResult and stores the number as the
 * DelayTarget's result string. onPostExecute closes the connection and hands the target to the
 * listener unless stop() was called.
 */
package com.lornelia.cloud.util;

import android.os.AsyncTask;
import android.os.SystemClock;

import enet.connection.EnetConnection2;
import com.lornelia.base.exception.StreamException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NetDelayTester extends AsyncTask<NetDelayTester.DelayTarget, Integer, NetDelayTester.DelayTarget> {

    private static final int TIMEOUT_MS = 2000;
    private static final int SAMPLE_COUNT = 55;
    private static final int SAMPLE_INTERVAL_MS = 50;
    private static final int GROUP_SIZE = 5;

    private EnetConnection2 connection;
    private int expectedCount;
    private int finishedCount;
    private Long startTime;
    private OnDelayResultListener listener;
    private final long creationTime = 0L;
    /**
     * Written by stop() and read by the background loop between samples, hence volatile.
     */
    private volatile boolean stopped = false;
    private int sampleIndex = 0;
    /**
     * One-way delay in ms for each accepted sample; sampleIndex is the next free slot and is reset
     * to 0 in onPostExecute.
     */
    private final int[] delays = new int[SAMPLE_COUNT];

    /**
     * 每 {@link #GROUP_SIZE} 个样本为一组，组内排序并去掉最大值后求平均，
     * 再对各组均值做同样处理，得到最终延迟（毫秒）。
     */
    private int computeResult(NetDelayTester.DelayTarget target){
        // 第1步：分组求组均值（SAMPLE_COUNT=55 => 11组）
        int groupCount = SAMPLE_COUNT / GROUP_SIZE;
        int[] groups = new int[groupCount];                     // 存每组的平均值

        int[] group = new int[GROUP_SIZE];
        int groupIndex = 0;

        // 循环多走一次（i == SAMPLE_COUNT），用于把最后一组的均值写入 groups
        int i,j;
        // At i = 5, 10, …, 55 the group just filled from delays[i-5..i-1] is averaged, which gives
        // 11 group means; at i = 55 nothing more is read.
        for(i=0;i<=SAMPLE_COUNT;i++){
            j = i % GROUP_SIZE;  // j ∈ [0,4]
            if(i != 0 && j == 0)
            {
                // 每当新组开始，把上一个已满的 group 求平均，写入 groups
                groups[groupIndex++] = averageOf(group, true);
            }
            // i < SAMPLE_COUNT 时才从 delays 读数据放入当前 group
            if(i < SAMPLE_COUNT) {
                // Every slot of the group is overwritten before its mean is taken, so the in-place
                // sort that averageOf applied to the previous group does no harm.
                group[j] = delays[i];
            }
        }

        // 第2步：对组均值序列再求一次去掉最大值后的均值
        int finalDelay = averageOf(groups,true);

        // For example, a group 10, 12, 11, 30, 13 sorts to 10, 11, 12, 13, 30 and averages
        // (10+11+12+13)/4 = 11; the 11 group means are then reduced the same way over their 10
        // smallest values.
        return finalDelay;
    }

    public NetDelayTester() {
    }

    public void stop() {
        stopped = true;
    }

    public void start(NetDelayTester.DelayTarget target) {
        finishedCount = 0;
        expectedCount = 1;
        startTime = System.currentTimeMillis();
        // THREAD_POOL_EXECUTOR lets several testers run in parallel rather than queueing on
        // AsyncTask's serial default executor.
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, target);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setListener(OnDelayResultListener listener) {
        this.listener = listener;
    }

    public void send(EnetPacket packet) throws IOException {
        if (this.connection == null) {
            throw new StreamException(103);
        } else {
            // Locking on the tester keeps the reset and write of one packet from interleaving with
            // another send.
            synchronized(this) {
                this.connection.reset();
                packet.writeTo(this.connection);
            }
        }
    }

    public void cancelTask() {
        if (this.getStatus() == Status.RUNNING) {
            this.cancel(true);
        }
    }

    @Override
    protected void onCancelled(NetDelayTester.DelayTarget result) {
        try {
            // Errors are swallowed, including a null connection when the task is cancelled before
            // it connects.
            this.connection.close();
        } catch (Exception e) {
        }
    }

    private void measureRoundTrip(ByteBuffer byteBuffer) throws IOException {
        long currentTimeMillis = System.currentTimeMillis();
        byteBuffer.rewind();
        // The payload is 16 little-endian bytes (an int 16, an int 0 and the send time), because
        // doInBackground set the buffer's order; EnetPacket prefixes it with the short type 528.
        byteBuffer.putInt(16);
        byteBuffer.putInt(0);
        byteBuffer.putLong(currentTimeMillis);
        this.send(new EnetPacket((short)528, (short)16, byteBuffer.array()));
        // The reply is read little-endian in the order short, int, int, long, so only its echoed
        // timestamp is compared.
        ByteBuffer byteBuffer1 = ByteBuffer.wrap(this.connection.allocateBuffer(128, TIMEOUT_MS).array()).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer1.rewind();
        short packetType = byteBuffer1.getShort();
        int payloadLength = byteBuffer1.getInt();
        int state = byteBuffer1.getInt();
        long receivedTimestamp = byteBuffer1.getLong();
        // 回包中的时间戳与发送时一致才记录，单向延迟取往返时间的一半
        if (receivedTimestamp == currentTimeMillis) {
            long rtt = System.currentTimeMillis() - currentTimeMillis;
            // The cast applies before the division, so a round trip of 45 ms stores 22; a reply
            // carrying another timestamp leaves sampleIndex unchanged, and the loop simply sends
            // again.
            this.delays[this.sampleIndex] = (int)rtt / 2;
            ++this.sampleIndex;
        }

    }

    @Override
    protected NetDelayTester.DelayTarget doInBackground(NetDelayTester.DelayTarget... params) {
        if (this.isCancelled()) {
            return null;
        } else {
            DelayTarget  target = params[0];

            try {
                ByteBuffer targetHost = ByteBuffer.allocate(16);
                // order() returns the same 16-byte buffer, so targetHost and targetPort are one
                // little-endian buffer that is reused for every probe.
                ByteBuffer targetPort = targetHost.order(ByteOrder.LITTLE_ENDIAN);
                Logger.logInfo("ming","testDelay:" + target.getHost() + "," + target.getPort());
                this.connection = EnetConnection2.connect(target.getHost(), Integer.parseInt(target.getPort()), TIMEOUT_MS);

                // The loop has no attempt limit: it ends only when 55 samples match, when stop()
                // is seen, or when an exception escapes.
                do {
                    if (this.stopped) {
                        // A stopped run returns without setting a result, so getResult keeps
                        // whatever value was set before.
                        return target;
                    }

                    this.measureRoundTrip(targetPort);
                    SystemClock.sleep(SAMPLE_INTERVAL_MS);
                } while(this.sampleIndex < SAMPLE_COUNT);

                target.setResult( "" + this.computeResult(target));
            } catch (Exception e) {
                // Any failure, such as a non-numeric port rejected by Integer.parseInt or a failed
                // connect, yields an empty result string.
                target.setResult("");
            }

            return target;
        }
    }

    /**
     * 计算数组均值。
     *
     * - array 为 null 或长度为 0 时返回 0；
     * - sort 为 true 时先对数组升序排序（会修改传入的数组），并剔除最大值，用 (array.length - 1) 作除数；
     * - sort 为 false 时不剔除，用 array.length 作除数；
     * - 结果为整除，并输出日志 "calculateAverage..."。
     */
    private int averageOf(int[] array, boolean sort) {
        if(array == null || array.length == 0){
            return 0;
        }
        int i,sum = 0;
        String info = "";  // 用于日志，记录（排序后的）样本序列

        if(sort){
            // Sorting moves the largest value to the end, so breaking at the final index drops
            // exactly one maximum, even when that value is duplicated.
            Arrays.sort(array);
        }
        for(i=0;i<array.length;i++){
            info += (array[i] + " ");

            // sort==true 时最后一个元素即最大值，不计入 sum
            if(sort && (i == (array.length - 1))){
                // abandon the biggest
                break;
            }

            sum += array[i];
        }

        int ret = sort ? (sum /(array.length - 1)) : (sum / array.length);
        Logger.logInfo("ming","calculateAverage:" + info + ",Average:" + ret);
        return ret;
    }

    /**
     * 异步任务结束后的回调：
     * 1) 重置采样索引；
     * 2) 关闭 enet 连接（忽略异常）；
     * 3) 未 stopped 时把 DelayTarget 回调给监听器；
     * 4) finishedCount 加一，未 stopped 且 finishedCount == expectedCount - 1 时打印耗时日志。
     */
    @Override
    protected void onPostExecute(NetDelayTester.DelayTarget result) {
        this.sampleIndex = 0;
        try {
            this.connection.close();
        } catch (Exception e) {
        }

        NetDelayTester.OnDelayResultListener listener = this.listener;
        // Because the listener is skipped after stop(), a stopped test reports nothing even if it
        // has already finished.
        if (listener != null && !this.stopped) {
            listener.onResult(result);
        }

        ++this.finishedCount;
        if (!this.stopped && this.finishedCount == this.expectedCount - 1) {
            Logger.logInfo("ming","testNet used :" + (System.currentTimeMillis() - this.startTime) + " time,availableCpuCount:" + Runtime.getRuntime().availableProcessors());
        }

    }


    public static class DelayTarget {
        private String result;
        private String host;
        private String port;

        public DelayTarget(String host, String port){
            this.host = host;
            this.port = port;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getResult() {
            return result;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }
    }

    static class EnetPacket {
        private short type;
        private short length;
        private final byte[] payload;
        private final ByteBuffer buffer;

        EnetPacket(short type, short length, byte[] payload) {
            // A 256-byte little-endian scratch buffer that each writeTo reuses under its own lock.
            this.buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
            this.type = type;
            this.length = length;
            this.payload = payload;
        }

        public short getLength() {
            return this.length;
        }

        public short getType() {
            return this.type;
        }

        public void setLength(short length) {
            this.length = length;
        }

        public void setType(short type) {
            this.type = type;
        }

        public void writeTo(EnetConnection2 connection) throws IOException {
            synchronized(this.buffer) {
                this.buffer.rewind();
                this.buffer.limit(this.buffer.capacity());
                this.buffer.putShort(this.type);
                // Writes the 2-byte type and then the first length payload bytes, so the payload
                // must hold at least length bytes and length can be at most 254.
                this.buffer.put(this.payload, 0, this.length);
                this.buffer.limit(this.buffer.position());
                connection.sendBuffer(this.buffer);
            }
        }
    }

    public interface OnDelayResultListener {
        void onResult(NetDelayTester.DelayTarget target);
    }
}
