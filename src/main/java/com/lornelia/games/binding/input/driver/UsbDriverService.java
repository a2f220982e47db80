package com.lornelia.games.binding.input.driver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service for USB gamepads that need their own driver. The stream screen binds it when the
 * USB driver setting is on and registers the listener that turns driver reports into controller
 * input. The cloud core carries no USB drivers of its own, so no report is delivered here; the
 * system's InputManager handles standard gamepads.
 */
public class UsbDriverService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private UsbDriverListener listener;

    /** Receives the state of a gamepad run by a USB driver. */
    public interface UsbDriverListener {
        void onMotion(int deviceId, short controllerNumber, float leftStickX, float leftStickY,
                      float rightStickX, float rightStickY, float leftTrigger, float rightTrigger);

        void onButtonDown(int buttonFlags);

        void onButtonUp(int buttonFlags);
    }

    public class LocalBinder extends Binder {
        public void registerListener(UsbDriverListener driverListener) {
            listener = driverListener;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        listener = null;
        return super.onUnbind(intent);
    }
}
