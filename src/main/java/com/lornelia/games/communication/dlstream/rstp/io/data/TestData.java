package com.lornelia.games.communication.dlstream.rstp.io.data;

/** The reply to the reachability probe; a non-zero service means the host answered. */
public class TestData {
    private int service;

    public int getService() {
        return service;
    }
}
