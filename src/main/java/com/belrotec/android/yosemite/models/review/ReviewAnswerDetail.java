/*
 * Pairs an int type with a ReviewAnswerDetailContent; content is null until set, and nothing here
 * checks that it matches the type.
 */
package com.belrotec.android.yosemite.models.review;

public class ReviewAnswerDetail {

    private ReviewAnswerDetailContent content;
    private int type;

    public ReviewAnswerDetailContent getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setContent(ReviewAnswerDetailContent content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}
