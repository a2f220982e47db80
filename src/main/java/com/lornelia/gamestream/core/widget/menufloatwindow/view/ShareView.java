/*
 * Shows a floating-menu panel with a back button and five share targets. Every target click goes
 * through one onClick that dispatches by view id. The target's fixed title string goes to the
 * SettingMenuListener, and a tracking event is logged with that target's string resource and the
 * shared code "121". Unlike the switch panels, setFrom only stores the tracking source and loads
 * nothing. The back button goes to FloatMenuCallback.onBackToMain.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuListener;

public class ShareView extends LinearLayout implements View.OnClickListener {
	
	private static final String TAG = "ShareView";
	private FloatMenuCallback windowCallback;
	/**
	 * Tracking source for the share events; null until setFrom is called.
	 */
	private String from;
	private final Context context;
	
	/**
	 * Gets setTitle on every target click, so it must be set before any target can be tapped.
	 */
	private SettingMenuListener settingMenuListener;
	
	
	
	/**
	 * Inflates and wires all six buttons at once, so clicks work as soon as the view is attached.
	 */
	public ShareView(Context context, FloatMenuCallback windowCallback) {
		super(context);
		this.context = context;
		this.windowCallback = windowCallback;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.dl_menu_view_share, this, true);
		View returnBtn = findViewById(R.id.btn_return);
		// The local variable names differ from the ids they look up, but onClick dispatches only
		// on the view id, so the ids alone decide behaviour.
		View wxFriendsShareBtn = findViewById(R.id.wechat);
		View wxGroupShareBtn = findViewById(R.id.qq);
		View wxCircleShareBtn = findViewById(R.id.wechat_moments);
		View copyLinkBtn = findViewById(R.id.qq_space);
		View wxCollectBtn = findViewById(R.id.copy_link);
		returnBtn.setOnClickListener(this);
		wxFriendsShareBtn.setOnClickListener(this);
		wxGroupShareBtn.setOnClickListener(this);
		wxCircleShareBtn.setOnClickListener(this);
		copyLinkBtn.setOnClickListener(this);
		wxCollectBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back button never touches settingMenuListener, so it works even if no listener has
		// been set.
		if (id == R.id.btn_return) {
			windowCallback.onBackToMain();
		} else if (id == R.id.wechat) {
			// Each branch passes a fixed literal title and logs the same code "121"; only the
			// string resource differs between targets.
			settingMenuListener.setTitle("WeChat");
			TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_share_wechat), "121");
		} else if (id == R.id.qq) {
			settingMenuListener.setTitle("QQ");
			TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_share_qq), "121");
		} else if (id == R.id.wechat_moments) {
			settingMenuListener.setTitle("WeChatCircle");
			TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_share_wechat_circle), "121");
		} else if (id == R.id.qq_space) {
			settingMenuListener.setTitle("QQZoom");
			TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_share_qq_zoom), "121");
		} else if (id == R.id.copy_link) {
			settingMenuListener.setTitle("copyLink");
			TrackUtil.trackControlPannel(from, getResources().getString(R.string.dl_menu_share_copy_link), "121");
		}
	}


	/**
	 * Unlike the sibling panels, this setter reads no preferences and refreshes no view.
	 */
	public void setFrom(String s) {
		from=s;
	}
	public void setOnSettingMenuListener(SettingMenuListener listener) {
		settingMenuListener=listener;
		
	}
	
}
