/*
 * Shows a floating-menu panel with a back button and one switch for the stored
 * "key_enable_auto_wrodkeyboard" flag. setFrom stores the tracking source and loads the switch
 * state from the local or remote preference store, chosen by GameStreamActivity.isLocalMode. When
 * the user toggles the switch, the new state goes to SettingMenuListener.setEnabled and is tracked
 * with code "119". The constructor inflates everything, and the listener must be set before the
 * user can toggle.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class SmartKeyboardView extends LinearLayout implements View.OnClickListener {
	
	private static final String TAG = "SmartKeyboardView";//标签
	private FloatMenuCallback windowCallback;
	/**
	 * Created in initView during construction, so setFrom can use it at any time afterwards.
	 */
	private Switch mswitch;
	private String from;
	
	private final Context context;
	/**
	 * Called directly from the switch handler, so it must be set before the switch is touched.
	 */
	private SettingMenuListener settingMenuListener;
	
	
	public SmartKeyboardView(Context context, FloatMenuCallback windowCallback) {
		super(context);
		this.context = context;
		this.windowCallback = windowCallback;
		initView();
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_return) {
			windowCallback.onBackToMain();
		}
	}

	/**
	 * Reads the flag inline with a default of true, so a key that was never written shows the
	 * switch on, unlike the real-time monitor panel, which defaults to false.
	 */
	public void setFrom(String s) {

		from = s;
		boolean isChecked = false;
		if (GameStreamActivity.isLocalMode) {
			isChecked = SPControllerLocal.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true);
		} else {
			isChecked = SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true);
		}
		// Programmatic setChecked reaches the change listener, but the isPressed guard stops it,
		// so loading state sends nothing to the listener or tracking.
		mswitch.setChecked(isChecked);

	}

	public void setOnSettingMenuListener(SettingMenuListener listener) {
		settingMenuListener = listener;
		
	}
	
	private void initView() {
		LayoutInflater.from(this.context).inflate(R.layout.dl_menu_view_smartkeyboard, this, true);

		View returnBtn = this.findViewById(R.id.btn_return);
		mswitch = findViewById(R.id.dl_switch);

		returnBtn.setOnClickListener(this);
		mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A pressed state means a user touch, and only user touches are forwarded.
				if (!buttonView.isPressed()) return;
				settingMenuListener.setEnabled(isChecked);
				// Sends the open or close label for the new state with the fixed code "119".
				TrackUtil.trackControlPannel(from, isChecked ? getResources().getString(R.string.dl_menu_statistics_open) : getResources().getString(R.string.dl_menu_statistics_close), "119");
			}
		});

	}
	
}
