/*
 * Describes one option in a multiple-choice item: an int id, display text, a voice string and a
 * right flag. MultiChoiceContent keeps a list of these, and because right defaults to false, an
 * unset answer reads as wrong.
 */
package com.belrotec.android.yosemite.models.review;

public class ChoiceAnswer {

    private int answerId;
    private String answerText;
    private String answerVoice;
    private boolean right;

    public int getAnswerId() {
        return answerId;
    }

    public String getAnswerText() {
        return answerText;
    }

    public String getAnswerVoice() {
        return answerVoice;
    }

    public boolean isRight() {
        return right;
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

    public void setRight(boolean right) {
        this.right = right;
    }
}
