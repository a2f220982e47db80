/*
 * Loads the wallet screen: initRequest starts the wallet-info request and then the page-info
 * request, and each reply goes to its own view method with no order between them.
 */
package com.lornelia.cloud.desktop.connect;

import com.lornelia.cloud.bean.MineInfoBean;
import com.lornelia.cloud.bean.WalletInfoBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.home.mine.contract.WalletContract;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.PartnerHelper;

public class WalletPresenter extends BasePresenter<WalletContract.View> implements WalletContract.Presenter {
    @Override
    public void initRequest() {
        addHttpSubscribe(getBusinessCenterApi().getWalletInfo(), new CommonSubscriber<ResponseResult<WalletInfoBean>>() {
            @Override
            public void onNext(ResponseResult<WalletInfoBean> value) {
                // getValueOrNull is used, so the view may receive null here.
                mView.showWalletInfo(value.getValueOrNull());
            }
        });
        loadMineInfo();
    }

    @Override
    public void loadMineInfo() {
        addHttpSubscribe(getBusinessCenterApi().getMinePageInfo(PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<MineInfoBean>>() {
            @Override
            public void onNext(ResponseResult<MineInfoBean> value) {
                // Unlike the wallet reply, this one is dropped when isEmpty is true, so
                // showMineInfo is called only with a non-empty reply.
                if(value.isEmpty()){
                    return;
                }
                mView.showMineInfo(value.getValue());
            }
        });
    }
}
