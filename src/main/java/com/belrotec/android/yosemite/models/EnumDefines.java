/*
 * Two plain enums of download constants, with no fields or methods.
 */
package com.belrotec.android.yosemite.models;

public class EnumDefines {
    /**
     * Declaration order fixes the ordinal values.
     */
    public enum DownloadMsg {
        /**
         * DOWNLOAD_MSG_PROGRESS is 0 and DOWNLOAD_MSG_ERROR is 4.
         */
        DOWNLOAD_MSG_PROGRESS,
        DOWNLOAD_MSG_FINISH,
        DOWNLOAD_MSG_PAUSE,
        DOWNLOAD_MSG_CANCEL,
        DOWNLOAD_MSG_ERROR,
        DOWNLOAD_MSG_EXTRA,
        DOWNLOAD_MSG_EXTRAEND,
    }

    /**
     * Declaration order fixes the ordinal values.
     */
    public enum DownloadStep {
        /**
         * Matching names do not share ordinals: DownloadStep_Error is 6, not 4.
         */
        DownloadStep_Begin,
        DownloadStep_Pause,
        DownloadStep_Cancel,
        DownloadStep_Extract,
        DownloadStep_ExtractEnd,
        DownloadStep_Finish,
        DownloadStep_Error,
    }
}
