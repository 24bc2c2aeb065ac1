/*
 * Holds a course list response: Gson fills currentTimetable from "course_list", along with the
 * server time and the prepare time. updateCourseInfoList replaces the list, while
 * addCourseInfoList appends to it. Both copy the other response's timestamp but leave prepare_time
 * unchanged.
 */
package com.belrotec.android.yosemite.magicears.beans;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class MainCourseInfoListBean extends ApiResult {
    @SerializedName("course_list")
    private List<MainCourseInfo> currentTimetable = new ArrayList<MainCourseInfo>();
    //服务器当前时间戳
    private long current_timestamp;
    //允许提前进入教室的时间
    private long prepare_time;

    MainCourseInfoListBean() {
    }

    public List<MainCourseInfo> getCurrentTimetable() {
        return currentTimetable;
    }

    /**
     * Clears first, then appends, so the result holds only the other response's courses.
     */
    public void updateCourseInfoList(MainCourseInfoListBean courseInfoList) {
        currentTimetable.clear();

        addCourseInfoList(courseInfoList);
    }

    public void addCourseInfoList(MainCourseInfoListBean courseInfoList) {
        // Adds the same course objects, not copies, so state changes on them are seen through both
        // lists.
        for (MainCourseInfo courseInfo : courseInfoList.getCurrentTimetable()) {
            currentTimetable.add(courseInfo);
        }

        current_timestamp = courseInfoList.current_timestamp;
    }

    public long getCurrent_timestamp() {
        return current_timestamp;
    }

    public long getPrepare_time() {
        return prepare_time;
    }
}
