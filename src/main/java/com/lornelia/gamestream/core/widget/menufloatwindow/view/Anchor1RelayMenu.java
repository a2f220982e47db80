/*
 * Builds a relay menu panel from the dl_menu_relay_owner1 layout and turns taps on its four items
 * into calls on the BottomBarListener given at construction. All four items are looked up and
 * wired once, in the constructor, so the layout must contain all four ids. Afterwards the host can
 * change the panel through two setters: one shows or hides the logout item, and the other sets how
 * the pack-time item looks from a fee code.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.widget.menufloatwindow.BottomBarListener;
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView;

/**
 * <p>
 * 功能描述：游戏内部悬浮窗菜单
 * </p>
 */

public class Anchor1RelayMenu extends FrameLayout implements View.OnClickListener {


    private static final String TAG = "Owner1RelayMenu";


    private final Context context;

    private final BottomBarListener menuListener;

    /**
     * Kept as fields because the setters below change them after inflation; the recharge and leave
     * items are wired once and need no lasting reference.
     */
    private SimpleItemView packTimeView, logoutView;

    public Anchor1RelayMenu(Context context, BottomBarListener menuListener) {
        super(context);
        this.context = context;
        this.menuListener = menuListener;

        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // findViewById can reach them right after.
        LayoutInflater.from(context).inflate(R.layout.dl_menu_relay_owner1, this, true);

        SimpleItemView rechargeView = (SimpleItemView) findViewById(R.id.owner_recharge);
        packTimeView = (SimpleItemView) findViewById(R.id.owner_packtime);
        logoutView = (SimpleItemView) findViewById(R.id.owner_cancel);
        SimpleItemView leaveView = (SimpleItemView) findViewById(R.id.owner_leave);

        rechargeView.setOnClickListener(this);
        packTimeView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        leaveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the four item ids maps to one listener call; any other id does nothing.
        int id = v.getId();
        if (id == R.id.owner_recharge) {
            menuListener.onRecharge();

        } else if (id == R.id.owner_packtime) {
            menuListener.onPackTime();

        } else if (id == R.id.owner_cancel) {
            menuListener.onLogout();

        } else if (id == R.id.owner_leave) {
            menuListener.onLeave();
        }
    }

    public void setLogoutVisible(boolean isVisible) {
        // The null check covers a layout without the owner_cancel id; GONE rather than INVISIBLE
        // lets the other items close up the space.
        if (logoutView != null) {
            logoutView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @SuppressLint("ResourceType")
    public void setPackAddTime(int fee) {
        if (fee == 1) {// 隐藏打包入口
            packTimeView.setVisibility(GONE);
        } else if (fee == 2) {// 显示打包优惠
            DLImageLoader.getInstance().displayImage(packTimeView.getIcon(), R.mipmap.dl_menu_relay_packtime);
            packTimeView.setText(getResources().getString(R.string.dl_menu_discount));
        } else if (fee == 3) {// 显示续时
            DLImageLoader.getInstance().displayImage(packTimeView.getIcon(), R.mipmap.dl_menu_relay_packtime);
            packTimeView.setText(getResources().getString(R.string.dl_menu_continue_play));

        }
    }
}
