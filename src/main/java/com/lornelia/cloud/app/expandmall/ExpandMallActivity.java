/*
 * Runs a two-tab screen over an all-items list and a purchased list that share one search box, a
 * filter category, a sort type and an asc/desc rule held in fields. initViews restores the sort
 * position, rule and type from AppPrefs, asks the presenter for the type list and builds both
 * fragments inside a FragNavController. showExpandTypes later stores that list and drops the
 * filter popup, so the next filter tap rebuilds it with the data. Clicks, popup choices and
 * ExpandPurchasedEvent from RxBus all end in applyFilter calls that read the current field values.
 * The text watcher and bus subscriber dereference both fragments, so they rely on initFragments
 * having run first.
 */
package com.lornelia.cloud.app.expandmall;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.expandmall.contract.ExpandMallTypeContract;
import com.lornelia.cloud.app.expandmall.presenter.ExpandMallTypePresenter;
import com.lornelia.cloud.app.expandmall.fragment.FilterExpandFragment;
import com.lornelia.cloud.app.expandmall.fragment.MyExpandFragment;
import com.lornelia.cloud.bean.ExpandMallTypeBean;
import com.lornelia.cloud.components.FragNavController;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.event.ExpandPurchasedEvent;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.wiget.popup.FilterPopup;
import com.lornelia.cloud.wiget.popup.GuidePopup;
import com.lornelia.dlbaselib.util.ScreenUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Views are injected by ExpandMallActivity_ViewBinding, and every click on the bar lands in
 * onViewClicked.
 */
