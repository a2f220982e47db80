/*
 * Runs the server latency test screen, showing each resource's data centres in tabbed pages with a
 * button that starts or cancels a test. On creation, a presenter is built that loads the server
 * list. That list comes back through showSpeedList, which sorts it, picks the starting tab and
 * fills both the tab strip and the pager. A test runs through a shared SelectedServerHolder taken
 * from its companion, which can outlive this screen. Its state callback updates the button label
 * and progress bar, and when a test finishes it asks the presenter to upload the results.
 */
package com.lornelia.cloud.app.testserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalong.tablayoutindicator.MagicIndicator;
import com.dalong.tablayoutindicator.ViewPagerHelper;
import com.dalong.tablayoutindicator.buildins.commonnavigator.CommonNavigator;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.testserver.speedtest.IdcSelector;
import com.lornelia.cloud.app.testserver.speedtest.SelectedServerHolder;
import com.lornelia.cloud.app.testserver.widget.TitleAdapter;
import com.lornelia.cloud.app.testserver.widget.ServerPagerAdapter;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.data.io.connection.SpeedListRes;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.wiget.NoScrollViewPager;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog2;
import com.lornelia.dlbaselib.util.ToastUtil2;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestServerActivity extends BaseAcitivity implements TestServerContract.View2, TitleAdapter.OnTitleClickListener {
    @BindView(R.id.title_bar)
    DLTitleBar mTitleBar;
    @BindView(R.id.tesetServer_viewpager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.testServer_progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.testServer_testbtn)
    TextView mTestServerBtn;
    @BindView(R.id.testServer_MagicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.testServer_progress_layout) View mTestProgressLayout;
    /**
     * Flipped on every finished-test callback, and the new value is passed as needRefresh.
     * Starting a test resets it to false, so the first finish after a start uploads with
     * needRefresh true and reloads the list.
     */
    private boolean stopped = false;
    /**
     * Makes showSpeedList choose the starting tab from resId only on the first response; later
     * refreshes leave the current page alone.
     */
    private boolean firstLoad = true;

    private static final String RES_ID_EXTRA = "resid";

    private ServerPagerAdapter pagerAdapter;
    private TestServerContract.Presenter presenter;
    /**
     * Null until a test is started or resumed on this visit, and set back to null when the test is
     * cancelled, so testServerBtnClicked can pick its branch by checking for null.
     */
    private SelectedServerHolder speedTestManager;
    private IdcSelector.OnTestStateListener speedCallback;
    private String resId;
    private TitleAdapter tabAdapter;
    private OneButtonDialog2 helpDialog;
    private SpeedListRes speedListRes;
    private String explainText;
    private List<SpeedListRes.ListResponse> speedList;

    /**
     * Delay thresholds taken from the response's extra and passed to sortIdcByDelay. A missing
     * value keeps the previous one, and 0 (the default) means the idc lists stay in server order.
     */
    private int goodDelay;
    private int generalDelay;

    private void initSpeedCallback() {
        // states: 1 stopped, 2 testing, 3 finished, 4 no network
        speedCallback = (currentState, testProgress, idcInfo, idcList) -> {
            // Progress update: the pager gets the new delay for the idc just measured, and the
            // label shows cancel plus the percent, e.g. progress 40 gives "cancel  40%".
            if (currentState == 2) {
                if (idcInfo != null) {
                    GSLog.info("-idcInfo--> getResId = " + idcInfo.getResId() + " ,getDelay = " + idcInfo.getDelay() + " ,getResId = " + idcInfo.getResId());
                    pagerAdapter.updateDelay(idcInfo);
                }
                mTestServerBtn.setSelected(true);
                mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  " + testProgress + "%");
                mProgressBar.setProgress(testProgress);
            } else if (currentState == 3) {
                // Toggling stopped here means a refresh is requested only on alternate finishes,
                // counted from the last start.
                boolean b = !stopped;
                stopped = b;
                presenter.uploadSpeedSet(false, b);
                mTestServerBtn.setText(getString(R.string.test_server_start));
                mTestServerBtn.setSelected(false);
                // Clearing the companion makes isUnset true, so the next visit shows the start
                // label instead of resuming.
                SelectedServerHolder.SelectedServerCompanion.clear();
            } else if (currentState == 4) {
                mTestServerBtn.setText(getString(R.string.test_server_start));
                showToast(getString(R.string.netQuestion_needTestNet));
                mTestServerBtn.setSelected(false);
            } else if (currentState == 1) {
                mTestServerBtn.setText(getString(R.string.test_server_start));
                mTestServerBtn.setSelected(false);
            }
        };
    }

    /**
     * No resId extra is passed, so the tab strip stays visible and swiping is allowed.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, TestServerActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_server;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The presenter's constructor calls setPresenter on this view, so the presenter field is
        // set before start() shows the loading dialog and requests the list.
        new TestServerPresenter(this).start();
        resId = getIntent().getStringExtra(RES_ID_EXTRA);
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Titles start as null and are filled in by setTitles once showSpeedList has the sorted
        // list.
        navigator.setAdapter(tabAdapter = new TitleAdapter(this, null, this));
        magicIndicator.setNavigator(navigator);
        mViewPager.setAdapter(pagerAdapter = new ServerPagerAdapter(getSupportFragmentManager()));
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // The callback must exist before the resume branch below attaches it to a running test.
        initSpeedCallback();
        // A holder left set by an earlier visit means a test is still running, so its progress is
        // shown again and the listener is re-attached.
        if (SelectedServerHolder.SelectedServerCompanion.isUnset()){
            mTestServerBtn.setSelected(false);
            mTestServerBtn.setText(getString(R.string.test_server_start));
        }else{
            mTestServerBtn.setSelected(true);
            speedTestManager = SelectedServerHolder.SelectedServerCompanion.getOrCreate();
            mProgressBar.setProgress(speedTestManager.getCurrentProgress());
            mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  " +speedTestManager.getCurrentProgress() + "%");
            speedTestManager.setTestListener(speedCallback);
        }
        // setScanScroll gets true, and the tab strip is shown, when no resId was passed in, or
        // later in showSpeedList when the resId matches no resource.
        mViewPager.setScanScroll(TextUtils.isEmpty(resId));
        magicIndicator.setVisibility(TextUtils.isEmpty(resId)?View.VISIBLE:View.GONE);
    }

    /**
     * Builds a one-entry map with the action code, where "1" is the test button and "2" is the
     * help dialog.
     */
    private void reportButtonAction(String action) {
        Map<String, String> map = new HashMap<>(1);
        map.put("setting_speedtest_button_action", action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running test keeps going; the next visit picks it up and sets its listener again.
        if (speedTestManager != null) {
            speedTestManager.setTestListener(null);
        }
        // Disposes the presenter's pending requests so their callbacks stop reaching this screen.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public List<SpeedListRes.ListResponse> getSpeedList() {
        return speedList;
    }

    @Override
    public void showResults(List<SpeedListRes.ListResponse> servers) {
        pagerAdapter.setServers(servers);
    }

    /**
     * The tab index and the page index match because both come from the same sorted list.
     */
    @Override
    public void onItemClick(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
            Map<String, String> map = new HashMap<>(1);
            map.put("configuration", "" + position);
        }
    }

    @Override
    public void onNetChangeListener(int state) {

    }

    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }

    @Override
    public void initTitleBar() {

        getmTitleBar().setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
           
            @Override
            public void onClicked(View v, int action, String extra) {
                // Case 1 has no break, so it falls through to case 2 and both finish the screen.
                // Case 3 opens the help dialog.
                switch (action) {
                    case 1:
                        //返回

                    case 2:
                        //返回
                       finish();
                        break;
                    case 3:
                        //帮助
                      if(helpDialog == null){
                            helpDialog = new OneButtonDialog2(TestServerActivity.this);
                        }
                        helpDialog.setTitle(getString(R.string.test_server_help_title));
                        // explainText comes from the last list response's extra. When it is
                        // absent, the built-in help hint is used instead.
                        if (!TextUtils.isEmpty(explainText)) {
                            helpDialog.setTitleText(explainText);
                        } else {
                            helpDialog.setTitleText(getString(R.string.test_server_help_hint));
                        }
                        helpDialog.setButtonText(getString(R.string.i_know));
                        helpDialog.show();

                        reportButtonAction("2");
                        break;
                }
            }
        });
    }

    /**
     * Cancels a running test, or starts a new one from the loaded list. The null check on
     * speedTestManager separates "started or resumed on this visit" from "not started".
     */
    @OnClick(R.id.testServer_testbtn)
    public void testServerBtnClicked() {
        reportButtonAction("1");
        if (speedTestManager != null) {
            //测试中,停止测试
            if (speedTestManager.getCurrentState() == 2
                    || mTestServerBtn.getText().toString().contains("%")) {
                speedTestManager.cancelPing();
                SelectedServerHolder.SelectedServerCompanion.clear();
                speedTestManager = null;
                mTestServerBtn.setSelected(false);
                mTestServerBtn.setText(getString(R.string.test_server_start));
            } else {
                //已有实例但未在测试中  || 停止测试
                if (speedListRes == null) {
                    ToastUtil2.show("请稍后重试...");
                    return;
                }
                stopped = false;
                speedTestManager = SelectedServerHolder.SelectedServerCompanion.getOrCreate();
                if (speedTestManager != null) {
                    speedTestManager.setTestListener(speedCallback);
                    speedTestManager.prepareTestNetwork(speedListRes,false, false);
                }
                // Stores the whole list response as JSON under key_latency_extra before the test
                // begins.
                AppCache.putCache("key_latency_extra", GsonHelper.getGson().toJson(speedListRes));
                mTestServerBtn.setSelected(true);
                mProgressBar.setProgress(0);
                mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  0%");
            }
        } else {
            //未开始
            if (speedListRes == null) {
                ToastUtil2.show("请稍后重试...");
                return;
            }
            stopped = false;
            speedTestManager = SelectedServerHolder.SelectedServerCompanion.getOrCreate();
            speedTestManager.setTestListener(speedCallback);
            speedTestManager.prepareTestNetwork(speedListRes, false, false);
            AppCache.putCache("key_latency_extra", GsonHelper.getGson().toJson(speedListRes));
            mTestServerBtn.setSelected(true);
            mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  0%");
        }
    }

    /**
     * Opens on the tab whose resid equals resId, with the tab strip hidden and swiping off, unless
     * showSpeedList finds no match.
     */
    public static void launchWithResId(Context context, String resId) {
        Intent intent = new Intent(context, TestServerActivity.class);
        intent.putExtra(RES_ID_EXTRA, resId);
        context.startActivity(intent);
    }

    @Override
    public void showSpeedList(SpeedListRes res) {
        if (res == null) {
            mTestProgressLayout.setVisibility(View.GONE);
            return;
        }
        if(res.getExtra() != null) {
            explainText = res.getExtra().getExplainCon();
            if (res.getExtra().getDelay_param() !=null && res.getExtra().getDelay_param().getGood() != null) {
                goodDelay = res.getExtra().getDelay_param().getGood();
            }
            if (res.getExtra().getDelay_param() != null && res.getExtra().getDelay_param().getGeneral() != null) {
                generalDelay = res.getExtra().getDelay_param().getGeneral();
            }
        }
        mTestProgressLayout.setVisibility(View.VISIBLE);
        speedListRes = res;
        // sortIdcByDelay reorders the idc lists inside res itself. The result is kept as
        // speedList, which the presenter later reads through getSpeedList to merge delays and
        // defaults.
        this.speedList = presenter.sortIdcByDelay(res.getList(), goodDelay, generalDelay);
        if (firstLoad) {
            firstLoad = false;
            if (!TextUtils.isEmpty(resId)) {
                // Linear search: position ends at the index of the first match, or at the list
                // size if nothing matches. For example, resids [10, 20, 30] with resId "20" give
                // 1, while "99" gives 3, and 3 >= 3 shows the tabs.
                int position = 0;
                for (SpeedListRes.ListResponse listResponse : speedList) {
                    if (String.valueOf(listResponse.getResid()).equals(resId)) {
                        break;
                    }
                    position++;
                }
                if (position >= speedList.size()) {
                    mViewPager.setScanScroll(true);
                    magicIndicator.setVisibility(View.VISIBLE);
                } else if (mViewPager != null) {
                    final int pos = position;
                    // Posting delays the jump until after showResults below has given the pager
                    // its pages. The false argument skips the scroll animation.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(pos, false);
                            Map<String, String> map = new HashMap<>(1);
                            map.put("configuration", "" + pos);
                        }
                    });
                }
            }
        }
        // Titles and pages get the same list, which keeps tab and page indexes aligned.
        tabAdapter.setTitles(speedList);
        showResults(speedList);
    }

    @Override
    public void setPresenter(TestServerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
