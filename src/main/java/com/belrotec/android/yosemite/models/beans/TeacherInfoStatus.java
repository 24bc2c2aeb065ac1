/*
 * Holds one teacher's state with the same layout as StudentInfoStatus for the parts they share.
 * Id, name, index and online are primitives, the audio and video switches are SeqBooleanValue,
 * bubble and train are ActionInfoStatus, and videoPos is a SeqVideoPosValue. Accessors read and
 * write the fields directly, with no checks or copying.
 */
package com.belrotec.android.yosemite.models.beans;

public class TeacherInfoStatus {

    private int teacherId;
    private String teacherName;
    private boolean online;
    private int index;

    /**
     * Null until set; a null wrapper is distinct from a wrapper holding false, so readers must
     * check both.
     */
    private SeqBooleanValue audioEnable;
    private SeqBooleanValue videoEnable;
    private ActionInfoStatus bubble;
    private ActionInfoStatus train;
    private SeqVideoPosValue videoPos;


    /**
     * The only teacher-specific flag, a plain boolean with no seq that is false by default.
     */
    private boolean classOver;

    public SeqBooleanValue getAudioEnable() {
        return audioEnable;
    }

    public ActionInfoStatus getBubble() {
        return bubble;
    }

    public int getIndex() {
        return index;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public ActionInfoStatus getTrain() {
        return train;
    }

    public SeqBooleanValue getVideoEnable() {
        return videoEnable;
    }

    public SeqVideoPosValue getVideoPos() {
        return videoPos;
    }

    public boolean isClassOver() {
        return classOver;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAudioEnable(SeqBooleanValue audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setBubble(ActionInfoStatus bubble) {
        this.bubble = bubble;
    }

    public void setClassOver(boolean classOver) {
        this.classOver = classOver;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTrain(ActionInfoStatus train) {
        this.train = train;
    }

    public void setVideoEnable(SeqBooleanValue videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setVideoPos(SeqVideoPosValue videoPos) {
        this.videoPos = videoPos;
    }
}
