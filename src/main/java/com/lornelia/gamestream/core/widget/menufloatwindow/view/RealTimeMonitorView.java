/*
 * Shows a floating-menu panel with a back button and one switch for the stored
 * "key_enabel_reel_time_monitoring" flag. The constructor inflates the layout and wires both
 * controls, so the switch exists right away. setFrom stores the tracking source and loads the
 * switch state from one of two preference stores, chosen by GameStreamActivity.isLocalMode. When
 * the user flips the switch, the new state goes to the SettingMenuListener and a tracking event is
 * sent, so setOnSettingMenuListener must be called before the panel takes input.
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

public class RealTimeMonitorView extends LinearLayout implements View.OnClickListener {

	// 标签
	private static final String TAG = "RealTimeMonitorView";

	private final Context context;//上下文
	private final FloatMenuCallback windowCallback;
	private Switch switchView;
	/**
	 * Tracking source sent as the first argument of every tracking call; it stays null until
	 * setFrom runs.
	 */
	private String from;
	/**
	 * Receives user switch changes, and the change handler calls it directly, so it must be set
	 * before the switch can be touched.
	 */
	private SettingMenuListener settingMenuListener;


	public RealTimeMonitorView(Context context, FloatMenuCallback windowCallback) {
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
	 * Besides storing the source, re-reads the stored flag each time it is called, so calling it
	 * again picks up changes made elsewhere.
	 */
	public void setFrom(String s) {
		from = s;
		syncSwitchState();
	}

	public void setOnSettingMenuListener(SettingMenuListener listener) {
		settingMenuListener = listener;
	}

	/**
	 * A missing key reads as false, so a fresh install in either mode shows the switch off.
	 */
	private void syncSwitchState() {
		boolean isChecked = false;
		if (GameStreamActivity.isLocalMode) {
			isChecked = SPControllerLocal.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
		} else {
			isChecked = SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
		}
		// setChecked fires the change listener, but the isPressed check there returns early, so
		// this sync is not echoed to the listener or to tracking.
		switchView.setChecked(isChecked);
	}

	private void initView() {
		// With attachToRoot true, the inflated children sit directly under this LinearLayout,
		// which is why the findViewById calls below resolve on this.
		LayoutInflater.from(this.context).inflate(R.layout.dl_menu_view_realtimemonitor, this, true);

		View returnBtn = this.findViewById(R.id.btn_return);
		switchView = findViewById(R.id.dl_switch);

		returnBtn.setOnClickListener(this);
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a real touch leaves the button pressed, which separates user toggles from
				// programmatic setChecked calls.
				if (!buttonView.isPressed()) return;
				settingMenuListener.setExpanded(isChecked);
				// The label is the open or close string for the new state, sent with the fixed
				// code "107".
				TrackUtil.trackControlPannel(from, isChecked ? getResources().getString(R.string.dl_menu_statistics_open) : getResources().getString(R.string.dl_menu_statistics_close), "107");
			}
		});

	}
}
