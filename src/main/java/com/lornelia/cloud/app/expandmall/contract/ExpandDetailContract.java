/*
 * Defines the two sides of the expansion detail screen. The presenter loads details, starts a game
 * and buys. The view receives the detail payload and a boolean outcome for the start and purchase
 * calls.
 */
package com.lornelia.cloud.app.expandmall.contract;

import com.lornelia.cloud.bean.ExpandDetailBean;
import com.lornelia.cloud.base.BaseView;

public interface ExpandDetailContract {
    interface View2 extends BaseView {
        void showExpandDetail(ExpandDetailBean body);

        /**
         * 启动游戏结果
         */
        void onStartGameResult(boolean isCanGame);

        /**
         * 购买结果
         */
        void onBuyResult(boolean isSuc);
    }

    interface Presenter {
        /**
         * 获取拓展包详情
         */
        void getExpandDetail(String goods_id);

        /**
         * 启动游戏
         * @param goodsId 商品id
         */
        void startGame(String goodsId, String isCanGame);

        /**
         * 购买拓展包
         * @param goodsId 商品id
         */
        void buyExpand(String goodsId);
    }

}
