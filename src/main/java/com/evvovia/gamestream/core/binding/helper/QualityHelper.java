package com.evvovia.gamestream.core.binding.helper;

import com.evvovia.games.communication.dlstream.NvConnection;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;

/**
 * 画质调节 (local stream): keeps the bitrate grade (1..5, 10 = automatic), the frame rate, a busy
 * flag and a poor-network delay counter. Setting a grade or frame rate sends it to the session
 * (NvConnection.setBitrate changes the bitrate level, setFrameRate the frame rate). With
 * automatic quality off and not busy, resetQuality steps the grade down once the delay counter
 * reached 3.
 */
public class QualityHelper {
    public static final int GRADE_AUTO = 10;
    private static final int MIN_GRADE = 1;
    private static final long DELAY_STEP_DOWN = 3;

    private final NvConnection session;
    private final GStreamAppLocal app;
    private final IGamesListener listener;
    private int bitrateGrade = GRADE_AUTO;
    private int fps;
    private boolean busy;
    private long delay;

    public QualityHelper(NvConnection session, GStreamAppLocal app, IGamesListener listener) {
        this.session = session;
        this.app = app;
        this.listener = listener;
    }

    public void setBitrateGrade(int grade) {
        this.bitrateGrade = grade;
        if (session != null) {
            session.setBitrate(grade);
        }
    }

    public void setFps(int fps) {
        this.fps = fps;
        if (session != null) {
            session.setFrameRate(fps);
        }
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    public void resetQuality() {
        if (busy || bitrateGrade == GRADE_AUTO || bitrateGrade <= MIN_GRADE || delay < DELAY_STEP_DOWN) {
            return;
        }
        delay = 0;
        setBitrateGrade(bitrateGrade - 1);
    }
}
