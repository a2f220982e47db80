package com.evvovia.games.communication.dlstream.session;

/**
 * Stream Session
 * Manages information for a stream session
 */
public class StreamSession {
    
    /** Session name */
    private String name = "";
    
    /** Session port */
    private int port;
    
    /** Is session valid */
    private boolean valid;
    
    // Constructor
    public StreamSession() {
        // Default constructor
    }
    
    /**
     * Sets only the name; port stays 0 and the session stays invalid.
     */
    public StreamSession(String name) {
        this.name = name;
    }
    
    public StreamSession(String name, int port) {
        this.name = name;
        this.port = port;
        // Supplying a port here marks the session valid; setPort alone never does.
        this.valid = true;
    }
    
    // Getter/Setter methods
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getPort() {
        return port;
    }
    
    /**
     * Parse port string
     */
    public void parsePort(String portString) {
        // Null or non-numeric text throws NumberFormatException and leaves port and valid
        // unchanged. Any int is accepted, including negatives.
        try {
            this.port = Integer.parseInt(portString);
            this.valid = true;
        } catch (NumberFormatException e) {
            // invalid input keeps the previous state
        }
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public boolean isValid() {
        return valid;
    }
}
