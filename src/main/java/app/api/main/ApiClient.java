/*
 * Exposes the app's backend calls as static methods that all work the same way. Each method takes
 * a request from the MainApi interface that RetrofitFactory builds for BASE_URL, or from the local
 * RawApi for postRequest. It then passes that request to the inherited BaseApi.request with the
 * callback, the loading-dialog flag and the page lifecycle. BaseApi.request unwraps the
 * HttpResult, runs the call on an io thread and reports back on the main thread. The class keeps
 * no state of its own, so the methods can be called in any order.
 */
package app.api.main;

import android.content.Context;

import androidx.collection.ArrayMap;

import app.core.bean.member.PayInfo;
import app.core.net.BaseApi;
import app.data.user.UserInfo;
import app.service.pay.bean.ChoosePayList;
import app.service.pay.bean.CreatePayOrderDTO;
import app.service.pay.bean.PayOrderResult;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.HttpResult;
import com.common.android.library_common.net.LifecycleEvent;
import com.common.android.library_common.net.RetrofitFactory;
import com.quateno.bean.PayRespBean;
import com.quateno.bean.UserBean;
import com.quateno.bean.my.hm.HM_Feedback;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.bean.wallpager.BN_WallpagerCatelogAllBody;
import com.quateno.bean.wallpager.BN_Wallpager_Category;
import com.quateno.bean.wallpager.hm.HM_SaveCatelog;
import com.quateno.bean.wallpager.hm.HM_SaveEvent;
import com.quateno.bean.wallpager.hm.HM_Wallpager_Id;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 应用接口的静态入口：每个方法用 MainApi 发出请求，交给 BaseApi.request，
 * 参数最后三项为回调、是否显示加载框、页面生命周期（可为 null）。
 */
public class ApiClient extends BaseApi {

    /** MainApi 的服务器地址（与 app.api.ApiClient 同一服务） */
    static final String BASE_URL = "https://www.backend.example/gqztbz-service/api/";

    /**
     * Asks RetrofitFactory for the MainApi implementation on every call, and each public method
     * below uses it once per request. The way MainApi is obtained can therefore be changed in this
     * one place.
     */
    private static MainApi api() {
        return RetrofitFactory.create(MainApi.class, BASE_URL);
    }

    // ---------------- 用户 ----------------

    /** 设备登录：params 为 {did, qid}，返回带 token 的用户 */
    public static void login(Context context, ArrayMap<String, Object> params, HttpCallback<UserInfo> callback,
                             boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // params go to MainApi.loginUser as given, so callers must use the exact key names the
        // server reads; the answer is decoded as UserInfo.
        request(context, api().loginUser(params), callback, showDialog, lifecycle);
    }

    /** 当前用户信息（需要 token） */
    public static void getUserInfo(Context context, HttpCallback<UserInfo> callback,
                                   boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // No parameters are sent; the answer uses the same UserInfo type that login returns,
        // including memberInfo.
        request(context, api().getUserInfo(), callback, showDialog, lifecycle);
    }

    /** 微信绑定：params 为 {openId, name, avatarUrl} */
    public static void wxLogin(Context context, HashMap<String, Object> params, HttpCallback<UserBean> callback,
                               boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Maps to MainApi.bindWeixin and answers with UserBean, a different type from the UserInfo
        // that login and getUserInfo return.
        request(context, api().bindWeixin(params), callback, showDialog, lifecycle);
    }

    /** 应用配置：键 "app" 的值为 JSON 文本 {email, customer_service} */
    public static void getAppConfig(Context context, HttpCallback<Map<String, String>> callback,
                                    boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Values are typed String, so any nested data under a key must be parsed by the caller
        // after the callback fires.
        request(context, api().loadAppConfig(), callback, showDialog, lifecycle);
    }

    /** 提交反馈：key 为反馈类别 */
    public static void submitFeedback(Context context, String content, String contact, String key, HttpCallback callback,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // The three strings are passed to the HM_Feedback constructor in the order content,
        // contact, key; swapping arguments here would send the wrong fields.
        HM_Feedback feedback = new HM_Feedback(content, contact, key);
        // The callback is raw-typed, so whatever data the server returns is passed on unchecked.
        request(context, api().submitFeedback(feedback), callback, showDialog, lifecycle);
    }

    // ---------------- 会员与支付 ----------------

    /** 会员商品列表 */
    public static void getVipProducts(Context context, HttpCallback<ChoosePayList> callback,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Maps to MainApi.getProductList; each ChoosePayItem in the result carries its attributes
        // and payment ways.
        request(context, api().getProductList(), callback, showDialog, lifecycle);
    }

    /** 会员下单 */
    public static void createPayOrder(Context context, CreatePayOrderDTO order, HttpCallback<PayOrderResult> callback,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Sends the CreatePayOrderDTO through MainApi.placeOrder; the PayOrderResult carries the
        // order number and the PayData used to start payment.
        request(context, api().placeOrder(order), callback, showDialog, lifecycle);
    }

    /** 购买单张壁纸：params 为 {productId = 壁纸 id, payType, orderProduct} */
    public static void createPayOrder(Context context, Map<String, Object> params, HttpCallback<PayRespBean> callback,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Overloads the membership createPayOrder by parameter type: a Map goes to
        // purchaseWallpager and answers with PayRespBean. A call with a literal null is ambiguous
        // to the compiler and needs a cast.
        request(context, api().purchaseWallpager(params), callback, showDialog, lifecycle);
    }

