/*
 * Holds the fields of a teacher certificate response: classroom id, student and teacher ids,
 * teacher name, profile photo URL and certificate URL. It adds no logic beyond plain getters and
 * setters.
 */
package com.belrotec.android.yosemite.magicears.beans;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * Extends ApiResult and adds six fields, each with one getter and one setter.
 */
public class TeacherCertificateBeans extends ApiResult {
    private String classroomId;
    private String profilePhotoUrl;
    private int studentId;
    private String teacherCertificateUrl;
    private int teacherId;
    private String teacherName;

    public TeacherCertificateBeans() {
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getTeacherCertificateUrl() {
        return teacherCertificateUrl;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setTeacherCertificateUrl(String teacherCertificateUrl) {
        this.teacherCertificateUrl = teacherCertificateUrl;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
