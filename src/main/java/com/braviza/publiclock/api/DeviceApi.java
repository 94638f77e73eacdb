/*
 * Declares the lock-device HTTP endpoints as a Retrofit service interface, so Retrofit generates
 * the implementation and turns each annotated method into a request whose relative path is
 * resolved against the instance's base URL. Nearly every call sends the session token in an
 * Access-Token header and returns an RxJava Observable of the ResponseContent envelope, which
 * ApiObserver can split into success and error callbacks. Write calls take a RequestBody built by
 * the caller, so field names and content type are decided there, not here. downloadFirmware
 * returns a raw Call with no envelope and no token header.
 */
package com.braviza.publiclock.api;

import com.braviza.publiclock.entity.ResponseContent;
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.device.LockModel;
import com.braviza.publiclock.entity.device.LockSet;
import com.braviza.publiclock.entity.device.PasswordInfo;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.entity.device.UnLockMode;
import com.braviza.publiclock.entity.device.VerifyLockInfo;
import com.braviza.publiclock.entity.record.OpenLockInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Identifiers travel as path segments, query parameters or body fields depending on the endpoint,
 * and the segment order differs between paths, so match each template exactly when calling or
 * adding methods.
 */
public interface DeviceApi {

    /**
     * user_id is an int query parameter here, while most other methods take ids as strings;
     * Retrofit converts the value to text for the query.
     */
    @GET("app/lock/userDeviceList")
    Observable<ResponseContent<List<LockInfo>>> getDeviceList(@Header("Access-Token") String token,@Query("user_id") int userId);

    /**
     * Returns one temporary-password record for the lock, while getTempPwdList returns a list
     * addressed by user and lock in the path.
     */
    @GET("nb/getTempPwdInfo")
    Observable<ResponseContent<TemporaryPasswordInfo>> getTempPwdInfo(@Header("Access-Token") String token, @Query("lockId") String lockId);

    /**
     * The Java parameter deviceId is sent under the query name lockId, so both names refer to the
     * same identifier in the request.
     */
    @GET("nb/getLockDetailsSetting")
    Observable<ResponseContent<LockSet>> getLockDetailsSetting(@Header("Access-Token") String token, @Query("lockId") String deviceId);

    /**
     * Posts a command body built by the caller; data is typed Object, so only the envelope code is
     * typed for callers.
     */
    @POST("nb/cmdDown")
    Observable<ResponseContent<Object>> nbServer(@Header("Access-Token") String token, @Body RequestBody body);

    /*获取设备所有成员列表(包括好友)*/
    @GET("app/lock/lockAllmembers")
    Observable<ResponseContent<List<LockMember>>> getAllMemberList(@Header("Access-Token") String token, @Query("user_id") int userId);

