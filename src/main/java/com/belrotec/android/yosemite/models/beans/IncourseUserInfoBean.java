/*
 * Tracks one participant in class, teacher or student: identity, media and pen switches, trophy
 * count, index, online state and three layout rectangles. updateData copies a TeacherInfoStatus or
 * StudentInfoStatus into it and marks whether this is the local user by comparing ids. It then
 * calls setupOriginalRect, which computes the default rectangles from IncourseScreenMetrics, the
 * role, the self flag and localIndex. currentRect afterwards takes the position the status object
 * reports, so originalRect is the computed default and currentRect the reported one.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.ui.incourse.IncourseScreenMetrics;

public class IncourseUserInfoBean {
    /**
     * Audio, video, pen and the two local switches start true; neither updateData sets
     * localAudioEnable, localVideoEnable or muteAudio, so those keep their last values.
     */
    private boolean audioEnable = true;
    private int index;
    private boolean localAudioEnable = true;
    private int localIndex;
    private boolean localVideoEnable = true;
    private boolean muteAudio;
    private boolean online;
    private IncourseRect originalMoveableRect;
    private IncourseRect originalRect;
    private IncourseRect currentRect;
    private boolean penEnable = true;
    private boolean self;
    private int trophy;
    private long userId;
    private String userName;
    private int userRole;
    private boolean videoEnable = true;
    private boolean violationVideo;
    private boolean classOver;

    public IncourseRect getCurrentRect() {
        return currentRect;
    }

    public int getIndex() {
        return this.index;
    }

    public int getLocalIndex() {
        return this.localIndex;
    }

    public IncourseRect getOriginalMoveableRect() {
        return this.originalMoveableRect;
    }

    public IncourseRect getOriginalRect() {
        return this.originalRect;
    }

    public int getTrophy() {
        return this.trophy;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public int getUserRole() {
        return this.userRole;
    }

    public boolean isAudioEnable() {
        return this.audioEnable;
    }

    public boolean isClassOver() {
        return classOver;
    }

    public boolean isLocalAudioEnable() {
        return this.localAudioEnable;
    }

    public boolean isLocalVideoEnable() {
        return this.localVideoEnable;
    }

    public boolean isMuteAudio() {
        return this.muteAudio;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isPenEnable() {
        return this.penEnable;
    }

    public boolean isSelf() {
        return this.self;
    }

    public boolean isVideoEnable() {
        return this.videoEnable;
    }

    public boolean isViolationVideo() {
        return this.violationVideo;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setClassOver(boolean classOver) {
        this.classOver = classOver;
    }

    public void setCurrentRect(IncourseRect currentRect) {
        this.currentRect = currentRect;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLocalAudioEnable(boolean localAudioEnable) {
        this.localAudioEnable = localAudioEnable;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public void setLocalVideoEnable(boolean localVideoEnable) {
        this.localVideoEnable = localVideoEnable;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOriginalMoveableRect(IncourseRect originalMoveableRect) {
        this.originalMoveableRect = originalMoveableRect;
    }

    public void setOriginalRect(IncourseRect originalRect) {
        this.originalRect = originalRect;
    }

    public void setPenEnable(boolean penEnable) {
        this.penEnable = penEnable;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setTrophy(int trophy) {
        this.trophy = trophy;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setViolationVideo(boolean violationVideo) {
        this.violationVideo = violationVideo;
    }

    /**
     * Sizes scale with base = shortSide / 375, and each int is truncated. With shortSide 375 and
     * longSide 812: base 1, yGap 5, xGap 10, tapeW 135, tapeH 20, and x = 812 - 10 - 135 = 667.
     */
    public void setupOriginalRect() {
        int w = IncourseScreenMetrics.longSide;
        Float base = IncourseScreenMetrics.shortSide / 375.0f;
        int yGap = (int) (5.0f * base);
        int xGap = (int) (10.0f * base);
        int tapeW = (int) (135.0f * base);
        int tapeH = (int) (20.0f * base);
        int x = (w - xGap) - tapeW;
        // Role 0 takes the student branch; any other role, including the teacher's 1, gets the top
        // box IncourseRect(x, 45, 135·base, 120·base).
        if (0 == this.userRole) {
            int y = 45 + ((int) (120.0f * base));
            if (isSelf()) {
                // y is the bottom of the top box, 165 in the example, so the local student's box
                // sits xGap below it at the same size, IncourseRect(667, 175, 135, 120), serving
                // as both original and moveable rectangle.
                this.originalRect = new IncourseRect(x, xGap + y, (int) (135.0f * base), (int) (120.0f * base));
                this.originalMoveableRect = this.originalRect;
                return;
            }
            // Other students get a strip below the local student's box: localIndex 2 gives 175 +
            // 130 = 305, and each higher index adds yGap + tapeH, so 3 gives 330. localIndex comes
            // only from setLocalIndex, so set it before this runs.
            this.originalRect = new IncourseRect(x, (xGap + y) + (((int) (120.0f * base)) + xGap) + ((this.localIndex - 2) * (yGap + tapeH)), tapeW, tapeH);
            // Built from 0, 0, tapeW and 120·base, so the moveable rectangle has the full box
            // height, not the strip height.
            this.originalMoveableRect = new IncourseRect(0, 0, tapeW, (int) (120.0f * base));
            return;
        }
        this.originalRect = new IncourseRect(x, 45, (int) (135.0f * base), (int) (120.0f * base));
        this.originalMoveableRect = this.originalRect;
    }

    /**
     * Fills a teacher entry with role 1; userRole and self are set before setupOriginalRect, which
     * reads them. penEnable, trophy and violationVideo are left untouched, and every wrapper this
     * reads must be non-null.
     */
    public void updateData(TeacherInfoStatus teacherInfoStatus, long selfId) {
        this.userRole = 1;
        this.userId = teacherInfoStatus.getTeacherId();
        this.userName = teacherInfoStatus.getTeacherName();
        this.self = this.userId == selfId;
        this.audioEnable = teacherInfoStatus.getAudioEnable().isValue();
        this.videoEnable = teacherInfoStatus.getVideoEnable().isValue();
        this.index = teacherInfoStatus.getIndex();
        this.online = teacherInfoStatus.isOnline();
        this.self = this.userId == selfId;
        this.classOver = teacherInfoStatus.isClassOver();
        setupOriginalRect();
        this.currentRect = teacherInfoStatus.getVideoPos().getValue();
    }

    /**
     * Fills a student entry with role 0, plus the pen, trophy and violation fields the teacher
     * path skips; classOver is not set here. Role and self again come before the layout call.
     */
    public void updateData(StudentInfoStatus studentInfoStatus, long selfId) {
        this.userRole = 0;
        this.userId = studentInfoStatus.getStudentId();
        this.userName = studentInfoStatus.getStudentName();
        this.penEnable = studentInfoStatus.getPenEnable().isValue();
        this.violationVideo = studentInfoStatus.isViolationVideo();
        this.trophy = studentInfoStatus.getTrophy().getValue();
        this.self = this.userId == selfId;
        this.audioEnable = studentInfoStatus.getAudioEnable().isValue();
        this.videoEnable = studentInfoStatus.getVideoEnable().isValue();
        this.index = studentInfoStatus.getIndex();
        this.online = studentInfoStatus.isOnline();
        setupOriginalRect();
        this.currentRect = studentInfoStatus.getVideoPos().getValue();
    }
}
