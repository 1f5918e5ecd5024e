/*
 * Turns a status code and response text into a typed HttpResponse and hands it to overridable
 * callbacks. deliverResponse and deliverFailure are the entry points. Each wraps its callback plus
 * onFinish in one Runnable and gives it to run, which either executes it at once or posts it to
 * the Handler chosen at construction. The body type comes from the subclass's generic declaration,
 * read by resolveType, and parse uses it to return raw text or JSON.
 */
package base.core.lib.http;

import android.os.Handler;
import android.os.Looper;

import base.core.lib.json.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把应答内容按子类写明的类型（JsonResponseHandler<类型>）用 JSON 解析后回调。
 * 构造参数为 Looper 时回调在该 Looper 的线程；为 true 时回调直接在请求线程（崩溃上报用）。
 * 有应答时先 onResponse（默认转给 onSuccess），网络或解析失败时 onFailure，最后 onFinish。
 */
public abstract class JsonResponseHandler<T> {
    private final Handler handler;

    public JsonResponseHandler(Looper looper) {
        // A null Looper falls back to the main Looper, so handler is never null when this
        // constructor is used.
        this.handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    /**
     * @param onRequestThread true：回调在请求线程；false：回调在主线程
     */
    public JsonResponseHandler(boolean onRequestThread) {
        // A null handler is what makes run execute callbacks inline on the calling thread.
        this.handler = onRequestThread ? null : new Handler(Looper.getMainLooper());
    }

    public void onResponse(HttpRequest request, HttpResponse<T> response) {
        onSuccess(request, response);
    }

    public void onSuccess(HttpRequest request, HttpResponse<T> response) {
    }

    public void onFailure(HttpRequest request, Throwable e) {
    }

    public void onFinish() {
    }

    /** 把应答文本转成 T */
    @SuppressWarnings("unchecked")
    protected T parse(String text) throws Exception {
        Type type = resolveType();
        if (type == String.class) {
            return (T) text;
        }
        // This is only reached for non-String types, where empty text gives a null body rather
        // than a parse error.
        if (text == null || text.isEmpty()) {
            return null;
        }
        return new JsonParser().fromJson(text, type);
    }

    private Type resolveType() {
        Class<?> c = getClass();
        // Walks up the hierarchy because the type argument may sit on an ancestor. For example, B
        // extends A and A extends JsonResponseHandler<User> yields User, while a raw subclass
        // yields String.
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == JsonResponseHandler.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return String.class;
    }

    final void deliverResponse(HttpRequest request, int code, String text) {
        HttpResponse<T> response;
        // Non-2xx codes skip parsing and carry a null body. A parse exception becomes onFailure
        // instead, so every delivery ends in one of onResponse or onFailure, followed by one
        // onFinish.
        if (code >= 200 && code < 300) {
            try {
                response = new HttpResponse<>(code, parse(text));
            } catch (Exception e) {
                deliverFailure(request, e);
                return;
            }
        } else {
            response = new HttpResponse<>(code, null);
        }
        final HttpResponse<T> r = response;
        run(() -> {
            try {
                onResponse(request, r);
            } finally {
                // Runs even when onResponse throws.
                onFinish();
            }
        });
    }

    final void deliverFailure(HttpRequest request, Throwable e) {
        run(() -> {
            try {
                onFailure(request, e);
            } finally {
                onFinish();
            }
        });
    }

    private void run(Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
