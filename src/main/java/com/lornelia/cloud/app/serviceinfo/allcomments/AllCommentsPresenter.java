/*
 * Sends the comment screen's network requests and turns each reply into a view callback or a
 * message. Every request goes through addHttpSubscribe with a subscriber: onNext handles a server
 * reply and handleHttpExceptionResponse handles a failed call. Both first check that the view is
 * still there. A list reply goes to showComments, which calls loadMyComment, and that reply feeds
 * showNewComment. Like and delete report only success back to the view.
 */
package com.lornelia.cloud.app.serviceinfo.allcomments;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.CommentStarBean;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.bean.MineCommentBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.SnackbarUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.dlbaselib.util.ToastUtil2;

public class AllCommentsPresenter extends BasePresenter<AllCommentsContract.AllCommentsViewContract>
        implements AllCommentsContract.AllCommentsPresenterContract {

    /**
     * Stricter than the plain null check used by the like, delete and single-comment callbacks,
     * because a view whose getContext returns null also counts as detached.
     */
    private boolean isViewDetached() {
        return mView == null || mView.getContext() == null;
    }

    @Override
    public void loadComments(String productCode) {
        addHttpSubscribe(getBusinessCenterApi().getCommentsList("7", productCode), new CommonSubscriber<ResponseResult<ListBean<CommentsListBean>>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                // The base handler runs first, even when the view is gone.
                super.handleHttpExceptionResponse(errRes);
                if (isViewDetached()) {
                    return;
                }

                // A failed load still calls showComments with null. The view then stores an empty
                // list and still requests the single comment.
                mView.showComments(null);
                // An empty server message falls back to the fixed retry text.
                ToastUtil2.show(StringUtils.isEmpty((CharSequence) errRes.getMsg()) ? "稍后重试" : errRes.getMsg());
            }


            @Override
            public void onNext(ResponseResult<ListBean<CommentsListBean>> responseResult) {
                if (isViewDetached()) {
                    return;
                }
                // A reply counts as success only when it is non-empty and carries code 200.
                // Anything else is treated as a failure and shows the server message or the
                // fallback text.
                if (!responseResult.isEmpty() && 200 == responseResult.getCode()) {
                    mView.showComments(responseResult.getValue().getList());
                } else {

                    mView.showComments(null);
                    ToastUtil2.show(StringUtils.isEmpty((CharSequence) responseResult.getMsg()) ? "稍后重试" : responseResult.getMsg());
                }
            }
        });
    }

    @Override
    public void loadStarInfo(String productcode) {
        addHttpSubscribe(getBusinessCenterApi().getCommentStartInfo("7", productcode), new CommonSubscriber<ResponseResult<CommentStarBean>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (isViewDetached()) {
                    return;
                }

                // Only error code 102 is shown, as a warning with the server's message. Other
                // failures get nothing beyond the base handling.
                if (102 == errRes.getCode()) {
                    SnackbarUtils.showWarning(errRes.getMsg());
                }
            }

            @Override
            public void onNext(ResponseResult<CommentStarBean> responseResult) {
                if (isViewDetached()) {
                    return;
                }
                if (!responseResult.isEmpty() && 200 == responseResult.getCode()) {
                    // showStarInfo itself ignores a null info or a zero total.
                    mView.showStarInfo(responseResult.getValue().getInfo());
                } else {
                    // A non-200 or empty reply shows the generic server error string, not the
                    // server's message.
                    SnackbarUtils.showWarning(ResourceUtils.getFormattedString(R.string.server_err));
                }
            }
        });
    }

    @Override
    public void likeComment(final int id) {
        addHttpSubscribe(getBusinessCenterApi().giveOrCancelLike(id), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                // Unlike the load requests, this checks only for a null view.
                if (mView == null) {
                    return;
                }
                ToastUtil2.show(errRes.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> responseResult) {
                if (mView == null) {
                    return;
                }
                // Only the code is checked, because the body is never read. On 200 the view
                // reloads the list.
                if (200 == responseResult.getCode()) {
                    mView.onLikeResult(true);
                } else {
                    // Other codes show the server's message as it is, with no fallback text.
                    ToastUtil2.show(responseResult.getMsg());
                }
            }
        });
    }
    @Override
    public void deleteComment(int id) {
        addHttpSubscribe(getBusinessCenterApi().deleteComment(id), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (mView == null) {
                    return;
                }
                ToastUtil2.show(errRes.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> responseResult) {
                if (mView == null) {
                    return;
                }
                if (200 == responseResult.getCode()) {
                    // On 200 the view shows its confirmation and reloads the list.
                    mView.onDeleteResult(true);
                } else {
                    ToastUtil2.show(responseResult.getMsg());
                }
            }
        });
    }
    @Override
    public void loadMyComment(String productCode){
        // Fetches a single comment for the product, which showNewComment places at the top of the
        // list.
        addHttpSubscribe(getBusinessCenterApi().getMineComment("7",productCode), new CommonSubscriber<ResponseResult<MineCommentBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes errRes) {
                super.handleHttpExceptionResponse(errRes);
                if (mView == null) {
                    return;
                }
                ToastUtil2.show(StringUtils.isEmpty((CharSequence) errRes.getMsg()) ? "稍后重试" : errRes.getMsg());
            }

            @Override
            public void onNext(ResponseResult<MineCommentBean> responseResult) {
                if (mView == null) {
                    return;
                }
                if (!responseResult.isEmpty() && 200 == responseResult.getCode()) {
                    // A null info is passed through, and showNewComment then only refreshes the
                    // adapter.
                    mView.showNewComment(responseResult.getValue().getInfo());
                } else {
                    // On failure the view is not called, so the list stored by showComments is
                    // never handed to the adapter.
                    ToastUtil2.show(StringUtils.isEmpty((CharSequence) responseResult.getMsg()) ? "稍后重试" : responseResult.getMsg());
                }
            }
        });
    }
}
