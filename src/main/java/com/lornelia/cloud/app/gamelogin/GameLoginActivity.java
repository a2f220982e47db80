/*
 * Binds the layout's progress bar and WebView through BindView. getLoadingTargetView gives the
 * base class no view, and initViews is empty, so the code shown here loads no page and sets up
 * nothing in the WebView.
 */
package com.lornelia.cloud.app.gamelogin;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

/**
 * The web page a game account logs in on (GameLoginResultActivity shows the outcome).
 */
public class GameLoginActivity extends BaseAcitivity {

    @BindView(R.id.page_progress_bar)
    ProgressBar mLoadingProgressBar;
    @BindView(R.id.webView_game_login)
    WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_login;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
    }
}
