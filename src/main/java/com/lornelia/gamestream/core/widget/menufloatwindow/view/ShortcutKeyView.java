/*
 * Shows a panel of six shortcut items, each sending one SettingMenuListener call and a tracking
 * event. The tracking source is always the dl_menu_shortcut_key string, with an empty label and a
 * code per item. The window-switch item keeps a held flag set, and each other item first calls
 * releaseWindowSwitch, which clears the flag and signals release. Owners can read or overwrite
 * that flag through the getter and setter. The close item is hidden in local mode.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.SimpleItemView;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class ShortcutKeyView extends LinearLayout implements View.OnClickListener {
	
	private static final String TAG = "ShortcutKeyView";//标签
	
	private final Context context;
	private SettingMenuListener settingMenuListener;
	/**
	 * True after the window-switch item has been clicked, until a release. It is shared by
	 * onClick, releaseWindowSwitch and the public getter and setter.
	 */
	private boolean windowSwitchHolded = false;
	
	
	/**
	 * Takes no FloatMenuCallback, so this panel has no back-to-main action.
	 */
	public ShortcutKeyView(Context context) {
		super(context);
		this.context = context;
		initViews();
		
	}
	
	private void initViews() {
		LayoutInflater.from(this.context).inflate(R.layout.dl_menu_view_shortcutkey, this, true);
		SimpleItemView windowSwitchView = findViewById(R.id.window_switch);
		SimpleItemView taskManagerView = findViewById(R.id.task_manager);
		SimpleItemView copyingView = findViewById(R.id.copying);
		SimpleItemView pasteView = findViewById(R.id.paste);
		SimpleItemView selectAllView = findViewById(R.id.select_all);
		SimpleItemView closeView = findViewById(R.id.close);
		
		windowSwitchView.setOnClickListener(this);
		taskManagerView.setOnClickListener(this);
		copyingView.setOnClickListener(this);
		pasteView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		// Visibility is decided once, at inflation, so a later change to isLocalMode does not show
		// or hide the close item. Its listener is attached either way.
		if (GameStreamActivity.isLocalMode) {
			closeView.setVisibility(GONE);
		}else {
			closeView.setVisibility(VISIBLE);
		}
		
		closeView.setOnClickListener(this);
	}

	/**
	 * Does nothing if no listener is set or nothing is held. Otherwise it clears the flag first
	 * and then calls setFlags(false, true), so the release is signalled only once per hold.
	 */
	public void releaseWindowSwitch() {
		if (settingMenuListener != null && windowSwitchHolded) {
			windowSwitchHolded = false;
			settingMenuListener.setFlags(false, true);
		}
	}

	public boolean getIsWindowSwitchHolded() {
		return windowSwitchHolded;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Passes the previous held state before setting it. The first click sends setFlags(false,
		// false) and a repeat click sends setFlags(true, false); the flag stays true until
		// released.
		if (id == R.id.window_switch) {
			settingMenuListener.setFlags(windowSwitchHolded, false);
			windowSwitchHolded = true;
			TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_shortcut_key), "", "104");
		} else if (id == R.id.task_manager) {
			// The held window switch is released before the item's own action. For example, window
			// switch then copying gives setFlags(false, false), then setFlags(false, true), then
			// onReset.
			releaseWindowSwitch();
			settingMenuListener.onFinish();
			TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_shortcut_key), "", "108");
		} else if (id == R.id.copying) {
			releaseWindowSwitch();
			settingMenuListener.onReset();
			TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_shortcut_key), "", "109");
		} else if (id == R.id.paste) {
			releaseWindowSwitch();
			settingMenuListener.onClose();
			TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_shortcut_key), "", "110");
		} else if (id == R.id.select_all) {
			releaseWindowSwitch();
			settingMenuListener.onToggle();
			TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_shortcut_key), "", "111");
		} else if (id == R.id.close) {
			releaseWindowSwitch();
			settingMenuListener.onRestore();
			TrackUtil.trackControlPannel(getResources().getString(R.string.dl_menu_shortcut_key), "", "112");
		}
		
	}

	/**
	 * Overwrites the flag without calling the listener, unlike releaseWindowSwitch.
	 */
	public void setIsWindowSwitchHolded(boolean state) {
		windowSwitchHolded = state;
	}

	public void setOnSettingMenuListener(SettingMenuListener listener) {
		settingMenuListener = listener;
		
	}
	
	
	
}
