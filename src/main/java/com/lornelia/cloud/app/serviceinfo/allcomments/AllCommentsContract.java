/*
 * Pairs the comments screen with its presenter. The presenter interface names the requests, keyed
 * by product code or comment id. The view interface names the callbacks that each reply arrives
 * through, plus getContext, which the presenter uses to test whether the view is still usable.
 */
package com.lornelia.cloud.app.serviceinfo.allcomments;

import android.content.Context;

import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.bean.StarInfoBean;
import com.lornelia.cloud.base.BaseView;

import java.util.List;

/**
 * Contract for the list of all comments on an app's details page.
 */
public interface AllCommentsContract {

    interface AllCommentsViewContract extends BaseView {

        void showStarInfo(StarInfoBean starInfoBean);

        void showComments(List<CommentsListBean> commentsList);

        void onDeleteResult(boolean success);

        void onLikeResult(boolean success);

        void showNewComment(CommentsListBean listBean);

        Context getContext();
    }

    interface AllCommentsPresenterContract {

        void loadStarInfo(String productCode);
        void loadComments(String productCode);
        void deleteComment(int id);
        void likeComment(int id);
        void loadMyComment(String productCode);
    }
}
