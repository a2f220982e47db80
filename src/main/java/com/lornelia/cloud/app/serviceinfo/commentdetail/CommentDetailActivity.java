/*
 * Shows one comment with its replies and lets the user like it, reply to it, and like or delete
 * individual replies. start passes the comment as JSON in the intent. initViews fills the header
 * from that copy and then asks the presenter for a fresh one. showCommentDetail then replaces
 * commentBean and redraws the counts, like icon, time, stars and reply list. Like, reply and
 * delete actions go through the presenter, and each success ends in another loadCommentDetail for
 * the same commentId. Actions that change data set result code 20001 for the screen that started
 * this one for a result.
 */
package com.lornelia.cloud.app.serviceinfo.commentdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.comment.adapter.CommentDetailAdapter;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.connect.ViewPositionListener;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.DateUtils;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.dlbaselib.immersion.ImmersionBar;
import com.lornelia.dlbaselib.util.DensityUtil;
import com.lornelia.dlbaselib.util.ToastUtil2;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentDetailActivity extends BaseAcitivity<CommentDetailPresenter> implements CommentDetailContract.CommentDetailView {
    /**
     * Intent extra keys written by start and read back in initViews; both sides must use these
     * same constants.
     */
    private static final String EXTRA_COMMENT_LIST_BEAN = "COMMENT_LIST_BEAN";
    private static final String EXTRA_COMMENT_PRODUCT_CODE = "COMMENT_PRODUCT_CODE";
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.rv_comment)
    RecyclerView rvComment;
    @BindView(R.id.tv_comment_reply)
    TextView tvCommentReply;
    private String productCode;
    private CommentDetailAdapter commentAdapter;
    /**
     * Latest copy of the comment. Row positions from the adapter listener index its children list,
     * so it must be replaced together with the adapter data, as showCommentDetail does.
     */
    private CommentsListBean commentBean;
    /**
     * Taken once from the intent bean; every reload, like of the main comment and reply targets
     * this id.
     */
    private int commentId;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_use_time)
    TextView tvUseTime;
    @BindView(R.id.tv_reply_time)
    TextView tvReplyTime;
    @BindView(R.id.tv_comment_like)
    TextView tvCommentLike;
    @BindView(R.id.et_reply)
    EditText etReply;
    @BindView(R.id.ll_comments_submit)
    LinearLayout llCommentsSubmit;
    /**
     * Loaded once from the application context. setCompoundDrawables draws with the bounds already
     * on a drawable, so initViews must size these before they are shown.
     */
    private final Drawable unlikedDrawable = ContextCompat.getDrawable(DalongApplication.getInstance().getApplicationContext(), R.mipmap.ic_comment_detail_like);
    private final Drawable likedDrawable = ContextCompat.getDrawable(DalongApplication.getInstance().getApplicationContext(), R.mipmap.ic_comment_like_red);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    /**
     * Sets up a vertical reply list and routes row events to the presenter. The position indexes
     * commentBean.getChildren(), which matches the rows only while both come from the same bean.
     */
    private void initCommentAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rvComment.setLayoutManager(manager);
        commentAdapter = new CommentDetailAdapter();
        commentAdapter.setListener(new ViewPositionListener() {
            @Override
            public void onPositionChanged(View view, int position, int holderCode) {
                // Holder code 101 likes or unlikes the reply at that position; any other code
                // deletes it.
                if (holderCode == 101) {
                    //点赞
                    mPresenter.toggleLike(commentBean.getChildren().get(position).getId());
                } else {
                    //删除
                    mPresenter.deleteComment(commentBean.getChildren().get(position).getId());
                }
            }
        });
        commentAdapter.bindToRecyclerView(rvComment);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
        likedDrawable.setBounds(0, 0, DensityUtil.dp2px(mContext, 12), DensityUtil.dp2px(mContext, 12));
        unlikedDrawable.setBounds(0, 0, DensityUtil.dp2px(mContext, 12), DensityUtil.dp2px(mContext, 12));
        productCode = getIntent().getStringExtra(EXTRA_COMMENT_PRODUCT_CODE);
        Gson gson = GsonHelper.getGson();
        // Gson returns null for a missing extra; the early return then leaves the screen with no
        // adapter and no fetch.
        commentBean = gson.fromJson(getIntent().getStringExtra(EXTRA_COMMENT_LIST_BEAN), CommentsListBean.class);
        if (commentBean == null) return;
        commentId = commentBean.getId();
        tvUserName.setText(commentBean.getRealname());
        tvContent.setText(commentBean.getContent());
        GlideUtils.loadWithPlaceholderRes(mContext, commentBean.getAvatar(), ivAvatar, R.mipmap.icon_default_02);
        tvUseTime.setText("游戏时长：" + commentBean.getUsed_length() + "小时");
        tvCommentReply.setText(String.valueOf(commentBean.getChildren().size()));
        tvCommentLike.setText(String.valueOf(commentBean.getLike_num()));
        // The adapter must exist before the fetch, because showCommentDetail calls setNewData on
        // it.
        initCommentAdapter();
        mPresenter.loadCommentDetail(commentId);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Back closes the screen. The like button toggles the main comment's like. Reply posts the
     * typed text as a reply to this comment with star level "0", then clears the box and hides the
     * keyboard.
     */
    @OnClick({com.lornelia.cloud.tv.R.id.iv_back, R.id.tv_comment_like, R.id.tv_reply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.lornelia.cloud.tv.R.id.iv_back:
                finish();
                break;
            case R.id.tv_comment_like:
                setResult(20001);
                mPresenter.toggleLike(commentId);
                break;
            case R.id.tv_reply:
                // Empty input shows a prompt and returns before setResult, so nothing is reported
                // as changed.
                if (StringUtils.isEmpty(etReply.getText().toString())) {
                    ToastUtil2.show("请输入您的评论");
                    return;
                }
                setResult(20001);
                mPresenter.submitComment(productCode, etReply.getText().toString(), "0", commentId);
                // The box is cleared as soon as the request is sent, not when it completes.
                etReply.setText("");
                hideKeyBoard();
                break;
        }
    }

    /**
     * Opens the screen for a result with request code 1. It passes the bean as a Gson JSON string
     * and the product code needed to post replies.
     */
    public static void start(Activity context, CommentsListBean bean, String productCode) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(EXTRA_COMMENT_LIST_BEAN, GsonHelper.getGson().toJson(bean));
        intent.putExtra(EXTRA_COMMENT_PRODUCT_CODE, productCode);
        context.startActivityForResult(intent, 1);
    }


    /**
     * The presenter calls this only after a successful delete; the reload drops the removed reply
     * from the list and count.
     */
    @Override
    public void onDeleteResult(boolean result) {
        ToastUtil2.show("删除成功");
        setResult(20001);
        mPresenter.loadCommentDetail(commentId);
    }

    /**
     * Likes on the main comment and on replies both land here; the reload brings back the new
     * count and is_like state.
     */
    @Override
    public void onLikeResult(boolean result) {
        if (result) {
            mPresenter.loadCommentDetail(commentId);
        }
    }

    /**
     * A null bean means the fetch failed: the message is shown and the current view stays as it
     * was. Otherwise commentBean is replaced before the adapter gets the new children, which keeps
     * row positions aligned.
     */
    @Override
    public void showCommentDetail(CommentsListBean commentBean, String msg) {
        if (commentBean == null) {
            ToastUtil2.show(msg);
            return;
        }
        this.commentBean = commentBean;
        commentAdapter.setNewData(commentBean.getChildren());
        tvCommentReply.setText(String.valueOf(commentBean.getChildren().size()));
        tvUseTime.setText("游戏时长：" + commentBean.getUsed_length() + "小时");
        tvCommentLike.setText(String.valueOf(commentBean.getLike_num()));
        tvCommentLike.setCompoundDrawables(commentBean.is_like() ? likedDrawable : unlikedDrawable, null, null, null);
        tvReplyTime.setText(DateUtils.getRelativeTime(commentBean.getCreated_at()));
        // Star n is lit when star_level is at least n, so a level of 3 lights stars 1 to 3 and
        // grays 4 and 5. The same resource is used both as the image and as the placeholder.
        GlideUtils.loadWithPlaceholderRes(mContext, commentBean.getStar_level() >= 1 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray, ivStar1, commentBean.getStar_level() >= 1 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray);
        GlideUtils.loadWithPlaceholderRes(mContext, commentBean.getStar_level() >= 2 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray, ivStar2, commentBean.getStar_level() >= 2 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray);
        GlideUtils.loadWithPlaceholderRes(mContext, commentBean.getStar_level() >= 3 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray, ivStar3, commentBean.getStar_level() >= 3 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray);
        GlideUtils.loadWithPlaceholderRes(mContext, commentBean.getStar_level() >= 4 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray, ivStar4, commentBean.getStar_level() >= 4 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray);
        GlideUtils.loadWithPlaceholderRes(mContext, commentBean.getStar_level() >= 5 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray, ivStar5, commentBean.getStar_level() >= 5 ? R.mipmap.ic_comments_star_choose : R.mipmap.ic_comments_star_gray);
    }

    @BindView(R.id.iv_star_1)
    ImageView ivStar1;
    @BindView(R.id.iv_star_2)
    ImageView ivStar2;
    @BindView(R.id.iv_star_3)
    ImageView ivStar3;
    @BindView(R.id.iv_star_4)
    ImageView ivStar4;
    @BindView(R.id.iv_star_5)
    ImageView ivStar5;

}
