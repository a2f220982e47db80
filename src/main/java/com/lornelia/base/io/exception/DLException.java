package com.lornelia.base.io.exception;

import android.content.Context;

import com.lornelia.base.util.ResourceUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把请求异常转换成给用户看的提示: network failures (no host, refused, timed out) give the
 * net-error text, anything else the server-busy text. Strings are looked up by name.
 */
public class DLException extends Exception {
    private final String exceptionMsg;

    private DLException(String exceptionMsg, Throwable cause) {
        super(exceptionMsg, cause);
        this.exceptionMsg = exceptionMsg;
    }

    public static DLException getException(Context context, Throwable throwable) {
        boolean network = throwable instanceof UnknownHostException
                || throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException;
        String name = network ? "dl_exception_msg_net_error" : "dl_the_server_is_busy";
        String msg = "";
        if (context != null) {
            int id = ResourceUtil.getStringId(context, name);
            if (id != 0) {
                msg = context.getString(id);
            }
        }
        return new DLException(msg, throwable);
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }
}
