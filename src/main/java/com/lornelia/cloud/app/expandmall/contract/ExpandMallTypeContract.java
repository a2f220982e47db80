/*
 * Pairs a no-argument request for the expansion categories with the view callback that receives
 * the category payload.
 */
package com.lornelia.cloud.app.expandmall.contract;

import com.lornelia.cloud.bean.ExpandMallTypeBean;
import com.lornelia.cloud.base.BaseView;

public interface ExpandMallTypeContract {
    interface View2 extends BaseView {
        void showExpandTypes(ExpandMallTypeBean body);
    }

    interface Presenter {
        /**
         * 获取拓展包分类
         */
        void loadExpandTypes();
    }
}
