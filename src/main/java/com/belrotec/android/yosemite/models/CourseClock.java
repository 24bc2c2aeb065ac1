/*
 * Keeps course timing state: the gap between the device clock and the server clock, taken from the
 * timestamp of whichever bean was last synced, plus the current course, its index and its status.
 * getCurrentServerTime applies that gap to the device time on each call, so it keeps advancing
 * between syncs. Only the MainCourseInfoListBean sync also sets prepareTime.
 */
package com.belrotec.android.yosemite.models;

import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoBean;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;

import java.util.Date;

public class CourseClock {
    // local time minus server time
    private long serverTimeOffset;
    private long prepareTime;
    private int courseStatus;
    private AiCourseInfo currentCourse;
    // position of the current course in the course list
    private int courseIndex;

    public int getCourseStatus() {
        return courseStatus;
    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public long getCurrentServerTime() {
        // Worked example: local 1,000,500 and server 1,000,000 give an offset of 500. Later, local
        // 1,002,000 yields server 1,001,500. The bean timestamps must be in the same milliseconds
        // unit as Date.getTime.
        return new Date().getTime() - serverTimeOffset;
    }

    public long getPrepareTime() {
        return prepareTime;
    }

    public void syncTime(AiCourseInfoListBean bean) {
        // The offset is measured when the bean is handled, so any delay between the server
        // stamping it and this call becomes part of the offset.
        serverTimeOffset = new Date().getTime() - bean.getCurrent_timestamp();
    }

    public void syncTime(AiCourseInfoBean bean) {
        serverTimeOffset = new Date().getTime() - bean.getCurrent_timestamp();
    }

    public void syncTime(MainCourseInfoListBean bean) {
        serverTimeOffset = new Date().getTime() - bean.getCurrent_timestamp();
        // prepareTime stays 0 until this overload runs. The other two syncs leave it unchanged.
        prepareTime = bean.getPrepare_time();
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public void setCurrentCourse(AiCourseInfo currentCourse) {
        this.currentCourse = currentCourse;
    }

    public AiCourseInfo getCurrentCourse() {
        return currentCourse;
    }

    public void setCourseIndex(int courseIndex) {
        this.courseIndex = courseIndex;
    }

    public int getCourseIndex() {
        return courseIndex;
    }

}
