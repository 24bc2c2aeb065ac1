/*
 * Drives joining one AI class through a shared instance: fetch courseware info, fetch its check
 * info and cache the package, and, if files are missing, check for 1 GB free and Wi-Fi before
 * downloading the code part and then the course part through CoursewareCacheManager. When both
 * parts are prepared it fetches the classroom and hands it to the listener. Every step reports to
 * one JoinClassListener, and most failures record processState and end the join, so
 * retryFailedStep can restart at that step. The joining flag keeps startJoin and fetchCourseware
 * from overlapping a running join.
 */
package com.belrotec.android.yosemite.managers;

import android.os.StatFs;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.models.CoursewareInfo;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWareBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.android.yosemite.network.ResultException;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class JoinClassManager {
    /**
     * The course being joined; set by startJoin and fetchCourseware and read again by retries,
     * downloads and fetchClassroom.
     */
    private AiCourseInfo aiCourseInfo;
    /**
     * True from markJoining to clearJoining; only startJoin and fetchCourseware test it before
     * starting.
     */
    private boolean joining;

    /**
     * Package from the last checkCourseware call; whether its code part is prepared decides which
     * part resumeDownload and redownload fetch.
     */
    private CourseWareBean courseWare;
    private JoinClassListener listener;

    private void checkEnvironment() {
        checkDownloadMemory();
    }

    private void checkDownloadMemory() {
        FileUtils.createDir(AppDirs.getCoursesDir());
        StatFs fs = new StatFs(AppDirs.getCoursesDir());
        // Both values are held as long, so the byte product below does not overflow int.
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        // Free bytes divided by 1024*1024*1024; 524288 free blocks of 4096 bytes give 2147483648
        // bytes, logged as 2.0 GB, which is enough to continue.
        double freeSize = DensityUtils.divide(availableBlocks * blockSize, 1024 * 1024 * 1024);

        Log.i(TAG, "可用的block数目:" + availableBlocks + ",可用大小:" + freeSize + "GB");

        // Below 1 GB the join stops with checkDownloadMemoryFailed, and retryFailedStep runs this
        // check again from here.
        if (freeSize < 1) {
            Log.i(TAG, "剩余空间不足");
            if (listener != null) {
                listener.onMemoryInsufficient();
            }
            processState = JoinclassProcessState.checkDownloadMemoryFailed;
            clearJoining();
        } else {
            checkDownloadMobileNet();
        }
    }

    private void checkDownloadMobileNet() {
        // Only Wi-Fi passes; Ethernet and mobile data stop the join. A retry of
        // checkDownloadNetNotWifi goes straight to resumeDownload and skips this check.
        if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) {
            Log.i(TAG, "不是WIFI 环境");
            if (listener != null) {
                listener.onNetNotWifi();
            }
            processState = JoinclassProcessState.checkDownloadNetNotWifi;
            clearJoining();
        } else {
            resumeDownload();
        }
    }

    /**
     * Re-runs the prepared check on both parts. Only a fully prepared package raises
     * onCoursewareReady and goes on to the classroom. Otherwise the first part that fails the
     * check is reported as a failed download of that part and the join ends, so a retry downloads
     * it again. The result is always true.
     */
    private boolean checkCoursewareReady() {
        //检测文件的可用性。
        CoursewareInfo coursewareInfo = courseWare.getCourse();
        // Both parts are checked before courseWare.isPrepared reads their state.
        courseWare.getCode().checkCoursewarePrepared();
        coursewareInfo.checkCoursewarePrepared();
        if (courseWare.isPrepared()) {
            if (listener != null)
                listener.onCoursewareReady();
            retryClassroom();
        } else {
            String errorMsg = BelrotecApplication.getAppContext().getString(R.string.download_check_error);
            // When both parts are unprepared, the code part is the one reported.
            if (!courseWare.getCode().isPrepared()) {
                processState = JoinclassProcessState.downloadCodeError;
                if (listener != null)
                    listener.onCodeDownloadError(errorMsg);
            } else {
                processState = JoinclassProcessState.downloadcoursewareError;
                if (listener != null)
                    listener.onCourseDownloadError(errorMsg);
            }
            clearJoining();
        }

        return true;
    }

    private void retryClassroom() {
        // Uses the course stored by startJoin or fetchCourseware.
        fetchClassroom(this.aiCourseInfo);
    }

    public static String TAG = "JoinClassManager";
    private static JoinClassManager instance;

    /**
     * Lazily creates the one instance under a class lock; the null test is repeated inside the
     * lock so two callers cannot both create it.
     */
    public static JoinClassManager getInstance() {
        if (instance == null) {
            synchronized (JoinClassManager.class) {
                if (instance == null) {
                    instance = new JoinClassManager();
                    instance.joining = false;
                }
            }
        }
        return instance;
    }

    private void markJoining() {
        // Set before any request, so a second start during a quick double tap is refused.
        joining = true;
        if (listener != null) {
            listener.onJoinStarted();
        }
    }

    private void clearJoining() {
        // Also reports onJoinStopped when no join was running, as stopJoining can call it at any
        // time.
        joining = false;
        if (listener != null) {
            listener.onJoinStopped();
        }
    }

    /**
     * Names the step that failed; retryFailedStep maps each value to the point where it restarts.
     */
    public enum JoinclassProcessState {
        getCoursewarefail,
        getCoursewareCheckInfoFail,
        downloadcoursewareError,
        downloadCodeError,
        getclassFail,
        checkDownloadMemoryFailed,
        checkDownloadNetNotWifi,
    }

    //当前进行到的步骤，供重试使用
    private JoinclassProcessState processState;

    /**
     * 重试已知错误.
     */
    public void retryFailedStep() {
        // Precondition: a step has failed before. processState starts null, and a switch on a null
        // enum throws NullPointerException.
        switch (processState) {
            case checkDownloadNetNotWifi: {
                // Retrying after the non-Wi-Fi stop downloads at once on the current network.
                resumeDownload();
            }
            break;
            case checkDownloadMemoryFailed: {
                // Checks space again, then Wi-Fi.
                checkDownloadMemory();
            }
            break;
            case getCoursewarefail: {
                // Starts over from the courseware request with the stored course.
                startJoin(aiCourseInfo);
            }
            break;
            case getCoursewareCheckInfoFail: {
                // Reuses the package kept by checkCourseware with the clul of the stored course.
                checkCourseware(courseWare, aiCourseInfo.getClul());
            }
            break;
            case getclassFail: {
                //这里是获取不到教室，直接触发重试下载教室。
                fetchClassroom(aiCourseInfo);
            }
            break;
            case downloadcoursewareError: {
                // Downloads again only the part whose download or check failed.
                downloadPackage(aiCourseInfo.getClul(), false);
            }
            break;
            case downloadCodeError: {
                downloadPackage(aiCourseInfo.getClul(), true);
            }
            break;
            default:
                break;
        }
    }

    public void fetchClassroom(AiCourseInfo aiCourseInfo) {
        final String clul = aiCourseInfo.getClul();
        int courseType = aiCourseInfo.getCourse_type();
        int level = aiCourseInfo.getLevel();
        int unit = aiCourseInfo.getUnit();
        int lesson = aiCourseInfo.getLesson();
        final CoursewareCacheManager coursewareCacheManager = CoursewareCacheManager.getInstance();
        // Needs a package cached for clul, as checkCourseware stores before any path here; its
        // code and material versions go with the request.
        final CourseWarePackageBean wareBean = coursewareCacheManager.getCourseWarePackage(clul);
        String clientCodeVersion = wareBean.getCode().getCodeVersion();
        String clientMaterialVersion = wareBean.getCourse().getVersion();
        Log.i(TAG, "getClassroomCall");
        RetrofitProvider.getApiService().getAiCourseClassroom(courseType, level, unit, lesson, clientCodeVersion, clientMaterialVersion)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "getClassroomCall onSuccess");
                        ClassroomBean classroom = response.getResult();
                        if (listener != null) {
                            // Success does not clear joining; stopJoining, cancelDownload or
                            // setListener(null) does.
                            listener.onClassroomLoaded(classroom);
                        }
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "getClassroomCall onFailure: " + throwable.getMessage());
                    if (listener != null) {
                        // The raw error becomes a ResultException only for its message;
                        // ErrorHandler still receives the original throwable.
                        ResultException e = ErrorHandler.toResultException(throwable);
                        listener.onClassroomError(e.getMessage());
                    }
                    processState = JoinclassProcessState.getclassFail;
                    clearJoining();
                    ErrorHandler.handleError(throwable);
                });
    }

    /**
     * 主动停止自动加入流程
     */
    public void stopJoining() {
        clearJoining();
    }

    public void redownload() {
        // Downloads the code part if it is unprepared, else the course part; unlike resumeDownload
        // it does not mark a join as running.
        downloadPackage(aiCourseInfo.getClul(), !courseWare.getCode().isPrepared());
    }

    public void cancelDownload() {
        // Stops this course's package download, then ends the join.
        CoursewareCacheManager.getInstance().cancelPackageDownload(aiCourseInfo.getClul());
        clearJoining();
    }

    public void joinClassroom(ClassroomBean classroom) {
        // Only type, level, lesson and unit are copied from the classroom; the clul that startJoin
        // reads comes from AiCourseInfo itself.
        AiCourseInfo aiCourseInfo = new AiCourseInfo();
        aiCourseInfo.setCourse_type(classroom.getCourse_type());
        aiCourseInfo.setLevel(classroom.getLevel());
        aiCourseInfo.setLesson(classroom.getLesson());
        aiCourseInfo.setUnit(classroom.getUnit());
        startJoin(aiCourseInfo);
    }

    public void startJoin(AiCourseInfo aiCourseInfo) {
        // A second start while a join runs is dropped with a log line; nothing is queued.
        if (joining) {
            Log.i(TAG, "is joining class ");
            return;
        }
        markJoining();
        this.aiCourseInfo = aiCourseInfo;
        final String clul = aiCourseInfo.getClul();
        int courseType = aiCourseInfo.getCourse_type();
        int level = aiCourseInfo.getLevel();
        int unit = aiCourseInfo.getUnit();
        int lesson = aiCourseInfo.getLesson();
        Log.i(TAG, "getCoursewareCall");
        RetrofitProvider.getApiService().getAiCoursewareInfo(courseType, level, unit, lesson)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "getCoursewareCall onSuccess ");
                        if (listener != null) {
                            listener.onCoursewareLoaded();
                        }

                        CourseWareBean coursewarePackage = response.getResult();
                        // The clul of the caller's course goes with the package into
                        // checkCourseware, which tags, caches and checks it.
                        checkCourseware(coursewarePackage, clul);
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "getCoursewareCall onFailure: " + throwable.getMessage());
                    if (listener != null) {
                        ResultException e = ErrorHandler.toResultException(throwable);
                        listener.onCoursewareError(e.message);
                    }
                    processState = JoinclassProcessState.getCoursewarefail;
                    clearJoining();
                    ErrorHandler.handleError(throwable);
                });
    }

    public void resumeDownload() {
        // Marks a join as running whether or not one was, then continues at the right part; needs
        // courseWare and aiCourseInfo from an earlier join.
        markJoining();
        downloadPackage(aiCourseInfo.getClul(), !courseWare.getCode().isPrepared());
    }

    public void fetchCourseware(String courseCode, int category) {
        if (joining) {
            Log.i(TAG, "is joining class ");
            return;
        }
        markJoining();
        RetrofitProvider.getApiService().getClassroomInfo(courseCode, category, false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "getCoursewareCall onSuccess");
                        CourseWareBean coursewarePackage = response.getResult();
                        AiCourseInfo aiCourseInfo = new AiCourseInfo();
                        aiCourseInfo.setCourse_type(coursewarePackage.getClassroom().getCourse_type());
                        aiCourseInfo.setLevel(coursewarePackage.getClassroom().getLevel());
                        aiCourseInfo.setUnit(coursewarePackage.getClassroom().getUnit());
                        aiCourseInfo.setLesson(coursewarePackage.getClassroom().getLesson());
                        // Stored before checkCourseware, so retries and fetchClassroom use the
                        // course built from this classroom.
                        this.aiCourseInfo = aiCourseInfo;
                        courseWare = coursewarePackage;
                        // clul is built from the classroom fields with Locale.US so the digits
                        // stay ASCII: type 1, level 2, unit 3, lesson 4 give 1-2-3-4.
                        checkCourseware(coursewarePackage, String.format(Locale.US, "%d-%d-%d-%d", coursewarePackage.getClassroom().getCourse_type(), coursewarePackage.getClassroom().getLevel(),
                                coursewarePackage.getClassroom().getUnit(), coursewarePackage.getClassroom().getLesson()));
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "getCoursewareCall onFailure:");
                    if (listener != null) {
                        ResultException e = ErrorHandler.toResultException(throwable);
                        listener.onCoursewareError(e.message);
                    }
                    processState = JoinclassProcessState.getCoursewarefail;
                    clearJoining();
                    ErrorHandler.handleError(throwable);
                });
    }

    private void checkCourseware(CourseWareBean coursewarePackage, final String clul) {
        // Both parts are tagged with clul before their versions are read and the package is cached
        // under it.
        coursewarePackage.getCode().setClul(clul);
        coursewarePackage.getCourse().setClul(clul);
        String clientCodeVersion = coursewarePackage.getCode().getCodeVersion();
        String clientMaterialVersion = coursewarePackage.getCourse().getVersion();
        // Stored before the request, so a check-info retry and later downloads can reuse it.
        this.courseWare = coursewarePackage;
        Log.i(TAG, "getCoursewareCheckInfoCall");
        RetrofitProvider.getApiService().getCoursewareCheckInfo(clul, clientCodeVersion
                , clientMaterialVersion)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "getCoursewareCheckInfoCall onSuccess ");
                        if (listener != null) {
                            listener.onCheckInfoLoaded();
                        }
                        coursewarePackage.setCheckInfo(response.getResult());
                        final CoursewareCacheManager coursewareCacheManager = CoursewareCacheManager.getInstance();
                        // Cached before the prepared test, because fetchClassroom later reads the
                        // versions from the cache.
                        coursewareCacheManager.addCourseWarePackage(clul, coursewarePackage);

                        // A prepared package skips space, network and download and goes straight
                        // to the classroom.
                        if (!coursewarePackage.isPrepared()) {//库件未准备好，需要检测环境
                            checkEnvironment();
                        } else {
                            retryClassroom();
                        }
                    } else {
                        throw new ServerException(response);
                    }
                }, throwable -> {
                    Log.i(TAG, "getCoursewareCheckInfoCall onFailure: " + throwable.getMessage());
                    if (listener != null) {
                        ResultException e = ErrorHandler.toResultException(throwable);
                        listener.onCheckInfoError(e.message);
                    }
                    processState = JoinclassProcessState.getCoursewareCheckInfoFail;
                    clearJoining();
                    ErrorHandler.handleError(throwable);
                });
    }

    private void downloadPackage(final String clul, final boolean isCode) {
        // Callers request the code part when it is unprepared; a finished code part then chains to
        // the course part below.
        Log.i(TAG, String.format("start downloadItem isCode: %d.", isCode ? 1 : 0));
        if (listener != null) {
            listener.onDownloadStart(aiCourseInfo);
        }
        final CoursewareCacheManager coursewareCacheManager = CoursewareCacheManager.getInstance();
        coursewareCacheManager.downloadPackage(clul, isCode, new DownloadListener() {
            @Override
            public void onProgress(float progress, long totalLength) {
                Log.i(TAG, String.format("当前下载进度 progress:%s , totalLenth: %s", String.valueOf(progress), String.valueOf(totalLength)));
                if (listener != null) {
                    if (isCode) {
                        listener.onCodeProgress(progress, totalLength);
                    } else {
                        listener.onCourseProgress(progress, totalLength);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.i(TAG, String.format("downloadItem failed isCode: %d.  %s", isCode ? 1 : 0, errorMsg));
                // With no listener, an error leaves processState and joining unchanged.
                if (listener != null) {
                    if (isCode) {
                        listener.onCodeDownloadError(errorMsg);
                        processState = JoinclassProcessState.downloadCodeError;
                    } else {
                        listener.onCourseDownloadError(errorMsg);
                        processState = JoinclassProcessState.downloadcoursewareError;
                    }
                    clearJoining();
                }
            }

            @Override
            public void onStep(EnumDefines.DownloadStep downloadStep) {
                Log.d(TAG, String.format("onStep DownloadStep: %s.", String.valueOf(downloadStep)));
                switch (downloadStep) {
                    case DownloadStep_Finish: {
                        if (isCode) {
                            if (listener != null) {
                                listener.onCodeDownloadFinished();
                            }
                            {
                                // An unprepared course part is downloaded next through the same
                                // flow; otherwise both parts are verified. This reads the stored
                                // state without checking the course part again first.
                                if (!courseWare.getCourse().isPrepared()) {
                                    downloadPackage(clul, false);
                                } else {
                                    checkCoursewareReady();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onCourseDownloadFinished();
                            }
                            // Verifies both parts; a failed check ends the join with that part's
                            // error.
                            checkCoursewareReady();
                        }
                        break;
                    }
                }
            }
        });
    }

    public void setListener(JoinClassListener listener) {
        // Clearing the listener also clears joining, so a later start is not refused; a running
        // download goes on.
        if (listener == null) {
            joining = false;
        }
        this.listener = listener;
    }

    /**
     * Implemented by the UI; every call site skips the call when no listener is set.
     */
    public interface JoinClassListener {
        /**
         * 获取到Courseware
         */
        void onCoursewareLoaded();

        /**
         * 获取Courseware失败
         */
        void onCoursewareError(String message);

        /**
         * 获取到CheckInfo
         */
        void onCheckInfoLoaded();

        /**
         * 获取CheckInfo失败
         */
        void onCheckInfoError(String message);

        /**
         * 开始下载库件
         */
        void onDownloadStart(AiCourseInfo aiCourseInfo);

        /**
         * 代码下载完成
         */
        void onCodeDownloadFinished();

        /**
         * 代码下载失败
         */
        void onCodeDownloadError(String errorMsg);

        /**
         * 代码下载进度
         */
        void onCodeProgress(float progress, long len);

        /**
         * 课程下载完成
         */
        void onCourseDownloadFinished();

        /**
         * 课程下载失败
         */
        void onCourseDownloadError(String errorMsg);

        /**
         * 课程下载进度
         */
        void onCourseProgress(float progress, long totalLength);

        /**
         * 课件准备完成
         */
        void onCoursewareReady();

        /**
         * 加入流程停止
         */
        void onJoinStopped();

        /**
         * 无足够空间
         */
        void onMemoryInsufficient();

        /**
         * 未WIFI环境
         */
        void onNetNotWifi();

        /**
         * 获取到课程信息
         */
        void onClassroomLoaded(ClassroomBean classroom);

        /**
         * 获取课程信息失败
         */
        void onClassroomError(String message);

        /**
         * 开始自动加入
         */
        void onJoinStarted();
    }
}
