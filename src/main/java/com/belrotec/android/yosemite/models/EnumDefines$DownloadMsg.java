package com.belrotec.android.yosemite.models;

/**
 * Declaration order fixes the ordinal values.
 */
public enum EnumDefines$DownloadMsg {
    DOWNLOAD_MSG_PROGRESS,
    DOWNLOAD_MSG_FINISH,
    DOWNLOAD_MSG_PAUSE,
    DOWNLOAD_MSG_CANCEL,
    DOWNLOAD_MSG_ERROR,
    DOWNLOAD_MSG_EXTRA,
    DOWNLOAD_MSG_EXTRAEND,
}
