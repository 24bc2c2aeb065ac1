package com.belrotec.android.yosemite.models;

/**
 * Declaration order fixes the ordinal values.
 */
public enum EnumDefines$DownloadStep {
    DownloadStep_Begin,
    DownloadStep_Pause,
    DownloadStep_Cancel,
    DownloadStep_Extract,
    DownloadStep_ExtractEnd,
    DownloadStep_Finish,
    DownloadStep_Error,
}
