/*
 * Carries the answer to an update check as an ApiResult subtype: download location, checksum text,
 * version name and number, change notes, and three boolean flags. Fields are only stored and
 * returned; nothing here compares versions or verifies the checksum.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class UpdateBean extends ApiResult {

    private String downloadUrl; //下载地址
    private String md5; //md5校验
    private String version; //版本名称
    /**
     * Held as a long, unlike the String version name, so it can be compared numerically; it
     * defaults to 0 when unset.
     */
    private long versionCode; //版本号
    private String whatsNew; //更新描述
    /**
     * forceUpdate and incForceUpdate are separate flags; both default to false and nothing here
     * ties one to the other.
     */
    private boolean forceUpdate; //是否强制更新
    private boolean incForceUpdate; //是否增量强制更新
    /**
     * Defaults to false when unset, so a missing value reads the same as an explicit false.
     */
    private boolean popUps;//是否显示弹窗

    public String getDownloadUrl() {
        return downloadUrl;
    }
    public String getMd5() {
        return md5;
    }
    public String getVersion() {
        return version;
    }
    public long getVersionCode() {
        return versionCode;
    }
    public String getWhatsNew() {
        return whatsNew;
    }
    public boolean isForceUpdate() {
        return forceUpdate;
    }
    public boolean isIncForceUpdate() {
        return incForceUpdate;
    }

    public boolean isPopUps() {
        return popUps;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setIncForceUpdate(boolean incForceUpdate) {
        this.incForceUpdate = incForceUpdate;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPopUps(boolean popUps) {
        this.popUps = popUps;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setWhatsNew(String whatsNew) {
        this.whatsNew = whatsNew;
    }
}
