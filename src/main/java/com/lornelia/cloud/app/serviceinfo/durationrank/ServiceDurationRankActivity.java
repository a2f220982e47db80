/*
 * Shows a ranking of connection durations that arrives as JSON in the launching intent's
 * "rank_list" extra. The first three entries go into fixed podium views (avatar, name, duration),
 * and entries after the third go to a RecyclerView adapter. onCreate binds the annotated fields
 * and the back click after the superclass call. initViews reads those bound fields, so it relies
 * on binding having already happened. The ImmersionBar set up in initViews is released in
 * onDestroy.
 */
package com.lornelia.cloud.app.serviceinfo.durationrank;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.DurationRankBean;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.comment.adapter.DurationRankAdapter;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.JsonUtils;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.dlbaselib.immersion.ImmersionBar;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

public class ServiceDurationRankActivity extends BaseAcitivity {
    @BindView(R.id.iv_rank_second)
    CircleImageView ivRankSecond;
    @BindView(R.id.tv_second_name)
    TextView tvSecondName;
    @BindView(R.id.tv_second_duration)
    TextView tvSecondDuration;
    @BindView(R.id.iv_rank_first)
    CircleImageView ivRankFirst;
    @BindView(R.id.tv_first_name)
    TextView tvFirstName;
    @BindView(R.id.tv_first_duration)
    TextView tvFirstDuration;
    @BindView(R.id.iv_rank_third)
    CircleImageView ivRankThird;
    @BindView(R.id.tv_third_name)
    TextView tvThirdName;
    @BindView(R.id.tv_third_duration)
    TextView tvThirdDuration;
    @BindView(R.id.base_recycler)
    RecyclerView baseRecycler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_duration_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every annotated view field and wires the back button; the views must already be in
        // the window for the required lookups to succeed.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init call in initViews so the ImmersionBar tied to this activity is
        // released with it.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this).init();
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(mContext);
        baseRecycler.setLayoutManager(linearLayoutManager);
        // The adapter is attached to the RecyclerView before any data is known; it is only given
        // data later, when there are more than three entries.
        BaseQuickAdapter2<DurationRankBean, BaseViewHolder2> baseQuickAdapter = new DurationRankAdapter();
        baseQuickAdapter.bindToRecyclerView(baseRecycler);
        // A missing extra makes Gson return null, and a wrapper without entries is possible, so
        // both cases are checked below instead of trusting the parse.
        ListBean<DurationRankBean> s = JsonUtils.INSTANCE.getGson().fromJson(getIntent().getStringExtra("rank_list"), new TypeToken<ListBean<DurationRankBean>>() {
        }.getType());
        List<DurationRankBean> list;
        // Falls back to an immutable empty list, so the loop below does nothing, the size test
        // fails, and the podium and adapter stay as the layout left them.
        if (s == null || ListUtils.isEmpty(s.getList())){
            list = Collections.emptyList();
        }else {
            list = s.getList();
        }
        // The first three entries fill the podium, the rest go to the list below
        for (int i = 0; i < list.size(); i++) {
            DurationRankBean rankBean = list.get(i);
            // With fewer than three entries only the matching podium slots are filled; indices
            // past 2 are skipped here and handled by the trimming step below.
            if (i == 0){
                GlideUtils.loadGif(mContext, rankBean.getAvatar(), (ImageView) ivRankFirst, R.mipmap.icon_default_02);
                tvFirstName.setText(rankBean.getRealname());
                // The duration is appended to a fixed unit text, so a value of 12 is shown as "12"
                // followed by that unit.
                tvFirstDuration.setText(rankBean.getConnect_length() + "小时");
            } else if (1 == i){
                GlideUtils.loadGif(mContext, list.get(i).getAvatar(), (ImageView) ivRankSecond, R.mipmap.icon_default_02);
                tvSecondName.setText(rankBean.getRealname());
                tvSecondDuration.setText(rankBean.getConnect_length() + "小时");
            } else if (2 == i){
                GlideUtils.loadGif(mContext, list.get(i).getAvatar(), (ImageView) ivRankThird, R.mipmap.icon_default_02);
                tvThirdName.setText(rankBean.getRealname());
                tvThirdDuration.setText(rankBean.getConnect_length() + "小时");
            }
        }

        // Removing index 0 three times shifts the list each time and drops the podium entries: for
        // entries A, B, C, D, E the adapter receives D, E. The parsed list is changed in place,
        // and this branch is reached only when that list came from the parser, not from the empty
        // fallback. With three or fewer entries the adapter is never given data.
        if (list.size() > 3){
            list.remove(0);
            list.remove(0);
            list.remove(0);
            baseQuickAdapter.setNewData(list);
        }
    }

    /**
     * The back id comes from a different R class than the other views; it must still exist in this
     * activity's hierarchy.
     */
    @OnClick(com.lornelia.cloud.tv.R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
