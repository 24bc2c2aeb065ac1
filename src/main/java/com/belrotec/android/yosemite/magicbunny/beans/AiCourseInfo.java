/*
 * Carries the data of one AI course lesson: identifiers, display text, image addresses, unlock
 * time, status codes and a report. Gson fills its fields by their names when an item of type 1 is
 * parsed. ItemAiCourseInfoBean reads them through the getters while binding a row, and
 * updateCourseInfo overwrites one instance in place from another.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.text.TextUtils;

import java.util.Locale;

public class AiCourseInfo {
	private int id;
	private int course_type;
	private int level;
	private int unit;
	private int lesson;
	private String topic;
	private String picture;
	private String course_label;
	/**
	 * Read as milliseconds since the epoch, because ItemAiCourseInfoBean passes it to
	 * SimpleDateFormat.format, which turns a Long into a Date.
	 */
	private long unlock_time;
	private String teacher_name;
	private String teacher_pic_url;
	/**
	 * Zero means not completed, and any other value shows the completed mark; only zero together
	 * with an unlock date of today shows the new mark.
	 */
	private int course_status;
    private int review_status;
	private String report;

	/**
	 * Joins type, level, unit and lesson with dashes, e.g. 1, 2, 3, 4 gives "1-2-3-4", in Latin
	 * digits whatever the default locale.
	 */
	public String getClul() {
		return String.format(Locale.US, "%d-%d-%d-%d", course_type, level, unit, lesson);
	}

	public String getCourse_label() {
		return course_label;
	}

	public int getCourse_status() {
		return course_status;
	}

	public int getCourse_type() {
		return course_type;
	}

	public int getId() {
		return id;
	}

	public int getLesson() {
		return lesson;
	}

	public int getLevel() {
		return level;
	}

	public String getPicture() {
		return picture;
	}

	public String getReport() {
		return report;
	}

	public int getReview_status() {
		return review_status;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_pic_url() {
		return teacher_pic_url;
	}

	public String getTopic() {
		return topic;
	}

	public int getUnit() {
		return unit;
	}

	public long getUnlock_time() {
		return unlock_time;
	}

	/**
	 * True only when report is neither null nor the empty string, so a missing or empty JSON value
	 * both count as not ready.
	 */
	public boolean reportReady() {
		return !TextUtils.isEmpty(report);
	}

	public void setCourse_label(String course_label) {
		this.course_label = course_label;
	}

	public void setCourse_status(int course_status) {
		this.course_status = course_status;
	}

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setReview_status(int review_status) {
		this.review_status = review_status;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public void setTeacher_pic_url(String teacher_pic_url) {
		this.teacher_pic_url = teacher_pic_url;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setUnlock_time(long unlock_time) {
		this.unlock_time = unlock_time;
	}

	/**
	 * Copies all fourteen fields from courseInfo, nulls included, so none of the old state
	 * survives. Strings are shared by reference, and a null argument throws NullPointerException.
	 */
	public void updateCourseInfo(AiCourseInfo courseInfo) {
		id = courseInfo.id;
		course_type = courseInfo.course_type;
		level = courseInfo.level;
		unit = courseInfo.unit;
		lesson = courseInfo.lesson;
		topic = courseInfo.topic;
		picture = courseInfo.picture;
		course_label = courseInfo.course_label;
		unlock_time = courseInfo.unlock_time;
		teacher_name = courseInfo.teacher_name;
		teacher_pic_url = courseInfo.teacher_pic_url;
		course_status = courseInfo.course_status;
        review_status = courseInfo.review_status;
		report = courseInfo.report;
	}

}
