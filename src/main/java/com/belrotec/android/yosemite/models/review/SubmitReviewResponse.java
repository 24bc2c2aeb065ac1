/*
 * Pairs an int code with a SubmitReviewResult payload; the two are set separately, so result may
 * be null whatever code holds.
 */
package com.belrotec.android.yosemite.models.review;

/**
 * 提交任务返回的结果
 */

public class SubmitReviewResponse {

    private int code;
    private SubmitReviewResult result;

    public int getCode() {
        return code;
    }

    public SubmitReviewResult getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(SubmitReviewResult result) {
        this.result = result;
    }
}
