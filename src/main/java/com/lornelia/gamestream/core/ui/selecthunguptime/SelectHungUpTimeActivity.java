/*
 * Screen where a user picks the hung-up time setting. launch checks for a user name and passes it
 * in the intent; the activity only supplies the title bar, the list and the loading target, while
 * SelectHungUpTimePresenter, created in onCreate and ended in onDestroy, reads the name from the
 * intent, loads the current setting, fills the list and saves changes.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.tools.OSTools;
import com.lornelia.gamestream.core.utils.SystemBarHelper;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;

public class SelectHungUpTimeActivity extends BaseActivity implements SelectHungUpTimeView {
    public static final String EXTRA_USER_NAME ="com.lornelia.gamestream.core.ui.selecthunguptim.KEY_USER_NAME";
    private View loadingView;
    private DLTitleBar titleBar;
    private RecyclerView recyclerView;
    SelectHungUpTimePresenter presenter;

    /**
     * A null or empty user name stops here with a missing-parameters toast, because the presenter
     * sends the name with both the load and the save requests.
     */
    public static void launch(@NonNull Activity activity, @NonNull String userName){
        if (TextUtils.isEmpty(userName)) {
            //请检查参数是否缺失
            ToastUtil.getInstance().show(activity.getResources().getString(R.string.dl_exception_missing_parameters));
            return;
        }
        activity.startActivity(new Intent(activity,SelectHungUpTimeActivity.class)
                .putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE",10)
                .putExtra(EXTRA_USER_NAME,userName));
    }




    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_activity_select_hung_up_time;
    }

    @Override
    protected void findViews() {
        loadingView = findViewById(R.id.ll_loading_target);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 2: 返回
                if (action == 2) {
                    onBackPressed();
                }
            }
        });
        recyclerView = findViewById(R.id.rv_select_hung_up_time);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, but its onCreate runs afterwards, because
        // it reaches titleBar and recyclerView, which findViews assigns.
        presenter = new SelectHungUpTimePresenter(this,this);
        super.onCreate(savedInstanceState);
        presenter.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // 4.4
            // When OSTools reports MIUI 6 or Flyme 4 or later, or on Android 6 and above, the
            // status bar gets dark icons and a white tint; on other KitKat-or-later systems it
            // only gets a grey tint.
            if (OSTools.isMIUI6Later() || OSTools.isFlymeOS4Later() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemBarHelper.setStatusBarDarkMode(this);
                SystemBarHelper.tintStatusBar(this, Color.parseColor("#FFFFFFFF"), 0);
            } else {
                SystemBarHelper.tintStatusBar(this, Color.parseColor("#bbbbbb"), 0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Pending time-off requests are cancelled before the base class tears down.
        presenter.onDestory();
        super.onDestroy();
    }

    @Override
    protected View getLoadingTargetView() {
        return loadingView;
    }

    @Override
    public void setHungUpTitle() {
        titleBar.setTitle(getString(R.string.dl_time_off));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
