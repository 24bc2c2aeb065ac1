/*
 * Declares the app's HTTP endpoints for Retrofit; every method returns an RxJava2 Observable, so
 * the Retrofit instance needs RxJava2CallAdapterFactory, as RetrofitProvider.getApiService
 * supplies. Most replies are parsed into ApiResponse wrapping a bean, while getClassroomStatus and
 * getClassroomToken yield a raw JsonObject. @FormUrlEncoded methods send their @Field values as a
 * form body, and @GET methods put their @Query values in the URL. Every path starts with "/", so
 * Retrofit resolves it against the host of the base URL and drops any path the base URL has.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoBean;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfoListBean;
import com.belrotec.android.yosemite.magicears.beans.TeacherCertificateBeans;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.ApiResult;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWareBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.models.beans.CoursewareCheckInfoBean;
import com.belrotec.android.yosemite.models.beans.HostBean;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Form keys are exactly "phone" and "code"; the reply bean is the same LoginInfoBean that
     * loginWithPassword returns.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/un/client/loginOrRegister")
    Observable<ApiResponse<LoginInfoBean>> login(@Field("phone") String phone,
                                                  @Field("code") String code);

    /**
     * Sends only the phone number and expects no payload beyond ApiResult.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/un/client/loginOrRegister/code")
    Observable<ApiResponse<ApiResult>> requestLoginCode(
            @Field("phone") String mobile
    );

    @GET("/yosemite-web/un/client/logout")
    Observable<ApiResponse<ApiResult>> logout();

    /**
     * courseType travels as an int query value and device as a string; Retrofit leaves a null
     * device out of the URL.
     */
    @GET("/yosemite/issue/list")
    Observable<ApiResponse<HelpIssues.HelpListBean>> listHelpIssues(@Query("courseType") int courseType, @Query("device") String device);

    /**
     * 获取课程包地址
     */
    @GET("/mservice/courseware-service/resource/download")
    Observable<ApiResponse<CourseWarePackageBean>> downloadCoursewarePackage(@Query("courseType") int courseType, @Query("courseId") String courseId, @Query("develop") boolean develop, @Query("isRecord") boolean isRecord);


    /**
     * Returns the raw JsonObject without ApiResponse wrapping, so callers read the response fields
     * themselves; getClassroomToken below works the same way.
     */
    @GET("/client/classroom/status/v2")
    Observable<JsonObject> getClassroomStatus(@Query("classroomId") String classroomId, @Query("courseType") int courseType);

    /**
     * startTime is passed as a String, so any formatting is up to the caller.
     */
    @GET("/mservice/courseware-service/classroom/info")
    Observable<ApiResponse<CourseWareBean>> getClassroomInfo(@Query("startTime") String startTime, @Query("courseType") int courseType, @Query("isRecord") boolean isRecord);

    /**
     * Form keys use snake_case, such as "nick_name", and gender is sent as an int.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/user/setUserInfo")
    Observable<ApiResponse<ApiResult>> setUserInfo(
            @Field("nick_name") String nickName,
            @Field("birth_date") String birthDate,
            @Field("gender") int gender);


    @GET("/yosemite-web/uc/client/user/getUserInfo")
    Observable<ApiResponse<UserInfoBean>> getUserInfo();

    /**
     * ignoreState is a boxed Boolean: passing null omits the parameter from the query string,
     * unlike the primitive booleans elsewhere.
     */
    @GET("/yosemite/file/latest_version_new")
    Observable<ApiResponse<UpdateBean>> getLatestVersion(@Query("device") String device,
                                                @Query("role") String role,
                                                @Query("ignoreState") Boolean ignoreState);

    @GET("/mservice/courseware-service/config/coursewareCheckInfo")
    Observable<ApiResponse<CoursewareCheckInfoBean>> getCoursewareCheckInfo(@Query("classroomId") String classroomId, @Query("codeVersion") String codeVersion, @Query("version") String coursewareVersion);

    /**
     * keepLogin is sent as the text "true" or "false" alongside the other form fields.
     */
    @FormUrlEncoded
    @POST("/id/login/pwd")
    Observable<ApiResponse<LoginInfoBean>> loginWithPassword(@Field("sid") String sid, @Field("externalId") String externalId, @Field("password") String password, @Field("keepLogin") boolean keepLogin, @Field("device") String device);


    @FormUrlEncoded
    @POST("/id/resetpwd/code")
    Observable<ApiResponse<ApiResult>> requestResetPasswordCode(
            @Field("phone") String mobile,
            @Field("device") String device
    );

    /**
     * Takes the phone, the new password and a code, and shares the phone and device keys with
     * requestResetPasswordCode above.
     */
    @FormUrlEncoded
    @POST("/id/resetpwd")
    Observable<ApiResponse<ApiResult>> resetPassword(
            @Field("phone") String mobile,
            @Field("password") String password,
            @Field("code") String code,
            @Field("device") String device
    );

    @GET("/client/classroom/token/v2")
    Observable<JsonObject> getClassroomToken(@Query("classroomId") String classroomId, @Query("courseType") int courseType);


    @GET("/yosemite-web/uc/teacher/qualify/data")
    Observable<ApiResponse<TeacherCertificateBeans>> getTeacherCertificate(@Query("classroomId") String classroomId);


    /**
     * last_start_time is sent as a long while data_type and page_type are ints; all three keys are
     * snake_case.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/app/listCourse")
    Observable<ApiResponse<MainCourseInfoListBean>> listMainCourses(
            @Field("data_type") int dataType,
            @Field("page_type") int pageType,
            @Field("last_start_time") long lastStartTime
    );

    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/ai/listCourse/v3")
    Observable<ApiResponse<AiCourseInfoListBean>> listAiCourses(@Field("last_Id") int lastId, @Field("type")int type);


    @FormUrlEncoded
    @POST("/yosemite-web/uc/client/ai/courseInfo")
    Observable<ApiResponse<AiCourseInfoBean>> getAiCourseInfo(@Field("id")int id);

    /**
     * Same four int coordinates as getAiCourseClassroom below, but sent as GET query values; this
     * one returns a CourseWareBean.
     */
    @GET("/mservice/courseware-service/classroom/aiCoursewareInfo")
    Observable<ApiResponse<CourseWareBean>> getAiCoursewareInfo(@Query("courseType") int courseType,
                                                       @Query("level") int level,
                                                       @Query("unit") int unit,
                                                       @Query("lesson") int lesson);

    /**
     * Posts the four coordinates as form fields plus code and courseware version strings,
     * returning a ClassroomBean.
     */
    @FormUrlEncoded
    @POST("/yosemite-web/uc/ai/course/aiCourseInfo")
    Observable<ApiResponse<ClassroomBean>> getAiCourseClassroom(@Field("courseType") int courseType,
                                                     @Field("level") int level,
                                                     @Field("unit") int unit,
                                                     @Field("lesson") int lesson,
                                                     @Field("codeVersion") String codeVersion,
                                                     @Field("coursewareVersion") String coursewareVersion);

    /**
     * Parses into the same AiCourseInfoListBean type that listAiCourses returns.
     */
    @GET("/yosemite-web/un/client/activity/list")
    Observable<ApiResponse<AiCourseInfoListBean>> listActivities();

    @GET("/yosemite-web/un/client/ai/config")
    Observable<ApiResponse<HostBean>> getHostConfig();
}
