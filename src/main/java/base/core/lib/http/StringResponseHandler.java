/*
 * Delivers the response text unchanged, overriding parse so no reflection or JSON step is
 * involved.
 */
package base.core.lib.http;

import android.os.Looper;

/**
 * 应答内容按原文（字符串）回调
 */
public abstract class StringResponseHandler extends JsonResponseHandler<String> {

    public StringResponseHandler(Looper looper) {
        super(looper);
    }

    public StringResponseHandler(boolean onRequestThread) {
        super(onRequestThread);
    }

    @Override
    protected String parse(String text) {
        return text;
    }
}
