package com.evvovia.base.io.data;

/**
 * Stream settings store of the local / remote-PC stream: the same store, keys and members as
 * {@link com.lornelia.base.io.data.SPController}, with its own instance (initialised apart by
 * GameStreamInit). com.lornelia.base.db.SPControllerLocal is the app's subclass.
 */
public class SPController extends com.lornelia.base.io.data.SPController {

    protected SPController() {
    }

    public static SPController getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final SPController INSTANCE = new SPController();
    }

    /** SharePreference key names; the subclasses add theirs. */
    public static class id extends com.lornelia.base.io.data.SPController.id {
    }
}
