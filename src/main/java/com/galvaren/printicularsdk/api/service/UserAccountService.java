/*
 * Declares the v2 user-account endpoints used by UserAccountSdk. Bodies are string maps, and
 * answers are string maps, nothing, or V2Order data.
 */
package com.galvaren.printicularsdk.api.service;

import com.galvaren.printicularsdk.model.jsonapi.useraccounts.response.V2Order;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The v2 user-account routes: plain JSON bodies; the user's routes take "Bearer <token>".
 */
public interface UserAccountService {

    /**
     * Answers with a map whose "email" entry UserAccountSdk passes on.
     */
    @POST("v2/user-accounts/register")
    Call<Map<String, String>> register(@Body Map<String, String> body);

    @POST("v2/user-accounts/register/confirm")
    Call<Map<String, String>> confirmRegistration(@Body Map<String, String> body);

    /**
     * Void calls have no body to read, so success rests on the status alone.
     */
    @POST("v2/user-accounts/verification-code")
    Call<Void> sendVerificationCode(@Body Map<String, String> body);

    @POST("v2/user-accounts/verify")
    Call<Map<String, String>> verify(@Body Map<String, String> body);

    @POST("v2/user-accounts/login")
    Call<Map<String, String>> login(@Body Map<String, String> body);

    @POST("v2/user-accounts/forgot-password")
    Call<Void> forgotPassword(@Body Map<String, String> body);

    @POST("v2/user-accounts/reset-password")
    Call<Void> resetPassword(@Body Map<String, String> body);

    /**
     * An explicit Authorization value here overrides the client key the shared interceptor would
     * add.
     */
    @POST("v2/user-accounts/change-password")
    Call<Void> changePassword(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @GET("v2/user-accounts/me/orders")
    Call<V2Order[]> getOrders(@Header("Authorization") String authorization);

    @GET("v2/user-accounts/me/orders/{id}")
    Call<V2Order> getOrder(@Header("Authorization") String authorization, @Path("id") String orderId);
}
