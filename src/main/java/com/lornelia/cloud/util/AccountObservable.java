package com.lornelia.cloud.util;

import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.net.response.ResponseResult;

import io.reactivex.Observable;

/**
 * Requests of the signed-in account.
 */
public final class AccountObservable {
    private AccountObservable() {
    }

    /** The account bound to this login (UserInfo.ext holds the remaining play time). */
    public static Observable<ResponseResult<UserInfo>> getAccountBind() {
        return ApiHolder.INSTANCE.getBcApi().getAccountBind().compose(RxUtils.<UserInfo>handleResponse());
    }
}
