/*
 * Sends GET and POST requests through one OkHttpClient and hands back an HttpRequest for
 * cancelling. The header methods share a committed map and a pending map under the object lock.
 * request and post first build the final URL. execute then copies both header maps into the OkHttp
 * request and enqueues it. Every result, success or failure, reaches the JsonResponseHandler on an
 * OkHttp worker thread with no thread switch here.
 */
package base.core.lib.http;

import com.common.android.library_common.net.RetrofitFactory;

import base.core.lib.json.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 广告 SDK 的 HTTP 客户端（OkHttp）：GET 带查询参数、POST JSON，异步执行，结果交给 JsonResponseHandler。
 * addHeader 加的请求头先暂存，commitHeaders 后成为之后每个请求的固定请求头；暂存的也随请求发送。
 * 系统属性 app.server 有值时，请求的协议、主机、端口换成它，路径不变。
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One OkHttpClient per HttpClient, so all requests of this instance share its connection pool
     * and dispatcher.
     */
    private final OkHttpClient client;
    private final Map<String, String> committedHeaders = new LinkedHashMap<>();
    private final Map<String, String> pendingHeaders = new LinkedHashMap<>();

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public synchronized HttpClient addHeader(String name, String value) {
        if (name != null) {
            // A null value is stored as an empty string; a null name is ignored.
            pendingHeaders.put(name, value == null ? "" : value);
        }
        return this;
    }

    /**
     * 暂存的请求头成为固定请求头
     *
     * @param append true：加到原有固定请求头上；false：替换原有固定请求头
     */
    public synchronized void commitHeaders(boolean append) {
        if (!append) {
            // Example: committed {A:1} and pending {B:2}. append true gives {A:1, B:2}, and append
            // false gives {B:2}. Pending is emptied either way.
            committedHeaders.clear();
        }
        committedHeaders.putAll(pendingHeaders);
        pendingHeaders.clear();
    }

    public synchronized Map<String, String> getHeaders() {
        // Returns a new map, and pending values override committed ones of the same name:
        // committed A:1 plus pending A:2 sends A:2.
        Map<String, String> all = new HashMap<>(committedHeaders);
        all.putAll(pendingHeaders);
        return all;
    }

    /**
     * url 加上查询参数
     *
     * @param encode 参数值是否 URL 编码
     */
    public static String buildUrl(boolean encode, String url, HttpParams params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Example: url a?x=1 with param k set to "a b" and encode true gives a?x=1&k=a+b, because
        // URLEncoder turns a space into +.
        sb.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode ? encode(e.getKey()) : e.getKey()).append('=')
                    .append(encode ? encode(e.getValue()) : e.getValue());
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // UTF-8 is always supported by Java, so the catch exists only to satisfy the checked
            // exception.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** GET url?params */
    public <T> HttpRequest request(String url, HttpParams params, JsonResponseHandler<T> handler) {
        // Query parameters are added and encoded before the redirect, which then applies to the
        // finished URL.
        String full = RetrofitFactory.redirect(buildUrl(true, url, params));
        HttpRequest request = new HttpRequest("GET", full);
        execute(request, new Request.Builder().url(full).get(), handler);
        return request;
    }

    /** POST url，params 以 JSON 发送 */
    public <T> HttpRequest post(String url, Map<String, ?> params, JsonResponseHandler<T> handler) {
        String full = RetrofitFactory.redirect(url);
        HttpRequest request = new HttpRequest("POST", full);
        // A null params map is serialised as an empty map rather than skipped.
        String json = new JsonParser().toJson(params == null ? new HashMap<String, String>() : params);
        execute(request, new Request.Builder().url(full).post(RequestBody.create(JSON, json)), handler);
        return request;
    }

    private <T> void execute(final HttpRequest request, Request.Builder builder, final JsonResponseHandler<T> handler) {
        for (Map.Entry<String, String> e : getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        Call call;
        // Errors while building the call go to deliverFailure instead of reaching the caller, and
        // the request then has no call to cancel.
        try {
            call = client.newCall(builder.build());
        } catch (RuntimeException e) {
            if (handler != null) {
                handler.deliverFailure(request, e);
            }
            return;
        }
        // Attached before enqueue, so a cancel made before this line still stops the call through
        // setCall.
        request.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (handler != null) {
                    handler.deliverFailure(request, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                // try-with-resources closes the body once it is read. A null body gives text null,
                // and the status code is still delivered.
                try (ResponseBody body = response.body()) {
                    if (body != null) {
                        text = body.string();
                    }
                } catch (IOException e) {
                    if (handler != null) {
                        handler.deliverFailure(request, e);
                    }
                    return;
                }
                if (handler != null) {
                    // Every HTTP status, including 4xx and 5xx, arrives here; the handler decides
                    // from the code whether it is a failure.
                    handler.deliverResponse(request, response.code(), text);
                }
            }
        });
    }
}
