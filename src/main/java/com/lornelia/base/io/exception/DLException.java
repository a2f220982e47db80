package com.lornelia.base.io.exception;

import android.content.Context;

import com.lornelia.base.util.ResourceUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把请求异常转换成给用户看的提示: network failures (no host, refused, timed out) give the
 * net-error text, anything else the server-busy text. Strings are looked up by name.
 * The type tells the kind: 1 no network (host unknown, refused), 2 timed out, 3 other I/O
 * failure (for example an HTTP error), 4 anything else.
 */
public class DLException extends Exception {
    public static final int TYPE_NO_NETWORK = 1;
    public static final int TYPE_TIMEOUT = 2;
    public static final int TYPE_IO = 3;
    public static final int TYPE_OTHER = 4;

    private final String exceptionMsg;
    private final int exceptionType;

    private DLException(String exceptionMsg, int exceptionType, Throwable cause) {
        super(exceptionMsg, cause);
        this.exceptionMsg = exceptionMsg;
        this.exceptionType = exceptionType;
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
        int type;
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            type = TYPE_NO_NETWORK;
        } else if (throwable instanceof SocketTimeoutException) {
            type = TYPE_TIMEOUT;
        } else if (throwable instanceof IOException) {
            type = TYPE_IO;
        } else {
            type = TYPE_OTHER;
        }
        return new DLException(msg, type, throwable);
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public int getExceptionType() {
        return exceptionType;
    }
}
