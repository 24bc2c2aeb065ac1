/*
 * Lists ReviewItem materials with a review count and a tag string, as an ApiResult subtype.
 */
package com.belrotec.android.yosemite.models.review;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class ReviewResult extends ApiResult {

    /**
     * This code field is declared here, separate from the code in ReviewResponse, and setting one
     * does not change the other.
     */
    private int code;
    /**
     * Null until set; reviewNum is stored separately and is not derived from this list's size.
     */
    private List<ReviewItem> materials;
    private int reviewNum;
    private String tag;

    public int getCode() {
        return code;
    }

    public List<ReviewItem> getMaterials() {
        return materials;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public String getTag() {
        return tag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMaterials(List<ReviewItem> materials) {
        this.materials = materials;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
