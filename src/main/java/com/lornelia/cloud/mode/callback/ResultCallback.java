package com.lornelia.cloud.mode.callback;

import java.util.List;

/**
 * <p>描述：一堆的回调</p>
 */

public interface ResultCallback {
    /**
     * 单个对象
     *
     * @param bean bean
     */
    void onSuccess(Object bean);

    /**
     * 集合
     *
     * @param list list
     */
    void onList(List list);

    /**
     * 失败的回调
     *
     * @param error error
     */
    void onFail(String error);
}
