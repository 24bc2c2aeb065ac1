/*
 * Keeps the in-class view of a lesson: course data (type, level, unit, lesson, topic, times,
 * classroom id), classroom switches (one-to-one, mute all, pen, laser, stage open, current page),
 * plus role, video settings and a raw user-to-index array. Two paths fill it: updateCoursewareData
 * copies course fields from a ClassroomBean, and both updateStateData overloads set the same six
 * switch fields, one from a raw Gson JsonObject and one from a typed ClassroomInfoStatus. Neither
 * path touches role, localId, the video fields or user2Idx, which keep whatever was set before.
 */
package com.belrotec.android.yosemite.models.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

public class IncourseClassroomInfoBean extends ApiResult {
    private String classroomId;
    private int courseType;
    private long endTime;
    private boolean laserEn;
    private int lesson;
    private int level;
    /**
     * Gson fills this from the JSON key id, so the data's id lands in localId.
     */
    @SerializedName("id")
    private int localId;
    private boolean muteAll;
    private boolean oneVOne;
    private String pageId;
    private boolean penEn;
    private int realUnit;
    private String role;
    /**
     * A plain boolean here, taken from the open flag inside the stage state's value rather than
     * from a value flag like the other switches.
     */
    private boolean stageState;
    private long startTime;
    private int studentVideo;
    private int teacherDownVideo;
    private int teacherUpVideo;
    private String topic;
    private int unit;
    /**
     * Kept as an untouched Gson JsonArray; nothing in this class parses it.
     */
    private JsonArray user2Idx;
    private VideoProfileBean videoProfile;

    /**
     * Holds bit rate, frame rate, height and width as plain ints, each 0 when never set.
     */
    public static class VideoProfileBean {
        private int bitRate;
        private int frameRate;
        private int height;
        private int width;

        public int getBitRate() {
            return this.bitRate;
        }

        public int getFrameRate() {
            return this.frameRate;
        }

        public int getHeight() {
            return this.height;
        }

        public int getWidth() {
            return this.width;
        }

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Expects an object with a value member, such as {"value": true}; a null json or a missing
     * value member throws NullPointerException.
     */
    static boolean getBooleanFromJson(JsonObject json) {
        return json.get("value").getAsBoolean();
    }

    public String getClassroomId() {
        return this.classroomId;
    }

    public int getCourseType() {
        return this.courseType;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getLesson() {
        return this.lesson;
    }

    public int getLevel() {
        return this.level;
    }

    public int getLocalId() {
        return this.localId;
    }

    public String getPageId() {
        return this.pageId;
    }

    public int getRealUnit() {
        return this.realUnit;
    }

    public String getRole() {
        return this.role;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getStudentVideo() {
        return this.studentVideo;
    }

    public int getTeacherDownVideo() {
        return this.teacherDownVideo;
    }

    public int getTeacherUpVideo() {
        return this.teacherUpVideo;
    }

    public String getTopic() {
        return this.topic;
    }

    public int getUnit() {
        return this.unit;
    }

    public JsonArray getUser2Idx() {
        return this.user2Idx;
    }

    public VideoProfileBean getVideoProfile() {
        return this.videoProfile;
    }

    public boolean isLaserEn() {
        return this.laserEn;
    }

    public boolean isMuteAll() {
        return this.muteAll;
    }

    public boolean isOneVOne() {
        return this.oneVOne;
    }

    public boolean isPenEn() {
        return this.penEn;
    }

    public boolean isStageState() {
        return this.stageState;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLaserEn(boolean laserEn) {
        this.laserEn = laserEn;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    public void setOneVOne(boolean oneVOne) {
        this.oneVOne = oneVOne;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPenEn(boolean penEn) {
        this.penEn = penEn;
    }

    public void setRealUnit(int realUnit) {
        this.realUnit = realUnit;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStageState(boolean stageState) {
        this.stageState = stageState;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStudentVideo(int studentVideo) {
        this.studentVideo = studentVideo;
    }

    public void setTeacherDownVideo(int teacherDownVideo) {
        this.teacherDownVideo = teacherDownVideo;
    }

    public void setTeacherUpVideo(int teacherUpVideo) {
        this.teacherUpVideo = teacherUpVideo;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUser2Idx(JsonArray user2Idx) {
        this.user2Idx = user2Idx;
    }

    public void setVideoProfile(VideoProfileBean videoProfile) {
        this.videoProfile = videoProfile;
    }

    /**
     * A null bean is ignored and every field stays as it was. course_id becomes classroomId, and
     * unit and realUnit are copied separately, so any difference the ClassroomBean holds between
     * them is kept.
     */
    public void updateCoursewareData(ClassroomBean classroomBean) {
        if (classroomBean != null) {
            this.courseType = classroomBean.getCourse_type();
            this.level = classroomBean.getLevel();
            this.unit = classroomBean.getUnit();
            this.realUnit = classroomBean.getReal_unit();
            this.lesson = classroomBean.getLesson();
            this.startTime = classroomBean.getClass_start_time();
            this.endTime = classroomBean.getClass_end_time();
            this.topic = classroomBean.getTopic();
            this.classroomId = classroomBean.getCourse_id();
        }
    }

    /**
     * Each switch is read as stateJson.name.value, except stageState, read from
     * stageState.value.open, and pageId, read as a string. For {"oneVOne":{"value":true}, ...,
     * "stageState":{"value":{"open":false}}, "pageId":{"value":"p3"}} this sets oneVOne true,
     * stageState false and pageId "p3". A missing key throws NullPointerException partway, leaving
     * the fields before it already updated.
     */
    public void updateStateData(JsonObject stateJson) {
        this.oneVOne = getBooleanFromJson(stateJson.getAsJsonObject("oneVOne"));
        this.muteAll = getBooleanFromJson(stateJson.getAsJsonObject("muteAll"));
        this.penEn = getBooleanFromJson(stateJson.getAsJsonObject("penEn"));
        this.laserEn = getBooleanFromJson(stateJson.getAsJsonObject("laserEn"));
        this.stageState = stateJson.getAsJsonObject("stageState").getAsJsonObject("value").get("open").getAsBoolean();
        this.pageId = stateJson.getAsJsonObject("pageId").get("value").getAsString();
    }

    /**
     * Makes the same six assignments as the JSON overload from the typed wrappers; a null wrapper,
     * or a null inner value under stageState, throws NullPointerException after the earlier fields
     * are set.
     */
    public void updateStateData(ClassroomInfoStatus clsInfoStat) {
        this.oneVOne = clsInfoStat.getOneVOne().isValue();
        this.muteAll = clsInfoStat.getMuteAll().isValue();
        this.penEn = clsInfoStat.getPenEn().isValue();
        this.laserEn = clsInfoStat.getLaserEn().isValue();
        this.stageState = clsInfoStat.getStageState().getValue().isOpen();
        this.pageId = clsInfoStat.getPageId().getValue();
    }
}
