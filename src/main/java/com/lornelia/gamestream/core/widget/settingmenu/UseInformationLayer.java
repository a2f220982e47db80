package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lornelia.base.communication.dlstream.http.GStreamApp;

/**
 * The user-information layer of the setting menu (shown over the menu list). The menu asks
 * whether it is showing and hands it the session app each time the menu opens; subtitle
 * changes go to the {@link UserInformationListener}.
 */
public class UseInformationLayer extends FrameLayout {

    /** Told when the user info is tapped, when the layer has a message to show, and when its subtitle changes. */
    public interface UserInformationListener {
        void onUserInfoClick();

        void onMessage(String msg);

        void onSubtitleChanged(String subtitle);
    }

    private UserInformationListener listener;
    private GStreamApp gStreamApp;

    public UseInformationLayer(Context context) {
        this(context, null);
    }

    public UseInformationLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUserInformationListener(UserInformationListener listener) {
        this.listener = listener;
    }

    public void setGStreamApp(GStreamApp gStreamApp) {
        this.gStreamApp = gStreamApp;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
