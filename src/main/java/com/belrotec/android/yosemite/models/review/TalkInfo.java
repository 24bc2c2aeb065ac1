/*
 * Plain data holder for one talk entry: seven fields, each exposed through a getter and a setter
 * that store and return the value as given.
 */
package com.belrotec.android.yosemite.models.review;

public class TalkInfo {
    /**
     * Until a setter runs, the int fields read as 0 and the String fields as null; no setter
     * checks or transforms its argument.
     */
    private int answerId;
    private String img;
    private int rank;
    private int roleId;
    private String talkText;
    private String type;
    private String voiceURL;

    public int getAnswerId() {
        return this.answerId;
    }

    public String getImg() {
        return this.img;
    }

    public int getRank() {
        return this.rank;
    }

    public int getRoleId() {
        return this.roleId;
    }

    public String getTalkText() {
        return this.talkText;
    }

    public String getType() {
        return this.type;
    }

    public String getVoiceURL() {
        return this.voiceURL;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setTalkText(String talkText) {
        this.talkText = talkText;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }
}
