/*
 * Builds small string parameter maps for connection, queue, certification and tip events, turning
 * booleans into fixed code strings and ints into decimal text. Every method is static, and the
 * class keeps no state between calls.
 */
package com.lornelia.cloud.util;

import java.util.HashMap;
import java.util.Map;

public class ConnectEventReporter {

    /**
     * State codes that reportConnectState compares against; calling equals on these constants is
     * null-safe for the state argument.
     */
    private static final String STATE_ONE = "1";
    private static final String STATE_TWO = "2";
    private static final String STATE_THREE = "3";

    public static void reportConnectNovip(String connect_novip_result) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("connect_novip_result", connect_novip_result);
    }

    /**
     * true becomes "1" and false "0"; reportConnectQueueAction and reportAction use the same
     * mapping.
     */
    public static void reportConnectAction(boolean connect_action) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("connect_action", connect_action ? "1" : "0");
    }

    public static void reportConnectQueueAction(boolean connect_queue_action) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("connect_queue_action", connect_queue_action ? "1" : "0");
    }

    /**
     * Certification entry uses "21" for true and "22" for false, unlike the "1"/"0" pair used by
     * the other boolean methods here.
     */
    public static void reportCertificationAction(boolean enter_type) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("certification_action", enter_type ? "21" : "22");
    }

    /**
     * Branches on fromRequest and then reportType; reportType values other than 0 and 1 match no
     * branch, and state "3" is only compared when reportType is 0.
     */
    public static void reportConnectState(boolean fromRequest, String state, int reportType) {
        // 状态值只做比较，不上报任何数据
        if (fromRequest) {
            if (reportType == 0) {
                if (STATE_ONE.equals(state)) {
                } else if (STATE_TWO.equals(state)) {
                } else if (STATE_THREE.equals(state)) {
                }
            } else if (reportType == 1) {
                if (STATE_ONE.equals(state)) {
                } else if (STATE_TWO.equals(state)) {
                }
            }
        } else if (reportType == 1) {
            if (STATE_ONE.equals(state)) {
            } else if (STATE_TWO.equals(state)) {
            }
        } else if (reportType == 0) {
            if (STATE_ONE.equals(state)) {
            } else if (STATE_TWO.equals(state)) {
            } else if (STATE_THREE.equals(state)) {
            }
        }
    }

    public static void reportConnectEventType(String connect_event_type) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("connect_event_type", connect_event_type);
    }

    public static void reportCertificationStr(String certification_action) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("certification_action", certification_action);
    }

    public static void reportAction(boolean isClose) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("action", isClose ? "1" : "0");
    }

    /**
     * Puts four entries into a map created with capacity 3; HashMap grows as needed, so the
     * capacity is only a sizing hint. The key $pagename keeps its leading dollar sign.
     */
    public static void reportPageConnect(String pagename, String connect_event_type, String title_type, String productcode) {
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("$pagename", pagename);
        params.put("connect_event_type", connect_event_type);
        params.put("title_type", title_type);
        params.put("productcode", productcode);
    }

    /**
     * isCancel true maps to "0" and false to "1", the reverse of the other boolean fields in this
     * class; a vip_status of 2 is stored as "2".
     */
    public static void reportTipClick(boolean isCancel, String type, int vip_status) {
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("tip_action", isCancel ? "0" : "1");
        params.put("tip_type", type);
        params.put("vip_status", String.valueOf(vip_status));
    }
}
