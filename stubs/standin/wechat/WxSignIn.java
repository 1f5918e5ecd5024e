/*
 * Stand-in for WeChat sign-in (the WeChat OpenSDK's authorisation and WeChat's user-info service),
 * not served here. Nobody is signed in to WeChat on this device: signIn answers "not signed in",
 * unless a test has set the WeChat user with setUserForTest.
 */
package standin.wechat;

import android.os.Handler;
import android.os.Looper;

public final class WxSignIn {

    /** Answer of a sign-in, on the main thread. */
    public interface Callback {
        void onSignedIn(String openId, String nickname, String headImgUrl);

        void onFailed(String reason);
    }

    private static volatile String[] user;

    private WxSignIn() {
    }

    /** For tests only: the WeChat user that signs in (openId null: nobody). */
    public static void setUserForTest(String openId, String nickname, String headImgUrl) {
        user = openId == null ? null : new String[]{openId, nickname, headImgUrl};
    }

    /** Asks WeChat for the user; the answer comes later, after the user is back from WeChat. */
    public static void signIn(final Callback callback) {
        // Unlike real WeChat sign-in, no WeChat app opens and no auth code is exchanged; the
        // preset user is answered directly.
        final String[] u = user;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (u == null) {
                callback.onFailed("未登录微信");
            } else {
                callback.onSignedIn(u[0], u[1], u[2]);
            }
        });
    }
}