    /**
     * No identifier appears in the URL, so everything beyond the token, including which
     * fingerprint to relabel, travels in the body.
     */
    @PUT("app/lock/updateFingerprintLabel")
    Observable<ResponseContent<Object>> updateFingerprint(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Like the label updates, a PUT whose URL carries no lock id, so the body identifies the lock
     * and the fields to change.
     */
    @PUT("app/lock/updateLockInfo")
    Observable<ResponseContent<Object>> updateLockInfo(@Header("Access-Token") String token, @Body RequestBody body);

    /*获取设备所有成员列表(不包括好友)*/
    @GET("app/lock/lock_members")
    Observable<ResponseContent<List<LockMember>>> getLockMemberList(@Header("Access-Token") String token, @Query("lockId") String deviceId);

    /*获取设备成员解锁方式列表*/
    @GET("app/lock/userUnlockList")
    Observable<ResponseContent<UnLockMode>> getMemberUnLockTypeList(@Header("Access-Token") String token, @Query("lockId") String lockId, @Query("userId") String userId);

    /**
     * Returns the created authorization as AccreditInfo, the same type getAuthorizeDetails reads
     * back.
     */
    @POST("app/lock/addAccredit")
    Observable<ResponseContent<AccreditInfo>> addAuthorize(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Looks up one authorization by lockId and userId sent as query parameters.
     */
    @GET("app/lock/accreditDetails")
    Observable<ResponseContent<AccreditInfo>> getAuthorizeDetails(@Header("Access-Token") String token, @Query("lockId") String lockId,@Query("userId") String userId);

    /*解除授权*/
    @DELETE("app/lock/deleteAccredit/{lockId}/{flag}/{userInfo}")
    Observable<ResponseContent<Object>> deleteAuthorize(@Header("Access-Token") String token,@Path("lockId") String lockId, @Path("flag") String flag, @Path("userInfo") String userInfo);

    /**
     * @Describe 上传门锁成员信息
     */
    @POST("app/lock/addlockMember")
    Observable<ResponseContent<Object>> uploadLockMemberInfo(@Header("Access-Token") String token,@Body RequestBody body);

    /**
     * @Describe 删除门锁成员
     */
    @DELETE("app/lock/deleteLockUser/{lockId}/{userId}")
    Observable<ResponseContent<Object>> deleteLockMember(@Header("Access-Token") String token,@Path("lockId") String lockId,@Path("userId") String userId);

    /**
     * Relabels a lock member; as with the other label PUTs, the member and lock are named in the
     * body.
     */
    @PUT("app/lock/updateUserLabel")
    Observable<ResponseContent<Object>> updateLockMemberLabel(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Binds a device and returns the bound LockInfo; unsubscribeDevice is the matching PUT that
     * unbinds.
     */
    @PUT("app/lock/subscribeDevice")
    Observable<ResponseContent<LockInfo>> subscribeDevice(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Overloaded with the next method: a call with only a mac picks this one, hitting
     * verifyLockExistence and returning a plain string.
     */
    @GET("app/lock/verifyLockExistence")
    Observable<ResponseContent<String>> verifyLock(@Header("Access-Token") String token,@Query("mac") String mac);

    /**
     * With both mac and imei Java selects this overload, which hits a different path and returns a
     * VerifyLockInfo.
     */
    @GET("app/lock/verifyLock")
    Observable<ResponseContent<VerifyLockInfo>> verifyLock(@Header("Access-Token") String token, @Query("mac") String mac, @Query("imei") String imei);

    /**
     * Unbinding carries its identifiers in the body, not the URL.
     */
    @PUT("app/lock/userUnbindDevice")
    Observable<ResponseContent<Object>> unsubscribeDevice(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * A POST rather than a GET, so the query criteria travel in the body; results come back as a
     * list of OpenLockInfo.
     */
    @POST("nb/unlockRecord")
    Observable<ResponseContent<List<OpenLockInfo>>> unlockRecord(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Battery results reuse LockInfo as the element type, as getDeviceList does, with the user id
     * sent as the user_id query value.
     */
    @GET("nb/getAllBattery?")
    Observable<ResponseContent<List<LockInfo>>> getDeviceBatteryList(@Header("Access-Token") String token, @Query("user_id") int userId);

    @HTTP(method = "DELETE", path = "app/lock/deleteLinkman", hasBody = true)
    Observable<ResponseContent<Object>> deleteLinkman(@Header("Access-Token") String token,@Body RequestBody body);

    /**
     * The share result is read as a plain string from the data field.
     */
    @GET("app/lock/share")
    Observable<ResponseContent<String>> shareDevice(@Header("Access-Token") String token, @Query("lockId") String deviceId);

    /*获取当前设备的联系人列表*/
    @POST("app/lock/linkmanList")
    Observable<ResponseContent<Map<String,String>>> getLinkmanList(@Header("Access-Token") String token, @Body RequestBody body);

    /*为设备添加联系人*/
    @POST("app/lock/addLinkman")
    Observable<ResponseContent<Object>> addLinkman(@Header("Access-Token") String token, @Body RequestBody body);

    /*NB临时密码列表*/
    @GET("app/getTempPwdList/{user_id}/{lock_id}")
    Observable<ResponseContent<List<TemporaryPasswordInfo>>> getTempPwdList(@Header("Access-Token") String token, @Path("user_id") String userId, @Path("lock_id") String lockId);

    /*删除NB临时密码*/
    @DELETE("app/delTempPwd/{user_id}/{lock_id}")
    Observable<ResponseContent<Object>> deleteTempPwd(@Header("Access-Token") String token, @Path("user_id") String userId, @Path("lock_id") String lockId);

    /**
     * The list and delete calls above put user_id before lock_id in the path, the reverse of the
     * card, password and fingerprint paths; this one takes everything in the body.
     */
    @POST("app/addTempPwd")
    Observable<ResponseContent<Object>> addTempPwd(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * 添加卡
     */
    @POST("app/lock/addCard")
    Observable<ResponseContent<Object>> addCard(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * No id is in the URL, so the body must identify the card whose label changes.
     */
    @PUT("app/lock/updateCardLabel")
    Observable<ResponseContent<Object>> updateCard(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Path order is lockId, userId, then the card id; Retrofit URL-encodes each value, so a slash
     * inside one stays within that segment as %2F.
     */
    @DELETE("app/lock/deleteCard/{lockId}/{userId}/{card_id}")
    Observable<ResponseContent<Object>> deleteCard(@Header("Access-Token") String token, @Path("lockId") String lockId, @Path("userId") String userId,@Path("card_id") String cardId);

    /**
     * Uses the same lockId, userId, id order as deleteCard, but reads back a CardInfo.
     */
    @GET("app/lock/cardDetails/{lockId}/{userId}/{cardId}")
    Observable<ResponseContent<CardInfo>> getCardDetails(@Header("Access-Token") String token, @Path("lockId") String lockId, @Path("userId") String userId, @Path("cardId") String cardId);

    /**
     * 添加密码
     */
    @POST("app/lock/addPassword")
    Observable<ResponseContent<Object>> addPassword(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Relabels a password, identified only through the body.
     */
    @PUT("app/lock/updatePwdLabel")
    Observable<ResponseContent<Object>> updatePassword(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Path order is lockId, userId, then the password id, matching the card and fingerprint
     * deletes.
     */
    @DELETE("app/lock/deletePassword/{lockId}/{userId}/{pwd_id}")
    Observable<ResponseContent<Object>> deletePassword(@Header("Access-Token") String token, @Path("lockId") String lockId, @Path("userId") String userId,@Path("pwd_id") String pwdId);

    /**
     * Reads one password as PasswordInfo, addressed by lockId, userId and pwdId in the path.
     */
    @GET("app/lock/pwdDetails/{lockId}/{userId}/{pwdId}")
    Observable<ResponseContent<PasswordInfo>> getPasswordDetails(@Header("Access-Token") String token, @Path("lockId") String lockId, @Path("userId") String userId, @Path("pwdId") String pwdId);


    /**
     * 添加指纹
     */
    @POST("app/lock/addFingerprint")
    Observable<ResponseContent<Object>> addFingerprint(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * Same lockId, userId, id path order as the card and password deletes.
     */
    @DELETE("app/lock/deleteFingerprint/{lockId}/{userId}/{fingerprint_id}")
    Observable<ResponseContent<Object>> deleteFingerprint(@Header("Access-Token") String token, @Path("lockId") String lockId, @Path("userId") String userId,@Path("fingerprint_id") String fingerprintId);

    /**
     * Reads one fingerprint as FingerprintInfo, addressed by lockId, userId and fingerprintId in
     * the path.
     */
    @GET("app/lock/fingerprintDetails/{lockId}/{userId}/{fingerprintId}")
    Observable<ResponseContent<FingerprintInfo>> getFingerprintDetails(@Header("Access-Token") String token, @Path("lockId") String lockId, @Path("userId") String userId, @Path("fingerprintId") String fingerprintId);



    /**
     * Lists lock models for the cus_id path value.
     */
    @GET("app/lock/deviceModelList/{cus_id}")
    Observable<ResponseContent<List<LockModel>>> getLockModelList(@Header("Access-Token") String token, @Path("cus_id") String cusId);

    /**
     * A PUT with no body: both the lock id and the firmware string are path segments and so are
     * URL-encoded; a firmware value containing a slash would be sent as %2F inside one segment.
     */
    @PUT("nb/updateFirmwareVersion/{lockId}/{firmware}")
    Observable<ResponseContent<Object>> updateFirmwareVersion(@Header("Access-Token") String token, @Path("lockId") String lockId, @Path("firmware") String firmware);

    /**
     * 撬开、恢复开关
     */
    @POST("nb/pry_control")
    Observable<ResponseContent<Object>> pryControl(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * 拆开、恢复开关
     */
    @POST("nb/push_control")
    Observable<ResponseContent<Object>> pushControl(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     *  固件升级结果反馈
     */
    @POST("app/user/firewareUpdateBack")
    Observable<ResponseContent<Object>> firmwareUpdateBack(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * The download-stage counterpart of firmwareUpdateBack; both post a body built by the caller
     * and type the reply data as Object.
     */
    @POST("app/user/firewareDownloadBack")
    Observable<ResponseContent<Object>> firmwareDownloadBack(@Header("Access-Token") String token, @Body RequestBody body);

    /**
     * NB固件升级
     */
    @POST("app/firmwareUp")
    Observable<ResponseContent<Object>> firmwareUpdate(@Header("Access-Token") String token, @Body RequestBody body);

    @Streaming
    @GET
    Call<ResponseBody> downloadFirmware(@Url String fileUrl);


}
