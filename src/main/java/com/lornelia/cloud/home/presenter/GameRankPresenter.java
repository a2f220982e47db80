/*
 * Loads a ranked game list for one category, first showing any cached list and then requesting
 * fresh data from the business-center API. The id passed to loadRank is stored in a field so that
 * loadCache can build its cache key from it. Calling loadCache before any loadRank therefore uses
 * a null id, and string concatenation turns that into the key "net_game_rank_list" + "null".
 */
package com.lornelia.cloud.home.presenter;

import com.lornelia.cloud.game.contract.GameRankContract;
import com.lornelia.cloud.bean.GameRankBeanNew;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.NetCache;
import com.lornelia.cloud.util.ToastUtils;

import java.util.List;

public class GameRankPresenter extends BasePresenter<GameRankContract.View2> implements GameRankContract.Presenter {


    /**
     * The last category passed to loadRank, used as the suffix of the cache key that loadCache
     * reads.
     */
    private String categoryId;

    @Override
    public void loadCache() {
        // For category "5" the key becomes "net_game_rank_list5"; an absent or empty list leaves
        // the view as it is.
        List<GameRankBeanNew.GameInfo> list = NetCache.INSTANCE.getValueForKey("net_game_rank_list" + categoryId);
        if(list != null && list.size() > 0){
            mView.showRankList(list);
        }
    }

    @Override
    public void loadRank(String categoryId) {
        // This must be assigned before the loadCache call below, because loadCache reads the field
        // rather than taking a parameter.
        this.categoryId = categoryId;
        loadCache();
        // Cached rows, if any, reach the view first, and a successful response is shown after
        // them.
        addHttpSubscribe(getBusinessCenterApi().getRankGame("7", categoryId), new CommonSubscriber<ResponseResult<GameRankBeanNew>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes e) {
                super.handleHttpExceptionResponse(e);
                ToastUtils.show(e.getMsg());
            }

            @Override
            public void onNext(ResponseResult<GameRankBeanNew> bean) {
                if (mView == null) return;
                if (!bean.isEmpty() && 200 == bean.getCode()) {
                    mView.showRankList(bean.getValue().getList());

                } else {
                    ToastUtils.show(bean.getMsg());
                }
            }
        });
    }
}
