/*
 * A mutable record of one course: its id, its place given by type, level, unit and lesson, display
 * text and image URLs, an unlock time, a teacher, and two status codes. Plain getters and setters
 * expose each field. getClul folds the four place numbers into one dash-joined string, and
 * updateCourseInfo overwrites every field from another instance, so anything already holding this
 * object sees the new values without swapping references.
 */
package com.belrotec.android.yosemite.models;

import java.util.Locale;

public class CourseInfo {

    /**
     * CourseInfoList.getCourseInfoById looks courses up by this value; nothing here makes ids
     * unique.
     */
    private int id;
    private int course_type;
    private int level;
    private int unit;
    private int lesson;
    private String topic;
    private String picture;
    private String course_label;
    private long unlock_time;
    private String teacher_name;
    private String teacher_pic_url;
    private int course_status;
    private int review_status;
    
    /**
     * Formats with Locale.US so the digits come out as ASCII whatever the device locale; for
     * example course_type 1, level 2, unit 3 and lesson 4 give "1-2-3-4".
     */
    public String getClul() {
        return String.format(Locale.US, "%d-%d-%d-%d", course_type, level, unit, lesson);
    }

    /**
     * @return: the course_label
     */
    public String getCourse_label() {
        return course_label;
    }

    /**
     * @return the course_status
     */
    public int getCourse_status() {
        return course_status;
    }

    /**
     * @return the course_type
     */
    public int getCourse_type() {
        return course_type;
    }


    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the lesson
     */
    public int getLesson() {
        return lesson;
    }

    public int getLevel() {
        return level;
    }

    /**
     * @return the picture
     */
    public String getPicture() {
        return picture;
    }

    /**
     * @return the review_status
     */
    public int getReview_status() {
        return review_status;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTeacher_pic_url() {
        return teacher_pic_url;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * @return the unit
     */
    public int getUnit() {
        return unit;
    }

    /**
     * @return the unlock_time
     */
    public long getUnlock_time() {
        return unlock_time;
    }

    public void setCourse_label(String course_label) {
        this.course_label = course_label;
    }

    public void setCourse_status(int course_status) {
        this.course_status = course_status;
    }
    
    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    
    public void setId(int id) {
        this.id = id;
    }

    
    /**
     * @param lesson the lesson to set
     */
    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    
    public void setLevel(int level) {
        this.level = level;
    }

    
    /**
     * @param picture the picture to set
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setTeacher_pic_url(String teacher_pic_url) {
        this.teacher_pic_url = teacher_pic_url;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * @param unlock_time the unlock_time to set
     */
    public void setUnlock_time(long unlock_time) {
        this.unlock_time = unlock_time;
    }
    
    /**
     * Copies all thirteen fields, id included, so this object takes on the other's identity as
     * well as its content; the String fields end up sharing the other instance's objects, which is
     * harmless because String is immutable. A null argument throws NullPointerException at the
     * first read, before any field has changed.
     */
    public void updateCourseInfo(CourseInfo courseInfo) {
        this.id = courseInfo.id;
        this.course_type = courseInfo.course_type;
        this.level = courseInfo.level;
        this.unit = courseInfo.unit;
        this.lesson = courseInfo.lesson;
        this.topic = courseInfo.topic;
        this.picture = courseInfo.picture;
        this.course_label = courseInfo.course_label;
        this.unlock_time = courseInfo.unlock_time;
        this.teacher_name = courseInfo.teacher_name;
        this.teacher_pic_url = courseInfo.teacher_pic_url;
        this.course_status = courseInfo.course_status;
        this.review_status = courseInfo.review_status;
    }
}
