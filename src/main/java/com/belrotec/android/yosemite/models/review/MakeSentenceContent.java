/*
 * A ReviewContent subtype holding a sentence, image and voice URLs, and a list of
 * MakeSentenceAnswer pieces that each carry their own rank.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

public class MakeSentenceContent extends ReviewContent {

    /**
     * Null until set and stored by reference, so later changes to the caller's list show through
     * getAnswers; the order is whatever the list holds.
     */
    private List<MakeSentenceAnswer> answers;
    private String imgURL;
    private String sentence;
    private String voiceURL;

    public List<MakeSentenceAnswer> getAnswers() {
        return answers;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getSentence() {
        return sentence;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setAnswers(List<MakeSentenceAnswer> answers) {
        this.answers = answers;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }
}
