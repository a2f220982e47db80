package com.lornelia.games.communication.dlstream.app;

/**
 * Class representing information about an application
 */
public class AppInfo2 {

    /** The server-side application ID */
    private int id;

    /** A flag indicating if the ID is valid */
    private boolean idValid;

    /** The application name of the server application */
    private String name = "";

    /**
     * Creates an application info with an empty name
     */
    public AppInfo2() {
    }

    /**
     * Constructor with application name
     * @param name The application name
     */
    public AppInfo2(String name) {
        // A name alone leaves the ID at 0 and isIdValid false. A null name replaces the default
        // empty string.
        this.name = name;
    }

    /**
     * Constructor with application name and ID
     * @param name The application name
     * @param id The application ID
     */
    public AppInfo2(String name, int id) {
        this.name = name;
        this.id = id;
        // Only this constructor and a successful setIdFromString mark the ID valid.
        this.idValid = true;
    }

    /**
     * Set the application ID
     * @param id The application ID
     */
    public void setId(int id) {
        // Leaves idValid untouched, so an ID set here stays invalid on an object that never had a
        // valid one.
        this.id = id;
    }

    /**
     * Set the application ID from a string
     * @param stringId The application ID as a string
     */
    public void setIdFromString(String stringId) {
        // Text that is not a base-10 int, null included, throws NumberFormatException. That
        // exception is swallowed, so the old ID and validity are kept. "42" sets ID 42 and marks
        // it valid.
        try {
            this.id = Integer.parseInt(stringId);
            this.idValid = true;
        } catch (NumberFormatException e) {
            // String ID was not valid
        }
    }

    /**
     * Check if the application ID is valid
     * @return True if the ID is valid, false otherwise
     */
    public boolean isIdValid() {
        return idValid;
    }

    /**
     * Get the application ID
     * @return The application ID
     */
    public int getId() {
        return id;
    }

    /**
     * Get the application name
     * @return The application name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the application name
     * @param name The application name
     */
    public void setName(String name) {
        this.name = name;
    }
}
