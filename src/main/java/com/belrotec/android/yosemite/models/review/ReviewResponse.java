/*
 * Pairs an int code with a ReviewResult; ReviewResult carries its own code field too, and the two
 * are stored independently.
 */
package com.belrotec.android.yosemite.models.review;

public class ReviewResponse {

    private int code;
    private ReviewResult result;

    public int getCode() {
        return code;
    }

    public ReviewResult getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(ReviewResult result) {
        this.result = result;
    }
}
