/*
 * View and presenter pair for the older category list, which the presenter can fetch from the
 * network or replay from a cached copy.
 */
package com.lornelia.cloud.game.contract;

import com.lornelia.cloud.bean.GameCategoryBean;
import com.lornelia.cloud.base.BaseView;

import java.util.List;

public interface GameCategoryContract {

    interface View2 extends BaseView {
        void showCategories(List<GameCategoryBean> categories);
    }

    interface Presenter {
        void initRequest();
        void loadCache();
    }

}
