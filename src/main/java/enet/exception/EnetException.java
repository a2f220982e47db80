/*
 * Defines an IOException that carries an integer error code and a message chosen at construction.
 * The two shorter constructors delegate to the three-argument one. When AppInfo supplies a
 * Context, that constructor replaces the message with a localized string, looked up by resource
 * name, for a subset of codes. Without a Context the message becomes "Code: " plus the code. In
 * develop mode a non-empty debug text is appended last, and getCode and the overridden getMessage
 * return the stored fields.
 */
package enet.exception;

import android.text.TextUtils;

import app.resources.ResourceIds;

import com.lornelia.base.components.AppInfo;

import java.io.IOException;

/**
 * ENet 连接异常类
 * <p>
 * 用于封装 ENet 通信过程中的各类异常信息，支持多种错误类型的标识和本地化错误消息
 */
public class EnetException extends IOException {
    
    /* ==================== 错误码定义 ==================== */
    
    public static final int ERROR_INVALID_ARGUMENT = 100;
    /** 创建 Enet 客户端失败 */
    public static final int ERROR_CREATE_CLIENT = 101;
    /** 连接端口失败 */
    public static final int ERROR_CONNECT_PORT = 102;
    /** UDP 端口连接失败 */
    public static final int ERROR_UDP_PORT = 107;
    /** Enet 连接失败 */
    public static final int ERROR_CONNECTION_FAILED = 103;
    
    /** 接收到的数据包过大 */
    public static final int ERROR_RECEIVE_TOO_LARGE = 104;
    /** 接收数据包失败 */
    public static final int ERROR_RECEIVE_FAILED = 105;
    /** 发送数据包失败 */
    public static final int ERROR_SEND_FAILED = 106;
    
    /** 验证失败 */
    public static final int ERROR_VERIFICATION = 201;
    /**
     * The constructor has no mapping for this code, so when a Context exists the caller's message
     * is kept unchanged.
     */
    public static final int ERROR_KEY_EXCHANGE = 1005;

    /** 视频解码器初始化失败 */
    public static final int ERROR_VIDEO_DECODER_INIT = 301;

    /** 接收音频失败 */
    public static final int ERROR_AUDIO_RECEIVE = 401;
    /**
     * 402, 1010 and 1011 get no localized string; in this audio group only 401 is mapped.
     */
    public static final int ERROR_AUDIO_PLAYBACK = 402;
    public static final int ERROR_AUDIO_INIT = 1010;
    public static final int ERROR_MIC = 1011;
    
    /**
     * Unmapped, so the caller's message is kept when a Context exists.
     */
    public static final int ERROR_INPUT_SEND = 601;
    
    /**
     * Of 501 to 504 only 504 is mapped, to the same client-creation string used for 101 and 801.
     */
    public static final int ERROR_STREAM_START = 501;
    public static final int ERROR_STREAM_STOP = 502;
    public static final int ERROR_STREAM_STATE = 503;
    public static final int ERROR_CLIENT_CREATE_RETRY = 504;
    
    /** 接收视频失败 */
    public static final int ERROR_VIDEO_RECEIVE = 701;
    /**
     * 702 and 1009 are unmapped, unlike 701 and 703.
     */
    public static final int ERROR_VIDEO_DECODE = 702;
    /** 接收视频超时 */
    public static final int ERROR_VIDEO_RECEIVE_TIMEOUT = 703;
    public static final int ERROR_RENDER = 1009;
    
    /** 创建 Enet 客户端失败 */
    public static final int ERROR_CLIENT_INIT = 801;
    /**
     * 802 and 803 keep the caller's message; only 801 in this group is mapped.
     */
    public static final int ERROR_CLIENT_CLOSE = 802;
    public static final int ERROR_CLIENT_RESET = 803;
    
    /**
     * 901 and 902 have no mapping either.
     */
    public static final int ERROR_CODE_901 = 901;
    public static final int ERROR_CODE_902 = 902;
    
