// Stand-in for Meituan Walle (com.meituan.android.walle:library, not served by any registry): the channel
// information written into a channel package.
package com.meituan.android.walle;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
