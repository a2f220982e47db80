/*
 * Plays the floating menu's exit animation on the panel recorded in lastMenuType and attaches a
 * HideAnimationListener that completes the hide when the animation ends.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornelia.gamestream.core.R;

// 播放收起菜单的动画
class ShowMenuRunnable implements Runnable {
    final FloatMenuLayoutLocal layout;
    final boolean animate;
    final int value;

    ShowMenuRunnable(FloatMenuLayoutLocal layout, boolean animate, int value) {
        this.layout = layout;
        this.animate = animate;
        this.value = value;
    }

    @Override
    public void run() {
        FloatMenuLayoutLocal l = layout;
        // In main mode the shortcut window switch is released first, whatever happens next.
        if (l.shortcutKeyView != null && l.menuType == FloatMenuLayoutLocal.MENU_TYPE_MAIN) {
            l.shortcutKeyView.releaseWindowSwitch();
        }
        // When animate is false and the layout is already hidden, nothing runs, so no cleanup
        // happens.
        if (animate || l.getVisibility() == View.VISIBLE) {
            if (l.bottomInAnimation == null) {
                l.bottomInAnimation = AnimationUtils.loadAnimation(l.getContext(), R.anim.dl_menu_anim_bottom_in);
            }
            if (l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_MAIN) {
                l.buttonView.startAnimation(l.bottomInAnimation);
            } else if (l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_FANS) {
                l.fansControlMenu.startAnimation(l.bottomInAnimation);
            } else if (l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_ANCHOR) {
                l.anchorRelayMenu.startAnimation(l.bottomInAnimation);
            } else if (l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_DEPUTY) {
                l.fansControlMenu2.startAnimation(l.bottomInAnimation);
            }
            // The shared animation's listener is replaced on each run, so the latest runnable's
            // animate flag and value are the ones used; it is set in the same UI-thread task as
            // startAnimation, before the animation can end.
            l.bottomInAnimation.setAnimationListener(new HideAnimationListener(this));
        }
    }
}
