/*
 * Shows a game-login result screen using only its layout. Views are not initialised, there is no
 * loading view, and network changes are ignored.
 */
package com.lornelia.cloud.app.gamelogin;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

public class GameLoginResultActivity extends BaseAcitivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_login_result;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Left empty, so the screen shows only what the layout itself declares.
     */
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onNetChangeListener(int netModeType) {

    }
}
