package com.belrotec.android.yosemite.base.videoplayer;

import com.tencent.mars.xlog.Log;

/**
 * All player logs go to xlog under one tag.
 */
public class VideoPlayerLog {
    static public void debug(String msg){
       Log.d("NiceVideoPlayer",msg);
    }
    static public void error(String msg, Throwable e) {
        Log.e("NiceVideoPlayer", msg,e);
    }
}
