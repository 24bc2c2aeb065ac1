/*
 * Holds one answer's values as plain fields. id, score, stars, count and duration have setters,
 * while right and answer have only getters, so those two are set by deserialization or stay false
 * and null.
 */
package com.belrotec.android.yosemite.models.review;

/**
 * The answer to one review item: id is the content id, count the number of scored attempts.
 */
public class ReviewAnswerDetailContent {

    private int id;
    private int score;
    private int stars;
    private int count;
    private int duration;
    /**
     * Defaults to false, so an answer whose reply lacks this field reads as wrong.
     */
    private boolean right;
    private String answer;

    public int getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public int getStars() {
        return stars;
    }

    public int getCount() {
        return count;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isRight() {
        return right;
    }

    public String getAnswer() {
        return answer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
