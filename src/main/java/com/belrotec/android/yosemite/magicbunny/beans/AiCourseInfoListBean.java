/*
 * Holds one page of timetable items parsed from the JSON key data, with the server timestamp, a
 * last-page flag and a prepare time. addCourseInfoList appends another page, while
 * updateCourseInfoList clears first and then appends.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import com.google.gson.annotations.SerializedName;
import com.belrotec.android.yosemite.models.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class AiCourseInfoListBean extends ApiResult {

	@SerializedName("data")
	private List<BaseItemBean>	currentTimetable	= new
            ArrayList<>();

	private long current_timestamp;
	private boolean last_page_flag;
	private long prepare_time;

	AiCourseInfoListBean() {}

	public List<BaseItemBean> getCurrentTimetable() {
		return currentTimetable;
	}

	public void addCourseInfoList(AiCourseInfoListBean courseInfoList) {
		for (BaseItemBean courseInfo : courseInfoList.getCurrentTimetable()) {
			currentTimetable.add(courseInfo);
		}
		// Only the timestamp follows the merged page; last_page_flag and prepare_time keep this
		// object's values.
		current_timestamp = courseInfoList.current_timestamp;
	}

	public void updateCourseInfoList(AiCourseInfoListBean courseInfoList) {
		currentTimetable.clear();
		addCourseInfoList(courseInfoList);
	}

	public long getCurrent_timestamp() {
		return current_timestamp;
	}

	public boolean getLast_page_flag() {
		return last_page_flag;
	}

	public long getPrepare_time() { return prepare_time; }
}
