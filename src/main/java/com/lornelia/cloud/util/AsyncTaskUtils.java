package com.lornelia.cloud.util;

import com.lornelia.cloud.callback.ValueCallback2;

/**
 * Runs a small lookup off the main thread and hands its result back on the main thread.
 */
public class AsyncTaskUtils {

    private static final AsyncTaskUtils INSTANCE = new AsyncTaskUtils();

    public static AsyncTaskUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Resolves the block-game (fangkuai) authorization URL for gameId and passes it to callback.
     * A failed request calls nothing.
     */
    public void execute(final ValueCallback2<String> callback, String gameId) {
        ApiHolder.getBusinessCenterApi().getFangkuaiAuthUrl(gameId)
                .compose(RxUtils.applyIoMain())
                .subscribe(response -> callback.onValue(
                        response.getData() == null ? null : response.getData().getUrl()),
                        error -> Logger.logError("AsyncTaskUtils", "auth url request failed: " + error));
    }
}
