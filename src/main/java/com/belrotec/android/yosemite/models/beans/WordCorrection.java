/*
 * Holds a show flag, a words string and a correction count; the count is stored apart from words,
 * so nothing here keeps it matching the string's contents.
 */
package com.belrotec.android.yosemite.models.beans;

public class WordCorrection {

    private boolean show;
    private String words;
    private int wordCorrectionNum;

    public int getWordCorrectionNum() {
        return wordCorrectionNum;
    }

    public String getWords() {
        return words;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setWordCorrectionNum(int wordCorrectionNum) {
        this.wordCorrectionNum = wordCorrectionNum;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
