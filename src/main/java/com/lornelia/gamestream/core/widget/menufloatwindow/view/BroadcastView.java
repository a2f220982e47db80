/*
 * A floating-menu sub-panel with start and close buttons and a toggle for agreeing to a protocol.
 * The agreement is kept under key_live_protocal_agree in the local or normal store chosen by
 * GameStreamActivity.isLocalMode. It is read once, at inflation, into protocolAgreed; the toggle
 * flips it, shows it as the icon's selected state and writes it back. Start sends a tracking event
 * only when agreed and shows a toast otherwise, while close asks the FloatMenuCallback to hide the
 * menu. Every tracked event here uses code "124".
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

/**
 * <p>
 * 功能描述：游戏内部悬浮窗菜单
 * </p>
 */

public class BroadcastView extends LinearLayout implements View.OnClickListener {


    private static final String TAG = "PackTimeBroadcastView";


    private final Context context;
    private final FloatMenuCallback menuListener;


    private ImageView protocolIcon;

    /**
     * Mirror of the stored flag, read only in initViews, so changes made to the store elsewhere
     * later are not seen by this instance.
     */
    private boolean protocolAgreed = false;

    public BroadcastView(Context context, FloatMenuCallback menuListener) {
        super(context);
        this.context = context;
        this.menuListener = menuListener;


        initViews();


    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_broadcast, this, true);
        View startBroadcast = findViewById(R.id.openclose_broadcast).findViewById(R.id.start_broadcast);
        View closeBroadcast = findViewById(R.id.openclose_broadcast).findViewById(R.id.close_broadcast);
        protocolIcon = (ImageView) findViewById(R.id.openclose_broadcast).findViewById(R.id.iv_protocal);

        // Defaults to false when nothing is stored, so the toggle starts unselected.
        protocolAgreed = GameStreamActivity.isLocalMode?SPControllerLocal.getInstance().getBooleanValue("key_live_protocal_agree", false):SPController.getInstance().getBooleanValue("key_live_protocal_agree", false);
        protocolIcon.setSelected(protocolAgreed);

        startBroadcast.setOnClickListener(this);
        closeBroadcast.setOnClickListener(this);
        protocolIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_broadcast) {

            // Without agreement, a start tap only shows a tip and tracks nothing.
            if (protocolAgreed) {
                TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_live), getResources().getString(R.string.dl_menu_open_broadcast), "124");
            } else {

                ToastHelper.getInstance().show(getContext(), getResources().getString(R.string.dl_menu_tip_select_broadcast_protocal));
            }

        } else if (id == R.id.close_broadcast) {

            // Close hides the menu through the callback whatever the agreement state.
            menuListener.onHide();

            TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_live), getResources().getString(R.string.dl_menu_close_broadcast), "124");
        } else if (id == R.id.iv_protocal) {
            // The flag is flipped, shown and saved together so the field, icon and store agree;
            // the tracked label reflects the new value.
            protocolAgreed = !protocolAgreed;
            protocolIcon.setSelected(protocolAgreed);
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_live_protocal_agree", protocolAgreed);
            } else {
                SPController.getInstance().setBooleanValue("key_live_protocal_agree", protocolAgreed);
            }
            TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_live), protocolAgreed ? getResources().getString(R.string.dl_menu_agree_live_protocal) :
                    getResources().getString(R.string.dl_menu_disagree_live_protocal), "124");
        }
    }

    public void setOnSettingMenuListener(SettingMenuListener settingListener) {
    }
}
