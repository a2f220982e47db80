/*
 * Loads wallet info through the business center API and only logs the response; the view is not
 * updated and release does nothing.
 */
package com.lornelia.cloud.components;

import com.lornelia.cloud.bean.WalletInfoBean;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.net.response.ResponseResult;

/**
 * Description 账户相关 -> 钱包、余额
 */

public class WalletPresenter extends BasePresenter<WalletContract.View2> implements WalletContract.Presenter{

    @Override
    public void loadWalletInfo() {
        try {
            // The try only catches errors thrown while building or subscribing the request, not
            // failures delivered later to the subscriber.
            addHttpSubscribe(getBusinessCenterApi().getWalletInfo(), new CommonSubscriber<ResponseResult<WalletInfoBean>>() {

                @Override
                public void onNext(ResponseResult<WalletInfoBean> response) {
                    Logger.logValue(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {

    }
}
