/*
 * Extends the courseware package data with the ClassroomBean for the lesson and a game
 * configuration flag, which stays false when never set.
 */
package com.belrotec.android.yosemite.models.beans;

public class CourseWareBean extends CourseWarePackageBean {
    private ClassroomBean classroom;
    private boolean gameConfigFlag;

    public ClassroomBean getClassroom() {
        return this.classroom;
    }

    public boolean isGameConfigFlag() {
        return this.gameConfigFlag;
    }

    public void setClassroom(ClassroomBean classroom) {
        this.classroom = classroom;
    }

    public void setGameConfigFlag(boolean gameConfigFlag) {
        this.gameConfigFlag = gameConfigFlag;
    }
}
