/*
 * Runs the comment detail network calls and reports the outcomes to the view. Each method queues a
 * request with addHttpSubscribe on the business API and handles two paths. A transport or HTTP
 * error is shown as a toast, or as a failed showCommentDetail. A response counts as successful
 * only with code 200. A successful like or delete is passed to the view, which reloads, and a
 * successful reply reloads the parent comment here. Each callback first checks mView and drops
 * results while no view is attached.
 */
package com.lornelia.cloud.app.serviceinfo.commentdetail;

import com.lornelia.cloud.bean.CommentDetailBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.dlbaselib.util.ToastUtil2;

import java.util.HashMap;
import java.util.Map;

public class CommentDetailPresenter extends BasePresenter<CommentDetailContract.CommentDetailView> implements CommentDetailContract.CommentDetailPresenterApi {


    /**
     * One call serves both liking and unliking and sends no state; the view learns the new state
     * only from its reload.
     */
    @Override
    public void toggleLike(int commentId) {
        addHttpSubscribe(getBusinessCenterApi().giveOrCancelLike(commentId), new CommonSubscriber<ResponseResult<Object>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes commonErrRes) {
                super.handleHttpExceptionResponse(commonErrRes);
                if (mView == null) return;
                // A null error object gets no toast beyond whatever super does.
                if (commonErrRes == null) return;
                ToastUtil2.show(commonErrRes.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> responseResult) {
                if (mView == null) return;
                // Any code other than 200 shows the server message and does not notify the view.
                if (200 == responseResult.getCode()) {
                    mView.onLikeResult(true);
                } else {
                    ToastUtil2.show(responseResult.getMsg());
                }
            }
        });
    }

    @Override
    public void submitComment(String productCode, String content, String starLevel, int pId) {
        // Reply body: a fixed platform_id "7", the product code, the text, the star level, and pid
        // set to the comment being replied to.
        Map<String, String> params = new HashMap<>(5);
        params.put("platform_id", "7");
        params.put("product_code", productCode);
        params.put("content", content);
        params.put("star_level", starLevel);
        params.put("pid", String.valueOf(pId));//所回复评论的id

        addHttpSubscribe(getBusinessCenterApi().submitComments(params), new CommonSubscriber<ResponseResult<Object>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes commonErrRes) {
                super.handleHttpExceptionResponse(commonErrRes);
                if (mView == null) return;
                if (commonErrRes == null) return;
                ToastUtil2.show(commonErrRes.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> responseResult) {
                if (mView == null) return;
                if (200 == responseResult.getCode()) {
                    // Reloads by pId, the parent comment. From the activity, pId equals its
                    // commentId, so the new reply appears in the list shown.
                    loadCommentDetail(pId);
                    ToastUtil2.show("评论成功");
                } else {
                    ToastUtil2.show(responseResult.getMsg());
                }
            }
        });

    }

    @Override
    public void loadCommentDetail(int commentId) {
        // Every outcome reaches showCommentDetail: either the info bean on success, or null with a
        // message.
        addHttpSubscribe(getBusinessCenterApi().getCommentDetail(commentId), new CommonSubscriber<ResponseResult<CommentDetailBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes commonErrRes) {
                super.handleHttpExceptionResponse(commonErrRes);
                if (mView == null) return;
                if (commonErrRes == null) {
                    mView.showCommentDetail(null, "系统错误，请稍后重试");
                    return;
                }
                mView.showCommentDetail(null, commonErrRes.getMsg());
            }

            @Override
            public void onNext(ResponseResult<CommentDetailBean> value) {
                if (mView == null) return;
                // A missing body counts as failure even with code 200, and a null server message
                // falls back to the generic retry text.
                if (value.getValue() == null || value.getCode() != 200) {
                    mView.showCommentDetail(null, value.getMsg() != null ? value.getMsg() : "系统错误，请稍后重试");
                } else {
                    mView.showCommentDetail(value.getValue().getInfo(), "");
                }
            }
        });
    }

    @Override
    public void deleteComment(int commentId) {
        // The activity passes reply ids from the list here; only success is forwarded, as
        // onDeleteResult(true).
        addHttpSubscribe(getBusinessCenterApi().deleteComment(commentId), new CommonSubscriber<ResponseResult<Object>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes commonErrRes) {
                super.handleHttpExceptionResponse(commonErrRes);
                if (mView == null) return;
                if (commonErrRes == null) return;
                ToastUtil2.show(commonErrRes.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> value) {
                if (mView == null) return;
                if (200 == value.getCode()) {
                    mView.onDeleteResult(true);
                } else {
                    ToastUtil2.show(value.getMsg());
                }
            }
        });
    }
}
