/*
 * Shows game categories from the gateway API and keeps the last non-empty result in NetCache, so
 * loadCache can show it without a network round trip. Both loadCache and onNext call mView
 * directly, so a view must be attached while they run.
 */
package com.lornelia.cloud.home.presenter;

import com.lornelia.cloud.game.contract.GameCategoryContract;
import com.lornelia.cloud.bean.GameCategoryBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.NetCache;
import com.lornelia.cloud.util.PartnerHelper;

import java.util.List;

public class GameCategoryPresenter extends BasePresenter<GameCategoryContract.View2> implements GameCategoryContract.Presenter {

    @Override
    public void loadCache() {
        List<GameCategoryBean> categories = NetCache.INSTANCE.getGameCategories();
        // A null cache means nothing has been saved yet, and the view is left untouched.
        if(categories != null){
            mView.showCategories(categories);
        }
    }

    @Override
    public void initRequest() {
        addHttpSubscribe(getGatewayApi().getGameCategory(PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<List<GameCategoryBean>>>() {
            @Override
            public void onNext(ResponseResult<List<GameCategoryBean>> bean) {
                // A non-empty response is shown without looking at its code.
                if(bean.isEmpty()) {
                    return;
                }
                mView.showCategories(bean.getValue());
                // It is saved after display, so the next loadCache returns this list.
                NetCache.INSTANCE.saveGameCategories(bean.getValue());
            }
        });
    }
}
