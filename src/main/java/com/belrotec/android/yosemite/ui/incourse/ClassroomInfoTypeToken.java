/*
 * Gson type token that captures the generic type ApiResponse of IncourseClassroomInfoBean, so JSON
 * can be parsed into that parameterised type; the activity field is stored but not read here.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.google.gson.reflect.TypeToken;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;

class ClassroomInfoTypeToken extends TypeToken<ApiResponse<IncourseClassroomInfoBean>> {

    final InCourseActivity activity;

    ClassroomInfoTypeToken(InCourseActivity activity) {
        super();
        this.activity = activity;
    }
}
