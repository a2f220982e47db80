package com.lornelia.games.communication.dlstream.input;

/**
 * Controller count limit and the byte values marking a controller active (1) or inactive (0).
 */
public class ControllerLimits {

    /**
     * Maximum number of controllers
     */
    public static final int MAX_CONTROLLERS = 8;

    /**
     * Flag indicating controller is active
     */
    public static final byte CONTROLLER_ACTIVE = 0x01;

    /**
     * Flag indicating controller is inactive
     */
    public static final byte CONTROLLER_INACTIVE = 0x00;
}