    /**
     * None of the 1001 to 1016 codes is mapped, so their message is the caller's text or, without
     * a Context, the code text.
     */
    public static final int ERROR_SESSION_START = 1001;
    public static final int ERROR_SESSION_STOP = 1002;
    public static final int ERROR_SESSION_TIMEOUT = 1003;
    public static final int ERROR_AUTH = 1004;
    public static final int ERROR_CONFIG = 1006;
    public static final int ERROR_CODEC_INIT = 1007;
    public static final int ERROR_CODEC_DECODE = 1008;
    
    public static final int ERROR_NETWORK_LOST = 1012;
    public static final int ERROR_NETWORK_SLOW = 1013;

    public static final int ERROR_SERVER_BUSY = 1014;
    public static final int ERROR_SERVER_LIMIT = 1015;
    public static final int ERROR_UNSUPPORTED = 1016;

    /**
     * Unmapped like the rest; new EnetException(2000) gives an empty message with a Context and
     * "Code: 2000" without one.
     */
    public static final int ERROR_GENERIC = 2000;
    
    /**
     * Holds the text instead of Throwable's detail message, which the implicit super constructor
     * leaves unset; only getMessage exposes it.
     */
    private String message;

    private int code;

    /**
     * Passes an empty message and debug text, so the result depends only on the code mapping and
     * whether a Context exists.
     */
    public EnetException(int code) {
        this("", code, "");
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // Returns the field set in the constructor, not Throwable's detail message.
        return message;
    }

    /**
     * The debug text is empty, so nothing is appended even in develop mode.
     */
    public EnetException(String message, int code) {
        this(message, code, "");
    }

    /**
     * 构造函数
     */
    public EnetException(String message, int code, String debugMessage) {
        // Assigned first so that unmapped codes keep the caller's text when a Context exists.
        this.message = message;
        this.code = code;
        // The Context is fetched on each access; when it is null the message argument is discarded
        // in favour of the code text.
        if (AppInfo.getContext() != null) {
            if (ERROR_CREATE_CLIENT == code) {
                // ResourceIds returns 0 for an unknown name, and Resources.getString throws
                // Resources.NotFoundException for an ID that does not exist, so each name here
                // must exist among the app's string resources.
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client")
                );
            } else if (ERROR_CONNECT_PORT == code) {
                // 102 and 107 share this string.
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_to_connection_udp_port")
                );
            } else if (ERROR_UDP_PORT == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_to_connection_udp_port")
                );
            } else if (ERROR_CONNECTION_FAILED == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_enet_connection_failed")
                );
            } else if (ERROR_RECEIVE_TOO_LARGE == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_receive_enet_packet_too_large")
                );
            } else if (ERROR_RECEIVE_FAILED == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_failed_to_recieve_enet_packet")
                );
            } else if (ERROR_SEND_FAILED == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_failed_to_send_enet_packet")
                );
            } else if (ERROR_VERIFICATION == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_verification_failed")
                );
            } else if (ERROR_VIDEO_DECODER_INIT == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_video_decoder_failed_to_initialize_tip")
                );
            } else if (ERROR_AUDIO_RECEIVE == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_audio_recive_failed")
                );
            } else if (ERROR_VIDEO_RECEIVE == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_video_recive_failed")
                );
            } else if (ERROR_VIDEO_RECEIVE_TIMEOUT == code) {
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_video_recive_timeout")
                );
            } else if (ERROR_CLIENT_INIT == code) {
                // 801 reuses the string mapped for 101.
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client")
                );
            } else if (ERROR_CLIENT_CREATE_RETRY == code) {
                // 504 also reuses the client-creation string.
                this.message = AppInfo.getContext().getResources().getString(
                        ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client")
                );
            }
        } else {
            // Code 102 without a Context gives "Code: 102", whatever message was passed.
            this.message = "Code: " + code;
        }
        // Runs after the mapping and adds no separator, so a connect failure in develop mode reads
        // as the localized text followed directly by "port: ...".
        if (AppInfo.isDevelopMode() && !TextUtils.isEmpty(debugMessage)) {
            this.message += debugMessage;
        }
    }
}
