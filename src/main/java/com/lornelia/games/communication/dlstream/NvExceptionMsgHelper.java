/*
 * Maps numeric connection error codes to localized messages. A static block looks up each code's
 * string resource id by name once, when the class is first used, with the context
 * AppInfo.getContext() returns at that moment. getExceptionMsg then turns a code's stored id into
 * text.
 */
package com.lornelia.games.communication.dlstream;

import android.util.SparseIntArray;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.ResourceUtil;
import com.lornelia.gamestream.core.bean.INoProguard;

public class NvExceptionMsgHelper implements INoProguard {

    /**
     * Maps a code to a string resource id; codes 101 and 801 share one message, as do 701 and 702.
     */
    private static final SparseIntArray mExceptionCodes = new SparseIntArray();

    static {
        // 连接udp端口失败
        mExceptionCodes.put(102,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_unable_to_connection_udp_port"));
        // 创建enet客户端失败
        mExceptionCodes.put(101,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client"));
        // enet连接失败
        mExceptionCodes.put(103,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_enet_connection_failed"));
        // 接受到的enet数据包太大
        mExceptionCodes.put(104,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_receive_enet_packet_too_large"));
        // 接受数据报失败
        mExceptionCodes.put(105,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_failed_to_recieve_enet_packet"));
        // 发送数据包失败
        mExceptionCodes.put(106,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_failed_to_send_enet_packet"));
        // 鉴权失败
        mExceptionCodes.put(201,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_verification_failed"));
        // 视频解码器初始化失败
        mExceptionCodes.put(301,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_video_decoder_failed_to_initialize_tip"));
        // 音频接收错误
        mExceptionCodes.put(401,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_audio_recive_failed"));
        // 视频接收错误
        mExceptionCodes.put(701,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_video_recive_failed"));
        // 视频接收错误
        mExceptionCodes.put(702,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_video_recive_failed"));
        // 视频接收超时
        mExceptionCodes.put(703,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_video_recive_timeout"));
        // 801 reuses the enet client creation message.
        mExceptionCodes.put(801,
                ResourceUtil.getStringId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client"));
    }

    /**
     * For an unknown code SparseIntArray.get returns 0, which, like a missing context, leaves msg
     * as the empty string; getExceptionMsg(999), for example, returns it.
     */
    public static String getExceptionMsg(int exceptionCode) {
        String msg = "";
        int res = mExceptionCodes.get(exceptionCode);
        if (AppInfo.getContext() != null && res != 0) {
            msg = AppInfo.getContext().getResources().getString(res);
        }
        return msg;
    }

}
