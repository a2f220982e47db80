/*
 * Drives USB gamepads that match a vendor list and a vendor-specific first interface (class 255,
 * subclass 93, protocol 1). On setup, initialize sends a three-byte LED command whose last byte
 * depends on the player number. parseReport turns each report of at least 14 bytes into button
 * flags, trigger levels from 0 to 1 and stick values near -1 to 1.
 */
package com.evvovia.games.binding.input.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;

/**
 * 
 * 带 LED 灯的 USB 游戏手柄驱动
 *
 */
public class LedGamepadDriver extends UsbInputDriver {
    /**
     * Vendor IDs accepted by canClaimDevice, which also checks the first interface.
     */
    private static final int supportedVendorIds[] = new int[]{
            0x044f,
            0x045e,
            0x046d,
            0x056e,
            0x06a3,
            0x0738,
            0x07ff,
            0x0e6f,
            0x0f0d,
            0x11c9,
            0x12ab,
            0x1430,
            0x146b,
            0x1532,
            0x15e4,
            0x162e,
            0x1689,
            0x1bad,
            0x24c6,
    };

    private static final int interfaceSubclass = 93;
    private static final int interfaceProtocol = 1;

    public LedGamepadDriver(UsbDevice device, UsbDeviceConnection connection, int deviceId,
                            DriverListener listener) {
        super(device, connection, deviceId, listener);
    }

    /**
     * All the conditions must hold together for one listed vendor; a device with no interfaces is
     * rejected before getInterface(0) is called.
     */
    public static boolean canClaimDevice(UsbDevice device) {
        // 匹配 Vendor Id，且第一个接口的 class、subclass、protocol 符合要求
        for (int vendorId : supportedVendorIds) {
            if (device.getVendorId() == vendorId
                    && device.getInterfaceCount() >= 1
                    && device.getInterface(0).getInterfaceClass() == 255
                    && device.getInterface(0).getInterfaceSubclass() == interfaceSubclass
                    && device.getInterface(0).getInterfaceProtocol() == interfaceProtocol) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean initialize() {
        // Start the LED
        sendLedCommand((byte) ((getPlayerId() % 4) + 2));
        return true;
    }

    @Override
    protected boolean parseReport(ByteBuffer bb) {
        if (bb.limit() < 14) {
            GSLog.warning("Read too small: " + bb.limit());
            return false;
        }

        // Skips two header bytes relative to the current position. The remaining 12 bytes hold two
        // button bytes, two trigger bytes and four 16-bit stick values, 14 bytes in all.
        bb.position(bb.position() + 2);

        // Read some button state
        byte buttons = bb.get();
        setButton(4, buttons & 0x4);
        setButton(8, buttons & 0x8);
        setButton(1, buttons & 0x1);
        setButton(2, buttons & 0x2);
        setButton(16, buttons & 0x10);
        setButton(32, buttons & 0x20);
        setButton(64, buttons & 0x40);
        setButton(128, buttons & 0x80);

        buttons = bb.get();
        setButton(256, buttons & 0x1);
        setButton(512, buttons & 0x2);
        setButton(4096, buttons & 0x10);
        setButton(8192, buttons & 0x20);
        setButton(16384, buttons & 0x40);
        setButton(-32768, buttons & 0x80);
        // Bit 0x8 of the second button byte is not mapped.
        setButton(1024, buttons & 0x4);

        // Read trigger values
        leftTrigger = toUnsigned(bb.get()) / 255.0f;
        rightTrigger = toUnsigned(bb.get()) / 255.0f;

        // Read left stick values
        leftStickX = bb.getShort() / 32767.0f;
        // Y is inverted with bitwise NOT, which equals -v - 1: raw 32767 gives -32768/32767, just
        // under -1, and raw -32768 gives exactly 1.
        leftStickY = ~bb.getShort() / 32767.0f;

        // Read right stick values
        rightStickX = bb.getShort() / 32767.0f;
        // Right Y is flipped the same way as left Y.
        rightStickY = ~bb.getShort() / 32767.0f;

        return true;
    }

    /**
     * Succeeds only if all three bytes are written within the 3000 ms timeout; a short write or a
     * failure code is logged and reported as false.
     */
    private boolean sendLedCommand(byte mode) {
        final byte START_LED_COMMAND[] = new byte[] {0x01, 0x03, mode};

        int written = connection.bulkTransfer(outEndpoint,
                START_LED_COMMAND, START_LED_COMMAND.length, 3000);
        if (written != START_LED_COMMAND.length) {
            GSLog.warning("LED start transfer failed: " + written);
            return false;
        }

        return true;
    }

    /**
     * Negative bytes gain 256, so -1 becomes 255 and the trigger range stays 0..255.
     */
    private int toUnsigned(byte signedByte) {
        if (signedByte < 0) {
            return (int)signedByte + 256;
        } else {
            return (int)signedByte;
        }
    }
}
