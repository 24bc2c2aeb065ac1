/*
 * Downloads the courseware of a list of courses one at a time in the background, through one
 * shared instance. downloadItem makes one course current, and a chain of checks follows: fetch and
 * cache its package when missing, skip it if already prepared, require 1 GB free, gate on network
 * type, then download the code part before the course part through CoursewareCacheManager. This
 * object is the download listener: progress feeds the current course, a finished part re-enters
 * the prepared check, and an error arms a 1500 ms timer that pauses and reports failure. Each
 * success starts the next index, so one call walks the rest of the list.
 */
package com.belrotec.android.yosemite.magicears.silentdownload;

import android.os.CountDownTimer;
import android.os.StatFs;

import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.managers.CoursewareCacheManager;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class SilentDownloadManager implements DownloadListener {

    /**
     * Built on the first getInstance call; the constructor registers the network listener, so that
     * registration happens once for the single instance.
     */
    private static LazyValue<SilentDownloadManager> singletonHolder = new LazyValue<SilentDownloadManager>() {
        @Override
        protected SilentDownloadManager create() {
            return new SilentDownloadManager();
        }
    };

    /**
     * Own copy of the courses, filled by setCourseList; the indexes given to downloadItem and
     * clickItem refer to it.
     */
    private List<MainCourseInfo> courseList = new ArrayList<>();
    /**
     * -1 means no current course; otherwise currentCourse is courseList.get(currentIndex). pause
     * keeps both set, while cancel and downloadFinished reset them. cancel, pause, resume, the
     * timer and the network listener all test this value together with the course download state.
     */
    private int currentIndex = -1;
    public MainCourseInfo currentCourse = null;
    public CourseWarePackageBean currentPackage = null;
    private RetryTimer retryTimer = null;
    /**
     * Set by clickItem for a tapped item so that, on mobile data, the next network check proceeds
     * once without asking; the mobile branch clears it when it uses it, and downloadAll clears it
     * too.
     */
    private boolean autoResume = false;
    private SilentDownloadListener listener = null;

    /**
     * Written only by setMobileNetChoice and never reset, so one answer covers every later course
     * and every later network change.
     */
    private boolean mobileNetAnswered = false;
    private boolean mobileNetAllowed = false;

    /**
     * 检查下载环境
     */
    private void checkDownloadEnvironment() {
        Log.d("SilentDownloadManager", "checkDownloadEnvironment");
        final String clul = currentCourse.getClul();

        final CoursewareCacheManager manager = CoursewareCacheManager.getInstance();
        // Reached only after downloadItemGetPackage has found a cached package for clul or has
        // just cached one.
        CourseWarePackageBean courseWarePackage = manager.getCourseWarePackage(clul);
        // An already prepared package finishes the course at once, without the space or network
        // checks.
        if (courseWarePackage.isPrepared()) {
            downloadFinished();
            return;
        }
        currentCourse.resetDownloadProgress();

        checkDownloadMemory();
    }

    private void checkDownloadMemory() {
        Log.d("SilentDownloadManager", "checkDownloadMemory");
        // The directory is created first because StatFs needs an existing path.
        FileUtils.createDir(AppDirs.getCoursesDir());
        StatFs fs = new StatFs(AppDirs.getCoursesDir());
        // Both values are held as long before multiplying, so the byte product does not overflow
        // int on large storage.
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        // Free bytes divided by 1024*1024*1024; 262144 free blocks of 4096 bytes make 1073741824
        // bytes, which the log shows as 1.0 GB and which passes the test below.
        double freeSize = DensityUtils.divide(availableBlocks * blockSize, 1024 * 1024 * 1024);
        Log.d("SilentDownloadManager", "可用的block数目:" + availableBlocks + ",可用大小:" + freeSize + "GB");
        // Below 1 GB the course is cancelled and marked failed, and the list walk stops because
        // downloadFinished is never reached.
        if (freeSize < 1) {
            cancel();
            if (listener != null) {
                listener.onInsufficientMemory();
            }
        } else {
            checkDownloadMobileNet();
        }
    }

    private void checkDownloadMobileNet() {
        Log.d("SilentDownloadManager", "checkDownloadMobileNet");
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // Wi-Fi and Ethernet skip the mobile-data choice entirely.
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI
                || networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            checkDownloadPackagePrepareState();
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G || networkType == NetworkUtils.NetworkType.NETWORK_3G || networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            // A tapped item passes once; the flag is consumed, so later checks for the same course
            // fall back to the stored choice.
            if (autoResume) {
                autoResume = false;
                checkDownloadPackagePrepareState();
            } else {
                // On the first mobile start with a listener, the course is paused (1 to 2) so that
                // setMobileNetChoice(true) can resume it through resume(). Without a listener, the
                // unanswered choice counts as refused and the course is cancelled.
                if (!mobileNetAnswered && listener != null) {
                    pause();
                    listener.onMobileNetPrompt();
                } else {
                    if (mobileNetAllowed) {
                        checkDownloadPackagePrepareState();
                    } else {
                        cancel();
                    }
                }
            }
        } else {
            // No network, or any type not listed above, shows a toast and cancels the course.
            ToastUtils.show(R.string.net_failed);
            cancel();
        }
    }

    /**
     * Decides the next step from the cached package: code part first, then course part, then
     * finish. The downloadCode and downloadCourse flags allow one download per part. If a part is
     * still unprepared when its flag is already set, the download that just ended did not leave it
     * prepared, so the course pauses and reports failure instead of downloading again and again.
     */
    private void checkDownloadPackagePrepareState() {
        Log.d("SilentDownloadManager", "downloadItemGetPackageState");
        currentPackage = CoursewareCacheManager.getInstance().getCourseWarePackage(currentCourse.getClul());
        // The prepared state is refreshed before it is read, because this runs again after every
        // finished part.
        currentPackage.getCode().checkCoursewarePrepared();
        if (currentPackage.getCode().isPrepared()) {
            currentCourse.downloadCode = false;
            // A progress of 1 marks the part as complete; true selects the code part and false the
            // course part, as in onProgress.
            currentCourse.setDownloadProgress(true, 1);
            currentPackage.getCourse().checkCoursewarePrepared();
            if (currentPackage.getCourse().isPrepared()) {
                currentCourse.downloadCourse = false;
                currentCourse.setDownloadProgress(false, 1);
                downloadFinished();
            } else {
                if (!currentCourse.downloadCourse) {
                    currentCourse.downloadCourse = true;
                    downloadCourse();
                } else {
                    pause();
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            }
        } else {
            if (!currentCourse.downloadCode) {
                currentCourse.downloadCode = true;
                downloadCode();
            } else {
                pause();
                if (listener != null) {
                    listener.onDownloadFailed();
                }
            }
        }
    }

    private void downloadFinished() {
        Log.d("SilentDownloadManager", "downloadFinished");
        currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_SUCCESS);
        // nextIndex is taken before currentIndex is cleared, and clearing first keeps downloadItem
        // from cancelling, and so marking failed, the course just marked successful. With 3
        // courses and currentIndex 2, nextIndex 3 is not below the size, so the walk stops.
        int nextIndex = currentIndex + 1;
        currentIndex = -1;
        currentCourse = null;
        currentPackage = null;
        if (courseList.size() > nextIndex) {
            downloadItem(nextIndex);
        }
    }

    private void downloadCode() {
        Log.d("SilentDownloadManager", "downloadItemDownloadCode");
        // true requests the code part; this object receives its progress, errors and finish step.
        CoursewareCacheManager.getInstance().downloadPackage(currentCourse.getClul(), true, this);
    }

    private void downloadCourse() {
        Log.d("SilentDownloadManager", "downloadItemDownloadCourse");
        CoursewareCacheManager.getInstance().downloadPackage(currentCourse.getClul(), false, this);
    }

    private void downloadItemGetPackage() {
        Log.d("SilentDownloadManager", "downloadItemGetPackage");
        // Locked or ended courses are marked successful and skipped, so the walk moves straight on
        // to the next index.
        if (currentCourse.getClass_state() == MainCourseInfo.CLASS_STATE_LOCK || currentCourse.getClass_state() == MainCourseInfo.CLASS_STATE_END) {
            downloadFinished();
            return;
        }
        if (listener != null) {
            listener.onPackageFetching();
        }
        // Captured so the async callbacks can tell whether this course is still the current one.
        final MainCourseInfo course = currentCourse;
        final String clul = currentCourse.getClul();
        final CoursewareCacheManager manager = CoursewareCacheManager.getInstance();
        CourseWarePackageBean coursewarePackage = manager.getCourseWarePackage(clul);
        // Only a course with no cached package is fetched: first the package, then its check info.
        // It is then cached under clul, and the normal checks run if this course is still the
        // current one (not cancelled or replaced by another tapped item meanwhile).
        if (coursewarePackage == null) {
            RetrofitProvider.getApiService().downloadCoursewarePackage(currentCourse.getCourse_type(), currentCourse.getClassroom_id(), false, false)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            Log.d("SilentDownloadManager", "getCoursePackage onSuccess ");
                            CourseWarePackageBean fetchedPackage = response.getResult();
                            fetchedPackage.getCode().setClul(clul);
                            fetchedPackage.getCourse().setClul(clul);
                            RetrofitProvider.getApiService().getCoursewareCheckInfo(clul, fetchedPackage.getCode().getCodeVersion(), fetchedPackage.getCourse().getVersion())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(checkInfoResponse -> {
                                        if (checkInfoResponse.isSuccessful()) {
                                            Log.d("belrotec", "getCoursewareCheckInfoCall onSuccess ");
                                            fetchedPackage.setCheckInfo(checkInfoResponse.getResult());
                                            CoursewareCacheManager.getInstance().addCourseWarePackage(clul, fetchedPackage);
                                            if (currentCourse == course) {
                                                checkDownloadEnvironment();
                                            }
                                        } else {
                                            throw new ServerException(checkInfoResponse);
                                        }
                                    }, throwable -> {
                                        Log.d("belrotec", "getCoursewareCheckInfoCall onFailure: " + throwable.getMessage());
                                        if (currentCourse == course) {
                                            cancel();
                                        }
                                        ErrorHandler.handleError(throwable);
                                    });
                        } else {
                            // An unsuccessful response becomes a ServerException for the error
                            // branch below, which cancels the course if it is still current and
                            // passes the error to ErrorHandler.
                            throw new ServerException(response);
                        }
                    }, throwable -> {
                        Log.d("SilentDownloadManager", "getCoursePackage onFailure: " + throwable.getMessage());
                        if (currentCourse == course) {
                            cancel();
                        }
                        ErrorHandler.handleError(throwable);
                    });
        } else {
            checkDownloadEnvironment();
        }
    }

    public static SilentDownloadManager getInstance() {
        return singletonHolder.get();
    }

    /**
     * Private; the one instance comes from getInstance.
     */
    private SilentDownloadManager() {
        registerNetworkListener();
    }

    public void downloadItem(int index) {
        Log.d("SilentDownloadManager", "downloadItem");
        // Any other current course is cancelled, and so marked failed, before the new one starts.
        // index must lie within courseList.
        if (currentIndex != -1) {
            cancel();
        }
        currentIndex = index;
        currentCourse = courseList.get(index);
        // The downloading state is set before the package step, because pause, resume, the timer
        // and the network listener act only on that state.
        currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING);
        downloadItemGetPackage();
    }

    /**
     * Works with no current course too. It always drops the retry timer and clears the current
     * position, so resume can no longer continue anything.
     */
    public void cancel() {
        Log.d("SilentDownloadManager", "cancel");
        if (currentCourse != null) {
            currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_FAILED);
            CoursewareCacheManager.getInstance().cancelPackageDownload(currentCourse.getClul());
        }
        cancelRetryTimer();
        currentIndex = -1;
        currentCourse = null;
        currentPackage = null;
    }

    /**
     * 暂停
     */
    public void pause() {
        Log.d("SilentDownloadManager", "pause");
        // Only a course in state 1 moves to 2. It stays current so resume can continue it. The
        // retry timer is dropped in every case.
        if (currentIndex != -1 && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
            currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_PAUSE);
            CoursewareCacheManager.getInstance().cancelPackageDownload(currentCourse.getClul());
        }
        cancelRetryTimer();
    }

    /**
     * 继续下载
     */
    public void resume() {
        Log.d("SilentDownloadManager", "revert");
        // Only a paused current course continues, and it restarts from the package step, so space
        // and network are checked again.
        if (currentIndex != -1 && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_PAUSE) {
            currentCourse.setDownloadState(MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING);
            downloadItemGetPackage();
        }
    }

    public void reset() {
        // Drops the current course, then empties the list; a new setCourseList must come before
        // the next download.
        cancel();
        courseList.clear();
    }

    public void setCourseList(List<MainCourseInfo> courseList) {
        Log.d("SilentDownloadManager", "setCourseList");
        this.courseList.clear();
        // Elements are copied, so later changes to the caller's list do not reach this one; the
        // current position is left as it is.
        this.courseList.addAll(courseList);
    }

    public void downloadAll(boolean force) {
        Log.d("SilentDownloadManager", "downloadAll");
        // Without force, a running download is left alone; with force, downloadItem(0) cancels it
        // and starts over. A paused or idle state always restarts from index 0.
        if (currentIndex != -1 && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING && !force) {
            return;
        }
        if (courseList.size() == 0) {
            return;
        }
        autoResume = false;
        downloadItem(0);
    }

    public void clickItem(int index) {
        Log.d("SilentDownloadManager", "clickItem");
        autoResume = false;
        // Tapping the current item toggles pause and resume, and cancels it in any other state.
        // Tapping another item makes it current. Both the resume and the new item set autoResume
        // so they can start on mobile data without the prompt.
        if (currentIndex == index) {
            int downloadState = currentCourse.downloadState;
            if (downloadState == MainCourseInfo.DOWNLOAD_STATE_PAUSE) {
                autoResume = true;
                resume();
            } else if (downloadState == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
                pause();
                ToastUtils.show(R.string.silent_download_pause);
            } else {
                cancel();
            }
        } else {
            autoResume = true;
            downloadItem(index);
        }
    }

    public void setMobileNetChoice(boolean allowed) {
        Log.d("SilentDownloadManager", "setDownloadMobileNet");
        mobileNetAnswered = true;
        mobileNetAllowed = allowed;
        // Refusal leaves a paused course paused; when it reaches the network check again on mobile
        // data it is cancelled.
        if (allowed) {
            resume();
        }
    }

    public void setListener(SilentDownloadListener listener) {
        this.listener = listener;
    }

    private class RetryTimer extends CountDownTimer {

        public RetryTimer() {
            // Duration and interval are both 1500 ms, so the timer acts as one delay and onTick
            // does no work.
            super(1500, 1500);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Acts only if the course is still downloading; a course paused, cancelled or finished
            // meanwhile is left as it is.
            if (currentIndex != -1 && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
                pause();
                if (listener != null) {
                    listener.onDownloadFailed();
                }
            }
            // Cleared so cancelRetryTimer does not act on a timer that has already run.
            retryTimer = null;
        }
    }

    @Override
    public void onProgress(float progress, long totalLength) {
        Log.d("SilentDownloadManager", "onProgress: progress=" + String.valueOf(progress));
        if(currentCourse!=null){
        // downloadCode is tested first; the prepared check sets it false once the code part is
        // ready and before the course part starts, so course progress then lands on the course
        // part.
        if (currentCourse.downloadCode) {
            currentCourse.setDownloadProgress(true, progress);
        } else if (currentCourse.downloadCourse) {
            currentCourse.setDownloadProgress(false, progress);
        }
        }
    }

    @Override
    public void onError(String errorMsg) {
        Log.d("SilentDownloadManager", "onError:" + errorMsg);
        // A pending timer is replaced, so repeated errors restart the 1500 ms delay rather than
        // stacking timers.
        cancelRetryTimer();
        // Errors for a paused, cancelled or absent course start no timer.
        if (currentIndex == -1 || currentCourse.getDownloadState() != MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
            return;
        }
        retryTimer = new RetryTimer();
        retryTimer.start();
    }

    @Override
    public void onStep(EnumDefines.DownloadStep downloadStep) {
        Log.d("SilentDownloadManager", String.format("onStep DownloadStep: %s.", String.valueOf(downloadStep)));
        switch (downloadStep) {
            // A finished part re-runs the prepared check. That check starts the course part after
            // the code part, or finishes the course. Like progress, it can arrive after cancel
            // has cleared the current course.
            case DownloadStep_Finish:
                if (currentCourse != null) {
                    checkDownloadPackagePrepareState();
                }
                break;
        }
    }

    /**
     * Callbacks to the UI; every call site checks for a null listener first, so no listener means
     * no calls.
     */
    public interface SilentDownloadListener {

        void onPackageFetching();

        void onInsufficientMemory();

        /**
         * Raised by the network listener when a running download moves to mobile data before any
         * choice was made; the course is paused right after.
         */
        void onMobileNetChanged();

        /**
         * Raised when a course reaches the network check on mobile data with no recorded choice;
         * the answer goes to setMobileNetChoice.
         */
        void onMobileNetPrompt();

        void onDownloadFailed();
    }

    private void registerNetworkListener() {
        NetworkUtils.NetworkStatusListener listener = new NetworkUtils.NetworkStatusListener() {
            @Override
            public void onNetworkChanged(NetworkUtils.NetworkType networkType) {
                // On mobile data a running download pauses unless mobile data was already allowed,
                // and the first time with a listener the UI is told as well. Wi-Fi resumes a
                // paused current course. Other types and loss of network change nothing here.
                switch (networkType) {
                    case NETWORK_4G:
                    case NETWORK_3G:
                    case NETWORK_2G: {
                        Log.d("SilentDownloadManager", "onNetworkStatusChanged Mobile");
                        if (currentIndex != -1 && currentCourse.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
                            if(!mobileNetAnswered && SilentDownloadManager.this.listener!=null){
                                SilentDownloadManager.this.listener.onMobileNetChanged();
                                pause();
                            } else if(!mobileNetAllowed){
                                pause();
                            }
                        }
                    }
                    break;
                    case NETWORK_WIFI: {
                        Log.d("SilentDownloadManager", "onNetworkStatusChanged Wifi");
                        resume();
                    }
                    break;
                }
            }

            @Override
            public void onNoNetwork() {
            }
        };
        NetworkUtils.registerNetworkStatusChangedListener(listener);
    }

    private void unRegisterNetworkStatusListener(NetworkUtils.NetworkStatusListener listener) {
        NetworkUtils.unregisterNetworkStatusChangedListener(listener);
    }

    private void cancelRetryTimer() {
        // Cancelling keeps onFinish from firing; null marks that no timer is pending.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }
}
