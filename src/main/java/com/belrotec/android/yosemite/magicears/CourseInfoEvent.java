/*
 * Pairs a course with a number naming what changed on it, so one event bus message can drive a row
 * refresh.
 */
package com.belrotec.android.yosemite.magicears;

import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;

public class CourseInfoEvent {
    /*
    0: 课程状态更新
    1: 下载状态更新
    2: 下载进度更新
     */
    public int eventType = 0;

    public MainCourseInfo courseInfo;

    public CourseInfoEvent(MainCourseInfo courseInfo, int eventType) {
        this.courseInfo = courseInfo;
        this.eventType = eventType;
    }
}
