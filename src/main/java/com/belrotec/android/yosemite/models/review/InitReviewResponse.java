/*
 * Pairs an int code with an InitReviewResult payload; the two are set separately, so result may be
 * null whatever code holds.
 */
package com.belrotec.android.yosemite.models.review;

/**
 * 进入温故知新返回的结果
 */

public class InitReviewResponse {

    private int code;
    private InitReviewResult result;

    public int getCode() {
        return code;
    }

    public InitReviewResult getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(InitReviewResult result) {
        this.result = result;
    }
}
