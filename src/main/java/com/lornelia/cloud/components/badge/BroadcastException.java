package com.lornelia.cloud.components.badge;

/**
 * A badge broadcast found no receiver to take it.
 */
public class BroadcastException extends Exception {

    public BroadcastException(String message) {
        super(message);
    }
}
