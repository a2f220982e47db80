package com.lornelia.games.communication.dlstream.rstp.io.data;

/** A message of the native stream library, passed on as JSON to the stream listener's log. */
public class MessageForDisplay {
    private final String message;

    public MessageForDisplay(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
