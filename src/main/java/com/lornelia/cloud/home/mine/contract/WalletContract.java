package com.lornelia.cloud.home.mine.contract;

import com.lornelia.cloud.base.BaseView;
import com.lornelia.cloud.bean.MineInfoBean;
import com.lornelia.cloud.bean.WalletInfoBean;

/**
 * Wallet page of the mine tab: wallet balance plus the mine header info.
 */
public interface WalletContract {

    interface View extends BaseView {
        /** walletInfo is null when the response carried none. */
        void showWalletInfo(WalletInfoBean walletInfo);

        void showMineInfo(MineInfoBean mineInfo);
    }

    interface Presenter {
        void initRequest();

        void loadMineInfo();
    }
}
