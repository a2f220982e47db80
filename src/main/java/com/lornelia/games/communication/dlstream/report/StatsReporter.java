package com.lornelia.games.communication.dlstream.report;

import com.lornelia.base.components.AppInfo;
import com.lornelia.games.analysis.DLAnalysisAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports control-channel statistics (e.g. a failed connection and its close code) as analytics
 * events: the category is the event, the name and value its one property.
 */
public class StatsReporter {

    public void report(String category, String name, String value) {
        Map<String, String> properties = new HashMap<>(1);
        properties.put(name, value);
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), category, properties);
    }
}
