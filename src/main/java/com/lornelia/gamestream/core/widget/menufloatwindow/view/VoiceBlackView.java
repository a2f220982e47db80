/*
 * Shows a floating-menu panel with a back button and one switch for the stored
 * "key_enable_audio_record" flag. The switch state reaches SettingMenuListener.setViewVisible from
 * two sources: user toggles, and RecordAudioPermission events delivered through the default
 * EventBus. setFrom loads the stored state from the local or remote preference store, chosen by
 * GameStreamActivity.isLocalMode. setHaveRecordPermission turns the switch off when permission is
 * missing. The constructor registers the view on the bus, so the owner must call
 * unregisterEventBus when the panel is discarded.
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.RecordAudioPermission;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class VoiceBlackView extends LinearLayout implements View.OnClickListener {

	// 标签
	private static final String TAG = "VoiceBlackView";

	private final Context context;//上下文
	private final FloatMenuCallback windowCallback;
	private Switch switchView;
	private String from;
	/**
	 * Target for both user toggles and bus events. Events that arrive while it is null are
	 * dropped, but user toggles call it directly.
	 */
	private SettingMenuListener settingMenuListener;


	public VoiceBlackView(Context context, FloatMenuCallback windowCallback) {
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
	 * Reads the flag with a default of false, so a key that was never written shows the switch
	 * off.
	 */
	public void setFrom(String s) {
		from = s;
		boolean isChecked = false;
		if (GameStreamActivity.isLocalMode) {
			isChecked = SPControllerLocal.getInstance().getBooleanValue("key_enable_audio_record", false);
		} else {
			isChecked = SPController.getInstance().getBooleanValue("key_enable_audio_record", false);
		}
		switchView.setChecked(isChecked);

	}

	/**
	 * Only turns the switch off, never on. The isPressed guard ignores programmatic setChecked, so
	 * this does not notify the listener.
	 */
	public void setHaveRecordPermission(boolean havePermission) {
		if (!havePermission && switchView.isChecked()) {
			switchView.setChecked(false);
		}
	}

	public void setOnSettingMenuListener(SettingMenuListener listener) {
		settingMenuListener = listener;

	}

	/**
	 * ThreadMode.MAIN has EventBus deliver on the main thread, which is needed because the
	 * listener receives and may change a view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setRes(RecordAudioPermission recordAudioPermission) {
		if (settingMenuListener == null) {
			return;
		}
		// The granted flag maps straight to visible. For example, a denied result calls
		// setViewVisible(false, switchView) whatever the switch currently shows.
		if (recordAudioPermission.getGranted()) {
			settingMenuListener.setViewVisible(true, switchView);
		} else {
			settingMenuListener.setViewVisible(false, switchView);
		}

	}

	private void initView() {
		LayoutInflater.from(this.context).inflate(R.layout.dl_menu_view_voiceblack, this, true);

		View returnBtn = this.findViewById(R.id.btn_return);
		switchView = findViewById(R.id.dl_switch);

		returnBtn.setOnClickListener(this);
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only user touches pass, so setFrom and setHaveRecordPermission do not call the
				// listener or tracking.
				if (!buttonView.isPressed()) return;
				settingMenuListener.setViewVisible(isChecked, switchView);
				// Sends the open or close label for the new state with the fixed code "120".
				TrackUtil.trackControlPannel(from, isChecked ? getResources().getString(R.string.dl_menu_statistics_open) : getResources().getString(R.string.dl_menu_statistics_close), "120");
			}
		});
		// Registration happens once per instance, from the constructor. The default bus keeps a
		// reference to this view until unregisterEventBus is called.
		EventBus.getDefault().register(this);
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

}
