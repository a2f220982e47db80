/*
 * No-op ResultCallback that callers can subclass, overriding only the callbacks they need.
 */
package com.lornelia.cloud.mode.callback;

import java.util.List;

/**
 * <p>描述：回调接口的空实现，方便使用</p>
 */

public class EmptyResultCallback implements ResultCallback{


    @Override
    public void onSuccess(Object bean) {

    }

    @Override
    public void onList(List list) {

    }

    @Override
    public void onFail(String error) {

    }
}
