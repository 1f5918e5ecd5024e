/*
 * Declares the backend endpoints as a Retrofit interface. ApiClient gets an implementation from
 * RetrofitFactory, and BaseApi.request subscribes to the RxJava Observable of HttpResult that each
 * method returns. Paths are relative, so they resolve against the base URL the proxy was created
 * with.
 */
package app.api;

import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.quateno.bean.VideoData;
import com.quateno.bean.my.BN_UserInfo;
import com.quateno.bean.my.hm.HM_BindCode;
import com.quateno.bean.my.hm.HM_LoginCode;

import rx.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 退出登录
     */
    @POST("dzldx/api/login/logout")
    Observable<HttpResult<BN_UserInfo>> logout();

    /**
     * 获取用户信息
     */
    @GET("dzldx/api/user/getUserInfo")
    Observable<HttpResult<BN_UserInfo>> getUserInfo();

    /**
     * 修改用户名称
     */
    @FormUrlEncoded
    @POST("dzldx/api/user/updateUserInfo")
    Observable<HttpResult<BN_BaseObj>> updateUserInfo(@Field("username") String username);

    /**
     * 发送登录验证码
     */
    @POST("dzldx/api/common/sendLoginCode")
    Observable<HttpResult<BN_BaseObj>> sendLoginCode(@Body HM_LoginCode param);

    /**
     * 绑定手机
     */
    @POST("dzldx/api/login/bindPhone")
    Observable<HttpResult<BN_UserInfo>> bindPhone(@Body HM_BindCode param);

    @Multipart
    @POST("dzldx/api/video/uploadVideo")
    Observable<HttpResult<BN_BaseObj>> uploadVideo(@Part("videoName") RequestBody videoName,
                                                     @Part MultipartBody.Part file);

    /**
     * Same path as uploadVideo with a second self-named file part; the caller picks this variant
     * only when a cover file is given.
     */
    @Multipart
    @POST("dzldx/api/video/uploadVideo")
    Observable<HttpResult<BN_BaseObj>> uploadVideoWithCover(@Part("videoName") RequestBody videoName,
                                                              @Part MultipartBody.Part file, @Part MultipartBody.Part file2);

    /**
     * Single self-named file part; the form name comes from the part that ApiClient builds.
     */
    @Multipart
    @POST("dzldx/api//user/updateUserAvatar")
    Observable<HttpResult<BN_BaseObj>> updateUserAvatar(@Part MultipartBody.Part file);

    /**
     * Sends a GET with both values as query parameters, for example page=1&size=20.
     */
    @GET("dzldx/api/video/pageUserVideos")
    Observable<HttpResult<VideoData>> pageUserVideos(
            @Query("page")
                    int page,
            @Query("size")
                    int size);
}
