/*
 * Shows every comment on one product, with its star breakdown, over a blurred background image
 * passed in by the caller. initViews reads the product extras and asks the presenter for the
 * comments and the star counts. showComments stores the list and then calls loadMyComment, whose
 * reply reaches showNewComment; that method puts the returned comment first and hands the list to
 * the adapter. Likes, deletes and a submitted comment all reload the list and set result code
 * 20001 for this screen's caller.
 */
package com.lornelia.cloud.app.serviceinfo.allcomments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.commentdetail.CommentDetailActivity;
import com.lornelia.cloud.app.serviceinfo.submitcomments.SubmitCommentsActivity;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.bean.StarInfoBean;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.comment.adapter.AllCommentAdapter;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.wiget.view.AllCommentsProgressLayout;
import com.lornelia.dlbaselib.immersion.ImmersionBar;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class AllCommentsActivity extends BaseAcitivity<AllCommentsPresenter> implements AllCommentsContract.AllCommentsViewContract {
    private String productCode;
    /**
     * Backing list for both the adapter and item clicks. showComments sets it to the server list,
     * or to an empty list, and showNewComment prepends to it.
     */
    private List<CommentsListBean> comments;
    @BindView(com.dalong.matisse.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_human_number)
    TextView tvHumanNumber;
    @BindView(R.id.cp_five)
    AllCommentsProgressLayout cpFive;
    @BindView(R.id.cp_four)
    AllCommentsProgressLayout cpFour;
    @BindView(R.id.cp_three)
    AllCommentsProgressLayout cpThree;
    @BindView(R.id.cp_two)
    AllCommentsProgressLayout cpTwo;
    @BindView(R.id.cp_one)
    AllCommentsProgressLayout cpOne;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.rv_comment)
    RecyclerView rvComment;
    @BindView(R.id.ll_comments_all)
    LinearLayout llCommentsAll;
    private AllCommentAdapter adapter;

    @Override
    public void showComments(List<CommentsListBean> comments) {
        // The single comment is requested only after the list arrives, so showNewComment has a
        // list to insert into. This also runs after a failed load, when comments is null and an
        // empty list is stored.
        mPresenter.loadMyComment(productCode);
        if (comments == null) {
            this.comments = new ArrayList<>();
        } else {
            this.comments = comments;
        }

    }

    /**
     * Forwards to the presenter. The outcome comes back through onDeleteResult, which reloads the
     * list.
     */
    public void deleteComment(int id) {
        mPresenter.deleteComment(id);
    }

    /**
     * Forwards to the presenter. A 200 reply comes back through onLikeResult, which reloads the
     * list.
     */
    public void likeComment(int id) {
        mPresenter.likeComment(id);
    }

    @Override
    protected void initViews(@Nullable Bundle view) {
        ImmersionBar.with(this).init();
        Bitmap bitmap = getIntent().getParcelableExtra("blur_bitmap");
        productCode = getIntent().getStringExtra("product_code");
        String score = getIntent().getStringExtra("initial_score");
        // Star counts and comments load as separate requests, so a failure of one does not stop
        // the other.
        mPresenter.loadComments(productCode);
        mPresenter.loadStarInfo(productCode);
        tvTitle.setText(getIntent().getStringExtra("product_name"));
        tvScore.setText(score);
        // The bitmap from the caller becomes the page background.
        llCommentsAll.setBackground(new BitmapDrawable(getResources(), bitmap));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvComment.setLayoutManager(layoutManager);
        adapter = new AllCommentAdapter();
        adapter.setCommentId(productCode);
        adapter.bindToRecyclerView(rvComment);
        adapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // The position indexes comments directly. This matches the rows because
                // showNewComment passes this same list to setNewData.
                CommentDetailActivity.start(mContext, comments.get(position), productCode);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen reacts to 20001 and also passes it back to its own caller before refetching
        // the list.
        if (resultCode == 20001) {
            setResult(20001);
            mPresenter.loadComments(productCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({com.lornelia.cloud.tv.R.id.iv_back, R.id.tv_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.lornelia.cloud.tv.R.id.iv_back:
                finish();
                break;
            case R.id.tv_comment:
                // Request code 1 is never checked on return, because onActivityResult looks only
                // at the result code.
                startActivityForResult(new Intent(this, SubmitCommentsActivity.class)
                        .putExtra("product_code", productCode), 1);

                break;
        }
    }

    @Override
    public void showStarInfo(StarInfoBean starInfo) {
        // A null info or a zero total returns early, which also keeps the divisions below from
        // dividing by zero.
        if (starInfo == null ||
                starInfo.getAll() == 0) {
            return;
        }
        tvHumanNumber.setText("" + starInfo.getAll() + "人评分");
        // The percentages are integers and truncate. For example, 3 one-star votes out of 8 give
        // 300 / 8 = 37, so the five bars need not add up to 100.
        cpOne.setPercent(starInfo.getOne() * 100 / starInfo.getAll());
        cpTwo.setPercent(starInfo.getTwo() * 100 / starInfo.getAll());
        cpThree.setPercent(starInfo.getThree() * 100 / starInfo.getAll());
        cpFour.setPercent(starInfo.getFour() * 100 / starInfo.getAll());
        cpFive.setPercent(starInfo.getFive() * 100 / starInfo.getAll());
    }

    @Override
    public void onDeleteResult(boolean success) {
        // The flag is not read here. The presenter calls this only on a 200 reply.
        ToastUtil2.show("删除成功");
        setResult(20001);
        mPresenter.loadComments(productCode);
    }

    @Override
    public void onLikeResult(boolean success) {
        if (success) {
            setResult(20001);
            mPresenter.loadComments(productCode);
        }
    }

    @Override
    public void showNewComment(CommentsListBean listBean) {
        // The comment is prepended only if it has a nonzero id and a username, so an empty reply
        // leaves the list unchanged. The adapter is refreshed either way.
        if (listBean != null && listBean.getId() != 0 && !StringUtils.isEmpty((CharSequence) listBean.getUsername())) {
            comments.add(0, listBean);
        }
        adapter.setNewData(comments);

    }

    @Override
    public Context getContext() {
        return this;
    }
}
