/*
 * Holds an audio URL, the reference text and an EvalResultInfo result; each field is null until
 * set, and the getters return the stored references.
 */
package com.belrotec.android.yosemite.models.review;

public class SoundEvalResult {

    private String audioUrl;
    private String refText;


    /**
     * The details list sits one level down, inside this EvalResultInfo.
     */
    private EvalResultInfo result;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getRefText() {
        return refText;
    }

    public EvalResultInfo getResult() {
        return result;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setResult(EvalResultInfo result) {
        this.result = result;
    }
}
