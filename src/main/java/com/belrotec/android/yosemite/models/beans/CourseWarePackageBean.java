/*
 * Groups two courseware parts, a code part with its own version and a course part with tag, topic
 * and version, plus check info and a tag. setCheckInfo hands each part its own check string, and
 * isPrepared is true only when both parts report themselves prepared.
 */
package com.belrotec.android.yosemite.models.beans;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;
import com.belrotec.android.yosemite.models.CoursewareInfo;

public class CourseWarePackageBean extends ApiResult {
    protected CoursewareCheckInfoBean checkInfo;
    protected CodeBean code;
    /**
     * Gson maps the JSON key courseware onto this field, so the name course never appears in the
     * data.
     */
    @SerializedName("courseware")
    protected CourseBean course;
    protected PasterResource pasterResource;
    protected String tag;

    public static class CodeBean extends CoursewareInfo {
        private String codeVersion;

        public String getCodeVersion() {
            return this.codeVersion;
        }

        public void setCodeVersion(String codeVersion) {
            this.codeVersion = codeVersion;
        }
    }

    public static class PasterResource {
    }

    public CoursewareCheckInfoBean getCheckInfo() {
        return this.checkInfo;
    }

    public CodeBean getCode() {
        return this.code;
    }

    public CourseBean getCourse() {
        return this.course;
    }

    public PasterResource getPasterResource() {
        return this.pasterResource;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Needs code and course set; if either is null this throws NullPointerException instead of
     * returning false.
     */
    public boolean isPrepared() {
        return this.code.isPrepared() && this.course.isPrepared();
    }

    /**
     * Call setCode and setCourse first, and pass a checkInfo whose codeVersionBo and versionBo are
     * both non-null; otherwise this throws NullPointerException after checkInfo is already stored.
     * The code part gets the codeVersionBo string, the course part the versionBo string.
     */
    public void setCheckInfo(CoursewareCheckInfoBean checkInfo) {
        this.checkInfo = checkInfo;
        this.code.setCheckInfo(checkInfo.getCodeVersionBo().getCheckInfo());
        this.course.setCheckInfo(checkInfo.getVersionBo().getCheckInfo());
    }

    public void setCode(CodeBean code) {
        this.code = code;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public void setPasterResource(PasterResource pasterResource) {
        this.pasterResource = pasterResource;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static class CourseBean extends CoursewareInfo {
        private String tag;
        private String topic;
        private String version;

        public String getTag() {
            return this.tag;
        }

        public String getTopic() {
            return this.topic;
        }

        public String getVersion() {
            return this.version;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
