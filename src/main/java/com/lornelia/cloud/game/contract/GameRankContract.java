/*
 * View and presenter pair for a ranked game list per category, where a cached copy is shown before
 * the network result.
 */
package com.lornelia.cloud.game.contract;

import com.lornelia.cloud.bean.GameRankBeanNew;
import com.lornelia.cloud.base.BaseView;

import java.util.List;

public interface GameRankContract {

    interface View2 extends BaseView {
        void showRankList(List<GameRankBeanNew.GameInfo> games);
    }

    interface Presenter {
        void loadRank(String categoryId);
        void loadCache();
    }
}
