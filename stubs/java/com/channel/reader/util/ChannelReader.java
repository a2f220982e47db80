// Stand-in for com.channel.reader.util.ChannelReader (a channel-reading library, not served by
// Maven): the channel comes from the installed APK, and none is installed under this JVM.
package com.channel.reader.util;

import android.content.Context;

public final class ChannelReader {

    private ChannelReader() {
    }

    /** The channel written into the installed APK, or null when it has none. */
    public static String getChannel(Context context) {
        return null;
    }
}
