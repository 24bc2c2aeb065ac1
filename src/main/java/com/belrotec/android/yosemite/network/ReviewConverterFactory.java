/*
 * Retrofit converter factory that handles ApiResponse<ReviewResult> bodies with a custom Gson
 * built by MultiTypeJsonParser. It returns a ReviewResultConverter only for that exact type. Every
 * other type goes to the base Factory, which returns null, so Retrofit moves on to the next
 * registered factory.
 */
package com.belrotec.android.yosemite.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.review.FollowReadContent;
import com.belrotec.android.yosemite.models.review.MakeSentenceContent;
import com.belrotec.android.yosemite.models.review.MultiChoiceContent;
import com.belrotec.android.yosemite.models.review.ReviewContent;
import com.belrotec.android.yosemite.models.review.ReviewItem;
import com.belrotec.android.yosemite.models.review.ReviewResult;
import com.belrotec.android.yosemite.models.review.RolePlayContent;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

class ReviewConverterFactory extends Converter.Factory{

    static Converter.Factory create() {
        return new ReviewConverterFactory();
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {

        // The match is on the full string of the generic type. A ParameterizedType prints as the
        // raw class name with its type arguments in angle brackets, so any other wrapper or
        // element type misses and falls through.
        if (TextUtils.equals(type.toString(),
                "com.belrotec.android.yosemite.models.ApiResponse<com.belrotec.android.yosemite.models.review.ReviewResult>")) {
            // A new converter, and with it a new Gson, is built on each call that matches.
            return new ReviewResultConverter();
        }

        return super.responseBodyConverter(type, annotations, retrofit);
    }


    /**
     * As a non-static inner class, each converter keeps a reference to its enclosing factory.
     */
    class ReviewResultConverter implements Converter<ResponseBody, ApiResponse<ReviewResult>> {

        Gson gson;
        TypeAdapter<ApiResponse<ReviewResult>> adapter;

        ReviewResultConverter() {
            gson = createGson();
            adapter = gson.getAdapter(new TypeToken<ApiResponse<ReviewResult>>() {});
        }

        private Gson createGson() {

            MultiTypeJsonParser.Builder builder = new MultiTypeJsonParser.Builder<>();

            builder.setUseCurrentType(true);
            // The builder is given "type" as the key, ReviewContent as the target class and
            // ReviewItem as the upper type. The values "1" to "4" are each registered to one
            // ReviewContent subclass. The adapter built in the constructor comes from the
            // resulting Gson.
            builder.setTypeKey("type");
            builder.setTargetClass(ReviewContent.class);
            builder.setUpperType(ReviewItem.class);
            builder.registerType("1", FollowReadContent.class);
            builder.registerType("2", MultiChoiceContent.class);
            builder.registerType("3", MakeSentenceContent.class);
            builder.registerType("4", RolePlayContent.class);

            return builder.build().getParsedGson();
        }

        @Override
        public ApiResponse<ReviewResult> convert(@NonNull ResponseBody value) throws IOException {
            // gson.newJsonReader applies this Gson's reader settings, and charStream decodes the
            // body with the response charset.
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                return adapter.read(jsonReader);
            } finally {
                // Closing in finally releases the body even when parsing throws.
                value.close();
            }
        }
    }
}
