// Stand-in for org.webrtc.DataChannel (WebRTC is not served for the JVM): a channel that keeps
// what the code sends, in order, so a test or the stream stand-in can read it back.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DataChannel {
    private static volatile DataChannel latest;
    private final List<byte[]> sent = new ArrayList<>();
    private boolean open = true;

    public DataChannel() {
        latest = this;
    }

    /** The channel opened last (read-out of the stand-in: what reached the remote computer). */
    public static DataChannel latest() {
        return latest;
    }

    /** Queues a copy of the buffer's remaining bytes; false once the channel is closed. */
    public synchronized boolean send(Buffer buffer) {
        if (!open) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        sent.add(bytes);
        return true;
    }

    /** What was sent so far (read-out of the stand-in). */
    public synchronized List<byte[]> getSentMessages() {
        return new ArrayList<>(sent);
    }

    public synchronized void close() {
        open = false;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }
}
