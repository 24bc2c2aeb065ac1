/*
 * Base description of a download. The md5 and candidate channels are stored here, while subclasses
 * override the path, file name, unzip path and extract flag, which default to empty strings and
 * true.
 */
package com.belrotec.android.yosemite.models;

import java.util.List;

public class DownloadInfo {
    private String md5;
    private List<DownloadChannel> urls;

    public String getDownloadPath() {
        return "";
    }
    public boolean isNeedExtract() {
        return true;
    }
    public String getUnzipPath() {
        return "";
    }
    public String getFileName() {
        return "";
    }

    public String getMd5() {
        return md5;
    }

    public List<DownloadChannel> getUrls() {
        return urls;
    }

    /**
     * Copies the md5 and the list reference, so both objects share the same channel list.
     */
    public void setDownloadInfo(DownloadInfo info) {
        setMd5(info.getMd5());
        setUrls(info.getUrls());
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrls(List<DownloadChannel> urls) {
        this.urls = urls;
    }
}
