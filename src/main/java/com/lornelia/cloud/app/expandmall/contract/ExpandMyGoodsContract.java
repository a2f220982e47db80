/*
 * Pairs a request for the user's own expansions, filtered by caller-built query parameters, with
 * the view callback that receives that list.
 */
package com.lornelia.cloud.app.expandmall.contract;

import com.lornelia.cloud.bean.ExpandMyGoodBean;
import com.lornelia.cloud.base.BaseView;

import java.util.Map;

public interface ExpandMyGoodsContract {
    interface View2 extends BaseView {
        void showMyGoods(ExpandMyGoodBean body);
    }

    interface Presenter {
        /**
         * 获取我的拓展包列表
         */
        void loadMyGoods(Map<String, String> params);
    }
}
