/*
 * Builds Retrofit service proxies that share one lazily built OkHttpClient and one Gson. create
 * normalizes the base URL, applies the app.server override, and reuses one Retrofit per resulting
 * base from a locked map. Every call then passes through HeaderInterceptor, which applies the same
 * override to the actual request URL and adds token and channel headers read from RequestConfig at
 * send time.
 */
package com.common.android.library_common.net;

import com.common.android.library_common.util_common.RequestConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 接口实例（OkHttp + Gson + RxJava1）。
 * 空的 baseUrl 用 DEFAULT_BASE_URL；系统属性 app.server（如 http://127.0.0.1:8790）有值时，
 * 每个请求的协议、主机和端口换成它，路径不变。请求头带上 RequestConfig 里的 token 和渠道。
 */
public class RetrofitFactory {
    /** 应用服务器的默认地址 */
    public static final String DEFAULT_BASE_URL = "https://www.backend.example/gqztbz-service/api/";
    /** 指向另一台服务器的系统属性 */
    public static final String SERVER_PROPERTY = "app.server";
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_CHANNEL = "channel";

    /**
     * Keyed by the final base after trimming, the slash append and redirect, so a base with and
     * without its trailing slash share one instance. Entries are never removed.
     */
    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();
    private static OkHttpClient sClient;
    private static final Gson GSON = new GsonBuilder().create();

    public static <T> T create(Class<T> service, String baseUrl) {
        // A null or blank argument falls back to DEFAULT_BASE_URL. The slash is appended because
        // Retrofit rejects a base URL whose path does not end in a slash.
        String base = baseUrl == null || baseUrl.trim().isEmpty() ? DEFAULT_BASE_URL : baseUrl.trim();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // The redirect runs when the instance is built, so an instance cached before app.server
        // changed keeps its old base. The interceptor still applies the current override on each
        // request.
        base = redirect(base);
        Retrofit retrofit;
        synchronized (RETROFITS) {
            retrofit = RETROFITS.get(base);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(base)
                        .client(getClient())
                        .addConverterFactory(GsonConverterFactory.create(GSON))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                RETROFITS.put(base, retrofit);
            }
        }
        return retrofit.create(service);
    }

    /** 所有接口共用的 OkHttpClient */
    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .build();
        }
        return sClient;
    }

    /**
     * app.server 有值时把 url 的协议、主机、端口换成它（路径、参数不变），否则原样返回
     */
    public static String redirect(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // A string HttpUrl cannot parse is returned unchanged, and Retrofit.Builder.baseUrl then
        // throws IllegalArgumentException for it.
        if (parsed == null) {
            return url;
        }
        return redirect(parsed).toString();
    }

    static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server.trim());
        // A property value that does not parse as a URL is ignored, so requests keep their
        // original host instead of failing.
        if (target == null) {
            return url;
        }
        // Only the scheme, host and port change; the path and query stay. For example, an https
        // base with path /svc/api/ redirected to an http server keeps /svc/api/. A property with
        // no explicit port takes the scheme default from HttpUrl: 80 for http, 443 for https.
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /**
     * 加公共请求头，并按 app.server 改写地址（也覆盖 @Url 给出的完整地址）
     */
    static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder().url(redirect(request.url()));
            // RequestConfig is read on every request, so a token set after login applies to the
            // next call without rebuilding the client. A null or empty value adds no header.
            if (RequestConfig.token != null && !RequestConfig.token.isEmpty()) {
                builder.header(HEADER_TOKEN, RequestConfig.token);
            }
            if (RequestConfig.promotionChannel != null && !RequestConfig.promotionChannel.isEmpty()) {
                builder.header(HEADER_CHANNEL, RequestConfig.promotionChannel);
            }
            return chain.proceed(builder.build());
        }
    }
}
