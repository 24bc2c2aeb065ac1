package com.belrotec.android.yosemite.models.review;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * The record that the answers of this review are submitted to.
 */
public class InitReviewResult extends ApiResult {

    private int recordId;

    public int getRecordId() {
        return recordId;
    }
}
