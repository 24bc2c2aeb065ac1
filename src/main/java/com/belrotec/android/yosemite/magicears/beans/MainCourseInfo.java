/*
 * Holds one course's server data together with its class state and download state, which are kept
 * on the client. updateClassState compares the server time with the start and end times and the
 * prepare window to choose the current state. It also starts CountDownTimers that move the state
 * forward at each later boundary. setClass_state, setDownloadState and setDownloadProgress each
 * post a CourseInfoEvent of type 0, 1 or 2 on the default EventBus. The list adapter reads these
 * fields when it binds a row.
 */
package com.belrotec.android.yosemite.magicears.beans;

import android.os.CountDownTimer;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.magicears.CourseInfoEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class MainCourseInfo {

    public static final int CLASS_STATE_LOCK = 0; // 已上锁
    public static final int CLASS_STATE_PRE = 1; // 课前
    public static final int CLASS_STATE_PRE_ENTER = 2; // 允许进教室时间
    public static final int CLASS_STATE_START = 3; // 上课过程中
    public static final int CLASS_STATE_END = 4; // 下课

    public static final int DOWNLOAD_STATE_NO = 0; // 未下载
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1; // 下载中
    public static final int DOWNLOAD_STATE_PAUSE = 2; // 已暂停
    public static final int DOWNLOAD_STATE_SUCCESS = 3; // 下载成功
    public static final int DOWNLOAD_STATE_FAILED = 4; // 下载失败

    /**
     * A public field: writing it directly posts no event, while setClass_state does.
     */
    public int class_state = CLASS_STATE_LOCK;
    /**
     * Also public; only setDownloadState posts the matching event.
     */
    public int downloadState = DOWNLOAD_STATE_NO;
    public boolean downloadCode = false;
    /**
     * getDownloadProgress multiplies this by 100, so 1 counts as this part being complete.
     */
    public float downloadCodeProgress = 0;
    public boolean downloadCourse = false;
    public float downloadCourseProgress = 0;

    private String topic;
    /**
     * Used as epoch milliseconds: it is formatted as a date, compared with the server time and
     * subtracted to give timer durations.
     */
    private long start_time;
    private long end_time;
    private String teacher_name;
    private int course_type;
    private String course_type_desc;
    //c: course_type, l: level, u: unit, l: lesson
    private int level;
    private int lesson;
    private int unit;
    private int real_unit;
    private String classroom_id;
    private boolean no_show;
    private boolean certificate;
    private String report;

    public String getClul() {
        // Example: course_type 1, level 2, unit 3 and lesson 4 give "1-2-3-4". Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%d-%d-%d-%d", course_type, level, getUnit(), lesson);
    }

    public int getUnit() {
        return unit;
    }

    public int getLesson() {
        return lesson;
    }

    public int getCourse_type() {
        return course_type;
    }

    public String getCourse_type_desc() {
        return course_type_desc;
    }

    public String getTopic() {
        return topic;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getReport() {
        return report;
    }

    public String getClassroom_id() {
        return classroom_id;
    }

    public int getClass_state() {
        return class_state;
    }

    public float getDownloadProgress() {
        // The average of the two parts as a percentage. Example: code 0.4 and course 0.8 give (40
        // + 80) / 2 = 60.
        return (downloadCodeProgress * 100 + downloadCourseProgress * 100) / 2;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public boolean isNo_show() {
        return no_show;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public int getLevel() {
        return level;
    }

    public int getReal_unit() {
        return real_unit;
    }

    /**
     * Sets unit and real_unit to the same value, as setReal_unit also does.
     */
    public void setUnit(int unit) {
        this.unit = unit;
        this.real_unit = unit;
    }

    public void setReal_unit(int real_unit) {
        this.unit = real_unit;
        this.real_unit = real_unit;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public void setClassroom_id(String classroom_id) {
        this.classroom_id = classroom_id;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setCourse_type_desc(String course_type_desc) {
        this.course_type_desc = course_type_desc;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNo_show(boolean no_show) {
        this.no_show = no_show;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * An empty topic means locked, and no timers start. Each call starts new timers and keeps no
     * handle to them, so timers from earlier calls still fire.
     */
    public void updateClassState() {
        if (topic.isEmpty()) { // 已上锁
            setClass_state(CLASS_STATE_LOCK);
            return;
        }

        //检查课程状态 PRE(课前), PRE_ENTER(允许进教室时间), START(上课过程中), END(下课)
        long currentTime = BelrotecApplication.getInstance().getDataModel().getCurrentServerTime();
        if (currentTime < start_time) {
            long untilStartTime = start_time - currentTime;
            long untilEndTime = end_time - currentTime;

            long preLoadTime = BelrotecApplication.getInstance().getDataModel().getPrepareTime();
            // Example: class starts in 30 minutes and the prepare time is 10 minutes. The state is
            // PRE now, PRE_ENTER after 20 minutes, START after 30, and END at the end time.
            if (untilStartTime > preLoadTime) {
                // xx分钟后上课
                setClass_state(CLASS_STATE_PRE);
                // The interval equals the duration because only onFinish is used.
                new CourseStateTimer(untilStartTime - preLoadTime, (untilStartTime - preLoadTime), CLASS_STATE_PRE_ENTER).start();
            }
            else {
                // 准备教室
                setClass_state(CLASS_STATE_PRE_ENTER);
            }
            // START and END timers are started whether the course is in PRE or already in
            // PRE_ENTER.
            new CourseStateTimer(untilStartTime, untilStartTime, CLASS_STATE_START).start();
            new CourseStateTimer(untilEndTime, untilEndTime, CLASS_STATE_END).start();
        }
        else if (currentTime >= start_time && currentTime < end_time) {
            // 上课中
            setClass_state(CLASS_STATE_START);

            long untilEndTime = end_time - currentTime;
            new CourseStateTimer(untilEndTime, untilEndTime, CLASS_STATE_END).start();
        }
        else if (currentTime >= end_time) {
            setClass_state(CLASS_STATE_END);
        }
    }

    public void checkClassState() {
        updateClassState();
    }

    /**
     * Posts the event even when the state does not change.
     */
    public void setClass_state(int class_state) {
        this.class_state = class_state;

        EventBus.getDefault().post(new CourseInfoEvent(this, 0));
    }

    /**
     * true updates the code part and false the course part; the shown total is the average of
     * both.
     */
    public void setDownloadProgress(boolean code, float downloadProgress) {
        if (code) {
            this.downloadCodeProgress = downloadProgress;
        }
        else {
            this.downloadCourseProgress = downloadProgress;
        }
        EventBus.getDefault().post(new CourseInfoEvent(this, 2));
    }

    /**
     * Posts no event, so bound rows keep the old progress until another event or bind.
     */
    public void resetDownloadProgress() {
        this.downloadCode = false;
        this.downloadCodeProgress = 0;
        this.downloadCourse = false;
        this.downloadCourseProgress = 0;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
        EventBus.getDefault().post(new CourseInfoEvent(this, 1));
    }

    public boolean isCertificate() {
        return certificate;
    }

    /**
     * An inner class, so onFinish sets the state on the course that started it, which also posts
     * its event.
     */
    private class CourseStateTimer extends CountDownTimer {
        private int targetState = 0;

        public CourseStateTimer(long millisInFuture, long countDownInterval, int state) {
            super(millisInFuture, countDownInterval);
            targetState = state;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            setClass_state(targetState);
        }
    }
}
