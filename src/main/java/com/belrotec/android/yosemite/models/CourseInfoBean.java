/*
 * Pairs a single CourseInfo with a long timestamp in a plain holder; course_info stays null until
 * set, and nothing here links current_timestamp to the course's own unlock_time.
 */
package com.belrotec.android.yosemite.models;

public class CourseInfoBean {

    private CourseInfo course_info;
    private long current_timestamp;

    /**
     * @return the course_info
     */
    public CourseInfo getCourse_info() {
        return course_info;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    /**
     * @param course_info the course_info to set
     */
    public void setCourse_info(CourseInfo course_info) {
        this.course_info = course_info;
    }

    public void setCurrent_timestamp(long current_timestamp) {
        this.current_timestamp = current_timestamp;
    }


}
