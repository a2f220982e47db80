// Stand-in for xcrash.TombstoneParser (xCrash: served, but its native part can't load on this JVM):
// the report is kept whole under the key "emergency", with the log path under "log_path".
package xcrash;

import java.util.HashMap;
import java.util.Map;

public final class TombstoneParser {

    private TombstoneParser() {
    }

    public static Map<String, String> parse(String logPath, String emergency) {
        Map<String, String> map = new HashMap<>();
        map.put("log_path", logPath);
        map.put("emergency", emergency);
        return map;
    }
}
