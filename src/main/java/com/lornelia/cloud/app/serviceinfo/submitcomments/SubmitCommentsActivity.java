/*
 * Lets the user rate a product with stars and write a comment of up to 200 characters, then hands
 * both to the presenter for submission. A text watcher keeps the character counter and the submit
 * button's clickability and background in step with the typed text. The product code comes from
 * the launching intent. A tap on submit records result code 20001 before calling the presenter,
 * which closes the screen when the server accepts the comment.
 */
package com.lornelia.cloud.app.serviceinfo.submitcomments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.wiget.view.CommentsStarLayout;
import com.lornelia.dlbaselib.immersion.ImmersionBar;

/**
 * 提交评论界面
 */
public class SubmitCommentsActivity extends BaseAcitivity<SubmitCommentsPresenter> implements
        SubmitCommentsContract.SubmitCommentsViewContract {

    @BindView(R.id.cl_star)
    CommentsStarLayout clStar;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.tv_comment_number)
    TextView tvCommentNumber;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_comments_submit)
    LinearLayout llCommentsSubmit;

    /**
     * Read once from the "product_code" intent extra in initViews and sent unchanged with every
     * submit.
     */
    private String productCode;
    private int pid;
    private View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments_submit;
    }

    @Override
    protected void initEvent() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String valueStr = s.toString();
                // Empty text shows "0/200" and disables submit, while 1 to 200 characters enables
                // it and shows the count, e.g. "37/200". Above 200 neither branch runs, so the
                // counter and button keep the state left by the previous edit.
                if (StringUtils.isEmpty(valueStr)) {
                    tvCommentNumber.setText("0/200");
                    tvSubmit.setClickable(false);
                    tvSubmit.setBackgroundResource(R.drawable.shape_4dff5052_r16_8);
                } else if (valueStr.length() <= 200) {
                    tvSubmit.setClickable(true);
                    tvSubmit.setBackgroundResource(R.drawable.shape_fa3437_r16_8);
                    tvCommentNumber.setText(valueStr.length() + "/200");
                }
            }
        });
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        productCode = getIntent().getStringExtra("product_code");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick method through the generated
        // SubmitCommentsActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Recorded before the request is sent, so the caller receives it whenever this
                // activity later finishes, whether through the presenter's success path or the
                // back button.
                setResult(20001);
                mPresenter.submit(productCode, etComment.getText().toString(), clStar.getStarNumber(), pid);
                break;
        }
    }
}
