/*
 * Defines the splash view's callbacks for the finished state check, the starter image with its
 * display seconds and the countdown end, along with the presenter's loading and reporting calls.
 */
package com.lornelia.cloud.app.splash;

import com.lornelia.cloud.base.BaseView;

public interface SplashContract {
    interface SplashViewContract extends BaseView {
        void onStateLoaded();

        void showStarterImage(Object resId, int showSeconds);

        void onSkip();
    }

    interface SplashPresenterContract {
        void checkSocialOpenState();
        void loadBanner();
        void reportLaunch();
        void loadStarterImage();
        void loadHomepageType(String token);
    }
}
