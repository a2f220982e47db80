/*
 * Declares both sides of the comment detail screen: the requests the presenter accepts and the
 * callbacks through which the view receives their results.
 */
package com.lornelia.cloud.app.serviceinfo.commentdetail;

import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.base.BaseView;

public interface CommentDetailContract {
    interface  CommentDetailPresenterApi{
        /**
         * 点赞 或者 取消点赞
         * @param commentId
         */
        void toggleLike(int commentId);

        /**
         * 提交评论或者回复
         */
        void submitComment(String productCode, String content, String starLevel, int pId);


        /**
         * 获取评论详情
         * @param commentId
         */
        void loadCommentDetail(int commentId);

        /**
         * 删除评论
         * @param commentId
         */
        void deleteComment(int commentId);
    }

    /**
     * showCommentDetail receives a null bean with a message on failure; the presenter calls the
     * other two only with true.
     */
    interface CommentDetailView extends BaseView {
        void onDeleteResult(boolean success);
        void onLikeResult(boolean success);
        void showCommentDetail(CommentsListBean bean, String message);
    }
}
