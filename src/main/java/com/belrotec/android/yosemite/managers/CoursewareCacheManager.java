/*
 * Keeps an in-memory map from courseware key to package bean and passes download and cancel
 * requests for those packages to the shared DownloadManager. A package must be added with
 * addCourseWarePackage before downloadPackage or cancelPackageDownload act on its key; keys never
 * added are ignored. clearExpiredFiles works separately, deleting files in the courses directory
 * by age.
 */
package com.belrotec.android.yosemite.managers;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.utils.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursewareCacheManager {
    private static CoursewareCacheManager instance = null;
    private Map<String, CourseWarePackageBean> packages = new HashMap<>();
    /**
     * Creates the single shared instance on first call; the null check is repeated inside the lock
     * so two callers that both saw null still create only one.
     */
    public static CoursewareCacheManager getInstance(){
        if (instance == null){
            synchronized (CoursewareCacheManager.class){
                if (instance == null){
                    instance = new CoursewareCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a key that was never added.
     */
    public CourseWarePackageBean getCourseWarePackage(String courseWareKey){
        if (packages.containsKey(courseWareKey))
            return packages.get(courseWareKey);
        else
            return null;
    }

    /**
     * Both the code part and the course part run checkCoursewarePrepared before the bean is
     * stored. Adding the same key again replaces the earlier bean.
     */
    public void addCourseWarePackage(String courseWareKey, CourseWarePackageBean courseWarePackage){
        courseWarePackage.getCode().checkCoursewarePrepared();
        courseWarePackage.getCourse().checkCoursewarePrepared();
        packages.put(courseWareKey, courseWarePackage);
    }

    public void downloadPackage(String courseWareKey, boolean includeFlash, DownloadListener listener){
        if (packages.containsKey(courseWareKey)){
            CourseWarePackageBean packageBean = packages.get(courseWareKey);
            // includeFlash picks the part to fetch: true downloads getCode(), false downloads
            // getCourse(). For an unknown key nothing starts and the listener is never called.
            if (includeFlash){
                DownloadManager.getInstance().startDownload(packageBean.getCode(), listener);
            } else {
                DownloadManager.getInstance().startDownload(packageBean.getCourse(), listener);
            }
        }
    }

    public void cancelPackageDownload(String courseWareKey){
        if (packages.containsKey(courseWareKey)){
            CourseWarePackageBean packageBean = packages.get(courseWareKey);
            // Both parts are cancelled by md5, since either one may have been started.
            DownloadManager.getInstance().cancelDownload(packageBean.getCode().getMd5());
            DownloadManager.getInstance().cancelDownload(packageBean.getCourse().getMd5());
        }
    }

    public void clearExpiredFiles(int expiredDays){
        List<File> files = FileUtils.listFiles(AppDirs.getCoursesDir());
        Date today = new Date();
        for (File file : files){
            Date lastModified = new Date(file.lastModified());
            long diff = today.getTime() - lastModified.getTime();
            // Age is counted in whole days by dividing by 86,400,000 ms, which truncates: a file
            // 47 hours old counts as 1 day, so it is deleted when expiredDays is 1 and kept when
            // it is 2.
            long days = diff / (1000 * 60 * 60 * 24);
            if (days >= expiredDays){
                FileUtils.deleteFile(file);
            }
        }
    }
}
