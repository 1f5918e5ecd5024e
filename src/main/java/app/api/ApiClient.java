/*
 * Wraps each backend endpoint in a static method. Each method resets the shared base URL, builds
 * an ApiService proxy through RetrofitFactory against it, gets the endpoint's Observable and
 * passes it to BaseApi.request. The base URL sits in one mutable static field, so every call
 * restores the default before the service is created. The two upload methods first build OkHttp
 * multipart parts from local file paths. The other methods pass their arguments straight to the
 * matching service method.
 */
package app.api;

import android.content.Context;
import android.net.Uri;

import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.common.android.library_common.net.HttpSubscriber;
import com.common.android.library_common.net.LifecycleEvent;
import com.common.android.library_common.net.RetrofitFactory;
import com.quateno.bean.VideoData;
import com.quateno.bean.my.BN_UserInfo;
import com.quateno.bean.my.hm.HM_BindCode;
import com.quateno.bean.my.hm.HM_LoginCode;

import app.core.net.BaseApi;

import rx.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static entry points. Each one builds a service against baseUrl and hands the call to
 * BaseApi.request, together with the caller's subscriber, loading-dialog flag and page lifecycle.
 */
public class ApiClient extends BaseApi {

    /**
     * Package-private and non-final, so code in app.api can change it, but every request method
     * calls resetBaseUrl before reading it, so such a change lasts only until the next request
     * starts.
     */
    static String baseUrl = "https://www.backend.example/gqztbz-service/api/";

    /**
     * Restores the same literal the field is initialised with; called as the first step of every
     * request method, before RetrofitFactory.create reads baseUrl.
     */
    protected static void resetBaseUrl() {
        baseUrl = "https://www.backend.example/gqztbz-service/api/";
    }

    public static void logout(Context context, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        // The endpoint is typed to return user info, so the subscriber receives an HttpResult
        // wrapping BN_UserInfo rather than a bare result object.
        Observable<HttpResult<BN_UserInfo>> apiCall = RetrofitFactory.create(ApiService.class, baseUrl).logout();
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }

    public static void getUserInfo(Context context, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        Observable<HttpResult<BN_UserInfo>> apiCall = RetrofitFactory.create(ApiService.class, baseUrl).getUserInfo();
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }

    public static void updateUsername(Context context, String username, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        // The service sends username as a URL-encoded form field named username.
        Observable<HttpResult<BN_BaseObj>> apiCall = RetrofitFactory.create(ApiService.class, baseUrl).updateUserInfo(username);
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }

    public static void sendLoginCode(Context context, HM_LoginCode bean, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        // The bean is serialised as the request body, not split into form fields.
        Observable<HttpResult<BN_BaseObj>> apiCall = RetrofitFactory.create(ApiService.class, baseUrl).sendLoginCode(bean);
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }

    public static void bindPhone(Context context, HM_BindCode bindCode, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        Observable<HttpResult<BN_UserInfo>> apiCall = RetrofitFactory.create(ApiService.class, baseUrl).bindPhone(bindCode);
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }

    /**
     * videoPath must be non-null because new File throws NullPointerException on null; coverPath
     * may be null, and that selects the video-only endpoint variant.
     */
    public static void uploadVideo(Context context, String videoName, String videoPath, String coverPath, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        // The display name travels as its own plain-text part named videoName, separate from the
        // file parts.
        RequestBody videoNameBody = RequestBody.create(MediaType.parse("text/plain"), videoName);
        File file = new File(videoPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file name is percent-encoded with Uri.encode so spaces and non-ASCII characters
        // survive in the part header; for example my clip.mp4 becomes my%20clip.mp4.
        MultipartBody.Part videoPart = MultipartBody.Part.createFormData("video", Uri.encode(file.getName()), requestBody);
        ApiService service = RetrofitFactory.create(ApiService.class, baseUrl);
        Observable<HttpResult<BN_BaseObj>> apiCall;
        // Both branches post to the same path; the only difference is the extra part named cover.
        if (coverPath != null) {
            File coverFile = new File(coverPath);
            RequestBody coverFileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), coverFile);
            MultipartBody.Part coverPart = MultipartBody.Part.createFormData("cover", Uri.encode(coverFile.getName()), coverFileRequestBody);
            apiCall = service.uploadVideoWithCover(videoNameBody, videoPart, coverPart);
        } else {
            apiCall = service.uploadVideo(videoNameBody, videoPart);
        }
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }

    public static void updateAvatar(Context context, String avatarPath, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        // avatarPath must be non-null, and the file is read from disk only when the request body
        // is written, so it must still exist when the call actually runs.
        File avatarFile = new File(avatarPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), avatarFile);
        // 表单字段 第一个参数要和后台接收值名一致
        MultipartBody.Part avatarMultipartBody = MultipartBody.Part.createFormData("avatar", avatarFile.getName(), requestBody);
        Observable<HttpResult<BN_BaseObj>> apiCall = RetrofitFactory.create(ApiService.class, baseUrl).updateUserAvatar(avatarMultipartBody);
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }

    public static void pageUserVideos(Context context, int page, int size, HttpSubscriber httpSubscriber, boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        resetBaseUrl();
        // page and size are forwarded unchanged as query parameters; no range or sign check
        // happens on this side.
        Observable<HttpResult<VideoData>> apiCall = RetrofitFactory.create(ApiService.class, baseUrl).pageUserVideos(page, size);
        BaseApi.request(context, apiCall, httpSubscriber, showDialog, lifecycle);
    }
}
