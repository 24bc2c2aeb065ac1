/*
 * Holds a review count, stars, a total quantity and a limit flag as an ApiResult subtype; the
 * accessors only store and return them.
 */
package com.belrotec.android.yosemite.models.review;

import com.belrotec.android.yosemite.models.ApiResult;

public class SubmitReviewResult extends ApiResult {

    private int reviewNum;
    private int stars;
    /**
     * Stored independently of reviewNum; nothing here keeps reviewNum at or below this total.
     */
    private int totalQuantity;

    /**
     * Defaults to false, so an unset flag reads the same as an explicit false.
     */
    private boolean limitFlag;

    public int getReviewNum() {
        return reviewNum;
    }

    public int getStars() {
        return stars;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public boolean isLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(boolean limitFlag) {
        this.limitFlag = limitFlag;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }
}
