/*
 * Shows a floating-menu panel with a back button and three mode radio buttons. setFrom loads the
 * current mode from Tool.getWatchMode, checks the matching button and records its view id. Each
 * mode click is compared with that id, so re-tapping the selected mode does nothing. A different
 * mode updates the id and sends its number, 1 to 3, to SettingMenuListener.setIndex. The back
 * button goes to FloatMenuCallback.onBackToMain.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class WatchModeView extends LinearLayout implements View.OnClickListener {
	
	private static final String TAG = "WatchModeView";//标签
	private FloatMenuCallback windowCallback;
	private RadioButton mode1, mode2, mode3;//模式1、模式2、模式3
	/**
	 * 选中的模式id
	 */
	private int selectedModeId = 0;
	private String from;
	private final Context context;
	
	private SettingMenuListener settingMenuListener;
	

	/**
	 * These numbers are both what Tool.getWatchMode is compared against and what is passed to
	 * setIndex.
	 */
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	
	public WatchModeView(Context context, FloatMenuCallback windowCallback) {
		super(context);
		this.context = context;
		this.windowCallback = windowCallback;
		initView();
	}
	
	/**
	 * A value other than 1, 2 or 3 checks nothing and leaves selectedModeId unchanged, so the
	 * first tap on any mode is then forwarded.
	 */
	private void syncWatchMode() {
		int watchMode = Tool.getWatchMode();
		if (watchMode == MODE_1) {
			mode1.setChecked(true);
			selectedModeId = R.id.mode1;
		} else if (watchMode == MODE_2) {
			mode2.setChecked(true);
			selectedModeId = R.id.mode2;
			
		} else if (watchMode == MODE_3) {
			mode3.setChecked(true);
			selectedModeId = R.id.mode3;
			
		}
	}
	
	
	private void initView() {
		//布局
		LayoutInflater.from(this.context).inflate(R.layout.dl_menu_view_watchmode, this, true);

		View returnBtn = this.findViewById(R.id.btn_return);
		// The mode buttons are found inside the R.id.modes container, so the layout must nest them
		// there.
		mode1 = findViewById(R.id.modes).findViewById(R.id.mode1);
		mode2 = findViewById(R.id.modes).findViewById(R.id.mode2);
		mode3 = findViewById(R.id.modes).findViewById(R.id.mode3);
		
		
		//监听
		returnBtn.setOnClickListener(this);
		mode1.setOnClickListener(this);
		mode2.setOnClickListener(this);
		mode3.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.btn_return) {
			windowCallback.onBackToMain();
		} else if (id == R.id.mode1) {
			// Example: the stored mode is 2, so selectedModeId is R.id.mode2. Tapping mode2
			// returns here, and tapping mode3 stores R.id.mode3 and calls setIndex(3).
			if(selectedModeId == id) {
				return;
			}
			selectedModeId =id;
			// settingMenuListener is used directly, so it must be set before a different mode can
			// be tapped.
			settingMenuListener.setIndex(MODE_1);
		} else if (id == R.id.mode2) {
			if(selectedModeId == id) {
				return;
			}
			selectedModeId =id;
			settingMenuListener.setIndex(MODE_2);
		} else if (id == R.id.mode3) {
			if(selectedModeId == id) {
				return;
			}
			selectedModeId =id;
			settingMenuListener.setIndex(MODE_3);
		}
		
	}

	/**
	 * Re-syncs from Tool.getWatchMode every time, so reopening the panel shows a mode changed
	 * elsewhere.
	 */
	public void setFrom(String s) {
		from = s;
		syncWatchMode();
	}
	
    public void setOnSettingMenuListener(SettingMenuListener listener) {
    	settingMenuListener =listener;
    }

}
