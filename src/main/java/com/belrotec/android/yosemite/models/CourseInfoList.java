/*
 * Holds a list of courses read from the "course_list" key plus a timestamp, and lets a caller
 * append another list, replace its contents, look a course up by id, or read the id of the last
 * entry.
 */
package com.belrotec.android.yosemite.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoList {

    @SerializedName("course_list")
    private List<CourseInfo> currentTimetable = new ArrayList<>();
    private long current_timestamp;

    CourseInfoList() {
    }

    /**
     * Appends in order without dropping duplicate ids, and takes the other list's timestamp.
     */
    public void addCourseInfoList(CourseInfoList list) {
        for (CourseInfo info : list.getCurrentTimetable()) {
            this.currentTimetable.add(info);
        }
        this.current_timestamp = list.current_timestamp;
    }

    /**
     * Linear scan that returns the first match, or null when none is found.
     */
    public CourseInfo getCourseInfoById(int courseId) {
        CourseInfo courseInfo = null;
        for (CourseInfo info : currentTimetable) {
            if (info.getId() == courseId) {
                courseInfo = info;
                break;
            }
        }
        return courseInfo;
    }

    public List<CourseInfo> getCurrentTimetable() {
        return currentTimetable;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    /**
     * Returns 0 for an empty list.
     */
    public int getLastCourseId() {
        return currentTimetable.size() != 0 ? currentTimetable.get(currentTimetable.size() - 1).getId() : 0;
    }

    public void updateCourseInfoList(CourseInfoList list) {
        this.currentTimetable.clear();
        addCourseInfoList(list);
    }
}
