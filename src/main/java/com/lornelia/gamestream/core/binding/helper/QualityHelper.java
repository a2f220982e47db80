/*
 * Keeps the stream's current quality level and lowers it step by step when the network is poor.
 * setQualityLevel does the work: it stores the level as a grade and pushes a cap delay to the
 * connection. handlePoorNetwork counts reports only while auto-adjust is on, and calls
 * setQualityLevel one level lower on each third report.
 */
package com.lornelia.gamestream.core.binding.helper;

import com.lornelia.base.accelerate.AccelerateTools;
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.io.data.SPController;
import com.lornelia.games.communication.dlstream.NvConnection;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.utils.GSLog;

/**
 * 画质调节: quality levels 1..4 (stored grade + 1). Setting a level stores the grade and sends the
 * matching bitrate to the stream (special operation 3). With automatic adjustment on, every third
 * poor-network report steps the level down by one, to level 1 at the lowest.
 */
public class QualityHelper {
    private static final short OP_SET_BITRATE = 3;
    private static final int POOR_REPORTS_PER_STEP = 3;
    private static final int MIN_LEVEL = 1;

    private final NvConnection connection;
    private final GStreamApp app;
    private final IGamesListener listener;
    private boolean autoAdjust;
    private long poorNetCount;
    private int level;

    public QualityHelper(NvConnection connection, GStreamApp app, IGamesListener listener) {
        this.connection = connection;
        this.app = app;
        this.listener = listener;
        // Grades are zero-based and levels start at 1, so a stored grade of 2 gives level 3.
        this.level = SPController.getInstance().getBitrateGrade() + 1;
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    public void setPoorNetCount(long count) {
        this.poorNetCount = count;
    }

    public long getPoorNetCount() {
        return poorNetCount;
    }

    public void setQualityLevel(int level) {
        // Only a lower bound is applied: 0 or -5 becomes level 1 and is stored as grade 0.
        this.level = Math.max(MIN_LEVEL, level);
        SPController.getInstance().setQuality(this.level - 1);
        int capDelay = AccelerateTools.getInstance().capDelay(SPController.getInstance().getBitrate());
        GSLog.info("QualityHelper level " + this.level + " capDelay " + capDelay);
        // Without a connection the level is still stored, just not sent.
        if (connection != null) {
            connection.sendSpecialOperate(OP_SET_BITRATE, capDelay, 0, 0, 0);
        }
    }

    public void handlePoorNetwork() {
        // At level 1 reports are dropped without advancing the counter.
        if (!autoAdjust || level <= MIN_LEVEL) {
            return;
        }
        // From level 3 with the counter at 0, the third report resets the counter and drops to
        // level 2.
        poorNetCount++;
        if (poorNetCount >= POOR_REPORTS_PER_STEP) {
            poorNetCount = 0;
            setQualityLevel(level - 1);
        }
    }
}
