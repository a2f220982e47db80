/*
 * Lets the user pick the low or the default network mode. setFrom() checks the radio button and
 * sets the tip for the stored key_net_mode value, where 0 means low and 1 means default. A click
 * on the mode not yet selected stores the new value in SPController and forwards it to
 * SettingMenuListener.setProgress. Unlike the mouse views, it always uses the SPController store,
 * whatever the local-mode flag.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class NetModeView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "NetModeView";
    private final Context context;
    private final FloatMenuCallback menuFloatListener;
    private TextView tipText;
    private RadioButton lowModeButton;
    private RadioButton defaultModeButton;
    private SettingMenuListener settingMenuListener;
    private String from;
    /**
     * Resource id of the selected mode button. Android resource ids are never 0, so the first
     * click on either mode always applies.
     */
    private int id = 0;

    public NetModeView(Context context, FloatMenuCallback menuFloatListener) {
        super(context);
        this.context = context;
        this.menuFloatListener = menuFloatListener;
        initViews();
    }

    private void setMode() {
        // Defaults to 0, the low mode. A stored value other than 0 or 1 leaves the buttons, the
        // tip and id unchanged.
        int mode = SPController.getInstance().getIntValue("key_net_mode", 0);
        if (mode == 0) {
            lowModeButton.setChecked(true);
            id = R.id.mode_low;
            tipText.setText(getContext().getString(R.string.dl_menu_net_mode_low_tip));
        } else if (mode == 1) {
            defaultModeButton.setChecked(true);
            id = R.id.mode_default;
            tipText.setText(getContext().getString(R.string.dl_menu_net_mode_default_tip));
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_net_mode, this, true);
        View returnButton = findViewById(R.id.btn_return);
        lowModeButton = (RadioButton) findViewById(R.id.mode_low);
        defaultModeButton = (RadioButton) findViewById(R.id.mode_default);
        tipText =  findViewById(R.id.text);
        returnButton.setOnClickListener(this);
        lowModeButton.setOnClickListener(this);
        defaultModeButton.setOnClickListener(this);
        // tipText is registered, but onClick has no branch for its id, so its clicks do nothing.
        tipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This local id shadows the field, which is reached as this.id below.
        final int id = v.getId();
        if (id == R.id.btn_return) {
            menuFloatListener.onBackToMain();
        } else  if (id == R.id.mode_low) {
            // Re-clicking the selected mode does nothing, so neither the store nor the listener is
            // called again.
            if (this.id != id) {
                this.id = id;
                tipText.setText(getContext().getString(R.string.dl_menu_net_mode_low_tip));
                setNetMode(0);
            }
        } else if (id == R.id.mode_default) {
            if (this.id != id) {
                this.id = id;
                tipText.setText(getContext().getString(R.string.dl_menu_net_mode_default_tip));
                setNetMode(1);
            }
        }
    }

    private void setNetMode(int mode) {
        //设置网络模式 0：低网络，1：默认
        SPController.getInstance().setIntValue("key_net_mode", mode);

        // Without a listener the mode is still stored; only the forwarding is skipped.
        if (settingMenuListener != null) {
            settingMenuListener.setProgress(mode);
        }
    }

    public void setFrom(String from) {
        this.from = from;
        setMode();
    }

    public void setOnSettingMenuListener(SettingMenuListener settingMenuListener) {
        this.settingMenuListener = settingMenuListener;
    }


}
