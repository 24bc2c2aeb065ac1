/*
 * Runs the in-app APK update flow for one activity. handleUpdate stores an UpdateBean and sets up
 * the update dialog and the progress dialog callbacks; checkVersion then compares the installed
 * version code with it and either shows the dialog or, on Wi-Fi, downloads quietly. Downloads go
 * through DownloadManager keyed by the bean's md5, and once a file with that md5 exists,
 * installApkChecked asks for the unknown-sources permission on Android O and later or starts the
 * installer. handleUpdate has to run before checkVersion or any dialog button, because they all
 * read updateBean.
 */
package com.belrotec.android.yosemite.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.DialogAction;
import com.belrotec.android.yosemite.base.DialogCallback;
import com.belrotec.android.yosemite.base.DialogHook;
import com.belrotec.android.yosemite.base.DialogListener;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.models.ApkDownloadInfo;
import com.belrotec.android.yosemite.models.DownloadChannel;
import com.belrotec.android.yosemite.models.DownloadInfo;
import com.belrotec.android.yosemite.models.EnumDefines;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.download.DownloadListener;
import com.belrotec.android.yosemite.ui.ApkDownloadDialog;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.magicbunny.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateApkManager {
    public static String TAG = "UpdateApkManager";

    private ApkDownloadDialog progressDialog;
    private PopupDialog updateDialog;
    /**
     * Set only by handleUpdate; until then it is null, and checkVersion, downloadApk and
     * isApkDownloaded dereference it.
     */
    private UpdateBean updateBean;
    private AppCompatActivity activity;
    private Context appContext;
    /**
     * Rebuilt on every downloadApk call.
     */
    private DownloadChannel downloadChannel;

    /**
     * The update dialog is not cancelable, so the user has to press one of its buttons. The owner
     * activity is set so showUpdateDialog can skip showing on an activity that is finishing.
     */
    public UpdateApkManager(AppCompatActivity activity) {
        this.activity = activity;
        appContext = BelrotecApplication.getInstance()
                .getApplicationContext();
        updateDialog = new PopupDialog(activity);
        updateDialog.setCancelable(false);
        updateDialog.setOwnerActivity(activity);
        progressDialog = new ApkDownloadDialog(activity);
        new RxPermissions(this.activity);
    }

    /**
     * A file counts as downloaded only if it exists at the apk dir plus apk_name and its md5
     * matches the bean's md5, ignoring case; a stale or partial file gives false.
     */
    private boolean isApkDownloaded(){
        String apkName = AppDirs.getApkDir() + File.separator + BelrotecApplication.getAppContext().getString(R.string.apk_name);
        File apkFile = new File(apkName);
        if (apkFile.exists()) {
            String md5 = FileUtils.getFileMd5(apkName);
            if (md5.equalsIgnoreCase(updateBean.getMd5())) {
                return true;
            }
        }
        return false;
    }

    private void installApk() {
        String apkName = AppDirs.getApkDir() +
                File.separator +
                BelrotecApplication.getAppContext().getString(R.string.apk_name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkName);
        if(file.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, "installApk: 1111111111111111");
            Uri uri = FileProvider.getUriForFile(appContext, "com.belrotec.magicbunny.fileProvider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setAction(Intent.ACTION_VIEW);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        BaseApi.dismissDialog(progressDialog);
        // request code of the install screen
        activity.startActivityForResult(intent, 2002);
    }

    /**
     * Example: installed version 41 and remote 42 means newer. With a forced update the dialog is
     * shown. Without one, Wi-Fi starts a quiet download with no progress, and any other network
     * shows the dialog. A remote version of 41 or lower only logs.
     */
    public void checkVersion() {
        long versionCode = DeviceInfo.getInstance().getVersionCode();
        boolean isGreaterVersion = isNewerVersion(versionCode, updateBean.getVersionCode());

        if (isGreaterVersion && updateBean.isForceUpdate()) {
            // 当前版本比较低,需要强制更新.
            Log.i(TAG, "checkVersion: 当前版本比较低,需要强制更新.");
            showUpdateDialog(false);
        } else if (isGreaterVersion) {
            // 当前版本有可用的新版本更新.

            Log.i(TAG, "checkVersion: 当前版本有可用的新版本更新.");
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                downloadApk(false);
            } else {
                showUpdateDialog(false);
            }

        } else {
            // 当前版本已是最新版本,不需要更新.
            Log.i(TAG, "checkVersion: 当前版本已是最新版本,不需要更新.");
        }
    }

    /**
     * With isForceShow true, the progress dialog is closed and the update dialog is shown
     * regardless of what else is on screen. With false, it is shown only when neither dialog is
     * already showing. In both cases the owner activity must be present and not finishing.
     */
    private void showUpdateDialog(boolean isForceShow){
        Log.i(TAG, "showUpdateDialog forceShow: " + isForceShow);
        if (isForceShow) {
            BaseApi.dismissDialog(progressDialog);
            if (updateDialog != null) {
                Activity ownerActivity = updateDialog.getOwnerActivity();
                if (ownerActivity != null && !ownerActivity.isFinishing()){
                    Log.i(TAG, "showUpdateDialog force update show the popupDialog: ");
                    updateDialog.show();
                }
            }
        } else {
            if (!updateDialog.isShowing() && !progressDialog.isShowing() && updateDialog != null){
                Log.i(TAG, "showUpdateDialog non force update show the popupDialog: ");
                Activity ownerActivity = updateDialog.getOwnerActivity();
                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                    updateDialog.show();
                }
            }
        }
    }

    /**
     * A new update with a different md5 cancels the earlier download; the same md5 leaves it
     * running. Both dialogs are closed before they are set up again.
     */
    public void handleUpdate(UpdateBean updateBean){
        if (this.updateBean != null){
            if (!updateBean.getMd5().equalsIgnoreCase(this.updateBean.getMd5())){
                DownloadManager.getInstance().cancelDownload(this.updateBean.getMd5());
            }
        }
        BaseApi.dismissDialog(updateDialog);
        BaseApi.dismissDialog(progressDialog);
        this.updateBean = updateBean;
        // A forced update gets only the yes button, so the user cannot decline it.
        if (updateBean.isForceUpdate()) {
            // 强制更新
            updateDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYes);
        } else {
            // 非强制更新
            updateDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
        }
        updateDialog.setTitleAndMessage
                ("检测到有新版本可以更新啦～", updateBean.getWhatsNew());
        updateDialog.setButtonTexts
                ("立即更新",
                        "下次再说");
        // Yes installs at once if a file matching the md5 is already present; otherwise it shows
        // progress and downloads with progress shown.
        updateDialog.setYesListener(new DialogHook() {
            @Override
            public void onDialog(Dialog dialog) {
                BaseApi.dismissDialog(updateDialog);
                if (isApkDownloaded()) {
                    installApkChecked();
                } else {
                    progressDialog.show();
                    downloadApk(true);
                }
            }
        });
        // The no, cancel and dismiss listeners only log.
        updateDialog.setNoListener(new DialogAction() {
            @Override
            public void onDialog(Dialog dialog) {
                Log.d("info", "OnNoListener");
            }
        });
        updateDialog.setCancelListener(new DialogCallback() {
            @Override
            public void onDialog(Dialog dialog) {
                Log.d("info", "OnCancelListener");
            }
        });
        updateDialog.setDismissListener(new DialogListener() {
            @Override
            public void onDialog(Dialog dialog) {
                Log.d("info", "OnDismissListener");
            }
        });
        // Retry hides the retry button and starts again; startDownload first cancels any task with
        // the same md5.
        progressDialog.setListener(new ApkDownloadDialog.ApkDownloadListener() {
            @Override
            public void onRetry() {
                progressDialog.setRetryVisibility(View.INVISIBLE);
                downloadApk(true);
            }

            @Override
            public void onClose() {
                BaseApi.dismissDialog(progressDialog);
                // The md5 comes from the outer field when Close is pressed, so it reflects the
                // latest handleUpdate.
                DownloadManager.getInstance().cancelDownload(UpdateApkManager.this.updateBean.getMd5());
            }
        });
    }

    /**
     * On Android O and later, if canRequestPackageInstalls is false, both dialogs are closed and
     * the settings page for this package opens with request code 2001. The install is not retried
     * here.
     */
    public void installApkChecked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                Log.i(TAG, "installApkO: 8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                installApk();
            } else {
                Log.i(TAG, "installApkO: 需要开启权限");
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                BaseApi.dismissDialog(progressDialog);
                BaseApi.dismissDialog(updateDialog);
                // request code of the unknown sources settings screen
                activity.startActivityForResult(intent, 2001);
            }
        } else {
            installApk();
        }
    }
    /**
     * Cancels the current download if there is a bean and closes both dialogs; updateBean itself
     * is kept.
     */
    public void cancelUpdate(){
        if (updateBean != null) {
            DownloadManager.getInstance().cancelDownload(updateBean.getMd5());
        }
        BaseApi.dismissDialog(updateDialog);
        BaseApi.dismissDialog(progressDialog);

    }

    /**
     * A strict greater-than check, so an equal version code means no update.
     */
    private boolean isNewerVersion(long oldVersion, long newVersion) {
        boolean result = newVersion > oldVersion;
        Log.d(TAG, "compareVersion with local:" + oldVersion + " and remote:" + newVersion + " and result:" + result);
        return result;
    }

    /**
     * Builds a single-channel DownloadInfo for the bean's URL and md5, with frequency and minSpeed
     * set to 0. If a matching file is already present, a forced update goes to the install check
     * and any other update shows the dialog under the non-forced rule.
     */
    private void downloadApk(final boolean showProgress) {
        downloadChannel = new DownloadChannel();
        downloadChannel.frequency = 0;
        downloadChannel.minSpeed = 0;
        downloadChannel.url = updateBean.getDownloadUrl();
        List<DownloadChannel> urls = new ArrayList<>();
        urls.add(downloadChannel);
        DownloadInfo downloadInfo = new ApkDownloadInfo();
        downloadInfo.setUrls(urls);
        downloadInfo.setMd5(updateBean.getMd5());
        if (isApkDownloaded()){
            if (updateBean.isForceUpdate()){
                installApkChecked();
            } else {
                showUpdateDialog(false);
            }
        } else {
            if (showProgress) {
                if (progressDialog != null) {
                    progressDialog.setTitle("正在下载");
                    progressDialog.setMessage("请稍后...");
                    progressDialog.setRetryVisibility(View.INVISIBLE);
                }
            }
            DownloadManager.getInstance().startDownload(downloadInfo, new DownloadListener() {
                @Override
                public void onProgress(float progress, long size) {
                    // Progress is multiplied by 100 and truncated: 0.456 gives 45.
                    int percent = (int) (progress * 100);
                    if (showProgress && progressDialog != null) {
                        progressDialog.setProgress(percent);
                        // The current millisecond mod 3 picks one, two or three dots, so the title
                        // seems to animate across progress calls.
                        int phase = (int) (System.currentTimeMillis() % 3);
                        switch(phase){
                            case 0:
                                progressDialog.setTitle("正在为您努力下载.");
                                break;
                            case 1:
                                progressDialog.setTitle("正在为您努力下载..");
                                break;
                            case 2:
                                progressDialog.setTitle("正在为您努力下载...");
                                break;
                        }

                        progressDialog.setMessage("下载进度为  ： " + percent + "%");
                    }
                }

                @Override
                public void onError(String message) {
                    // Errors during a quiet download are not shown; with progress shown, the
                    // message and the retry button appear.
                    if (showProgress && progressDialog != null) {
                        progressDialog.setTitle("哎呀！出错了！");
                        progressDialog.setMessage(message);
                        progressDialog.setRetryVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onStep(EnumDefines.DownloadStep downloadStep) {
                    // On finish, a forced or user-started download goes to the install check. A
                    // quiet, non-forced one shows the update dialog forcibly, and its yes button
                    // then finds the file present and installs.
                    if (downloadStep == EnumDefines.DownloadStep.DownloadStep_Finish) {
                        if (updateBean.isForceUpdate()) {
                            installApkChecked();
                        } else {
                            if (showProgress) {
                                installApkChecked();
                            } else {
                                showUpdateDialog(true);
                            }
                        }
                        // The message is set after the install check, which may already have
                        // closed the progress dialog.
                        if (showProgress && progressDialog != null) {
                            progressDialog.setMessage("下载完成!");
                        }
                    }
                }
            });
        }
    }
}
