/*
 * Static holder of the Application, read when the heartbeat socket starts.
 */
package com.lornelia.cloud.app.imwebsocket;

import android.app.Application;

/**
 * 保存 全局的application
 */
public class ApplicationHolder {
    public static Application application;
}
