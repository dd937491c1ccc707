/*
 * Declares the server endpoints that RetrofitClient implements against AppUtils.serverUrl plus a
 * trailing slash, with Gson converting bodies both ways. Each method only builds a Call, which
 * sends nothing until the caller runs execute or enqueue on it. Session-bound endpoints take the
 * session id as the Id path value, placed after ;jsessionid= in the URL.
 */
package com.selrador.qwikspecstandard.network;

import okhttp3.RequestBody;

import com.selrador.qwikspecstandard.login.model.common.ResponseWrapperModel;
import com.selrador.qwikspecstandard.login.model.generate_otp.request.ResetPasswordOTPRequestWrapperModel;
import com.selrador.qwikspecstandard.login.model.get_url.BaseUrlResponseWrapperModel;
import com.selrador.qwikspecstandard.login.model.reset_password.request.ResetPasswordWrapperModel;
import com.selrador.qwikspecstandard.response.ScheduleResponse;
import com.selrador.qwikspecstandard.response.TaskResponse;
import com.selrador.qwikspecstandard.xlsys.net.response.ResponseEnvelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * REST APIs to be supported should be declared here. Retrofit will handle creating the implementation.
 */
public interface APIStore {

    /**
     * Sent as POST with pmethod=put in the query; the URL and parameters match
     * taskOngoingReq_server.
     */
    @POST("company/{companyId}/schedule/{scheduleId}/task;jsessionid={Id}?pmethod=put&")
    Call<TaskResponse> confirmTask(@Path("companyId") String companyId,
                                   @Path("scheduleId") String scheduleId,
                                   @Path("Id") String restServerId,
                                   @Body ResponseEnvelope response);

    /**
     * The leading slash makes Retrofit resolve this from the host root, dropping any path in the
     * server URL, unlike the relative obupload in uploadFile.
     */
    @POST("/fileupload;jsessionid={Id}")
    Call<BaseUrlResponseWrapperModel> fileupload(@Path("Id") String restServerId,
                                         @Body RequestBody requestBody);

    /**
     * Relative to the base URL, so any path in the server URL is kept; user goes out as a query
     * parameter.
     */
    @POST("get")
    Call<BaseUrlResponseWrapperModel> getbaseURl(@Query("user") String user);

    /**
     * Absolute path from the host root; Call<Object> leaves the body as a generic Gson tree of
     * maps and lists.
     */
    @GET("/obdownload;jsessionid={Id}?companyid={companyId}&locationid={locationId}&starttime={startTime}&offset={offset}&limit={limit}")
    Call<Object> observationDownload(@Path("Id") String restServerId,
                                         @Path("companyId") String companyId,
                                         @Path("locationId") String locationId,
                                         @Path("startTime") String startTime,
                                         @Path("offset") String offset,
                                         @Path("limit") String limit
                                         );

    @POST("sendpasswordresetotp")
    Call<ResponseWrapperModel> requestResetPasswordOTP(@Body ResetPasswordOTPRequestWrapperModel requestWrapperModel);

    @POST("resetpasswordwithotp")
    Call<ResponseWrapperModel> resetPassword(@Body ResetPasswordWrapperModel resetPasswordRequestWrapperModel);

    /**
     * Absolute path with forinspector=true fixed in the query.
     */
    @GET("/company/1/schedule;jsessionid={Id}?forinspector=true")
    Call<ScheduleResponse> scheduleDownload(@Path("Id") String restServerId);

    /**
     * Same path as taskOngoingReq_server but without the pmethod=put query.
     */
    @POST("company/{companyId}/schedule/{scheduleId}/task;jsessionid={Id}")
    Call<TaskResponse> taskOngoingReq_local(@Path("companyId") String companyId,
                                   @Path("scheduleId") String scheduleId,
                                   @Path("Id") String restServerId,
                                   @Body ResponseEnvelope response);

    @POST("company/{companyId}/schedule/{scheduleId}/task;jsessionid={Id}?pmethod=put&")
    Call<TaskResponse> taskOngoingReq_server(@Path("companyId") String companyId,
                                   @Path("scheduleId") String scheduleId,
                                   @Path("Id") String restServerId,
                                   @Body ResponseEnvelope response);

    /**
     * Relative path, so it keeps any path segment of the server URL.
     */
    @POST("obupload;jsessionid={Id}")
    Call<BaseUrlResponseWrapperModel> uploadFile(@Path("Id") String restServerId,
                                                 @Body RequestBody requestBody);

    /**
     * Takes no session id, unlike the other upload calls.
     */
    @POST("platformwir")
    Call<BaseUrlResponseWrapperModel> uploadWir(@Body ResponseEnvelope responseEnvelope);
}
