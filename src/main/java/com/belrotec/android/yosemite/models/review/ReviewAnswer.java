/*
 * Records one review attempt: a list of ReviewAnswerDetail entries plus duration, mark, record id,
 * stars and status as plain ints. All the ints default to 0 and none are range-checked.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

public class ReviewAnswer {

    /**
     * Null until set; each entry pairs an int type with a ReviewAnswerDetailContent.
     */
    private List<ReviewAnswerDetail> details;
    private int duration;
    private int mark;
    private int recordId;
    private int stars;
    /**
     * An int status code with no named values here, so its meaning comes from wherever it is set.
     */
    private int status;

    public List<ReviewAnswerDetail> getDetails() {
        return details;
    }

    public int getDuration() {
        return duration;
    }

    public int getMark() {
        return mark;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getStars() {
        return stars;
    }

    public int getStatus() {
        return status;
    }

    public void setDetails(List<ReviewAnswerDetail> details) {
        this.details = details;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
