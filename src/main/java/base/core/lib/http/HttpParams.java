/*
 * Keeps parameters in insertion order for HttpClient.buildUrl, which reads params directly. A null
 * key is dropped and a null value becomes an empty string.
 */
package base.core.lib.http;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 请求参数（键值对，按加入顺序发送）
 */
public class HttpParams {
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams put(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public String get(String key) {
        return params.get(key);
    }

    public HashMap<String, String> getParams() {
        // Copies into a HashMap, so the returned map loses insertion order.
        return new HashMap<>(params);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
