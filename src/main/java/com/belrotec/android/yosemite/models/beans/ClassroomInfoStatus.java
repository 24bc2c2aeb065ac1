/*
 * Holds the classroom-wide switches (one-to-one mode, mute all, pen and laser enabled), the
 * current page id, a page state, a stage state and a role string, each switch wrapped in a Seq
 * value object. IncourseClassroomInfoBean.updateStateData(ClassroomInfoStatus) reads isValue()
 * from the four boolean wrappers, getValue().isOpen() from stageState and getValue() from pageId,
 * so those six must be non-null before that call. pageState and role are not read there.
 */
package com.belrotec.android.yosemite.models.beans;

public class ClassroomInfoStatus {
    private SeqBooleanValue laserEn;
    private SeqBooleanValue muteAll;
    private SeqBooleanValue oneVOne;
    private SeqStringValue pageId;
    private SeqStringValue pageState;
    private SeqBooleanValue penEn;
    private String role;
    private SeqStageStateValue stageState;

    public SeqBooleanValue getLaserEn() {
        return this.laserEn;
    }

    public SeqBooleanValue getMuteAll() {
        return this.muteAll;
    }

    public SeqBooleanValue getOneVOne() {
        return this.oneVOne;
    }

    public SeqStringValue getPageId() {
        return this.pageId;
    }

    public SeqStringValue getPageState() {
        return this.pageState;
    }

    public SeqBooleanValue getPenEn() {
        return this.penEn;
    }

    public String getRole() {
        return this.role;
    }

    public SeqStageStateValue getStageState() {
        return this.stageState;
    }

    public void setLaserEn(SeqBooleanValue laserEn) {
        this.laserEn = laserEn;
    }

    public void setMuteAll(SeqBooleanValue muteAll) {
        this.muteAll = muteAll;
    }

    public void setOneVOne(SeqBooleanValue oneVOne) {
        this.oneVOne = oneVOne;
    }

    public void setPageId(SeqStringValue pageId) {
        this.pageId = pageId;
    }

    public void setPageState(SeqStringValue pageState) {
        this.pageState = pageState;
    }

    public void setPenEn(SeqBooleanValue penEn) {
        this.penEn = penEn;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStageState(SeqStageStateValue stageState) {
        this.stageState = stageState;
    }
}
