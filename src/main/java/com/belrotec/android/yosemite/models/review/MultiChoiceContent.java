/*
 * A ReviewContent subtype holding a question, image and voice URLs, and a list of ChoiceAnswer
 * options.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

public class MultiChoiceContent extends ReviewContent {

    /**
     * Stored by reference and null until set; nothing here checks how many options are marked
     * right, so zero or several are possible.
     */
    private List<ChoiceAnswer> answers;
    private String imgURL;
    private String question;
    private String voiceURL;


    public List<ChoiceAnswer> getAnswers() {
        return answers;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getQuestion() {
        return question;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setAnswers(List<ChoiceAnswer> answers) {
        this.answers = answers;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }
}
