package com.lornelia.cloud.exposure;

/**
 * The pending exposure records of a page (kept by Analytics): trackEvent adds one, flush sends
 * them. A page that started a timed upload stops it with stop.
 */
public class ExposePresenter {
    private static final ExposePresenter INSTANCE = new ExposePresenter();

    private boolean started;
    private boolean pending;

    public static ExposePresenter getInstance() {
        return INSTANCE;
    }

    public void trackEvent(int type, String data, String moduleId, String moduleName) {
        Analytics.getInstance().addExpose(type, data, moduleId, moduleName);
        pending = true;
    }

    public boolean hasPending() {
        return pending;
    }

    public void flush() {
        Analytics.getInstance().upload();
        pending = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
    }
}
