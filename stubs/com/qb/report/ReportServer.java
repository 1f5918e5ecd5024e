// Stand-in for the QB report SDK (com.qb.report): its link to the report server. Sends device,
// activation and event records with the project's HTTP client (honours -Dapp.server).
package com.qb.report;

import android.app.Application;
import android.content.Context;

import base.core.lib.http.HttpClient;
import base.core.lib.http.HttpRequest;
import base.core.lib.http.HttpResponse;
import base.core.lib.http.JsonResponseHandler;

import java.util.Map;

public final class ReportServer {
    /** The report SDK's own host. */
    public static final String HOST = "https://report.qb.example";
    public static final String PATH_DEVICE = "/qbreport/api/device";
    public static final String PATH_ACTIVE = "/qbreport/api/active";
    public static final String PATH_EVENT = "/qbreport/api/event";

    private static final HttpClient CLIENT = new HttpClient();

    private ReportServer() {
    }

    /** Result of a report server call: the "data" object of {"code":1,"msg":"","data":{...}}, or null when the call failed. */
    public interface Result {
        void onResult(Map<String, Object> data);
    }

    public static class Reply {
        public int code;
        public String msg;
        public Map<String, Object> data;
    }

    /**
     * POSTs the body as JSON; result (may be null) gets the reply's data on the request thread
     * when the server answered code 1, nothing otherwise.
     */
    public static void post(String path, Map<String, ?> body, final Result result) {
        CLIENT.post(HOST + path, body, new JsonResponseHandler<Reply>(true) {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse<Reply> response) {
                Reply reply = response.getBody();
                if (result != null) {
                    boolean ok = response.isSuccessful() && reply != null && reply.code == 1;
                    result.onResult(ok ? reply.data : null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable e) {
                if (result != null) {
                    result.onResult(null);
                }
            }
        });
    }

    /** The application, found without an init call (the app never initialises this SDK). */
    public static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
