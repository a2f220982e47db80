/*
 * Callback interface reporting a view's new position as x and y.
 */
package com.lornelia.cloud.connect;

import android.view.View;

/**
 * 视图位置变化监听接口
 */
public interface ViewPositionListener {
    void onPositionChanged(View view, int x, int y);
}
