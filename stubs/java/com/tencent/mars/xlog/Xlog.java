// Stand-in for Tencent Mars xlog (not served by any registry): the appender. appenderOpen opens a plain
// text file <logDir>/<prefix>_<yyyyMMdd>.xlog (no compression; pubKey, cacheDir and cacheDays are not
// used); lines below the opened level are dropped; mode 1 (sync) writes each line through, mode 0 (async)
// buffers until appenderFlush.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private static final int MODE_SYNC = 1;

    private static final String LEVEL_NAMES = "VDIWE";

    private static BufferedWriter writer;
    private static int logLevel = Log.LEVEL_VERBOSE;
    private static int appenderMode;
    private static boolean consoleLogOpen = true;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
            String nameprefix, int cacheDays, String pubKey) {
        appenderClose();
        logLevel = level;
        appenderMode = mode;
        File dir = new File(logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(dir, nameprefix + "_" + day + ".xlog"), true), "UTF-8"));
        } catch (IOException e) {
            android.util.Log.e("Xlog", "appenderOpen failed: " + e);
        }
    }

    public static synchronized void appenderClose() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, String.valueOf(msg));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String line = "[" + LEVEL_NAMES.charAt(Math.min(level, LEVEL_NAMES.length() - 1)) + "][" + time + "]["
                + android.os.Process.myPid() + ", " + Thread.currentThread().getId() + "][" + tag + "] " + msg;
        synchronized (Xlog.class) {
            if (writer == null) {
                return;
            }
            try {
                writer.write(line);
                writer.newLine();
                // In async mode lines wait in this writer's memory until appenderFlush or
                // appenderClose, so a crash loses them, whereas Mars keeps its buffer in a
                // memory-mapped file so such lines survive.
                if (appenderMode == MODE_SYNC) {
                    writer.flush();
                }
            } catch (IOException e) {
                android.util.Log.e("Xlog", "write failed: " + e);
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        // isSync is ignored and the flush always runs on the calling thread, whereas Mars waits
        // for the write only when isSync is true.
        synchronized (Xlog.class) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    android.util.Log.e("Xlog", "flush failed: " + e);
                }
            }
        }
    }
}
