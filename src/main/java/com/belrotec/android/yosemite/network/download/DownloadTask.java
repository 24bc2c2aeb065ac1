/*
 * Downloads one file over HTTP with byte-range resume, checks its MD5, optionally unzips it, and
 * reports each stage to a DownloadListener. start() either finds a finished file or resumes from a
 * temp file named after the expected MD5. Retrofit delivers the response, and saveResponse streams
 * it to disk on a new thread. Worker threads never call the listener directly: they set shared
 * fields and post DownloadMsg ordinals to this Handler, whose handleMessage turns them into
 * listener calls. onProgressUpdate, driven by those messages, measures speed and moves to the next
 * URL in info after too many slow reports.
 */
package com.belrotec.android.yosemite.network.download;

import android.os.Handler;
import android.os.Message;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.models.DownloadChannel;
import com.belrotec.android.yosemite.models.DownloadInfo;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.network.ApiCallback;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.ZipUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The no-argument Handler constructor binds to the current thread's Looper, so the task must be
 * built on a thread that has one; every message below is handled there.
 */
public class DownloadTask extends Handler {

    private static final String TAG = "Download";

    /**
     * The request in flight; replaced on each start() and cancelled by cancel() or by a slow-URL
     * switch.
     */
    private Call<ResponseBody> call;
    /**
     * Set on the handler thread just before a slow-URL switch cancels the call; the worker reads
     * it so the resulting IOException is not reported, then clears it.
     */
    private volatile boolean cancelling = false;

    private DownloadInfo info;
    private DownloadListener listener;
    private DownloadChannel channel;
    /**
     * Index into info.getUrls() of the channel in use; it is only ever incremented.
     */
    private int urlIndex = 0;

    /**
     * lastProgress and lastReportTime hold the previous speed sample; a lastReportTime of zero
     * means no sample has been taken yet.
     */
    private float lastProgress;
    private long lastReportTime;
    /**
     * Number of slow reports in a row, reset to zero by any report that is not slow.
     */
    private int slowCount;
    /**
     * Text handed to onError; it is written just before each ERROR message is posted.
     */
    private String errorMessage = "";

    /**
     * Written by the worker and read by the handler on each PROGRESS message; progress is a byte
     * count, not a fraction.
     */
    private float progress;
    private long totalBytes;

    /**
     * Bytes already in the temp file when the request was made, which is also where the Range
     * header starts.
     */
    private long startOffset;

    private File tempFile;

    /**
     * info.getUrls() must hold at least one channel, because the first one is taken here.
     */
    public DownloadTask(DownloadInfo info, DownloadListener listener) {
        this.info = info;
        this.channel = info.getUrls().get(urlIndex);
        this.listener = listener;
    }


