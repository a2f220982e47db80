package com.lornelia.cloud.bean;

/**
 * MedalBaen: a push of the app's websocket; its data is handed on to the listeners as it came.
 */
public class MedalBaen {
    private Object data;

    public Object getData() {
        return data;
    }
}
