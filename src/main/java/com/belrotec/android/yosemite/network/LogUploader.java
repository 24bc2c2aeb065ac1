package com.belrotec.android.yosemite.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Builds the multipart upload of one zipped log file; the caller executes the call.
 */
public class LogUploader {
    public static Call<ResponseBody> createUploadCall(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("application/zip"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        return RetrofitProvider.getDefaultService().uploadLog(DeviceInfo.getInstance().getDeviceType(), part);
    }
}
