package com.galvaren.printicularsdk.api.service;

import com.galvaren.printicularsdk.model.jsonapi.Image;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * S3-style POST-policy uploads. The bucket endpoints are built from the API base URL setting; the
 * form fields go first in map order, the file part last.
 */
public interface AwsUploadService {

    default Single<Response<Image>> uploadToAws(String bucket, Map<String, RequestBody> fields, MultipartBody.Part file) {
        return upload(RetrofitServiceGenerator.getBaseUrl() + "s3/" + bucket + "/", fields, file);
    }

    default Single<Response<Image>> uploadToAwsUsingAccelerate(String bucket, Map<String, RequestBody> fields, MultipartBody.Part file) {
        return upload(RetrofitServiceGenerator.getBaseUrl() + "s3-accelerate/" + bucket + "/", fields, file);
    }

    @Multipart
    @POST
    Single<Response<Image>> upload(@Url String url, @PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);
}