public class ExpandMallActivity extends BaseAcitivity<ExpandMallTypePresenter> implements ExpandMallTypeContract.View2 {
    @BindView(R.id.title_bar)
    DLTitleBar titleBar;
    @BindView(R.id.et_expand)
    EditText etExpand;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.v_sort)
    View vSort;
    @BindView(com.lornelia.cloud.tv.R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_my_expand)
    TextView tvMyExpand;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.fl_sort)
    FrameLayout flSort;
    /**
     * Created once in initFragments; both are handed to FragNavController as tabs 0 and 1.
     */
    private FilterExpandFragment filterFragment;
    private MyExpandFragment myFragment;
    private FragNavController fragmentSwitcher;

    private String keyword;
    /**
     * sortTypeId starts at "-1", so the first sort choice whose type_id is not -1 passes the
     * change check in the sort listener; sortRule is only ever "asc" or "desc" once toggled.
     */
    private String sortTypeId = "-1",sortRule = "desc";//排序上次排序分类id,排序规则
    private String filterTypeId = "-1";//筛选选择的分类id
    /**
     * sortPosition is persisted and drives both updateSortLabel and the row the sort popup marks;
     * filterPosition lives only in memory.
     */
    private int sortPosition,filterPosition;//排序分类,筛选选择的位置
    private FilterPopup sortPopup,filterPopup;//排序弹窗,筛选弹窗
    /**
     * Sent to the all-items fragment in place of sortType, so that list never sees the chosen sort
     * type.
     */
    private final String defaultType = "1";//默认物品类型id
    /**
     * Maps sort popup position 0, 1, 2 to "2", "1", "3" in the sort listener.
     */
    private String sortType = "2";//默认排序类型为时间
    /**
     * Stays null until showExpandTypes delivers the types.
     */
    private ExpandMallTypeBean expandMallType;
    /**
     * Assigned in initEvent and disposed in onDestroy.
     */
    private Disposable busSubscription;

    private void hideKeyboard() {

        // Uses the decor view's token, so the keyboard hides whichever view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null&&getWindow()!=null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void refreshList() {
        // Both lists take the search text straight from the EditText; only the purchased list also
        // gets sortType.
        filterFragment.applyFilter(filterTypeId, etExpand.getText().toString(), defaultType,sortRule);
        myFragment.applyFilter(etExpand.getText().toString(), sortType,sortRule);
    }

    @Override
    protected void initEvent() {

        etExpand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Pushes the name to both fragments on every keystroke without reloading; only
                // search, reset, the sort toggle and popup choices reload. An empty box grays the
                // search button and makes it unclickable.
                boolean isNullStr = StringUtils.isEmpty(editable.toString());
                filterFragment.setGameName(editable.toString());
                myFragment.setGameName(editable.toString());
                tvSearch.setTextColor(ContextCompat.getColor(mContext, isNullStr ? R.color.cl_c4c4c4 : R.color.cl_33));
                tvSearch.setClickable(isNullStr ? false : true);
            }
        });

        //收到事件后刷新两个列表
        busSubscription = RxBus.getInstance().subscribe(ExpandPurchasedEvent.class, new Consumer<ExpandPurchasedEvent>() {
            @Override
            public void accept(ExpandPurchasedEvent data) throws Exception {
                // Same two calls as refreshList, run on each purchase event.
                filterFragment.applyFilter(filterTypeId, etExpand.getText().toString(), defaultType,sortRule);
                myFragment.applyFilter(etExpand.getText().toString(), sortType,sortRule);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expand_mall;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The answer arrives asynchronously in showExpandTypes.
        mPresenter.loadExpandTypes();
        // Fallbacks match the field initializers, so a first launch sorts by type "2", descending,
        // at position 0.
        sortPosition = AppPrefs.getPref("EXPAND_SORT_POSITION", 0);
        sortRule = AppPrefs.getPref("EXPAND_SORT_RULE", "desc");
        sortType = AppPrefs.getPref("EXPAND_SORT_TYPE", "2");

        // Any stored rule other than "desc" shows the ascending icon.
        if (sortRule.equals("desc")){
            vSort.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.ic_sort));
        }else {
            vSort.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.ic_sort_positive));
        }

        FilterPopup.OnFilterSelectListener listener = new FilterPopup.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(ExpandMallTypeBean.ListBean filter,int position) {
                // Position is stored before the change check, so reselecting the same category
                // still persists it.
                sortPosition = position;
                AppPrefs.putPrefApp("EXPAND_SORT_POSITION",sortPosition);
                if (!String.valueOf(filter.getType_id()).equals(sortTypeId)) {//选择的排序分类与上次不同才排序
                    sortTypeId = String.valueOf(filter.getType_id());//记录上次选择的排序分类id

                    // Example: picking row 1 sets sortType "1"; any row past 1 gives "3".
                    if (position == 0) {//时间
                        sortType = "2";
                    } else if (position == 1) {//名称
                        sortType = "1";
                    } else {//类型
                        sortType = "3";
                    }
                    AppPrefs.putPrefApp("EXPAND_SORT_TYPE",sortType);

                    // The all-items call repeats its old arguments; only the purchased list takes
                    // the new sortType.
                    filterFragment.applyFilter(filterTypeId, etExpand.getText().toString(), defaultType,sortRule);
                    myFragment.applyFilter(etExpand.getText().toString(), sortType,sortRule);

                    tvSort.setText(filter.getType_name());//设置排序标签
                }
            }
        };

        // Mode 1 builds the sort popup without type data, unlike the filter popup built with mode
        // 0.
        sortPopup = new FilterPopup(mContext, 1, listener);//初始化排序
        initFragments(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes initEvent ran, since busSubscription is otherwise null.
        if (!busSubscription.isDisposed()){
            busSubscription.dispose();
        }
    }

    @OnClick({R.id.tv_reset, com.lornelia.cloud.tv.R.id.tv_search, R.id.tv_filter, R.id.tv_my_expand, R.id.tv_sort,R.id.fl_sort})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_reset://重置搜索
                // Clearing the text fires afterTextChanged, which grays the search button and
                // sends an empty name before refreshList reloads.
                etExpand.setText("");

                refreshList();

                tvReset.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                break;
            case com.lornelia.cloud.tv.R.id.tv_search://搜索
                // The search view is already unclickable on empty text; this check repeats the
                // guard.
                if ("".equals(etExpand.getText().toString())){
                    return;
                }

                refreshList();

                hideKeyboard();
                tvReset.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_filter://过滤导览栏
                // Built on the first tap, and again on the next tap after showExpandTypes delivers
                // the type list.
                if (filterPopup == null){
                    // Picking any row switches to tab 0, but the list reloads only when the
                    // category id changes.
                    FilterPopup.OnFilterSelectListener filterListener = (filter, position) -> {
                        filterPosition = position;
                        fragmentSwitcher.switchTab(0);
                        if (!String.valueOf(filter.getType_id()).equals(filterTypeId)) {//选择的筛选分类与上次不同才筛选
                            filterTypeId = String.valueOf(filter.getType_id());
                            // Row 0 restores the fixed tab label; other rows show the chosen type
                            // name.
                            tvFilter.setText(position == 0?"物品":filter.getType_name());

                            filterFragment.applyFilter(filterTypeId, etExpand.getText().toString(), defaultType,sortRule);
                        }
                    };

                    // expandMallType is still null if the types have not arrived.
                    filterPopup = new FilterPopup(mContext, 0, filterListener, expandMallType);//初始化筛选
                }


                // The popup opens only when the all-items tab was already showing; a tap from the
                // other tab just switches.
                if (fragmentSwitcher.getCurrentFragment() instanceof FilterExpandFragment){
                    filterPopup.showAt(tvFilter,filterPosition);
                }
                updateTabStyles(tvFilter);
                // With type 0 every sort position gives the same label.
                updateSortLabel(0);
                fragmentSwitcher.switchTab(0);
                break;
            case R.id.tv_my_expand://导览栏已激活
                updateTabStyles(tvMyExpand);
                fragmentSwitcher.switchTab(1);
                updateSortLabel(1);
                break;
            case R.id.tv_sort://排序
                // Sorting is offered only on the purchased tab, so the mode argument here is
                // always 1.
                if (fragmentSwitcher.getCurrentFragment() instanceof MyExpandFragment) {//处于筛选时不允许排序
                    sortPopup.showByType(tvSort, sortPosition,(fragmentSwitcher.getCurrentFragment() instanceof MyExpandFragment)?1:0);
                }
                break;
            case R.id.fl_sort://切换升序/降序
                // Flips the rule, swaps the icon, persists it and reloads both lists.
                if (sortRule.equals("asc")){
                    sortRule = "desc";
                    vSort.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.ic_sort));
                }else {
                    sortRule = "asc";
                    vSort.setBackground(ContextCompat.getDrawable(mContext,R.mipmap.ic_sort_positive));
                }
                AppPrefs.putPrefApp("EXPAND_SORT_RULE",sortRule);

                refreshList();
                break;

        }
    }

    private void resetTab(TextView tab) {
        tab.setTextColor(ContextCompat.getColor(mContext, R.color.cl_66));
        tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * @param type 0为所有,1为已购买
     * */
    private void updateSortLabel(int type) {
        // Positions outside 0–2 leave the label unchanged; type 1 names the sort chosen by
        // position.
        switch (sortPosition){
            case 0:
                tvSort.setText(type == 0?"热度":"时间");
                break;
            case 1:
                tvSort.setText(type == 0?"热度":"名称");
                break;
            case 2:
                tvSort.setText(type == 0?"热度":"类型");
                break;
        }
    }

    private void highlightTab(TextView tab) {
        tab.setTextColor(ContextCompat.getColor(mContext, R.color.cl_3781FF));
        tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void initFragments(Bundle savedInstanceState) {
        filterFragment = new FilterExpandFragment();
        myFragment = new MyExpandFragment();

        // The provider returns the two held fragments for positions 0 and 1 and null otherwise; 2
        // is the tab count and 0 the starting tab.
        fragmentSwitcher = new FragNavController(savedInstanceState,getSupportFragmentManager(),R.id.fl_container, new FragNavController.FragmentProvider() {
            @Override
            public Fragment getFragment(int position) {
                switch (position){
                    case 0:
                        return filterFragment;
                    case 1:
                        return myFragment;
                }
                return null;
            }
        },2,0);
    }

    /**
     * Highlights the given tab in blue bold and resets the others; tvSort gets a blue arrow only
     * on its own branch.
     */
    private void updateTabStyles(TextView tab) {
        Drawable blueArrow = ContextCompat.getDrawable(mContext,R.mipmap.ic_down_blue);
        Drawable grayArrow = ContextCompat.getDrawable(mContext,R.mipmap.ic_down_gray);

        // setCompoundDrawables needs explicit bounds, here an 11 dp square converted to pixels.
        blueArrow.setBounds(0,0, ScreenUtils.dp2px(mContext,11f),ScreenUtils.dp2px(mContext,11f));
        grayArrow.setBounds(0,0, ScreenUtils.dp2px(mContext,11f),ScreenUtils.dp2px(mContext,11f));


        if (tab.equals(tvFilter)){
            tvFilter.setCompoundDrawables(null,null,blueArrow,null);

            highlightTab(tvFilter);
            resetTab(tvMyExpand);
        }else if (tab.equals(tvSort)){
            tvFilter.setCompoundDrawables(null,null,grayArrow,null);
            tvSort.setCompoundDrawables(null,null,blueArrow,null);

            highlightTab(tvSort);
            resetTab(tvFilter);
            resetTab(tvMyExpand);
        }else {
            tvFilter.setCompoundDrawables(null,null,grayArrow,null);

            highlightTab(tvMyExpand);
            resetTab(tvFilter);
        }
    }

    @Override
    public void showExpandTypes(ExpandMallTypeBean data) {
        expandMallType = data;
        filterPopup = null;//类型数据到达后重建筛选弹窗

        // The types may arrive after the activity is closing, so the guide is shown only while it
        // is still alive.
        if (!mContext.isFinishing() && !mContext.isDestroyed()){
            GuidePopup.showSortGuide(mContext,flSort);
        }

    }
}
