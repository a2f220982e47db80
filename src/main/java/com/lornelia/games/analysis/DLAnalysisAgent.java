package com.lornelia.games.analysis;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics events of the stream screens (event name plus optional properties). This build has no
 * analytics service, so events are written to the log under the tag "DLAnalysis".
 */
public class DLAnalysisAgent {
    private static final String TAG = "DLAnalysis";

    private DLAnalysisAgent() {
    }

    public static DLAnalysisAgent getInstance() {
        return Holder.INSTANCE;
    }

    public void AnalysysTrack(Context context, String event) {
        AnalysysTrack(context, event, null);
    }

    public void AnalysysTrack(Context context, String event, Map<String, ?> properties) {
        Log.i(TAG, "track " + event + (properties == null ? "" : " " + properties));
    }

    public void UMMobclickAgentOnEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    private static final class Holder {
        private static final DLAnalysisAgent INSTANCE = new DLAnalysisAgent();
    }
}
