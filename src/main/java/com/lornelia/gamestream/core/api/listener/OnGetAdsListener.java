/*
 * Passes back the ad bean on success; onFail carries a flag and message text.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.gamestream.core.bean.AdBean;

/**
 * 游戏内广告(SiteApi.doGetAds)的回调
 */
public interface OnGetAdsListener {
    void onSuccess(AdBean bean);

    void onFail(boolean success, String msg);
}
