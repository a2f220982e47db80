package com.lornelia.games.communication.dlstream.input;

import com.lornelia.base.components.AppInfo;
import com.lornelia.games.analysis.DLAnalysisAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports stream session events (connect, reconnection) with the connection id and host as
 * analytics events.
 */
public class EventReporter {

    public void report(String event, String connectId, String host) {
        Map<String, String> properties = new HashMap<>(2);
        properties.put("connect_id", connectId);
        properties.put("host", host);
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), event, properties);
    }
}
