// Stand-in for AndroidVideoCache (com.danikula:videocache, not served by any registry). A plain stand-in:
// no local caching proxy runs, so getProxyUrl hands back the original URL and the player streams it
// directly.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
