/*
 * Finishes hiding the floating menu once the exit animation ends. It resets or restores the
 * flipper pages of the panel that was shown, hides the whole layout, stops the online-time timer
 * and passes the runnable's value to the settings listener.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final ShowMenuRunnable runnable;

    HideAnimationListener(ShowMenuRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FloatMenuLayoutLocal l = runnable.layout;
        if (l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_MAIN) {
            l.buttonView.setVisibility(View.GONE);
            // An animated hide discards any detail page and returns to the home page (0) with side
            // layouts shown.
            if (runnable.animate) {
                if (l.viewFlipper.getChildAt(5) != null) {
                    l.viewFlipper.removeViewAt(5);
                }
                l.currentPageIndex = 0;
                l.viewFlipper.setDisplayedChild(l.currentPageIndex);
                l.buttonView.setButtonChange(l.currentPageIndex);
                l.buttonView.showSideLayouts();
            } else {
                if (l.viewFlipper.getChildAt(5) != null && l.currentPageIndex != -1) { // 还原toggle前不是在大页面
                    l.viewFlipper.removeViewAt(5);
                    l.viewFlipper.setDisplayedChild(l.currentPageIndex);
                    l.buttonView.showSideLayouts();
                } else if (l.viewFlipper.getChildAt(5) == null) {
                    l.viewFlipper.setDisplayedChild(l.currentPageIndex);
                    l.buttonView.showSideLayouts();
                } else if (l.viewFlipper.getChildAt(5) != null && l.currentPageIndex == -1) { // 还原toggle前在大页面
                    l.viewFlipper.setDisplayedChild(5);
                    l.buttonView.hideSideLayouts();
                }
            }
        } else if (l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_ANCHOR) {
            // Single-base-page menus drop their detail page at index 1.
            if (l.viewFlipper.getChildAt(1) != null) {
                l.viewFlipper.removeViewAt(1);
            }
        } else if (l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_FANS || l.lastMenuType == FloatMenuLayoutLocal.MENU_TYPE_DEPUTY) {
            if (l.viewFlipper.getChildAt(1) != null) {
                l.viewFlipper.removeViewAt(1);
            }
        }
        l.setVisibility(View.GONE);
        if (l.packTimeController != null) {
            l.packTimeController.stopTimer();
        }
        // settingMenuListener must be set, since it is called unconditionally here.
        l.settingMenuListener.setValue(runnable.value);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
