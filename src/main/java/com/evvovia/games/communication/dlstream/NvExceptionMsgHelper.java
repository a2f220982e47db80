/*
 * Translates numeric stream error codes into localized message text. A static table, filled once
 * when the class loads, pairs each known code with a string resource id looked up by key through
 * ResourceIds. getExceptionMsg then reads that id and resolves it against the current application
 * context. Some codes share one key: 101 and 801 both use
 * "nv_conn_exception_unable_create_enet_client", and 701 and 702 both use
 * "nv_conn_exception_video_recive_failed".
 */
package com.evvovia.games.communication.dlstream;

import android.util.SparseIntArray;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.bean.INoProguard;

import app.resources.ResourceIds;

/**
 * Maps stream exception codes to message string resources
 */
public class NvExceptionMsgHelper implements INoProguard {

    /**
     * Keys are error codes and values are resource ids. The ids are resolved only once, with the
     * context that AppInfo returns when the class is first loaded.
     */
    private static final SparseIntArray mExceptionCodes;

    static {
        mExceptionCodes = new SparseIntArray();
        mExceptionCodes.put(101, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client"));
        mExceptionCodes.put(102, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_to_connection_udp_port"));
        mExceptionCodes.put(103, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_enet_connection_failed"));
        mExceptionCodes.put(104, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_receive_enet_packet_too_large"));
        mExceptionCodes.put(105, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_failed_to_recieve_enet_packet"));
        mExceptionCodes.put(106, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_failed_to_send_enet_packet"));
        mExceptionCodes.put(201, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_verification_failed"));
        mExceptionCodes.put(301, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_video_decoder_failed_to_initialize_tip"));
        mExceptionCodes.put(401, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_audio_recive_failed"));
        mExceptionCodes.put(701, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_video_recive_failed"));
        mExceptionCodes.put(702, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_video_recive_failed"));
        mExceptionCodes.put(703, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_video_recive_timeout"));
        mExceptionCodes.put(801, ResourceIds.getStringResId(AppInfo.getContext(), "nv_conn_exception_unable_create_enet_client"));
    }

    public static String getExceptionMsg(int code) {
        // SparseIntArray.get returns 0 for a code that is not in the table. For example,
        // getExceptionMsg(999) finds resId 0 and returns an empty string. A null context also
        // returns an empty string instead of throwing.
        int resId = mExceptionCodes.get(code);
        if (AppInfo.getContext() != null && resId != 0) {
            return AppInfo.getContext().getResources().getString(resId);
        }
        return "";
    }

}
