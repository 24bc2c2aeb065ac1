/*
 * Contract through which a download reports fractional progress with file size, error text and
 * step changes.
 */
package com.belrotec.android.yosemite.network.download;

import com.belrotec.android.yosemite.models.EnumDefines;

public interface DownloadListener {

    void onProgress(float progress, long fileSize);

    void onError(String err);

    void onStep(EnumDefines.DownloadStep step);
}
