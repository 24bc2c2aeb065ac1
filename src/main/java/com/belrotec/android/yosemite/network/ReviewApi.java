/*
 * Retrofit declarations for the review flow, each returning an RxJava Observable of an ApiResponse
 * wrapper. generateRecord asks the server to build review content for a level, unit, lesson and
 * course type. queryReview fetches review content for the same coordinates. submitAnswer posts one
 * question's result against a record. The ApiResponse<ReviewResult> type returned by queryReview
 * is the one ReviewConverterFactory intercepts.
 */
package com.belrotec.android.yosemite.network;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.review.InitReviewResult;
import com.belrotec.android.yosemite.models.review.ReviewResult;
import com.belrotec.android.yosemite.models.review.SubmitReviewResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each path starts with "/", so Retrofit resolves it against the host root of the base URL and
 * drops any path segment the base URL carries.
 */
public interface ReviewApi {
    /**
     * 生成复习作答内容
     */
    @POST("/material/api/record/aiGenerateRecord")
    @FormUrlEncoded
    io.reactivex.Observable<ApiResponse<InitReviewResult>> generateRecord(
            @Field("materialId") int materialId,
            @Field("device") String device,
            @Field("level") int level,
            @Field("unit") int unit,
            @Field("lesson") int lesson,
            @Field("courseType") int courseType
    );

    /**
     * 查询复习作答内容
     */
    @GET("/material/api/aiQuery")
    io.reactivex.Observable<ApiResponse<ReviewResult>> queryReview(
            @Query("level") int level,
            @Query("unit") int unit,
            @Query("lesson") int lesson,
            @Query("courseType") int courseType
    );

    @POST("/material/api/record/submitQuestion")
    @FormUrlEncoded
    io.reactivex.Observable<ApiResponse<SubmitReviewResult>> submitAnswer(
            @Field("recordId") int recordId,
            @Field("questionId") int questionId,
            @Field("stars") int stars,
            @Field("score") int score,
            @Field("duration") int duration,
            @Field("isRight") boolean isRight,
            @Field("status") int status,
            @Field("answer") String answer
    );

}
