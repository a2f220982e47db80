/*
 * Shows the relay bottom menu with a stop button and left and right change buttons. Stop posts a
 * CloseMenuEvent on the default EventBus, and the change buttons call the BottomBarListener.
 * hideSides and showSides toggle the two side containers together.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.CloseMenuEvent;
import com.lornelia.gamestream.core.widget.menufloatwindow.BottomBarListener;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * FANS菜单
 */
public class FansRelayMenu extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "FansRelayMenu";

    private final BottomBarListener callback;
    private final Context context;

    /**
     * The left and right containers are assigned in initViews. They are therefore non-null for
     * hideSides and showSides once the constructor returns.
     */
    private LinearLayout leftLayout;

    private LinearLayout rightLayout;


    public FansRelayMenu(Context context, BottomBarListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_relay_fans, this, true);

        RelativeLayout btnStopRelay = findViewById(R.id.stop_relay);
        View leftChange = findViewById(R.id.btn_left_change);
        View rightChange = findViewById(R.id.btn_right_change);
        leftLayout = findViewById(R.id.left);
        rightLayout = findViewById(R.id.right);

        btnStopRelay.setOnClickListener(this);
        leftChange.setOnClickListener(this);
        rightChange.setOnClickListener(this);
    }

    /**
     * The body is empty, so the listener is discarded. This panel never calls a
     * SettingMenuListener.
     */
    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener) {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Stop relay does not use the callback. It only creates a CloseMenuEvent(true) and passes
        // it to EventBus.getDefault().c.
        if (vId == R.id.stop_relay) {
            EventBus.getDefault().post(new CloseMenuEvent(true));
        } else if (vId == R.id.btn_left_change) {
            // The two change buttons use the BottomBarListener passed to the constructor, so it
            // must be non-null.
            callback.onLeftChange();
        } else if (vId == R.id.btn_right_change) {
            callback.onRightChange();
        }
    }

    /**
     * GONE removes both containers from layout, not only from view, so the remaining content can
     * take their space until showSides restores them.
     */
    public void hideSides() {
        leftLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
    }

    public void showSides() {
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
    }
}
