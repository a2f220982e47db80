/*
 * Measures round-trip delay and jitter to a list of servers in parallel. start replaces the queue,
 * stops any running tasks and launches one PingTask per entry on the AsyncTask thread pool. Each
 * task connects over EnetConnection2 and repeats an echo exchange until it holds 55 samples. It
 * then computes a trimmed average delay and a relative deviation, writes both into the entry, and
 * hands the entry to the listener on the main thread. An entry that fails gets an empty delay
 * string.
 */
package com.lornelia.cloud.app.testserver.speedtest2;

import android.os.AsyncTask;
import android.os.SystemClock;

import enet.connection.EnetConnection2;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.exception.StreamException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class DelayTester {
    private static final String TAG = "TestNetDelay";
    /**
     * Entries waiting to be launched; executeAll drains the whole queue.
     */
    private final LinkedList<TestServerInfoNew.IdcListBean> pending = new LinkedList<>();
    private final List<PingTask> tasks = new ArrayList<>();
    private DelayListener listener;
    private int totalCount;
    private int finishedCount;
    private Long startTime;

    private void replaceQueue(List<TestServerInfoNew.IdcListBean> newDataList) {
        pending.clear();
        pending.addAll(newDataList);
        // Stops the previous round before the new one launches, so old tasks do not report.
        cancelAll();
    }

    public void start(List<TestServerInfoNew.IdcListBean> data) {
        replaceQueue(data);
        executeAll();
    }

    public void cancelAll() {
        if(tasks == null) {
            return;
        }
        for (PingTask task : tasks) {
            if (task == null) {
                continue;
            }
            task.stop();
        }
        tasks.clear();
    }

    private void executeAll() {
        startTime = System.currentTimeMillis();
        finishedCount = 0;
        totalCount = pending.size();
        // The shared pool runs the tasks concurrently, whereas plain execute would run them one
        // after another.
        Executor exec = AsyncTask.THREAD_POOL_EXECUTOR;
        TestServerInfoNew.IdcListBean ping = null;
        // poll removes each entry, so pending is empty afterwards and the next start must supply
        // the list again.
        while ((ping = pending.poll()) != null) {
            PingTask task = new PingTask();
            tasks.add(task);
            task.executeOnExecutor(exec, ping);
        }
    }

    public void setListener(DelayListener ls) {
        this.listener = ls;
    }

    public interface DelayListener{
        void onResult(TestServerInfoNew.IdcListBean bean);
    }

    /**
     * Wire frame: a little-endian command short followed by the first length bytes of payload.
     */
    static class Packet{
        /**
         * 256 bytes bound the frame at 2 command bytes plus 254 payload bytes; a larger length
         * makes put throw.
         */
        private final ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        private final byte[] payload;
        private short command;
        private short length;

        Packet(short command, short length, byte[] payload) {
            this.command = command;
            this.length = length;
            this.payload = payload;
        }

        public short getLength() {
            return length;
        }

        public short getCommand() {
            return command;
        }

        public void setLength(short length) {
            this.length = length;
        }

        public void setCommand(short command) {
            this.command = command;
        }

        public void send(EnetConnection2 connection) throws IOException {
            synchronized (buffer) {
                buffer.rewind();

                // Restores full capacity, because the previous send left limit at the end of that
                // frame.
                buffer.limit(buffer.capacity());

                buffer.putShort(command);
                buffer.put(payload, 0, length);

                // Limit marks the end of the frame; for the 16-byte ping payload that is 18 bytes.
                buffer.limit(buffer.position());
                connection.sendBuffer(buffer);
            }
        }

    }
    class PingTask extends AsyncTask<TestServerInfoNew.IdcListBean, Integer, TestServerInfoNew.IdcListBean> {
        private EnetConnection2 connection;

        /**
         * Checked between samples and before reporting. It is volatile because stop runs on a
         * different thread from doInBackground.
         */
        private volatile boolean cancelled = false;
        private final static int INTERVAL_MS = 50;//接收上一条数据后，延迟多少毫秒发下一条
        private final static int TIMEOUT_MS = 2000;//连接或接收超时时间

        private final static int SAMPLE_COUNT = 55;//获取总的样本数
        private final static int GROUP_SIZE = 5;//样本数据每GROUP_SIZE个取平均再放到计算组数据中
        private int sampleIndex = 0;
        private final int[] samples = new int[SAMPLE_COUNT];//样本数据

        private int computeDelay(TestServerInfoNew.IdcListBean ping) {

            // 55 samples in groups of 5 give 11 group averages.
            int[] computeIdx = new int[SAMPLE_COUNT / GROUP_SIZE];
            int[] tmpData = new int[GROUP_SIZE];
            String logAvg = "";
            String logSamples = "\n" + ping.getTitle() + "(" + ping.getIp() + ")" + AppInfo.getContext().getString(R.string.test_net_delay_data) + "(" + samples.length + "):";
            logAvg = AppInfo.getContext().getString(R.string.test_net_average_num);
            // The loop runs one step past the last sample so that the final group is averaged.
            // size always equals i % 5, so at i = 55 size is 0 and computeIdx[10] is filled.
            for (int i = 0, size = 0, index = i / GROUP_SIZE; i <= samples.length; i++, size++) {
                index = i / GROUP_SIZE;
                size %= (GROUP_SIZE);
                if (i != 0 && size == 0) {
                    // With equal set, the group is sorted and its largest value dropped. For
                    // example, 10, 12, 11, 30, 13 gives (10+11+12+13)/4 = 11.
                    computeIdx[index - 1] = average(tmpData, true);
                    logAvg = logAvg + "  " + computeIdx[index - 1];
                }
                if (i < samples.length) {
                    tmpData[size] = samples[i];
                    logSamples = logSamples + "  " + samples[i];
                }
            }
            // The delay is the mean of the 10 smallest group averages, in whole milliseconds.
            return average(computeIdx, true);
        }

        private double computeFluctuation(TestServerInfoNew.IdcListBean ping) {
            // average sorts samples ascending, so the loop below, which stops before the last
            // index, leaves out the largest sample.
            int average = average(samples, true);
            int strip = 0;
            double variance = 0;
            for (int i = 0; i < samples.length - 1; i++) {
                strip = samples[i] - average;
                variance += strip * strip;
            }
            variance = variance / (samples.length - 1);
            variance = Math.sqrt(variance);
            variance = variance * 100;
            // The standard deviation is expressed as a percentage of the average: a deviation of 2
            // around 20 gives 10.0. An average of 0 gives Infinity or NaN.
            double fluctuation = variance / average;
            return fluctuation;
        }

        public void stop() {
            // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
            // onPostExecute.
            cancel(true);
            this.cancelled = true;
        }

        @Override
        protected void onCancelled(TestServerInfoNew.IdcListBean ping) {
            try {
                connection.close();
            } catch (Exception ignore) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Holding the task's lock keeps reset and the write together. Without a connection
         * this throws StreamException(103).
         */
        public void sendPacket(Packet packet) throws IOException {
            if (connection == null) {
                throw new StreamException(103);
            }
            synchronized (this) {
                connection.reset();
                packet.send(connection);

            }
        }

        private void measureRtt(ByteBuffer buffer) throws IOException {

            // The current time serves as the request id that the reply must echo.
            long guid = System.currentTimeMillis();
            buffer.rewind();
            // The payload is the int 16, the int 0 and the 8-byte id, 16 bytes in all, exactly the
            // buffer's size.
            buffer.putInt(16);
            buffer.putInt(0);
            buffer.putLong(guid);

            Packet packet = new Packet((short) 0x210, (short) 16, buffer.array());
            sendPacket(packet);
            // Waits up to TIMEOUT_MS for the reply. After a leading short, the reply is read in
            // the same layout as the request.
            ByteBuffer newBuff = ByteBuffer.wrap(connection.allocateBuffer(128, TIMEOUT_MS).array())
                    .order(ByteOrder.LITTLE_ENDIAN);
            newBuff.rewind();
            newBuff.getShort();
            int size = newBuff.getInt();
            int code = newBuff.getInt();

            long packetGuid = newBuff.getLong();
            // A reply carrying a different id adds no sample, so the exchange simply repeats after
            // the pause.
            if (packetGuid == guid) {
                // the echoed timestamp is also the send time
                long r = System.currentTimeMillis() - guid;
                // The cast applies to r before the division, so a 41 ms round trip stores 20.
                samples[sampleIndex] = (int) r / 2 ;
                sampleIndex++;

            }
        }

        @Override
        protected TestServerInfoNew.IdcListBean doInBackground(TestServerInfoNew.IdcListBean... ips) {
            TestServerInfoNew.IdcListBean ping = ips[0];
            try {
                ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                // The port is parsed from a string; a bad port, a failed connect or a timeout all
                // end in the catch below.
                connection = EnetConnection2.connect(ping.getIp(), Integer.parseInt(ping.getPort()), TIMEOUT_MS);
                while (true) {
                    if (cancelled) {
                        return ping;
                    }
                    measureRtt(buffer);
                    SystemClock.sleep(INTERVAL_MS);
                    // The loop stops only after 55 stored samples. Unmatched replies do not count,
                    // so more than 55 exchanges may be needed.
                    if (sampleIndex >= SAMPLE_COUNT) {
                        int delay = computeDelay(ping);
                        ping.setDelay("" + delay);
                        ping.setNetFluctuate(computeFluctuation(ping));
                        break;
                    }
                }

            } catch (Exception e) {
                // A failure discards any partial samples and marks the entry with an empty delay.
                ping.setDelay("");
            }
            return ping;
        }

        @Override
        protected void onPostExecute(TestServerInfoNew.IdcListBean ping) {
            sampleIndex = 0;
            try {
                connection.close();
            } catch (Exception ignore) {
            }

            // Runs on the main thread. Tasks stopped through cancelAll stay silent.
            if (listener != null && !cancelled) {
                listener.onResult(ping);
            }
            finishedCount++;
        }

        /**
         * With equal set, this sorts data in place and averages all but its largest element.
         * Otherwise it is a plain mean. Null or empty input gives 0, and division truncates.
         */
        private int average(int[] data, boolean equal) {
            int sum = 0, i;

            if (data == null || data.length == 0)
                return 0;

            String logStr = "";
            if (equal) {
                Arrays.sort(data);
            }

            for (i = 0; i < data.length; i++) {
                logStr = logStr + data[i] + " ";
                if (equal && i == data.length - 1)
                    break;
                sum += data[i];
            }
            return sum / (equal ? (data.length - 1) : data.length);
        }
    }
}
