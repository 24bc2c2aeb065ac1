/*
 * Uploads app logs on the IntentService worker thread. Each intent picks the main or the class log
 * directory, copies its files into uploadTemp/logs, zips them into uploadTemp/zips, and then posts
 * every zip found there. The steps run in that order and stop at the first that fails. Zips whose
 * upload does not return HTTP 200 stay in the zips folder and are sent again by a later run's
 * upload step.
 */
package com.belrotec.android.yosemite.ui;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.network.LogUploader;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.ZipUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class UploadLogService extends IntentService {
    public UploadLogService() {
        super("UploadLogService");
    }

    /**
     * Uses &= instead of &&, so all three directories are attempted even after a failure; the
     * result is true only if every creation succeeded.
     */
    private boolean ensureUploadDirs(String tempDir, String tempLogsDir, String tempZipsDir) {
        boolean ret;
        ret = FileUtils.createDir(tempDir);
        ret &= FileUtils.createDir(tempLogsDir);
        ret &= FileUtils.createDir(tempZipsDir);
        return ret;
    }

    @Override
    public void onCreate() {
        Log.i("LogService", "onCreate - Thread ID = " + Thread.currentThread().getId());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Missing extras default to user 0, which zipLogs replaces with the device id, and to the
        // main log directory.
        int userId = intent.getIntExtra("uid", 0);
        boolean isMainLog = intent.getBooleanExtra("main", true);
        uploadLogs(userId, isMainLog);
    }

    /**
     * Copies only regular files, so the uploadTemp directory inside the log directory is skipped.
     * dstDir must end with a separator because file names are appended directly. Returns true once
     * at least one file is copied.
     */
    private boolean copyFilesToDir(String srcDir, String dstDir) {
        File src = new File(srcDir);
        File[] srcFiles = src.listFiles();

        // A source directory with no log files stops the whole upload.
        if (srcFiles.length <= 0) {
            return false;
        }
        boolean copied = false;
        for (File file : srcFiles) {
            if (file.isFile()) {
                FileUtils.copyFile(file.getAbsolutePath(), dstDir + file.getName());
                copied = true;
            }
        }

        return copied;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean zipLogs(int userId, String srcDir, String dstDir) {
        // The zip is named after the user id, or the device id for user 0, followed by an
        // underscore and the local time as yyyy-MM-dd_HH-mm-ss; for example, user 42 gives
        // 42_<time>.zip. ensureUploadDirs recreates the deleted temp logs directory on the next
        // run.
        String uploadedName = userId + "_";
        if (userId == 0) {
            uploadedName = DeviceIdUtils.getDeviceId() + "_";
        }
        Date currentDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        uploadedName += formatter.format(currentDate);
        
        String zipFile = dstDir + uploadedName + ".zip";
        boolean ok = false;

        try {
            ok = ZipUtils.zipFile(srcDir, zipFile);
            if (ok) {
                // delete the source logs once they are zipped
                File src = new File(srcDir);
                FileUtils.deleteFile(src);
                return true;
            }

        } catch (IOException e) {
            Log.e("LogService", "zipFile exception:%s", e.getMessage());
        }
        return false;
    }


    /**
     * Uploads each file synchronously; exceptions are logged and the loop moves on, and the method
     * returns true whatever the outcome.
     */
    private boolean uploadZipFiles(String zipDir) {
        File zipFolder = new File(zipDir);
        File[] files = zipFolder.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                Call<?> uploadCall = LogUploader.createUploadCall(file);

                try {
                    Response<?> response = uploadCall.execute();
                    if (response.code() == 200) {
                        FileUtils.deleteFile(file);
                    }

                } catch (IOException e) {
                    Log.i("LogService", e.toString());
                } catch (RuntimeException e) {
                    Log.i("LogService", e.toString());
                }
            }
        }
        return true;
    }


    private boolean uploadLogs(int userId, boolean isMainLog) {
        String logsDir = null;
        if (isMainLog) {
            logsDir = AppDirs.getLogsDir();
        } else {
            logsDir = AppDirs.getLogsClassDir();
        }
        // The temp folders live under the chosen log directory as uploadTemp/logs/ and
        // uploadTemp/zips/, each ending in the slash the copy and zip steps rely on.
        String tempDir = logsDir + "/uploadTemp/";
        String tempLogsDir = tempDir + "logs/";
        String tempZipsDir = tempDir + "zips/";

        if (!ensureUploadDirs(tempDir, tempLogsDir, tempZipsDir)) {
            Log.e("LogService", "Create upload temp dictionary failed!");
            return false;
        }


        // copy the log files into the temp logs folder
        if (!copyFilesToDir(logsDir, tempLogsDir)) {
            return false;
        }

        // compress
        if (!zipLogs(userId, tempLogsDir, tempZipsDir)) {
            return false;
        }

        // upload
        return uploadZipFiles(tempZipsDir);
    }

}
