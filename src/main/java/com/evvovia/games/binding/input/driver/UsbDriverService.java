package com.evvovia.games.binding.input.driver;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.lornelia.gamestream.core.utils.GSLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the USB controller drivers (GyroDriver, LedGamepadDriver) while bound: every attached
 * device one of them can claim is opened (after the user grants access) and reports to the
 * listener given through the binder. Drivers stop when the service ends (or on a read error of their own).
 */
public class UsbDriverService extends Service {
    private static final String ACTION_USB_PERMISSION = "com.evvovia.games.binding.input.driver.USB_PERMISSION";

    private final DriverBinder binder = new DriverBinder();
    private final List<InputDriver> drivers = new ArrayList<>();
    private UsbManager usbManager;
    private DriverListener listener;
    private int nextDeviceId;

    public class DriverBinder extends Binder {
        public void setListener(DriverListener listener) {
            UsbDriverService.this.listener = listener;
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                handleDevice(device);
            }
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                handleDevice(device);
            } else if (ACTION_USB_PERMISSION.equals(action)
                    && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                handleDevice(device);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        registerReceiver(receiver, filter);
    }

    private void handleDevice(UsbDevice device) {
        if (listener == null || !(GyroDriver.canClaimDevice(device) || LedGamepadDriver.canClaimDevice(device))) {
            return;
        }
        if (!usbManager.hasPermission(device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, intent, flags));
            return;
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            GSLog.warning("Unable to open USB device " + device.getDeviceName());
            return;
        }
        InputDriver driver = GyroDriver.canClaimDevice(device)
                ? new GyroDriver(device, connection, nextDeviceId++, listener)
                : new LedGamepadDriver(device, connection, nextDeviceId++, listener);
        if (driver.open()) {
            drivers.add(driver);
        } else {
            connection.close();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        for (InputDriver driver : drivers) {
            driver.stop();
        }
        drivers.clear();
        super.onDestroy();
    }
}
