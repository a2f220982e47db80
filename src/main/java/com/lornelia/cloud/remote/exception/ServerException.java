package com.lornelia.cloud.remote.exception;

/**
 * The server answered with a non-zero error code and its message.
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
