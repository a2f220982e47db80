package com.lornelia.cloud.app.expandmall.contract;

import com.lornelia.cloud.bean.ExpandGoodsBean;
import com.lornelia.cloud.base.BaseView;

import java.util.Map;

public interface ExpandGoodsContract {
    interface View2 extends BaseView {
        /**
         * Called only when the list response code is 200. Failures reach onError instead.
         */
        void showExpandGoods(ExpandGoodsBean body);
    }

    interface Presenter {
        /**
         * 获取某个分类下的拓展包列表
         */
        void loadExpandGoods(Map<String, String> params);
    }
}
