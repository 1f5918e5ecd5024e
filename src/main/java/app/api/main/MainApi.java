/*
 * Declares the HTTP endpoints the app calls for wallpapers, ringtones, videos, follows, reports,
 * feedback, login and payment, as a Retrofit service interface. Each method returns an RxJava
 * Observable of an HttpResult wrapper. Retrofit builds the implementation, and nothing is sent
 * until the Observable is subscribed; each subscription issues its own request. Query and part
 * values come straight from the arguments, while body objects, lists and maps are turned into
 * request bodies by whatever converter the Retrofit instance was built with. No state is kept
 * here. Paging uses page and size numbers on some endpoints and a nextId cursor on others.
 */
package app.api.main;

import androidx.collection.ArrayMap;

import app.core.bean.member.PayInfo;
import app.service.pay.bean.CreatePayOrderDTO;
import app.service.pay.bean.PayOrderResult;
import app.service.pay.bean.ChoosePayList;
import app.data.user.UserInfo;

import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.quateno.bean.ConfigBean;
import com.quateno.bean.PayRespBean;
import com.quateno.bean.TagValueItem;
import com.quateno.bean.UserBean;
import com.quateno.bean.VideoBean;
import com.quateno.bean.VideoData;
import com.quateno.bean.find.BN_Operate;
import com.quateno.bean.find.ContentElementResponseListBean;
import com.quateno.bean.find.hm.HM_Follow;
import com.quateno.bean.home.BN_VideoBg;
import com.quateno.bean.my.BN_Person;
import com.quateno.bean.my.hm.HM_Feedback;
import com.quateno.bean.my.hm.HM_ReportLog;
import com.quateno.bean.my.hm.HM_UserLog;
import com.quateno.bean.op.BN_BannerArrayVo;
import com.quateno.bean.pay.BN_BuyItem;
import com.quateno.bean.pay.BN_OrderStatus;
import com.quateno.bean.pay.BN_PayInfo;
import com.quateno.bean.pay.hm.HM_PrePay;
import com.quateno.bean.pay.hm.HM_WxInfo;
import com.quateno.bean.ring.BN_RingBody;
import com.quateno.bean.ring.BN_RingCataorgyBody;
import com.quateno.bean.ring.HM_RingId;
import com.quateno.bean.url.BN_Url;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.bean.wallpager.BN_WallpagerCatelogAllBody;
import com.quateno.bean.wallpager.BN_Wallpager_Category;
import com.quateno.bean.wallpager.hm.HM_SaveCatelog;
import com.quateno.bean.wallpager.hm.HM_SaveEvent;
import com.quateno.bean.wallpager.hm.HM_Wallpager_Id;

