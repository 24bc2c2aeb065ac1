/*
 * Holds one student's state as a mix of plain fields and wrapper objects. Identity data (id, name,
 * index, online) are primitives, and several settings are Seq*Value pairs that carry their own seq
 * number. Bubble and train are ActionInfoStatus objects, and a few flags are bare booleans. The
 * getters and setters only read and write the fields, with no validation or copying, so any object
 * handed to a setter stays shared with the caller.
 */
package com.belrotec.android.yosemite.models.beans;

public class StudentInfoStatus {

    private int studentId;
    private String studentName;
    private boolean online;
    /**
     * No bounds check is made; the default 0 cannot be told apart from an explicitly set 0.
     */
    private int index;

    /**
     * Null until set, so callers must check it before reading its seq or value; the same holds for
     * every wrapper field below.
     */
    private SeqStringValue pasterResource;
    private ActionInfoStatus bubble;
    private SeqBooleanValue penEnable;
    private ActionInfoStatus train;
    /**
     * A bare boolean with no seq, unlike penEnable and the other Seq-wrapped flags, so it defaults
     * to false and carries no ordering number.
     */
    private boolean trainPlayed;
    private SeqVideoPosValue videoPos;
    private SeqBooleanValue audioEnable;
    private SeqBooleanValue videoEnable;
    private boolean violationVideo;
    /**
     * The trophy count travels with its own seq, so two SeqIntValue objects can be compared by
     * seq; the int itself is not range-checked.
     */
    private SeqIntValue trophy;
    /**
     * pasterEnable is a bare boolean while pasterResource is a SeqStringValue, so the two are set
     * independently and nothing here keeps them consistent.
     */
    private boolean pasterEnable;
    private boolean enteredListenAnswerStatus;

    public SeqBooleanValue getAudioEnable() {
        return audioEnable;
    }

    public ActionInfoStatus getBubble() {
        return bubble;
    }

    public int getIndex() {
        return index;
    }

    public SeqStringValue getPasterResource() {
        return pasterResource;
    }

    public SeqBooleanValue getPenEnable() {
        return penEnable;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public ActionInfoStatus getTrain() {
        return train;
    }

    public SeqIntValue getTrophy() {
        return trophy;
    }

    public SeqBooleanValue getVideoEnable() {
        return videoEnable;
    }

    public SeqVideoPosValue getVideoPos() {
        return videoPos;
    }

    public boolean isEnteredListenAnswerStatus() {
        return enteredListenAnswerStatus;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isPasterEnable() {
        return pasterEnable;
    }

    public boolean isTrainPlayed() {
        return trainPlayed;
    }

    public boolean isViolationVideo() {
        return violationVideo;
    }

    public void setAudioEnable(SeqBooleanValue audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setBubble(ActionInfoStatus bubble) {
        this.bubble = bubble;
    }

    public void setEnteredListenAnswerStatus(boolean enteredListenAnswerStatus) {
        this.enteredListenAnswerStatus = enteredListenAnswerStatus;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPasterEnable(boolean pasterEnable) {
        this.pasterEnable = pasterEnable;
    }

    public void setPasterResource(SeqStringValue pasterResource) {
        this.pasterResource = pasterResource;
    }

    public void setPenEnable(SeqBooleanValue penEnable) {
        this.penEnable = penEnable;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTrain(ActionInfoStatus train) {
        this.train = train;
    }

    public void setTrainPlayed(boolean trainPlayed) {
        this.trainPlayed = trainPlayed;
    }

    public void setTrophy(SeqIntValue trophy) {
        this.trophy = trophy;
    }

    public void setVideoEnable(SeqBooleanValue videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setVideoPos(SeqVideoPosValue videoPos) {
        this.videoPos = videoPos;
    }

    public void setViolationVideo(boolean violationVideo) {
        this.violationVideo = violationVideo;
    }
}
