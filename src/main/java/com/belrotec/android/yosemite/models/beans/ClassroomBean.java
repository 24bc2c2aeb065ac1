/*
 * Carries one lesson's schedule and course data (start and end times, course id and type, level,
 * unit and real unit, lesson, teacher id, topic) and lets it cross Android components as a Parcel.
 * writeToParcel writes the ten fields in a fixed order and the Parcel constructor reads them back
 * in that same order. CourseWareBean holds one of these as its classroom, and
 * IncourseClassroomInfoBean.updateCoursewareData copies its values into the in-class state.
 */
package com.belrotec.android.yosemite.models.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrotec.android.yosemite.models.ApiResult;

public class ClassroomBean extends ApiResult implements Parcelable {
    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance and newArray
     * to allocate a typed array, whose slots start null.
     */
    public static final Creator<ClassroomBean> CREATOR = new Creator<ClassroomBean>() {
        @Override
        public ClassroomBean createFromParcel(Parcel parcel) {
            return new ClassroomBean(parcel);
        }

        @Override
        public ClassroomBean[] newArray(int size) {
            return new ClassroomBean[size];
        }
    };
    /**
     * Both times are longs that IncourseClassroomInfoBean copies unchanged into startTime and
     * endTime.
     */
    private long class_end_time;
    private long class_start_time;
    private String course_id;
    private int course_type;
    private int lesson;
    private int level;
    private int real_unit;
    private int teacher_id;
    private String topic;
    private int unit;

    /**
     * Reads in exactly the order writeToParcel writes: two longs, a string, five ints, a string,
     * then unit. Adding, removing or reordering a field on one side only shifts every later read
     * and yields wrong values.
     */
    public ClassroomBean(Parcel in) {
        this.class_end_time = in.readLong();
        this.class_start_time = in.readLong();
        this.course_id = in.readString();
        this.course_type = in.readInt();
        this.lesson = in.readInt();
        this.level = in.readInt();
        this.real_unit = in.readInt();
        this.teacher_id = in.readInt();
        this.topic = in.readString();
        this.unit = in.readInt();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getClass_end_time() {
        return this.class_end_time;
    }

    public long getClass_start_time() {
        return this.class_start_time;
    }

    public String getCourse_id() {
        return this.course_id;
    }

    public int getCourse_type() {
        return this.course_type;
    }

    public int getLesson() {
        return this.lesson;
    }

    public int getLevel() {
        return this.level;
    }

    public int getReal_unit() {
        return this.real_unit;
    }

    public int getTeacher_id() {
        return this.teacher_id;
    }

    public String getTopic() {
        return this.topic;
    }

    public int getUnit() {
        return this.unit;
    }

    public void setClass_end_time(long class_end_time) {
        this.class_end_time = class_end_time;
    }

    public void setClass_start_time(long class_start_time) {
        this.class_start_time = class_start_time;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Keeps real_unit and unit equal, and setUnit does the same the other way round. Only JSON and
     * the Parcel constructor can leave the two fields different.
     */
    public void setReal_unit(int real_unit) {
        this.real_unit = real_unit;
        this.unit = real_unit;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Mirrors setReal_unit, so after either call unit and real_unit hold the same number.
     */
    public void setUnit(int unit) {
        this.unit = unit;
        this.real_unit = unit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.class_end_time);
        parcel.writeLong(this.class_start_time);
        parcel.writeString(this.course_id);
        parcel.writeInt(this.course_type);
        parcel.writeInt(this.lesson);
        parcel.writeInt(this.level);
        parcel.writeInt(this.real_unit);
        parcel.writeInt(this.teacher_id);
        parcel.writeString(this.topic);
        parcel.writeInt(this.unit);
    }
}
