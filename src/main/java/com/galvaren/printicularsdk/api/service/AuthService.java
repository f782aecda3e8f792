package com.galvaren.printicularsdk.api.service;

import com.galvaren.printicularsdk.model.json.S3Credentials;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Issues the S3 POST-policy credentials for the client (plain JSON).
 */
public interface AuthService {

    @GET("1.0/users/0/s3-credentials")
    Single<S3Credentials> getS3Resource(@Header("Authorization") String authorization, @Query("deviceToken") String deviceId);
}
