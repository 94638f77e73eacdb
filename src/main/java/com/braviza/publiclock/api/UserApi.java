/*
 * Declares the account and app-level endpoints as a Retrofit service, each returning an RxJava
 * Observable of the ResponseContent envelope. register and login post a body built by the caller
 * and return an AccessToken in that envelope. They and verifyCode send no Access-Token header,
 * while every other call here takes the token as its first argument.
 */
package com.braviza.publiclock.api;

import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.entity.ResponseContent;
import com.braviza.publiclock.entity.user.AccessToken;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserApi {
    @POST("app/user/register")
    Observable<ResponseContent<AccessToken>> register(@Body RequestBody requestBody);

    @POST("app/user/login")
    Observable<ResponseContent<AccessToken>> login(@Body RequestBody requestBody);

    @POST("app/user/verifyCode")
    Observable<ResponseContent<Object>> verifyCode(@Body RequestBody body);

    @PUT("app/user/updateUserPhone")
    Observable<ResponseContent<Object>> updateUserPhone(@Header("Access-Token") String token, @Body RequestBody body);

    @PUT("app/user/updateGesture")
    Observable<ResponseContent<Object>> updateGesture(@Header("Access-Token") String token, @Body RequestBody body);

    @POST("app/user/gestureVerify")
    Observable<ResponseContent<Object>> gestureVerify(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * The only GET here: versionCode goes out as the version query value and appType as an int,
     * and the reply data is an AppVersion.
     */
    @GET("app/user/upSoftware")
    Observable<ResponseContent<AppVersion>> upSoftware(@Header("Access-Token") String token, @Query("version") int versionCode,@Query("appType") int appType);

    @POST("app/user/appFirstBoot")
    Observable<ResponseContent<Object>> appFirstBoot(@Header("Access-Token") String token, @Body RequestBody body);

    @POST("app/user/updateAppDeviceId")
    Observable<ResponseContent<Object>> updateAppDeviceId(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Sends the language setting in the body of a PUT, with the token in the header like the other
     * settings calls.
     */
    @PUT("app/user/settingAppLanguage")
    Observable<ResponseContent<Object>> settingAppLanguage(@Header("Access-Token") String token, @Body RequestBody body);

    @POST("app/user/downloadBack")
    Observable<ResponseContent<Object>> downloadBack(@Header("Access-Token") String token, @Body RequestBody body);
}
