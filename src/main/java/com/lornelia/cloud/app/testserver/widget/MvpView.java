/*
 * View side of the presenter pattern: supplies a Context and shows toasts.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.content.Context;

public interface MvpView {
    Context getContext();

    void showToast(String msg);

}
