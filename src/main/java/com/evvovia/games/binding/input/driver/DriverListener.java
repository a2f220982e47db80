/*
 * Receives driver input: one motion callback carrying both sticks and both triggers per device and
 * controller, plus button press and release callbacks taking flags.
 */
package com.evvovia.games.binding.input.driver;

import com.evvovia.gamestream.core.binding.input.handler.InputListener;

public interface DriverListener extends InputListener {
    void onMotion(int deviceId, short controllerNumber, float leftStickX,
                  float leftStickY, float rightStickX, float rightStickY,
                  float leftTrigger, float rightTrigger);

    void onButtonDown(int buttonFlags);
    void onButtonUp(int buttonFlags);
}
