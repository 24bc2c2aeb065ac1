/*
 * Describes the app package download: it is stored in the APK directory under the name from the
 * apk_name string resource and is never extracted.
 */
package com.belrotec.android.yosemite.models;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.magicbunny.R;

public class ApkDownloadInfo extends DownloadInfo {

    @Override
    public String getDownloadPath() {
        return AppDirs.getApkDir();
    }
    @Override
    public String getFileName() {
        return BelrotecApplication.getAppContext().getString(R.string.apk_name);
    }
    @Override
    public boolean isNeedExtract() {
        return false;
    }

}
