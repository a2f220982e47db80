// Stand-in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache, not served by
// Maven): no local caching proxy runs here, so a video URL is handed back unchanged and the player
// reads it directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
