// Stand-in for com.meituan.android.walle.WalleChannelReader (Walle, not served by Maven): the channel
// is read from the APK's signing block, and no APK is installed under this JVM, so there is none.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The channel written into the installed APK, or null when it has none. */
    public static String getChannel(Context context) {
        return null;
    }
}
