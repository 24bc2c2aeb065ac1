/*
 * Describes one answer piece for a make-sentence item: an id, text, a voice string and an int
 * rank. MakeSentenceContent holds a list of these.
 */
package com.belrotec.android.yosemite.models.review;

public class MakeSentenceAnswer {

    private int answerId;
    private String answerText;
    private String answerVoice;
    /**
     * Stored as given, with no check for gaps or duplicates among sibling answers; it defaults to
     * 0.
     */
    private int rank;

    public int getAnswerId() {
        return answerId;
    }

    public String getAnswerText() {
        return answerText;
    }

    public String getAnswerVoice() {
        return answerVoice;
    }

    public int getRank() {
        return rank;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setAnswerVoice(String answerVoice) {
        this.answerVoice = answerVoice;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
