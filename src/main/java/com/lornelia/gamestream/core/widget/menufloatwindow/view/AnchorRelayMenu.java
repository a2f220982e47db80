/*
 * Inflates the dl_menu_relay_owner layout into itself once, in the constructor, and wires no
 * listeners or setters, so the panel shows only what that layout holds.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lornelia.gamestream.core.R;

/**
 * <p>
 * 功能描述：游戏内部悬浮窗菜单
 * </p>
 */

public class AnchorRelayMenu extends FrameLayout implements View.OnClickListener {


    private static final String TAG = "OwnerRelayMenu";


    private final Context context;

    public AnchorRelayMenu(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.dl_menu_relay_owner, this, true);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
