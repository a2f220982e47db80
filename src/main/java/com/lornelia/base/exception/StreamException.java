/*
 * Builds an IOException that carries a numeric stream error code and a message chosen from that
 * code. The three-argument constructor does all the work, and the two shorter ones pass it empty
 * strings. When an application context is available, a fixed set of codes has its message replaced
 * by a localized string looked up by resource name, and other codes keep the caller's text.
 * Without a context the text becomes just the code. In development mode an extra detail string is
 * appended, and getCode and getMessage read back the stored fields.
 */
package com.lornelia.base.exception;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.ResourceUtil;

import java.io.IOException;

/**
 * 串流异常
 */
public class StreamException extends  IOException{

    /**
     * Only the codes tested in the three-argument constructor (101 to 107, 201, 301, 401, 504,
     * 701, 703 and 801) get a localized message; any other code keeps the text the caller passed.
     */
    public static final int ERROR_100 = 100;
    public static final int ENET_CLIENT_CREATE_FAILED_101 = 101;//创建ENetClient失败
    public static final int UDP_PORT_FAILED_102 = 102; //UDP端口连接失败
    public static final int UDP_CONNECTION_FAILED_107 = 107; //UDP连接失败
    public static final int ENET_CONNECTION_FAILED_103 = 103;//ENet连接失败
    public static final int ENET_PACKET_TOO_LARGE_104 = 104;//ENet服务包接收太大
    public static final int ENET_RECEIVE_FAILED_105 = 105;//ENet服务包接收失败
    public static final int ENET_SEND_FAILED_106 = 106;//ENet服务包发送失败
    public static final int VERIFICATION_FAILED_201 = 201; //鉴权失败
    public static final int VIDEO_DECODER_INIT_FAILED_301 = 301; //视频解码初始化失败
    public static final int AUDIO_RECEIVE_FAILED_401 = 401; //音频接收失败
    public static final int AUDIO_ERROR_402 = 402;
    public static final int ERROR_501 = 501;
    public static final int ERROR_502 = 502;
    public static final int ERROR_503 = 503;
    public static final int ERROR_504 = 504;
    public static final int ERROR_601 = 601;
    public static final int VIDEO_RECEIVE_FAILED_701 = 701; //视频信号接收失败
    public static final int ERROR_702 = 702;
    public static final int VIDEO_RECEIVE_TIMEOUT_703 = 703; //视频接收超时
    public static final int ENET_CLIENT_CREATE_FAILED_801 = 801; //创建ENetClient失败
    public static final int ERROR_802 = 802;
    public static final int ERROR_803 = 803;
    public static final int ERROR_901 = 901;
    public static final int ERROR_902 = 902;
    public static final int ERROR_1001 = 1001;
    public static final int ERROR_1002 = 1002;
    public static final int ERROR_1003 = 1003;
    public static final int ERROR_1004 = 1004;
    public static final int ERROR_1005 = 1005;
    public static final int ERROR_1006 = 1006;
    public static final int ERROR_1007 = 1007;
    public static final int ERROR_1008 = 1008;
    public static final int ERROR_1009 = 1009;
    public static final int ERROR_1010 = 1010;
    public static final int ERROR_1011 = 1011;
    public static final int ERROR_1012 = 1012;
    public static final int ERROR_1013 = 1013;
    public static final int ERROR_1014 = 1014;
    public static final int ERROR_1015 = 1015;
    public static final int ERROR_1016 = 1016;
    public static final int ERROR_2000 = 2000;
    /**
     * Holds the text that getMessage returns; the constructors never hand a message to
     * IOException, so this field, not the superclass detail message, is what callers see.
     */
    private String message;
    private int code;

    /**
     * Passes an empty message and extra, so with a context present a code outside the localized
     * set gives an empty message: new StreamException(999).getMessage() returns "".
     */
    public StreamException(int code) {
        this("", code, "");
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public StreamException(String msg, int code) {
        this(msg, code, "");
    }

    /**
     * msg is stored first so it survives for codes the chain below does not match; code is stored
     * unchanged whichever branch runs.
     */
    public StreamException(String msg, int code, String extra) {
        this.message = msg;
        this.code = code;
        // A null context skips localization entirely and goes to the code-only text below.
        if (AppInfo.getContext() != null) {
            if (ENET_CLIENT_CREATE_FAILED_101 == code) {
                // Each branch resolves a resource name through ResourceUtil.getResourceId and
                // reads that string from the context's resources, overwriting msg; for example,
                // code 104 ends with the string named
                // nv_conn_exception_receive_enet_packet_too_large.
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client"));
            } else if (UDP_PORT_FAILED_102 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_unable_to_connection_udp_port"));
            }else if (UDP_CONNECTION_FAILED_107 == code) {
                // Codes 102 and 107 share one string, so the message alone cannot tell them apart;
                // getCode can.
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_unable_to_connection_udp_port"));
            }else if (ENET_CONNECTION_FAILED_103 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_enet_connection_failed"));
            } else if (ENET_PACKET_TOO_LARGE_104 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_receive_enet_packet_too_large"));
            } else if (ENET_RECEIVE_FAILED_105 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_failed_to_recieve_enet_packet"));
            } else if (ENET_SEND_FAILED_106 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_failed_to_send_enet_packet"));
            } else if (VERIFICATION_FAILED_201 == code) {
                this.message = AppInfo.getContext().getResources().getString(ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_verification_failed"));
            } else if (VIDEO_DECODER_INIT_FAILED_301 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_video_decoder_failed_to_initialize_tip"));
            } else if (AUDIO_RECEIVE_FAILED_401 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_audio_recive_failed"));
            } else if (VIDEO_RECEIVE_FAILED_701 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_video_recive_failed"));
            } else if (VIDEO_RECEIVE_TIMEOUT_703 == code) {
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_video_recive_timeout"));
            } else if (ENET_CLIENT_CREATE_FAILED_801 == code) {
                // 801 reuses the string used for 101.
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client"));
            } else if (ERROR_504 == code) {
                // 504 also maps to the 101 string.
                this.message = AppInfo.getContext().getResources().getString( ResourceUtil.getResourceId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client"));
            }
        } else {
            // Without a context the caller's msg is discarded: new StreamException("timeout", 703)
            // yields "Code: 703".
            this.message = "Code: " + code;
        }
        // extra is appended with no separator and only in development mode, and an empty or null
        // extra adds nothing; with a context, msg "fail", code 999 and extra " [x]" give "fail
        // [x]" in development mode and "fail" otherwise.
        if (AppInfo.isDevelopMode()) {
            if (!TextUtils.isEmpty(extra)) {
                this.message += extra;
            }
        }
    }
}