    /**
     * Runs on the worker after the rename and compares the MD5 case-insensitively against info's
     * value, then posts FINISH or ERROR.
     */
    private void checkMd5() {
        String path = info.getDownloadPath() + File.separator + info.getFileName() ;
        String fileMd5 = FileUtils.getFileMd5(path);
        Log.i(TAG, "下载的ZIP包的MD5 ： " + fileMd5);
        if( fileMd5.equalsIgnoreCase(info.getMd5())) {
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_FINISH.ordinal());
        } else {
            errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_check_error);
            Log.i(TAG, errorMessage + "diffrent md5 remote:" + info.getMd5() + " local:" + fileMd5);
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
        }
    }

    private void startDownload() {
        Log.i(TAG, "download item url:%s startIndex:%d", channel.getUrl(), startOffset);
        // Example: with 1500 bytes in the temp file the header is bytes=1500-, which asks only for
        // the rest of the file.
        call = RetrofitProvider.getDownloadService().downloadFile(channel.getUrl(), "bytes=" + startOffset + "-");
        call.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is read and written on a new thread rather than inside the callback.
                new Thread() {
                    @Override
                    public void run() {
                        saveResponse(call, response);
                    }
                }.start();
            }

            @Override
            public void onError(Call<ResponseBody> call, Throwable t) {
                // A failure before any body arrives goes straight to the listener through ERROR,
                // without a URL switch.
                errorMessage = t.getMessage();
                sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
            }
        });
    }

    /**
     * Runs on the handler thread from the FINISH case, so the unzip blocks that thread. The EXTRA
     * message is only queued, so the listener sees the Extract step after unzip returns, followed
     * by EXTRAEND or ERROR.
     */
    private void extract() {
        sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_EXTRA.ordinal());
        String outDir = info.getUnzipPath();
        String path = info.getDownloadPath() + File.separator + info.getFileName();
        File root = new File(path);
        if (!root.exists()) {
            root.mkdir();
        }
        try {
            ZipUtils.unzip(path, outDir);
            Log.i(TAG, "解压完成");
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_EXTRAEND.ordinal());
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_unzip_error);
            Log.i(TAG, errorMessage + e.getMessage());
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
        }
    }


    /**
     * Synchronized so that a restart from onProgressUpdate waits until the old worker leaves its
     * write loop.
     */
    public synchronized void start() {
        String path = info.getDownloadPath() + File.separator + info.getFileName();
        boolean exists = FileUtils.isFileExists(path);
        String fileMd5 = "";
        if (exists) {
            fileMd5 = FileUtils.getFileMd5(path);
        }
        // A finished file with the expected MD5 skips the network; FINISH then extracts it if info
        // asks for that.
        if (exists && fileMd5.equalsIgnoreCase(info.getMd5())) {
            Log.i(TAG, "本地已存在文件:%s 执行解压", fileMd5);
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_FINISH.ordinal());
            return;
        }

        // The temp name depends only on the expected MD5, so a later task for the same file
        // resumes from the bytes already saved.
        tempFile = new File(info.getDownloadPath(), info.getMd5() + ".tmp");
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        // File.length() returns 0 for a missing file, so a fresh download asks for bytes=0-.
        startOffset = tempFile.length();
        startDownload();
    }


    @Override
    public void handleMessage(Message msg) {
        // With no listener, every message is dropped, PROGRESS included, so neither the speed
        // check nor a URL switch takes place.
        if (listener == null) {
            return;
        }
        // msg.what must be a DownloadMsg ordinal; any other value throws here.
        EnumDefines.DownloadMsg msgType = EnumDefines.DownloadMsg.values()[msg.what];
        switch (msgType) {
            case DOWNLOAD_MSG_FINISH:
                if (info.isNeedExtract()) {
                    this.extract();
                } else {
                    listener.onStep(EnumDefines.DownloadStep.DownloadStep_Finish);
                }
                break;
            case DOWNLOAD_MSG_ERROR:
                listener.onError(errorMessage);
                break;
            case DOWNLOAD_MSG_CANCEL:
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Cancel);
                break;
            case DOWNLOAD_MSG_EXTRA:
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Extract);
                break;
            case DOWNLOAD_MSG_EXTRAEND:
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_ExtractEnd);
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Finish);
                break;
            case DOWNLOAD_MSG_PAUSE:
                listener.onStep(EnumDefines.DownloadStep.DownloadStep_Pause);
                break;
            case DOWNLOAD_MSG_PROGRESS:
                // Uses the values the worker wrote most recently, not values carried in the
                // message.
                onProgressUpdate(progress, totalBytes);
                break;
            default:
                break;
        }
    }


    private void saveResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only 200 and 206 are accepted; 206 means the server honoured the Range header.
        if (response.code() != 206 && response.code() != 200) {
            errorMessage = "download response code:" + response.code();
            Log.i(TAG, errorMessage);
            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
            return;
        }
        InputStream is = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // A 200 reply ignored the range and carries the whole file, so it is written from the
            // start.
            if (response.code() == 200) {
                startOffset = 0;
            }
            // Example: an offset of 1500 and a 206 body of 3500 bytes give a total of 5000.
            long total = startOffset + response.body().contentLength();

            is = response.body().byteStream();
            randomAccessFile = new RandomAccessFile(tempFile, "rw");
            // Seek to the existing length.
            randomAccessFile.seek(startOffset);
            byte[] buffer = new byte[4096];
            int read;

            int totalRead = 0;
            // start() takes the same lock, so a URL switch reads the temp file's length only once
            // this cancelled worker has stopped writing.
            synchronized (this) {
                while ((read = is.read(buffer)) > 0) {
                    randomAccessFile.write(buffer, 0, read);
                    totalRead += read;

                    // Counted from the start of the file, so resumed bytes are included.
                    progress = startOffset + totalRead;
                    totalBytes = total;

                    // The worker only sets the first sample and posts once more than a second has
                    // passed; onProgressUpdate advances lastReportTime on the handler thread.
                    if (lastReportTime <= 0) {
                        lastReportTime = System.currentTimeMillis();
                        lastProgress = progress;
                    } else {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastReportTime > 1000) {
                            sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_PROGRESS.ordinal());
                        }
                    }
                }
            }
            Log.i(TAG, "下载完成");

            // Closed before the rename; the finally block closes them again on every path.
            closeQuietly(randomAccessFile, is, response.body());

            //下载完成后，重命名为最终文件名
            tempFile.renameTo(new File(info.getDownloadPath(), info.getFileName()));

            // Verification reads the renamed final file, not the temp file.
            checkMd5();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_write_error);
            Log.i(TAG, errorMessage + e.getMessage());
            // After a slow-URL switch the read fails because of the cancel; that failure is not
            // reported, since start() has already moved to the next URL.
            if (!cancelling) {
                sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
            }
            cancelling = false;
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = BelrotecApplication.getAppContext().getString(R.string.download_write_error);
            Log.i(TAG, errorMessage + e.getMessage());
            if (!cancelling) {
                sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
            }
            cancelling = false;
        } finally {
            closeQuietly(randomAccessFile, is, response.body());
        }
    }


    /**
     * Closes the non-null entries in order; the loop stops at the first IOException, which is only
     * printed.
     */
    private void closeQuietly(Closeable... closeables) {
        int length = closeables.length;
        try {
            for (int i = 0; i < length; i++) {
                if (closeables[i] != null) {
                    closeables[i].close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < length; i++) {
                closeables[i] = null;
            }
        }
    }

    /**
     * Runs on the handler thread at most once per second: the first call only records a baseline,
     * and calls within a second of lastReportTime return early. Each report sends progress /
     * fileSizeBytes to the listener; for example, 2500 of 5000 bytes gives 0.5.
     */
    public void onProgressUpdate(float progress, long fileSizeBytes) {

        if (lastReportTime <= 0) {
            lastReportTime = System.currentTimeMillis();
            lastProgress = progress;
            return;
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReportTime > 1000) {
                lastReportTime = currentTime;
            } else {
                return;
            }
        }

        //下载速度：距上次统计新增的大小 / 1000
        float speed = (progress - lastProgress) / 1000.0f;
        // Example: 2,000,000 new bytes since the last report give a speed of 2000, which counts as
        // slow when minSpeed is 3000.
        lastProgress = progress;

        // A minSpeed of 0 or less turns the slow check off.
        int minSpeed = channel.getMinSpeed();

        //更新进度
        float fraction = (1.0f * progress) / fileSizeBytes;
        listener.onProgress(fraction, fileSizeBytes);

        Log.i(TAG,  "下载速度 ： " + speed + "要求的速度为 ： " + minSpeed);
        Log.i(TAG, "下载进度为 ： " + fraction);

        if ((speed < minSpeed) && (minSpeed > 0)) {
            slowCount++;
        } else {
            slowCount = 0;
        }

        // With frequency 3, the switch happens on the fourth slow report in a row. Once every URL
        // has been used, the task stops here with an error instead of starting again.
        if (slowCount > channel.getFrequency()) {
            Log.i(TAG, "取消下载");
            slowCount = 0;
            // Set before the cancel so that the worker's failed read is not reported.
            cancelling = true;
            call.cancel();
            try {
                urlIndex++;
                if (urlIndex >= info.getUrls().size()) {
                    Log.i(TAG, "urls are all tried!");
                    errorMessage = BelrotecApplication.getAppContext().getString(R.string.network_http_timeout);
                    sendEmptyMessage(EnumDefines.DownloadMsg.DOWNLOAD_MSG_ERROR.ordinal());
                    return;
                }
                channel = info.getUrls().get(urlIndex);
                // Calling start() again blocks until the old worker leaves its write loop, then
                // resumes on the next channel from the temp file's new length.
                start();
            } catch (IndexOutOfBoundsException e) {
                Log.i(TAG, "urls are all tried!");
            }
        }
    }

    /**
     * Only cancels the request; cancelling stays false here, so a worker cut off mid-read posts
     * ERROR with the write-error text.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }

    }


}