    /** 我的页会员价格标签 */
    public static void getPayInfo(Context context, HttpCallback<PayInfo> callback,
                                  boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Maps to MainApi.getFlyerProduct; the PayInfo result supplies productId, tag and
        // sellPrice.
        request(context, api().getFlyerProduct(), callback, showDialog, lifecycle);
    }

    // ---------------- 分类 ----------------

    /** 引导页：动态与静态两组分类 */
    public static void getWallpagerCatelogs(Context context, HttpCallback<BN_WallpagerCatelogAllBody> callback,
                                            boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        request(context, api().listCustomerWallpagerCategories(), callback, showDialog, lifecycle);
    }

    /** 保存引导页选中的分类 */
    public static void saveWallpagerCatelogs(Context context, List<HM_SaveCatelog> catelogs, HttpCallback callback,
                                             boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Sends the whole list in one request rather than one call per category.
        request(context, api().saveWallpagerCategories(catelogs), callback, showDialog, lifecycle);
    }

    /** 按类型取分类：type 为 "image_static_category"（壁纸）或 "image_dynamic_category"（动态）或 "avatar"（头像） */
    public static void getCategoriesByType(Context context, String type, HttpCallback<List<BN_Wallpager_Category>> callback,
                                           boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // type is passed through unchecked; getStaticCategories and getDynamicCategories below use
        // their own MainApi endpoints, not this one.
        request(context, api().getCategoriesByType(type), callback, showDialog, lifecycle);
    }

    /** 静态壁纸分类 */
    public static void getStaticCategories(Context context, HttpCallback<List<BN_Wallpager_Category>> callback,
                                           boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        request(context, api().getStaticCategories(), callback, showDialog, lifecycle);
    }

    /** 动态壁纸分类 */
    public static void getDynamicCategories(Context context, HttpCallback<List<BN_Wallpager_Category>> callback,
                                            boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Counterpart of getStaticCategories with a separate endpoint; both return the same
        // category type.
        request(context, api().getDynamicCategories(), callback, showDialog, lifecycle);
    }

    // ---------------- 壁纸 ----------------

    /** 按分类分页取壁纸（page 从 1 开始） */
    public static void getWallpaperList(Context context, String category, int page, int size, HttpCallback<BN_WallpagerBody> callback,
                                        boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // category, page and size pass straight to listWallpagersByCategory, and no range check
        // happens here. A page of 0 or a negative size reaches the server as given.
        request(context, api().listWallpagersByCategory(category, page, size), callback, showDialog, lifecycle);
    }

    /** 收藏 */
    public static void collectWallpaper(Context context, HM_Wallpager_Id id, HttpCallback callback,
                                        boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Takes the same HM_Wallpager_Id body as cancelCollectWallpaper; only the MainApi endpoint
        // differs.
        request(context, api().collectWallpager(id), callback, showDialog, lifecycle);
    }

    /** 取消收藏 */
    public static void cancelCollectWallpaper(Context context, HM_Wallpager_Id id, HttpCallback callback,
                                              boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        request(context, api().removeWallpagerCollect(id), callback, showDialog, lifecycle);
    }

    /** 按类型分页取收藏（type 同分类类型，空为全部） */
    public static void getCollectList(Context context, String type, int page, int size, HttpCallback<BN_WallpagerBody> callback,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Returns the same BN_WallpagerBody page type as getWallpaperList and getDownloadList.
        request(context, api().listCollectedWallpagersByType(type, page, size), callback, showDialog, lifecycle);
    }

    /** 按类型分页取下载记录（type 同分类类型，空为全部） */
    public static void getDownloadList(Context context, String type, int page, int size, HttpCallback<BN_WallpagerBody> callback,
                                       boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        request(context, api().listDownloadedWallpagers(type, page, size), callback, showDialog, lifecycle);
    }

    /** 记一次下载（下载记录里可查到） */
    public static void addDownloadLog(Context context, HM_Wallpager_Id id, HttpCallback callback,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // Records only the download. saveImageEvent is a separate call, so a caller wanting both
        // must send both.
        request(context, api().addWallpagerDownload(id), callback, showDialog, lifecycle);
    }

    /** 记一次设为壁纸 */
    public static void addSettingLog(Context context, HM_Wallpager_Id id, HttpCallback callback,
                                     boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        request(context, api().addWallpagerSetting(id), callback, showDialog, lifecycle);
    }

    /** 图片事件日志：type 为 set / collect / download */
    public static void saveImageEvent(Context context, HM_SaveEvent event, HttpCallback callback,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // The event body comes from the caller and is not validated here.
        request(context, api().saveImageEventLog(event), callback, showDialog, lifecycle);
    }

    // ---------------- 通用 ----------------

    /** 按地址 POST 一段 JSON 文本（相对地址基于 BASE_URL） */
    public static void postRequest(Context context, String url, String params, HttpCallback callback,
                                   boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // A null params is sent as an empty body, not the text null; the media type marks the body
        // as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params == null ? "" : params);
        // Builds a RawApi on each call because the path is given at run time through @Url. The
        // result is HttpResult<Object>, so callers receive untyped data.
        request(context, RetrofitFactory.create(RawApi.class, BASE_URL).post(url, body), callback, showDialog, lifecycle);
    }

    /** 按完整或相对地址发出的请求 */
    interface RawApi {
        @POST
        Observable<HttpResult<Object>> post(@Url String url, @Body RequestBody body);
    }
}
