package com.evvovia.gamestream.core.binding.input.listener;

/** Told when an input device (keyboard, mouse, controller) is attached. */
public interface InputDeviceCallback {
    void onInputDeviceAdded(int deviceId);
}
