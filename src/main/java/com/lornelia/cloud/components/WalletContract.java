/*
 * Pairs a wallet presenter that loads and releases with a view that shows or hides loading.
 */
package com.lornelia.cloud.components;

import com.lornelia.cloud.base.BaseView;

/**
 * Description Wallet 页面契约类
 */

public interface WalletContract {

    interface Presenter{

        void loadWalletInfo();

        void release();
    }

    interface View2 extends BaseView {

        void showLoading();

        void hideLoading();
    }
}
