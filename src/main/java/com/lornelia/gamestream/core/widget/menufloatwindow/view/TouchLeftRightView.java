/*
 * Shows a floating-menu panel with a back button and one switch for the stored
 * "key_touch_lr_is_open" flag. setFrom stores the tracking source and syncs the switch from the
 * local or remote preference store, chosen by GameStreamActivity.isLocalMode. When the user
 * toggles the switch, the new state goes to SettingMenuListener.setFocus and is tracked with code
 * "113". Call order is construction, then setOnSettingMenuListener before any toggle, and setFrom
 * whenever the switch should reflect storage.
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

public class TouchLeftRightView extends LinearLayout implements View.OnClickListener {

	// 标签
	private static final String TAG = "TouchLeftRightView";

	private final Context context;//上下文
	private FloatMenuCallback windowCallback;
	/**
	 * Tracking source for the switch events; null until setFrom.
	 */
	private String from;
	private Switch switchView;
	/**
	 * Used without a null check in the switch handler, so it must be set before user input.
	 */
	private SettingMenuListener settingMenuListener;

	public TouchLeftRightView(Context context, FloatMenuCallback windowCallback) {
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
	 * Each call re-reads storage, so calling it again when the panel is reopened refreshes a stale
	 * switch.
	 */
	public void setFrom(String s) {
		from = s;
		syncSwitchState();
	}

	public void setOnSettingMenuListener(SettingMenuListener listener){
		settingMenuListener=listener;
	}

	/**
	 * The default is true, so a missing key shows the switch on in both local and remote mode.
	 */
	private void syncSwitchState() {
		boolean isChecked = false;
		if (GameStreamActivity.isLocalMode) {
			isChecked = SPControllerLocal.getInstance().getBooleanValue("key_touch_lr_is_open", true);
		} else {
			isChecked = SPController.getInstance().getBooleanValue("key_touch_lr_is_open", true);
		}
		// This programmatic change passes through the change listener, but the isPressed guard
		// keeps it from reaching setFocus or tracking.
		switchView.setChecked(isChecked);
	}

	private void initView() {
		LayoutInflater.from(this.context).inflate(R.layout.dl_menu_view_touchleftright, this, true);

		View returnBtn = this.findViewById(R.id.btn_return);
		switchView = findViewById(R.id.dl_switch);

		returnBtn.setOnClickListener(this);
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Filters out setChecked calls made by syncSwitchState, so only real touches are
				// forwarded.
				if (!buttonView.isPressed()) return;
				settingMenuListener.setFocus(isChecked);
				// Sends the open or close label for the new state with the fixed code "113".
				TrackUtil.trackControlPannel(from, isChecked ? getResources().getString(R.string.dl_menu_statistics_open) : getResources().getString(R.string.dl_menu_statistics_close), "113");
			}
		});

	}
}