import rx.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MainApi {
    /**
     * 购买的壁纸
     */
    @GET("ttdtbz/api/order/listOrderWallpaper")
    Observable<HttpResult<List<BN_Wallpager>>> listOrderWallpagers();

    /**
     * 按规则分页获取壁纸
     *
     * @param page 页码
     * @param size 每页数量
     * @return 壁纸列表
     */
    @GET("wallPaper/pageWallPaperByRules")
    Observable<HttpResult<List<BN_Wallpager>>> listWallpagersByRules(
            @Query("page") int page,
            @Query("size") int size);

    /**
     * 提交设备分组
     */
    @POST("ttdtbz/api/device/deviceGroup")
    Observable<HttpResult<UserBean>> getDeviceGroup(@Body Map<String, Object> params);

    /**
     * 登出
     */
    @POST("login/v2/logout")
    Observable<HttpResult<BN_Person>> logout();

    /**
     * 去支付
     */
    @POST("order/prePayOrder")
    Observable<HttpResult<BN_PayInfo>> prePayOrder(@Body HM_PrePay hm_prePay);

    /**
     * 按类型分页获取下载记录
     */
    @GET("wallPaper/download/page")
    Observable<HttpResult<BN_WallpagerBody>> listDownloadedWallpagers(
            @Query("type") String type,
            @Query("page") int page,
            @Query("size") int size);

    /**
     * 按分类获取首页视频
     */
    @GET("home/video/listByCategory")
    Observable<HttpResult<VideoData>> listVideosByCategory(
            @Query("page") int page,
            @Query("category") String category);

    /**
     * 搜索视频
     */
    @GET("video/searchVideo")
    Observable<HttpResult<VideoData>> searchVideos(
            @Query("keyword") String keyword,
            @Query("page") int page);

    /**
     * 购买壁纸
     */
    @POST("ttdtbz/api/wallPaper/purchaseWallPaper")
    Observable<HttpResult<PayRespBean>> purchaseWallpager(@Body Map<String, Object> params);

    /**
     * 获取壁纸购买状态
     */
    @GET("ttdtbz/api/wallPaper/getBuyWallPaperStatus")
    Observable<HttpResult<Boolean>> getBuyWallpagerStatus(@Query("wallPaperId") String wallPaperId);

    /**
     * 下单
     */
    @POST("order/placeOrder")
    Observable<HttpResult<PayOrderResult>> placeOrder(@Body CreatePayOrderDTO hm_order);

    /**
     * 取消收藏壁纸
     */
    @POST("wallPaper/removeCollect")
    Observable<HttpResult<BN_BaseObj>> removeWallpagerCollect(@Body HM_Wallpager_Id hm_wallpager_id);

    /**
     * 收藏
     */
    @POST("wallPaper/collect")
    Observable<HttpResult<BN_BaseObj>> collectWallpager(@Body HM_Wallpager_Id hm_wallpager_id);

    /**
     * The map's keys and values are chosen by the caller and sent as the body as they are. The
     * reply is the same UserBean type that getDeviceGroup and getDeviceInfo return.
     */
    @POST("ttdtbz/api/device/bindWx")
    Observable<HttpResult<UserBean>> bindWeixin(@Body Map<String, Object> params);

    /**
     * The config comes back as a flat string-to-string map, so callers must parse any numeric or
     * boolean values themselves.
     */
    @GET("config/loadAppConfig")
    Observable<HttpResult<Map<String, String>>> loadAppConfig();

    /**
     * 获取配置的视频背景
     */
    @GET("config/getLimitVideoInfo")
    Observable<HttpResult<List<BN_VideoBg>>> getLimitVideoInfo();

    /**
     * 设置壁纸
     */
    @POST("wallPaper/setting/add")
    Observable<HttpResult<BN_BaseObj>> addWallpagerSetting(@Body HM_Wallpager_Id hm_wallpager_id);

    /**
     * Takes the same HM_Wallpager_Id body type as collectWallpager, removeWallpagerCollect and
     * addWallpagerSetting, so one id object can be built and passed to any of them.
     */
    @POST("wallPaper/download/add")
    Observable<HttpResult<BN_BaseObj>> addWallpagerDownload(@Body HM_Wallpager_Id hm_wallpager_id);

    /**
     * 取消收藏铃声到用户
     */
    @POST("ring/cancelCollection")
    Observable<HttpResult<BN_BaseObj>> cancelRingCollection(@Body HM_RingId ringId);

    /**
     * 获取收藏铃声
     */
    @GET("ring/listCollections")
    Observable<HttpResult<BN_RingBody>> listRingCollections(@Query("nextId") String nextId, @Query("size") int size);

    /**
     * The id is a query parameter, so a null id drops it from the URL instead of sending an empty
     * value. The status arrives as a string map, not as typed fields.
     */
    @GET("home/like/status")
    Observable<HttpResult<Map<String, String>>> getLikeStatus(@Query("id") String id);

    /**
     * Takes a plain string map as the body, so the field names are fixed only by the caller. The
     * Boolean result is boxed and may be absent from the wrapper.
     */
    @POST("home/favorite")
    Observable<HttpResult<Boolean>> favoriteContent(@Body Map<String, String> params);

    /**
     * Same request shape as favoriteContent, differing only in the path.
     */
    @POST("home/like")
    Observable<HttpResult<Boolean>> likeContent(@Body Map<String, String> params);

    /**
     * 获取首页分类
     */
    @GET("home/category")
    Observable<HttpResult<List<TagValueItem>>> getHomeCategories();

    /**
     * 获取收藏数量
     */
    @GET("common/countCollection")
    Observable<HttpResult<Integer>> getCollectionCount();

    /**
     * Takes the type as a query string, unlike getStaticCategories and getDynamicCategories, which
     * fix the kind through their paths.
     */
    @GET("wallPaper/categoryByType")
    Observable<HttpResult<List<BN_Wallpager_Category>>> getCategoriesByType(@Query("type") String type);

    /**
     * Pages with a nextId cursor plus size, like listRingCollections, rather than by page number.
     * If nextId is passed as null, the parameter is omitted from the URL.
     */
    @GET("home/user/video/collection")
    Observable<HttpResult<VideoData>> getUserVideoCollection(@Query("nextId") String nextId, @Query("size") int size);

    /**
     * Returns a wrapper body rather than the bare category list that the other category endpoints
     * return.
     */
    @GET("wallPaper/listCustomerWallPaperCategories")
    Observable<HttpResult<BN_WallpagerCatelogAllBody>> listCustomerWallpagerCategories();

    /**
     * The contentCode query selects the item. The answer is a boxed Boolean inside HttpResult.
     */
    @GET("subject/isFollow")
    Observable<HttpResult<Boolean>> isFollowing(@Query("contentCode") String contentCode);

    /**
     * Because each subscription sends a fresh request, resubscribing to the same Observable
     * re-queries the order status for that orderNo.
     */
    @GET("ttdtbz/api/order/getOrderStatus")
    Observable<HttpResult<BN_OrderStatus>> getOrderStatus(@Query("orderNo") String orderNo);

    /**
     * The value is a boxed Long inside HttpResult, so a missing value would surface as null rather
     * than zero.
     */
    @GET("common/currentTimeMillis")
    Observable<HttpResult<Long>> getServerTime();

    /**
     * Takes no parameters; the whole banner set comes back in one BN_BannerArrayVo.
     */
    @GET("op/index/banner")
    Observable<HttpResult<BN_BannerArrayVo>> getBanners();

    /**
     * 关注内容
     */
    @POST("user/followContentElement")
    Observable<HttpResult<BN_BaseObj>> followContent(@Body HM_Follow hm_Follow);

    /**
     * 取消关注内容
     */
    @POST("user/unfollowContentElement")
    Observable<HttpResult<BN_BaseObj>> unfollowContent(@Body HM_Follow hm_Follow);

    /**
     * 获取关注的内容
     */
    @GET("user/getFollowList")
    Observable<HttpResult<List<ContentElementResponseListBean>>> getFollowList();

    /**
     * 获取静态壁纸分类
     */
    @GET("wallPaper/staticCategory")
    Observable<HttpResult<List<BN_Wallpager_Category>>> getStaticCategories();

    /**
     * 获取动态壁纸分类
     */
    @GET("wallPaper/dynamicCategory")
    Observable<HttpResult<List<BN_Wallpager_Category>>> getDynamicCategories();

    /**
     * 保存用户选择的动态壁纸分类
     */
    @POST("wallPaper/saveUserDynamicWallPaperCategory")
    Observable<HttpResult<BN_BaseObj>> saveWallpagerCategories(@Body List<HM_SaveCatelog> hmSaveCatelogs);

    /**
     * 获取热门视频
     */
    @GET("home/hotV2")
    Observable<HttpResult<VideoData>> getHotVideos(@Query("page") int page, @Query("size") int size);

    /**
     * 收藏铃声
     */
    @POST("ring/collection")
    Observable<HttpResult<BN_BaseObj>> collectRing(@Body HM_RingId ringId);

    /**
     * 分页获取收藏的壁纸
     */
    @GET("wallPaper/pageCollectWallPaper")
    Observable<HttpResult<BN_WallpagerBody>> getCollectedWallpapers(@Query("page") int page, @Query("size") int size);

    /**
     * 按类型分页获取收藏的壁纸
     */
    @GET("wallPaper/pageCollectByType")
    Observable<HttpResult<BN_WallpagerBody>> listCollectedWallpagersByType(@Query("type") String type,
                                                                    @Query("page") int page, @Query("size") int size);

    /**
     * 按分类分页查询壁纸
     */
    @GET("wallPaper/pageByCategory")
    Observable<HttpResult<BN_WallpagerBody>> listWallpagersByCategory(
            @Query("category") String category,
            @Query("page") int page,
            @Query("size") int size);

    /**
     * 分页查询铃声
     */
    @GET("ring/listRings")
    Observable<HttpResult<BN_RingBody>> listRings(
            @Query("categoryId") String categoryId,
            @Query("shuffle") boolean shuffle,
            @Query("page") int page,
            @Query("size") int size);

    /**
     * 点击 举报
     */
    @POST("report/report")
    Observable<HttpResult<BN_BaseObj>> reportContent(@Body HM_ReportLog hm_report);

    /**
     * 添加日志
     */
    @POST("log/addUserContentLogV2")
    Observable<HttpResult<BN_BaseObj>> addUserLog(@Body HM_UserLog hm_log);

    /**
     * The position string is sent as a query value to pick which product list is returned.
     * getProductList, by contrast, takes no argument.
     */
    @GET("product/listProduct")
    Observable<HttpResult<List<BN_BuyItem>>> listProducts(@Query("position") String position);

    /**
     * The count is a boxed Integer, the same shape as getCollectionCount.
     */
    @GET("user/getFollowNumber")
    Observable<HttpResult<Integer>> getFollowNumber();

    /**
     * 提交反馈
     */
    @POST("common/feedback")
    Observable<HttpResult<BN_BaseObj>> submitFeedback(@Body HM_Feedback hm_feedback);

    /**
     * 保存原始反馈
     */
    @POST("userRawFeedback/save")
    Observable<HttpResult<BN_BaseObj>> saveRawFeedback(@Body HM_Feedback hm_feedback);

    /**
     * 获取铃声分类
     */
    @GET("ring/listCategories")
    Observable<HttpResult<BN_RingCataorgyBody>> listRingCategories(@Query("page") int page, @Query("size") int size);

    /**
     * 登录
     */
    @POST("user/login")
    Observable<HttpResult<UserInfo>> loginUser(@Body ArrayMap<String, Object> params);

    /**
     * 获取用户信息
     */
    @GET("user/info")
    Observable<HttpResult<UserInfo>> getUserInfo();

    /**
     * 获取 flyer 产品
     */
    @GET("flyer/getFlyerProduct")
    Observable<HttpResult<PayInfo>> getFlyerProduct();

    /**
     * 获取排行
     */
    @GET("video/rank/listRank")
    Observable<HttpResult<VideoData>> listRank(@Query("code") String code, @Query("rang") String rang, @Query("page") int page, @Query("size") int size);

    /**
     * 获取用户推荐视频
     */
    @GET("video/getUserRecommendVideo")
    Observable<HttpResult<VideoBean>> getUserRecommendVideos();

    /**
     * 通过视频码批量获取视频信息
     */
    @GET("video/listVideoByCodes")
    Observable<HttpResult<Map<String, VideoData>>> listVideosByCodes(@Query("codes") List<String> list, @Query("page") int page, @Query("size") int size);

    /**
     * 获取运营数据
     */
    @GET("operate/getOperate")
    Observable<HttpResult<List<BN_Operate>>> getOperates();

    @Multipart
    @POST("upload/image")
    Observable<HttpResult<BN_Url>> uploadImage(@Part("bizType") RequestBody bizType, @Part MultipartBody.Part file);

    /**
     * 微信登录
     */
    @POST("login/v2/loginByWx")
    Observable<HttpResult<BN_Person>> loginByWeixin(@Body HM_WxInfo hm_wxInfo);

    /**
     * 获取配置
     */
    @GET("ttdtbz/api/config/config")
    Observable<HttpResult<ConfigBean>> getConfig();

    /**
     * Same Map body and PayRespBean reply as purchaseWallpager, so callers can handle both
     * purchase results the same way.
     */
    @POST("ttdtbz/api/member/purchaseVip")
    Observable<HttpResult<PayRespBean>> purchaseVip(@Body Map<String, Object> params);

    /**
     * Takes no arguments. Returns the same UserBean type as getDeviceGroup and bindWeixin.
     */
    @GET("ttdtbz/api/device/getDeviceInfo")
    Observable<HttpResult<UserBean>> getDeviceInfo();

    /**
     * 登录
     */
    @POST("login/v2/login")
    Observable<HttpResult<BN_Person>> login();

    /**
     * Unlike listProducts, it takes no position and returns a ChoosePayList instead of a list of
     * items.
     */
    @GET("product/list")
    Observable<HttpResult<ChoosePayList>> getProductList();

    /**
     * 保存图片事件日志
     */
    @POST("log/saveImageEventLog")
    Observable<HttpResult<BN_BaseObj>> saveImageEventLog(@Body HM_SaveEvent hm_SaveEvent);

    /**
     * This is a POST with no body parameter, so Retrofit sends an empty request body. The reply is
     * typed as BN_Person.
     */
    @POST("api/hybrid/v1/event_test")
    Observable<HttpResult<BN_Person>> sendHybridEventTest();

    /**
     * Shares the empty-body POST shape and BN_Person reply type of sendHybridEventTest; only the
     * path differs.
     */
    @POST("api/hybrid/v1/event")
    Observable<HttpResult<BN_Person>> sendHybridEvent();
}
