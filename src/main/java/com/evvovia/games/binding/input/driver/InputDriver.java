package com.evvovia.games.binding.input.driver;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the USB controller drivers: holds the controller state a driver parses (button flags,
 * triggers, sticks) and hands it to the {@link DriverListener}; trackpad moves and trackpad
 * buttons go straight to the listener.
 */
public abstract class InputDriver {
    private final int deviceId;
    private final DriverListener listener;

    protected int buttonFlags;
    private int reportedButtonFlags;
    protected float leftTrigger, rightTrigger;
    protected float leftStickX, leftStickY;
    protected float rightStickX, rightStickY;

    private final Set<Integer> pressedTrackpadButtons = new HashSet<>();
    protected final Trackpad trackpad = new Trackpad();

    protected InputDriver(int deviceId, DriverListener listener) {
        this.deviceId = deviceId;
        this.listener = listener;
    }

    public abstract boolean open();

    public abstract void stop();

    public int getPlayerId() {
        return deviceId;
    }

    /** Sets flag in the button state when value is non-zero, clears it otherwise. */
    protected void setButton(int flag, int value) {
        if (value != 0) {
            buttonFlags |= flag;
        } else {
            buttonFlags &= ~flag;
        }
    }

    /** A trackpad button reports only its changes: down when value turns non-zero, up when it turns 0. */
    protected void setTrackpadButton(int code, int value) {
        boolean down = value != 0;
        if (down ? pressedTrackpadButtons.add(code) : pressedTrackpadButtons.remove(code)) {
            listener.onTrackpadButton(code, down);
        }
    }

    /** Reports the sticks and triggers, then the buttons pressed and released since the last report. */
    protected void dispatchState() {
        listener.onMotion(deviceId, (short) deviceId, leftStickX, leftStickY,
                rightStickX, rightStickY, leftTrigger, rightTrigger);
        int pressed = buttonFlags & ~reportedButtonFlags;
        int released = reportedButtonFlags & ~buttonFlags;
        reportedButtonFlags = buttonFlags;
        if (pressed != 0) {
            listener.onButtonDown(pressed);
        }
        if (released != 0) {
            listener.onButtonUp(released);
        }
    }

    /** Called once the device is claimed, before the first report: starts from a neutral state. */
    protected void configure() {
        buttonFlags = 0;
        reportedButtonFlags = 0;
        leftTrigger = rightTrigger = 0;
        leftStickX = leftStickY = rightStickX = rightStickY = 0;
    }

    /** Called after the driver stops: releases whatever is still held, so nothing stays pressed. */
    protected void release() {
        buttonFlags = 0;
        leftTrigger = rightTrigger = 0;
        leftStickX = leftStickY = rightStickX = rightStickY = 0;
        dispatchState();
        for (Integer code : pressedTrackpadButtons.toArray(new Integer[0])) {
            setTrackpadButton(code, 0);
        }
    }

    /** Interrupts the read thread and, unless called on it, waits for it to end before the connection closes. */
    protected static void stopReading(Thread readThread) {
        readThread.interrupt();
        if (readThread != Thread.currentThread()) {
            boolean interrupted = false;
            while (readThread.isAlive()) {
                try {
                    readThread.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The trackpad of a report: relative pointer moves. */
    protected class Trackpad {
        public void move(int deltaX, int deltaY) {
            listener.onTrackpadMove(deltaX, deltaY);
        }
    }
}
