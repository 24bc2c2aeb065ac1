/*
 * A ReviewContent subtype for a read-along item, holding an image URL, the text to read, an int
 * type code and a voice URL.
 */
package com.belrotec.android.yosemite.models.review;

public class FollowReadContent extends ReviewContent {

    private String imgURL;
    private String readText;
    /**
     * A plain int with no named constants here; it defaults to 0, which cannot be told apart from
     * an explicit 0.
     */
    private int type;
    private String voiceURL;

    public String getImgURL() {
        return imgURL;
    }

    public String getReadText() {
        return readText;
    }

    public int getType() {
        return type;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }
}
