/*
 * Links a request's method and URL to the OkHttp call that HttpClient attaches later. cancel and
 * setCall each check the other's volatile field, so a cancel made before or after the call is
 * attached still stops it.
 */
package base.core.lib.http;

import okhttp3.Call;

/**
 * 一次已发出的请求，可取消
 */
public class HttpRequest {
    private final String url;
    private final String method;
    private volatile Call call;
    private volatile boolean canceled;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    void setCall(Call call) {
        this.call = call;
        if (canceled) {
            call.cancel();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
