/*
 * Holds the running DownloadTasks for the process, keyed by the md5 of what each one downloads.
 * startDownload replaces and cancels any task already under that md5, and cancelDownload looks a
 * task up by the same key.
 */
package com.belrotec.android.yosemite.managers;

import com.belrotec.android.yosemite.models.DownloadInfo;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.network.download.DownloadTask;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance = null;
    private Map<String, DownloadTask> tasks = new HashMap<>();

    private DownloadManager(){

    }

    public void startDownload(DownloadInfo downloadInfo, DownloadListener listener){
        String md5 = downloadInfo.getMd5();
        // The replaced task is cancelled, so only the newest task for that md5 downloads and
        // cancelDownload reaches it.
        if (tasks.containsKey(md5)){
            tasks.remove(md5).cancel();
        }
        DownloadTask task = new DownloadTask(downloadInfo, listener);
        task.start();
        // The task is started before it is registered, and the entry is what lets cancelDownload
        // and a later startDownload with the same md5 reach it.
        tasks.put(md5, task);
    }

    /**
     * An unknown md5 is ignored, and a cancelled task stays in the map.
     */
    public void cancelDownload(String md5){
        if (tasks.containsKey(md5)){
            DownloadTask task = tasks.get(md5);
            task.cancel();
        }
    }

    /**
     * Same lazy single instance as the other managers: the second null check inside the lock stops
     * a duplicate from being built.
     */
    public static DownloadManager getInstance(){
        if (instance == null){
            synchronized (DownloadManager.class){
                if (instance == null){
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
}
