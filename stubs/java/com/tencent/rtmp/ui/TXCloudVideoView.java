// Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView (vendor SDK, not served by
// Maven): the container view a player renders its video into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
