/*
 * Bundles a whole classroom snapshot: the classroom id, the shared switches, the teacher, the
 * student list, a list of ActionInfoStatus entries and a word correction string. Its parts are
 * used separately: the ClassroomInfoStatus goes to IncourseClassroomInfoBean.updateStateData, and
 * the teacher and each student go to their own IncourseUserInfoBean through updateData. Objects
 * and lists are stored and returned by reference, and any part never set stays null.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class ClassroomStatus extends ApiResult {
    private List<ActionInfoStatus> actionList;
    private ClassroomInfoStatus classroom;
    private String classroomId;
    private List<StudentInfoStatus> students;
    private TeacherInfoStatus teacher;
    private String wordCorrection;

    public List<ActionInfoStatus> getActionList() {
        return this.actionList;
    }

    public ClassroomInfoStatus getClassroom() {
        return this.classroom;
    }

    public String getClassroomId() {
        return this.classroomId;
    }

    public List<StudentInfoStatus> getStudents() {
        return this.students;
    }

    public TeacherInfoStatus getTeacher() {
        return this.teacher;
    }

    public String getWordCorrection() {
        return this.wordCorrection;
    }

    public void setActionList(List<ActionInfoStatus> actionList) {
        this.actionList = actionList;
    }

    public void setClassroom(ClassroomInfoStatus classroom) {
        this.classroom = classroom;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setStudents(List<StudentInfoStatus> students) {
        this.students = students;
    }

    public void setTeacher(TeacherInfoStatus teacher) {
        this.teacher = teacher;
    }

    public void setWordCorrection(String wordCorrection) {
        this.wordCorrection = wordCorrection;
    }
}
