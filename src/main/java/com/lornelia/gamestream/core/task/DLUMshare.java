/*
 * Forwards share requests to the IUMShare set by init. With none set, it answers the callback at
 * once with failure and a fixed message; with no callback either, the call does nothing.
 */
package com.lornelia.gamestream.core.task;

import android.app.Activity;

import com.lornelia.gamestream.core.bean.ShareData;

/**
 * Holder of the app's {@link IUMShare}. Without one, a share reports failure to its callback.
 */
public class DLUMshare {
    private static final DLUMshare INSTANCE = new DLUMshare();
    /**
     * Replaced by each init; setting null sends later shares back to the failure path.
     */
    private IUMShare share;

    public static DLUMshare getInstance() {
        return INSTANCE;
    }

    public void init(IUMShare share) {
        this.share = share;
    }

    public void onShare(Activity activity, String platform, ShareData shareData, IUMShare.ShareCallback callback) {
        if (share != null) {
            share.onShare(activity, platform, shareData, callback);
        } else if (callback != null) {
            callback.onShareResult(false, "share is not available");
        }
    }
}
