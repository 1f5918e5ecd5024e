/*
 * Immutable pair of an HTTP status code and a body of type T. Success means a code from 200
 * through 299, so 204 counts and 304 does not.
 */
package base.core.lib.http;

/**
 * 服务器应答：HTTP 状态码和解析后的内容（非 2xx 时内容为 null）
 */
public class HttpResponse<T> {
    private final int code;
    private final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public int code() {
        return code;
    }

    public T getBody() {
        return body;
    }

    public T body() {
        return body;
    }
}
