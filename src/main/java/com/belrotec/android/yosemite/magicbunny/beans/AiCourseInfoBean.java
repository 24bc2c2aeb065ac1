/*
 * Response body for a single course: the ApiResult fields plus course_info and the server's
 * current_timestamp, left null or 0 when the JSON omits them.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class AiCourseInfoBean extends ApiResult {
	private AiCourseInfo course_info;
	private long current_timestamp;

	public AiCourseInfo getCourse_info() {
		return course_info;
	}

	public long getCurrent_timestamp() {
		return current_timestamp;
	}

	public void setCourse_info(AiCourseInfo course_info) {
		this.course_info = course_info;
	}

	public void setCurrent_timestamp(long current_timestamp) {
		this.current_timestamp = current_timestamp;
	}

}
