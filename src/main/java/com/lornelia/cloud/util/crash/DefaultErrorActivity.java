package com.lornelia.cloud.util.crash;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornelia.cloud.util.XCrashHelper;

/**
 * The crash screen of test builds: shows the last crash report, then the newest tombstone once
 * XCrashHelper has read it.
 */
public class DefaultErrorActivity extends Activity {
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        logView = new TextView(this);
        logView.setTextIsSelectable(true);
        scrollView.addView(logView);
        setContentView(scrollView);
        logView.setText(XCrashHelper.getErrorMsg());
        XCrashHelper.loadTombstones(this);
    }

    /** The tombstone text; an empty one leaves the last crash report on screen. */
    public void showCrashLog(String log) {
        if (!TextUtils.isEmpty(log) && !isFinishing()) {
            logView.setText(log);
        }
    }
}
