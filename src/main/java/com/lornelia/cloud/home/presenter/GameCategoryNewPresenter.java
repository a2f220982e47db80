/*
 * Fetches the game categories, and one page of games for a category, from the business-center API
 * and hands successful results to a CategoryGameContract view. Both requests follow the same
 * pattern. The call is registered through addHttpSubscribe, and transport errors show their
 * message as a toast. A response counts as success only when it is non-empty and its code is 200;
 * otherwise the server message is toasted. Each callback checks mView for null first, so a
 * response that arrives after the view has gone is dropped.
 */
package com.lornelia.cloud.home.presenter;

import com.lornelia.cloud.game.contract.CategoryGameContract;
import com.lornelia.cloud.bean.CategoryGameBean;
import com.lornelia.cloud.bean.GameCategoryBeanNew;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.ToastUtils;

public class GameCategoryNewPresenter extends BasePresenter<CategoryGameContract.View2> implements CategoryGameContract.Presenter {


    @Override
    public void loadCategories() {
        // The literal "7" and the channel id from PartnerHelper are the first two arguments of
        // both API calls in this class.
        addHttpSubscribe(getBusinessCenterApi().getGameCategory("7", PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<ListBean<GameCategoryBeanNew>>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes e) {
                super.handleHttpExceptionResponse(e);
                ToastUtils.show(e.getMsg());
            }

            @Override
            public void onNext(ResponseResult<ListBean<GameCategoryBeanNew>> bean) {
                if (mView == null) return;
                if (!bean.isEmpty() && 200 == bean.getCode()) {
                    // Only the list inside the ListBean wrapper is passed to the view.
                    mView.showNewCategories(bean.getValue().getList());

                } else {
                    ToastUtils.show(bean.getMsg());
                }
            }
        });
    }

    @Override
    public void loadGames(int classifyId, int pageNum) {
        // Requests page pageNum of category classifyId with a fixed page size of 20.
        addHttpSubscribe(getBusinessCenterApi().getCategoryGame("7", PartnerHelper.getChannelId(), classifyId, pageNum, 20), new CommonSubscriber<ResponseResult<CategoryGameBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes e) {
                super.handleHttpExceptionResponse(e);
                ToastUtils.show(e.getMsg());
            }

            @Override
            public void onNext(ResponseResult<CategoryGameBean> bean) {
                if (mView == null) return;
                if (!bean.isEmpty() && 200 == bean.getCode()) {
                    mView.showGames(bean.getValue());

                } else {
                    ToastUtils.show(bean.getMsg());
                }
            }
        });
    }
}
