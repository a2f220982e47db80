/*
 * Drives a USB controller matched by vendor ID alone, polling it on a background thread and
 * turning its reports into gamepad and trackpad state. open claims every interface, takes
 * endpoints 0 and 1 of interface 0 as input and output, runs initialize then configure, and only
 * then starts the read thread. The thread repeatedly sends a fixed request, reads up to 64 bytes
 * and hands them to parseReport, which picks the gamepad or trackpad layout from the byte at
 * offset 22. Only gamepad reports are followed by dispatchState. stop can be reached from the
 * owner or from the thread's error path, and the closed flag makes any later call return at once.
 */
package com.evvovia.games.binding.input.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GyroDriver extends InputDriver {
    private static final String logTag = "GyroController ";
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    /**
     * Set by stop and never cleared in this class; the read loop checks it before each poll.
     */
    private boolean closed;
    private Thread readThread;
    private static final int supportedVendorIds[] = new int[]{
        0x1483,
    };
    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;
    /**
     * Divisor for trigger bytes (255), so a raw 0..255 trigger becomes 0.0..1.0; for example 0x80
     * gives about 0.502.
     */
    private static final float axisScale = 0xFF;

    public GyroDriver(UsbDevice device, UsbDeviceConnection connection, int deviceId,
                         DriverListener listener) {
        super(deviceId, listener);

        this.device = device;
        this.connection = connection;
    }
    private Thread startReadThread() {
        return new Thread() {
            @Override
            public void run() {
                try {
                    // The request buffer is never written after allocation, so every poll sends
                    // the same eight bytes; the 64-byte read buffer is reused for each report.
                    byte[] writeBuffer = new byte[8];
                    byte[] readBuffer = new byte[64];
                    while (!isInterrupted() && !closed) {
                        // Send a request, then read the device's report
                        connection.bulkTransfer(outEndpoint, writeBuffer, writeBuffer.length, 3000);

                        int bytesRead = connection.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, 3000);
                        // Wrapping with bytesRead as the length sets the limit that parseReport
                        // checks. A failed transfer returns -1, which makes wrap throw, so the
                        // catch below ends polling.
                        ByteBuffer bb = ByteBuffer.wrap(readBuffer, 0, bytesRead);
                        bb.order(ByteOrder.LITTLE_ENDIAN);
                        if (parseReport(bb)) {
                            dispatchState();
                        }
                    }
                } catch (Exception e) {
                    GSLog.info(logTag + " readError " + e.getMessage());
                    // Any error ends the loop for good; stop then sets closed, closes the
                    // connection and releases the driver.
                    GyroDriver.this.stop();
                }
            }
        };
    }

    @Override
    public boolean open() {
        // Claim all interfaces on this device, detaching kernel drivers if necessary
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            if (!connection.claimInterface(iface, true)) {
                GSLog.warning("Failed to claim interface");
                return false;
            }
        }

        // Endpoints are taken by position, 0 as input and 1 as output, without checking their
        // direction.
        UsbInterface iface = device.getInterface(0);
        inEndpoint = iface.getEndpoint(0);
        outEndpoint = iface.getEndpoint(1);

        if (inEndpoint == null || outEndpoint == null) {
            GSLog.warning("Missing requred endpoint");
            return false;
        }

        // A failed initialize returns false with the interfaces still claimed. configure and the
        // read thread run only after it succeeds, and the thread starts last because its loop uses
        // both endpoints.
        if (!initialize()){
            return false;
        }

        configure();
        readThread = startReadThread();
        readThread.start();
        return true;
    }

    @Override
    public void stop() {
        if (closed) {
            return;
        }

        // closed is set first so the read loop exits at its next check and any repeated call,
        // including one from the thread's error path, does nothing.
        closed = true;
        if (readThread != null) {
            stopReading(readThread);
            readThread = null;
        }

        // The connection is closed only after the read thread has been passed to stopReading.
        connection.close();
        release();
    }

    /**
     * Formats the first length bytes as two-digit lowercase hex, eight per line with dashes
     * between, wrapped in five newlines on each side; length must not exceed b.length.
     */
    public static String toHexString(byte[] b, int length) {
        StringBuilder sb = new StringBuilder("");
        sb.append("\n\n\n\n\n");
        for (int i = 0; i < length; i++) {
            //&0xFF作用是把java默认转换成int的空出来的前24位填充为0，因为0XFF还是int也就是说&操作之后它是32位的，前24都是0，这样就保证了转成10进制是0-255
            // 转换为16进制数后小于2，小于16要加上高位零
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() < 2) {
                hex = '0' + hex;
            }
            //每输出8个字节后换行，其余用 - 分隔
            sb.append((i + 1) % 8 == 0 ? hex + "\n" : hex + "-");
        }
        sb.append("\n\n\n\n\n");
        return sb.toString();
    }

    /**
     * Reads the gamepad layout from offset 24: two button bytes, one skipped byte, two trigger
     * bytes and four stick bytes, leaving the position at offset 33. Bits 0x1 and 0x2 of the
     * second button byte are not mapped.
     */
    private void processButtons(ByteBuffer bb) {
        GSLog.info(logTag + " processButton");
        // Read button state
        byte buttons = bb.get();
        setButton(1, buttons & 0x1);
        setButton(2, buttons & 0x2);
        setButton(4, buttons & 0x4);
        setButton(8, buttons & 0x8);
        setButton(512, buttons & 0x10);
        setButton(256, buttons & 0x20);
        setButton(64, buttons & 0x40);
        setButton(128, buttons & 0x80);

        buttons = bb.get();
        setButton(16, buttons & 0x4);
        setButton(32, buttons & 0x8);
        setButton(4096, buttons & 0x10);
        setButton(8192, buttons & 0x20);
        setButton(16384, buttons & 0x40);
        setButton(-32768, buttons & 0x80);

        bb.get();


        // Read trigger values
        leftTrigger = toUnsigned(bb.get()) / axisScale;
        rightTrigger = toUnsigned(bb.get()) / axisScale;

        // Read left stick values
        leftStickX = (toUnsigned(bb.get()) - 0x80) * 0xFF / 32767f;
        leftStickY = (toUnsigned(bb.get()) - 0x80) * 0xFF / 32767f;

        // Read right stick values
        rightStickX = (toUnsigned(bb.get()) - 0x80) * 0xFF / 32767f;
        rightStickY = (toUnsigned(bb.get()) - 0x80) * 0xFF / 32767f;
    }

    /**
     * Reads the trackpad layout from offset 36: a byte of buttons and sign flags, unsigned X and Y
     * deltas, a skipped byte, then two bytes of key bits passed one by one to setTrackpadButton.
     */
    private void processTrackpad(ByteBuffer bb) {
        byte buttons = bb.get();
        setTrackpadButton(1, buttons & 0x1);
        setTrackpadButton(3, buttons & 0x2);
        setTrackpadButton(2, buttons & 0x4);

        boolean xFlag = (buttons & 0x10) == 0x10;
        boolean yFlag = (buttons & 0x20) == 0x20;
        // Read mouse coordinate values
        int deltaX = toUnsigned(bb.get());
        int deltaY = toUnsigned(bb.get());

        // Deltas are magnitudes 0..255 with separate sign flags: flag 0x10 set negates X, while
        // flag 0x20 clear negates Y. For example raw X 5 with 0x10 set and raw Y 3 with 0x20 clear
        // moves by (-5, -3). A zero pair skips the move entirely.
        if (deltaX != 0 || deltaY != 0) {
            if (xFlag) {
                deltaX = -deltaX;
            }
            if (!yFlag) {
                deltaY = -deltaY;
            }
            trackpad.move(deltaX,deltaY);
            GSLog.info(logTag + "deltaX = " + deltaX + " ,deltaY = " + deltaY + (xFlag ? 1 : 0) + " ,yFlag = " + (yFlag ? 1 : 0));
        }

        bb.get();

        buttons = bb.get();
        setTrackpadButton(35, buttons & 0x01);
        setTrackpadButton(37, buttons & 0x02);
        setTrackpadButton(49, buttons & 0x04);
        setTrackpadButton(4, buttons & 0x08);
        setTrackpadButton(39, buttons & 0x10);
        setTrackpadButton(54, buttons & 0x20);
        setTrackpadButton(31, buttons & 0x40);
        setTrackpadButton(30, buttons & 0x80);
        buttons = bb.get();
        setTrackpadButton(32, buttons & 0x01);
        setTrackpadButton(29, buttons & 0x02);
        setTrackpadButton(47, buttons & 0x04);
        setTrackpadButton(51, buttons & 0x08);
        setTrackpadButton(34, buttons & 0x10);
        setTrackpadButton(14, buttons & 0x20);
        setTrackpadButton(15, buttons & 0x40);
        setTrackpadButton(59, buttons & 0x80);
    }

    /**
     * Matches on vendor ID only; the interface layout is not checked here, so open can still fail
     * on a matching device.
     */
    public static boolean canClaimDevice(UsbDevice device) {
        GSLog.info(logTag + " canClaimDevice " + "device.getDeviceName() " + device.getDeviceName() + ",device.getVendorId() " + device.getVendorId());
        for (int vendorId : supportedVendorIds) {
            if (device.getVendorId() == vendorId) {
                GSLog.info(logTag + "canClaimDevice " + "true");
                return true;
            }
        }
        GSLog.info(logTag + "canClaimDevice " + "false");
        return false;
    }

    /**
     * Reports shorter than 40 bytes are ignored. A type byte of 0x51 at offset 22 selects the
     * trackpad layout, which is applied directly and returns false so no gamepad state is
     * dispatched. Any other type is parsed as gamepad input and returns true.
     */
    protected boolean parseReport(ByteBuffer bb) {
        if (bb.limit() < 40)
            return false;

        // Adjust offset to beginning of report
        bb.position(22);

        // Read interesting bytes
        byte type = bb.get();
        bb.get();

        if (type == 0x51){
            bb.rewind();
            bb.position(36);
            processTrackpad(bb);
            return false;
        } else {
            GSLog.info(logTag + " type = " + type);
            // Read some button state
            processButtons(bb);
        }
        return true;
    }

    /**
     * Maps a signed byte to 0..255; for example (byte) 0xF0, which is -16, becomes 240.
     */
    private int toUnsigned(byte signedByte) {
        if (signedByte < 0) {
            return (int)signedByte + 256;
        } else {
            return (int)signedByte;
        }
    }

    protected boolean initialize() {
        // Hook for subclasses; nothing to set up here
        return true;
    }
}
