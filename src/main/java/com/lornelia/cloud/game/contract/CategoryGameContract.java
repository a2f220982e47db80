/*
 * Pairs a view that shows new-style game categories and one page of games with a presenter that
 * requests both.
 */
package com.lornelia.cloud.game.contract;

import com.lornelia.cloud.bean.CategoryGameBean;
import com.lornelia.cloud.bean.GameCategoryBeanNew;
import com.lornelia.cloud.base.BaseView;

import java.util.List;

public interface CategoryGameContract {


    interface View2 extends BaseView {
        void showNewCategories(List<GameCategoryBeanNew> categories);
        void showGames(CategoryGameBean bean);
    }

    interface Presenter {
        void loadCategories();
        /**
         * The implementing presenter sends this second argument to the server as the page number,
         * with a page size of 20.
         */
        void loadGames(int categoryId, int listFilter);
    }
}
