package com.evvovia.games.communication.dlstream.rstp.io.data;

/**
 * Reply of the reachability probe ({"service":..,"index":..}); a non-zero service means the
 * host answered.
 */
public class TestData {
    private int service;
    private int index;

    public int getService() {
        return service;
    }

    public int getIndex() {
        return index;
    }
}
