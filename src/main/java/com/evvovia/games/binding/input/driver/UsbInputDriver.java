package com.evvovia.games.binding.input.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A driver for a controller on the first interface of a USB device: claims it, picks its bulk or
 * interrupt in/out endpoints, and reads little-endian reports on a thread until stopped.
 */
public abstract class UsbInputDriver extends InputDriver {
    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;
    protected UsbEndpoint inEndpoint;
    protected UsbEndpoint outEndpoint;
    private Thread readThread;
    private volatile boolean stopped;

    protected UsbInputDriver(UsbDevice device, UsbDeviceConnection connection, int deviceId,
                             DriverListener listener) {
        super(deviceId, listener);
        this.device = device;
        this.connection = connection;
    }

    /** Sends what the device needs before it reports (e.g. an LED command). */
    protected abstract boolean initialize();

    /** Parses one report; true when the controller state changed and should be dispatched. */
    protected abstract boolean parseReport(ByteBuffer bb);

    @Override
    public boolean open() {
        if (device.getInterfaceCount() < 1) {
            return false;
        }
        UsbInterface iface = device.getInterface(0);
        if (!connection.claimInterface(iface, true)) {
            GSLog.warning("Failed to claim interface");
            return false;
        }
        for (int i = 0; i < iface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = iface.getEndpoint(i);
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                if (inEndpoint == null) {
                    inEndpoint = endpoint;
                }
            } else if (outEndpoint == null) {
                outEndpoint = endpoint;
            }
        }
        if (inEndpoint == null || outEndpoint == null) {
            GSLog.warning("Missing required endpoint");
            return false;
        }
        if (!initialize()) {
            return false;
        }
        configure();
        readThread = new Thread("UsbInputDriver-" + getPlayerId()) {
            @Override
            public void run() {
                byte[] buffer = new byte[64];
                while (!stopped && !isInterrupted()) {
                    int read = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 3000);
                    if (read <= 0) {
                        // Timeouts are normal for an idle controller.
                        continue;
                    }
                    ByteBuffer bb = ByteBuffer.wrap(buffer, 0, read).order(ByteOrder.LITTLE_ENDIAN);
                    if (parseReport(bb)) {
                        dispatchState();
                    }
                }
            }
        };
        readThread.start();
        return true;
    }

    @Override
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (readThread != null) {
            stopReading(readThread);
            readThread = null;
        }
        connection.close();
        release();
    }
}
